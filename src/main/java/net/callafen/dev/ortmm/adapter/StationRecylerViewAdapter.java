/*
 * Lists stations in a RecyclerView, binding each JSONObject's "name" to a text view and its "logo"
 * key to an image. A tap on a row is forwarded to the OnClickStationListerner given at
 * construction. When OrtmUtil reports a connection, the logo is fetched over the network through
 * Picasso; otherwise a bundled drawable is used. The backing list is the one passed in, cleared
 * and refilled by addAll or addAllStation.
 */
package net.callafen.dev.ortmm.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.callafen.dev.ortmm.R;
import net.callafen.dev.ortmm.util.OrtmUtil;

import org.json.JSONObject;

/**
 * {@link RecyclerView.Adapter} that displays stations given as {@link JSONObject}s and
 * notifies the {@link OnClickStationListerner} when one is clicked.
 */
public class StationRecylerViewAdapter extends RecyclerView.Adapter<StationRecylerViewAdapter.ViewHolder> {

    private final List<JSONObject> mValues;
    /**
     * May be null, in which case taps are ignored.
     */
    private final StationRecylerViewAdapter.OnClickStationListerner mListener;

    public StationRecylerViewAdapter(List<JSONObject> items, StationRecylerViewAdapter.OnClickStationListerner listener) {
        mValues = items;
        this.mListener = listener;
    }

    @Override
    public StationRecylerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_station_item, parent, false);
        return new StationRecylerViewAdapter.ViewHolder(view);
    }

    public void addAll(List<JSONObject> items){
        if(mValues != null) mValues.clear();
        if(items != null) mValues.addAll(items);
        notifyDataSetChanged();
    }

    public void addAllStation(List<JSONObject> items){
        if(mValues != null) mValues.clear();
        if(items != null) mValues.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final StationRecylerViewAdapter.ViewHolder holder, int position) {
        final JSONObject station = mValues.get(position);
        holder.mItem = mValues.get(position);
        // Turned into text, so a missing name shows as the word null.
        holder.mStationNomView.setText(""+OrtmUtil.getValue(station,"name"));

        // Load the logo from the server when connected, otherwise use a bundled drawable
        if( OrtmUtil.isUserConnected(holder.mView.getContext())) {
            try {
                // The URL is the base logo constant, then an equals sign, then the logo value. Any
                // exception raised while building the request is printed and the image is left as
                // it was.
                Picasso.with(holder.mView.getContext()).
                        load(OrtmUtil.ORTM_SERVICE_URL_BASE_LOGO + "=" + OrtmUtil.getValue(station, "logo"))
                        .into(holder.mStationImageView);
            }catch (Exception ex){
                System.out.println("Erreur PICASSO IMAGE ETABLISSEMENT *** : " +ex.getMessage());
            }
        }else {
            // Offline, the logo key picks a local drawable: both radio keys share one image, and
            // any other value leaves the ImageView unchanged.
            switch ((""+OrtmUtil.getValue(station, "logo")))
            {
                case "ortm":
                    holder.mStationImageView.setImageResource( R.drawable.ortmfinallogo);
                    break;
                case "tm2":
                    holder.mStationImageView.setImageResource(R.drawable.tm2);
                    break;
                case "chaine2":
                    holder.mStationImageView.setImageResource(R.drawable.chaine2);
                    break;
                case "stationregionale":
                    holder.mStationImageView.setImageResource(R.drawable.radio);
                    break;
                case "radiomali":
                    holder.mStationImageView.setImageResource(R.drawable.radio);
                    break;
            }
        }

        // A new listener is set on every bind and captures this row's station, so a tap reports
        // the object shown at that position.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mListener){
                    mListener.stationSelected(station);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues != null ? mValues.size() : 0;
    }

    @Override
    public int getItemViewType(int position){
        // Per-position view types keep each holder tied to one station row.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mStationNomView;
        public final ImageView mStationImageView;
        public JSONObject mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            mStationNomView = (TextView) view.findViewById(R.id.station_name);
            mStationImageView = (ImageView) view.findViewById(R.id.station_logo);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mStationNomView.getText() + "'";
        }
    }

    /**
     * Callback for row taps; it receives the same JSONObject that was bound to the row.
     */
    public interface OnClickStationListerner {
        void stationSelected(JSONObject station);
    }
}
