/*
 * Backs an ExpandableListView of prices. Each group is a title string shown in bold, and its
 * children are the Tarif entries that the map holds under that title. A child row reads titre,
 * detail, prix and specificationTarifs from the Tarif's JSON object. With no specifications it
 * shows the detail and price inline; otherwise it shows a prompt and opens a TarifDetailsDialog
 * with the specifications when tapped. Views are recycled through convertView, so each branch
 * resets what the other branch may have set. load replaces headers and children together.
 */
package net.callafen.dev.ortmm.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.callafen.dev.ortmm.R;
import net.callafen.dev.ortmm.dialogs.TarifDetailsDialog;
import net.callafen.dev.ortmm.util.OrtmUtil;
import net.callafen.dev.ortmm.util.Tarif;

import org.json.JSONArray;

public class TarifListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<Tarif>> listDataChild;

    public TarifListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<Tarif>> listChildData) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final Tarif childTarif = (Tarif) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_tarif_child, null);
        }

        String titre = ""+OrtmUtil.getValue(childTarif.tarifObject, "titre");
        String detail = ""+OrtmUtil.getValue(childTarif.tarifObject, "detail");
        String prix = ""+OrtmUtil.getValue(childTarif.tarifObject, "prix");
        // equals(null) is true for org.json's JSONObject.NULL, so a JSON null title shows as empty
        // text rather than the word null.
        titre = OrtmUtil.getValue(childTarif.tarifObject, "titre").equals(null) ? "" : titre;
        TextView txtTitre = (TextView) convertView
                .findViewById(R.id.tarif_child_titre);

        txtTitre.setText(titre);

        // The cast expects specificationTarifs to hold a JSONArray; its length decides which of
        // the two row forms below is used.
        final JSONArray specArray = (JSONArray) OrtmUtil.getValue(childTarif.tarifObject, "specificationTarifs");
        System.out.println("SEPC ARRAY *** : "+specArray.toString());
        // Without specifications, show detail and price directly; otherwise open them in a dialog
        if (specArray != null && specArray.length() <=0) {
            // Same JSON null handling as the title, applied only when the row shows its price
            // inline.
            detail = OrtmUtil.getValue(childTarif.tarifObject, "detail").equals(null) ? "" : detail;
            prix = OrtmUtil.getValue(childTarif.tarifObject, "prix").equals(null) ? "" : prix;
            TextView txtDetail = (TextView) convertView
                    .findViewById(R.id.tarif_child_detail);

            TextView txtPrix = (TextView) convertView
                    .findViewById(R.id.tarif_child_prix);

            txtDetail.setText(detail);
            txtPrix.setText(prix);
            // Hides the details area and removes any row listener left over from a recycled view
            // that had specifications.
            convertView.findViewById(R.id.details_layout).setVisibility(View.GONE);
            convertView.setOnClickListener(null);
        }else if (specArray != null && specArray.length() > 0) {
            TextView txtDetail = (TextView) convertView
                    .findViewById(R.id.tarif_child_detail);
            // Clears detail text that a recycled inline row may still show, and replaces the price
            // with a prompt.
            txtDetail.setText("");
            TextView txtPrix = (TextView) convertView
                    .findViewById(R.id.tarif_child_prix);
            txtPrix.setText("Cliquez pour voir les détails");
            convertView.findViewById(R.id.details_layout).setVisibility(View.VISIBLE);

            // The button and the whole row open the same dialog, titled with the raw titre and
            // showing specArray. The captured final values tie each listener to this child.
            convertView.findViewById(R.id.tarif_detail_button).setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    System.out.println("TARIF OBJECT *** : " +childTarif.toString());
                    new TarifDetailsDialog(context, ""+OrtmUtil.getValue(childTarif.tarifObject, "titre"), specArray).show();
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    new TarifDetailsDialog(context, ""+OrtmUtil.getValue(childTarif.tarifObject, "titre"), specArray).show();
                }
            });
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts children by looking up the group's title in the map.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String groupTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_tarif_parent, null);
        }

        TextView txtTitleListParent = (TextView) convertView
                .findViewById(R.id.tarif_parent_titre);
        txtTitleListParent.setTypeface(null, Typeface.BOLD);
        txtTitleListParent.setText(groupTitle);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.ivGroupIndicator);
        // The indicator's selected state follows whether the group is expanded.
        imageView.setSelected(isExpanded);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Swaps both collections before notifying, so a redraw never pairs headers from one load with
     * children from another.
     */
    public void load(List<String> listDataHeader, HashMap<String, List<Tarif>> listDataChild) {
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
        notifyDataSetChanged();
    }
}
