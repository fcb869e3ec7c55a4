/*
 * Binds a list of Program items to rows inflated from the layout resource passed in. Each row's
 * heure_program, titre_program and duree_program text views get getHeure, getTitre and getDuree.
 * ArrayAdapter keeps the list and supplies getItem, and this class only builds the row views.
 */
package net.callafen.dev.ortmm.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.callafen.dev.ortmm.R;
import net.callafen.dev.ortmm.util.Program;

/**
 * Shows each Program as a row with its time, title and duration.
 */
public class MyListAdapter extends ArrayAdapter<Program> {

    private LayoutInflater mLayoutInflater;
    private int resource;

    /**
     * resource is kept because getView inflates it itself rather than relying on ArrayAdapter's
     * single-TextView binding.
     */
    public MyListAdapter(Context context, int resource,
                         List<Program> objects) {
        super(context, resource, objects);
        this.resource = resource;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used.
        View rowView = mLayoutInflater.inflate(resource, null);
        // A null entry in the list would make the getHeure call below throw.
        Program obProgramme = getItem(position);
        TextView obTextView;
        // Each of the three ids must exist in the inflated layout, or findViewById returns null
        // and setText throws.
        obTextView = (TextView) rowView.findViewById(R.id.heure_program);
        obTextView.setText(obProgramme.getHeure());
        obTextView = (TextView) rowView.findViewById(R.id.titre_program);
        obTextView.setText(obProgramme.getTitre());
        obTextView = (TextView) rowView.findViewById(R.id.duree_program);
        obTextView.setText(obProgramme.getDuree());

        return rowView;
    }
}
