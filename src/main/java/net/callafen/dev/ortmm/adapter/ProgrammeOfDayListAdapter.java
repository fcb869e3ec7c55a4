/*
 * Feeds one day's programs to a ListView, one list_program_day_item row per JSONObject, showing
 * its titre, horaire and duration. The list is held by reference rather than given to
 * ArrayAdapter's own storage, so getCount, getItem and getView all read programsOfDay directly.
 * load and loadProgramsOfDay replace the list and addProgramsOfDay appends to it. refresh only
 * redraws after changes made from outside.
 */
package net.callafen.dev.ortmm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.callafen.dev.ortmm.R;
import net.callafen.dev.ortmm.util.OrtmUtil;

import org.json.JSONObject;

public class ProgrammeOfDayListAdapter extends ArrayAdapter {
    private final Context context;
    private List<JSONObject> programsOfDay;

    public ProgrammeOfDayListAdapter(Context context, List<JSONObject> programsOfDay) {
        // The -1 resource id is never used, because getView inflates its own layout.
        super(context, -1);
        this.context = context;
        this.programsOfDay = programsOfDay;
    }

    @Override
    public int getCount() {
        return (programsOfDay == null) ? 0 :  programsOfDay.size();
    }

    @Override
    public Object getItem(int i) {
        // An out-of-range index is caught and printed, and null is returned instead.
        if(programsOfDay == null) return null;

        try{
            return programsOfDay.get(i);
        }catch (Exception ex){
            ex.printStackTrace(System.out);
        }

        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        JSONObject program = programsOfDay.get(position);
        // A new row is inflated on every call; convertView is not reused.
        View rowView = LayoutInflater.from(context).inflate(R.layout.list_program_day_item, parent, false);
        TextView titreView = (TextView) rowView.findViewById(R.id.titre_program);
        TextView heureView = (TextView) rowView.findViewById(R.id.heure_program);
        TextView dureeView = (TextView) rowView.findViewById(R.id.duree_program);
        titreView.setText(""+OrtmUtil.getValue(program,"titre"));
        heureView.setText(""+OrtmUtil.getValue(program,"horaire"));
        dureeView.setText(""+OrtmUtil.getValue(program,"duration"));

        return rowView;
    }



    // Replace the current data with the given list
    public void load(List<JSONObject> newPrograms) {
        programsOfDay = newPrograms;
        notifyDataSetChanged();
    }

    public void loadProgramsOfDay(List<JSONObject> programsOfDay) {
        this.programsOfDay = programsOfDay;
        notifyDataSetChanged();
    }

    // Append more data into the adapter
    public void addProgramsOfDay(List<JSONObject> newPrograms) {
        if(newPrograms == null || newPrograms.isEmpty()) return;
        // Appends into the held list itself, so the list the caller passed in earlier grows too.
        programsOfDay.addAll(newPrograms);
        notifyDataSetChanged();
    }


    public void refresh(){
        notifyDataSetChanged();
    }
}
