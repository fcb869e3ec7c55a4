/*
 * Builds an alert dialog titled with the tariff name. The message has one block per specification:
 * its titre on one line, then "detail : prix", with a blank line between blocks. trim drops the
 * final blank line, and an empty array gives an empty message. TarifTest expects exactly
 * "Matin\n06h - 12h : 100 000 FCFA\n\nSoir\n18h - 23h : 250 000 FCFA". The OK button has no
 * listener, so pressing it only dismisses the dialog.
 */
package net.callafen.dev.ortmm.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import net.callafen.dev.ortmm.util.OrtmUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A tariff's specifications: titled with the tariff, one paragraph per specification with its
 * titre, detail and prix.
 */
public class TarifDetailsDialog extends AlertDialog {

    public TarifDetailsDialog(Context context, String titre, JSONArray specificationTarifs) {
        super(context);
        setTitle(titre);
        StringBuilder details = new StringBuilder();
        for (int i = 0; i < specificationTarifs.length(); i++) {
            JSONObject specification = specificationTarifs.optJSONObject(i);
            details.append(OrtmUtil.getValue(specification, "titre")).append('\n')
                    .append(OrtmUtil.getValue(specification, "detail")).append(" : ")
                    .append(OrtmUtil.getValue(specification, "prix")).append("\n\n");
        }
        setMessage(details.toString().trim());
        setButton(BUTTON_POSITIVE, "OK", (OnClickListener) null);
    }
}
