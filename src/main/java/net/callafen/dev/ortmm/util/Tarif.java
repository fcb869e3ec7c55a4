/*
 * Wraps a tariff either as raw JSON or as three display strings. Two Tarifs are equal only when
 * both carry JSON with the same integer "id", so the string-built form equals nothing, not even
 * itself. If "id" is missing on either side, equals gives false, and hashCode uses optInt, which
 * falls back to 0.
 */
package net.callafen.dev.ortmm.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Tarif{
    public String titre,detail,prix;
    public JSONObject tarifObject;

    public Tarif(JSONObject tarifObject){
        this.tarifObject=tarifObject;
    }
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof Tarif))
            return false;
        Tarif t=(Tarif)o;
        if(tarifObject!=null && t.tarifObject!=null){
            try {
                return tarifObject.getInt("id")==t.tarifObject.getInt("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    @Override
    public int hashCode() {
        return tarifObject==null ? 0 : tarifObject.optInt("id");
    }
    public Tarif(String titre, String detail, String prix) {
        this.titre=titre;
        this.detail=detail;
        this.prix=prix;
    }
}
