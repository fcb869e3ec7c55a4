/*
 * Shows a flat list of programs in a RecyclerView: each JSONObject in the backing list becomes one
 * list_program_day_item row, with title, time and duration taken from its "titre", "horaire" and
 * "duration" keys. The constructor keeps the list it is given by reference. addAll and
 * addAllStation empty that list, refill it and then tell the RecyclerView to rebind every row.
 */
package net.callafen.dev.ortmm.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.callafen.dev.ortmm.R;
import net.callafen.dev.ortmm.util.OrtmUtil;

import org.json.JSONObject;

/**
 * {@link RecyclerView.Adapter} that displays the programs given as {@link JSONObject}s.
 */
public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ViewHolder> {

    /**
     * Held by reference, so clearing it in addAll also empties the list the caller passed in.
     */
    private final List<JSONObject> mValues;

    public ProgramAdapter(List<JSONObject> items) {
        mValues = items;
    }

    @Override
    public ProgramAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_program_day_item, parent, false);
        return new ProgramAdapter.ViewHolder(view);
    }

    public void addAll(List<JSONObject> items){
        // A null argument clears the current items and still notifies the adapter.
        if(mValues != null) mValues.clear();
        if(items != null) mValues.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Same steps as addAll: clear, copy in the non-null items, then notify.
     */
    public void addAllStation(List<JSONObject> items){
        if(mValues != null) mValues.clear();
        if(items != null) mValues.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ProgramAdapter.ViewHolder holder, int position) {
        final JSONObject program = mValues.get(position);
        holder.mItem = mValues.get(position);
        // Concatenating with an empty string turns whatever getValue returns into text, so a null
        // result shows as the word null.
        holder.mTitreView.setText(""+ OrtmUtil.getValue(program,"titre"));
        holder.mHeureView.setText(""+OrtmUtil.getValue(program, "horaire"));
        holder.mDureView.setText(""+OrtmUtil.getValue(program, "duration"));
    }

    @Override
    public int getItemCount() {
        return mValues != null ? mValues.size() : 0;
    }

    @Override
    public int getItemViewType(int position){
        // Returning the position makes each row its own view type, so the RecyclerView only reuses
        // a holder for the same position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTitreView;
        public final TextView mHeureView;
        public final TextView mDureView;
        public JSONObject mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            mTitreView = (TextView) view.findViewById(R.id.titre_program);
            mHeureView = (TextView) view.findViewById(R.id.heure_program);
            mDureView = (TextView) view.findViewById(R.id.duree_program);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitreView.getText() + "'";
        }
    }
}
