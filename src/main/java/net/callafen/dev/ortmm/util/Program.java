/*
 * Holds either one programme slot (heure, titre, duree) or a day marker (jour). Equality, hashing
 * and ordering look only at jour, so objects built with the three-string constructor are never
 * equal to one another, while objects with the same jour are equal whatever their other fields
 * hold.
 */
package net.callafen.dev.ortmm.util;

public class Program implements Comparable<Program>{
    public String jour,heure,titre,duree;

    @Override
    public int hashCode() {
        int result=0;
        if(jour!=null)result+= jour.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof Program))
            return false;
        if(o==this)return true;
        Program p=(Program)o;
        if(jour!=null && jour.equals(p.jour))return true;
        return false;
    }

    public Program(String jour){
        this.jour=jour;
    }
    public Program(String heure, String titre, String duree) {
        this.heure=heure;
        this.titre=titre;
        this.duree=duree;
    }

    public String getHeure() {
        return heure;
    }

    public String getTitre() {
        return titre;
    }

    public String getDuree() {
        return duree;
    }

    @Override
    public int compareTo(Program another) {
        // A null jour sorts first. A non-null jour compared against a null one throws
        // NullPointerException from String.compareTo.
        if(jour==null)return -1;
        return jour.compareTo(another.jour);
    }
}
