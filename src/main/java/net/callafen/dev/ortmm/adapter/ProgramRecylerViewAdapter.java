/*
 * Shows a RecyclerView of days, where each row carries a day title and a nested ListView of that
 * day's programs. Binding a row reads its "day" text and parses the string form of its "programs"
 * value as a JSONArray. That array is turned into a list and handed to a fresh
 * ProgrammeOfDayListAdapter for the row's ListView. The backing list is shared with the caller and
 * refilled in place by addAll or addAllprogram.
 */
package net.callafen.dev.ortmm.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.callafen.dev.ortmm.R;
import net.callafen.dev.ortmm.util.OrtmUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link RecyclerView.Adapter} that displays one day per item, with that day's programs
 * in a nested list.
 */
public class ProgramRecylerViewAdapter extends RecyclerView.Adapter<ProgramRecylerViewAdapter.ViewHolder> {

    private final List<JSONObject> mValues;
    /**
     * These two fields only hold the programs and adapter of the row bound most recently; each
     * bind overwrites them.
     */
    private JSONArray arrayPrograms;
    ProgrammeOfDayListAdapter programmeOfDayListAdapter;
    private String[] days = {"lundi","mardi","mercredi","jeudi","vendredi","samedi","dimanche"};
    public ProgramRecylerViewAdapter(List<JSONObject> items) {
        mValues = items;
    }

    @Override
    public ProgramRecylerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_program_item, parent, false);
        return new ProgramRecylerViewAdapter.ViewHolder(view);
    }

    public void addAll(List<JSONObject> items){
        if(mValues != null) mValues.clear();
        if(items != null) mValues.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Same behaviour as addAll: null clears the list and notifies.
     */
    public void addAllprogram(List<JSONObject> items){
        if(mValues != null) mValues.clear();
        if(items != null) mValues.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ProgramRecylerViewAdapter.ViewHolder holder, int position) {
        final JSONObject program = mValues.get(position);
        holder.mItem = mValues.get(position);
        holder.mProgramJourView.setText(""+ OrtmUtil.getValue(program,"day"));
        // The value is turned into text and parsed again, so this works whether getValue returns a
        // JSONArray or its JSON text. On a parse error the stack trace is printed and the row's
        // ListView keeps its previous adapter.
        try {
            arrayPrograms = new JSONArray(""+ OrtmUtil.getValue(program,"programs"));
            programmeOfDayListAdapter = new ProgrammeOfDayListAdapter(holder.mView.getContext(), OrtmUtil.jsonArrayToList(arrayPrograms));
            holder.mProgramListView.setAdapter(programmeOfDayListAdapter);
        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mValues != null ? mValues.size() : 0;
    }

    @Override
    public int getItemViewType(int position){
        // Per-position view types keep each row's holder, and its nested list, from being reused
        // for another day.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mProgramJourView;
        public final ListView mProgramListView;
        public JSONObject mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            
            mProgramJourView = (TextView) view.findViewById(R.id.program_jour_title);
            mProgramListView = (ListView) view.findViewById(R.id.list_view);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mProgramJourView.getText() + "'";
        }
    }
}
