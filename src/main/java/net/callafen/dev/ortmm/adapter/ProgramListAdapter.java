/*
 * Backs an ExpandableListView of a weekly schedule. Each group is a day Program whose jour text is
 * shown in bold, and its children are the Program entries that the map holds under that day, each
 * showing heure, titre and duree. Rows are inflated once and then reused through convertView.
 * While drawing group rows, the adapter compares each day with today's French weekday name and
 * expands the first match, once per adapter instance. load swaps both collections and triggers a
 * redraw.
 */
package net.callafen.dev.ortmm.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.callafen.dev.ortmm.R;
import net.callafen.dev.ortmm.util.Program;

public class ProgramListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<Program> listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<Program, List<Program>> listDataChild;
    /**
     * Turns false after today's group has been expanded, so later redraws let the user collapse
     * it; load does not reset it.
     */
    private boolean firstTime = true;

    public ProgramListAdapter(Context context, List<Program> listDataHeader,
                                 HashMap<Program, List<Program>> listChildData) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Finds the day's children through the map, then indexes into them.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final Program childProgram = (Program) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the root's layout params from the XML are not applied.
            convertView = infalInflater.inflate(R.layout.list_program_child, null);
        }

        TextView txtHeure = (TextView) convertView
                .findViewById(R.id.heure_program_child);

        TextView txtTitre = (TextView) convertView
                .findViewById(R.id.titre_program_child);

        TextView txtDuree = (TextView) convertView
                .findViewById(R.id.duree_program_child);

        txtHeure.setText(childProgram.heure);
        txtTitre.setText(childProgram.titre);
        txtDuree.setText(childProgram.duree);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Program> todayPrograms = this.listDataChild.get(this.listDataHeader.get(groupPosition));
        // A day that is missing from the map counts as having no children.
        return todayPrograms == null ? 0 :  todayPrograms.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader == null ? 0 : this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        Program program = (Program) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_program_parent, null);
        }

        TextView txtJourOfTheWeek = (TextView) convertView
                .findViewById(R.id.program_jour_parent);
        txtJourOfTheWeek.setTypeface(null, Typeface.BOLD);
        txtJourOfTheWeek.setText(program.jour);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.ivGroupIndicator);
        // The selected state follows expansion, so the indicator can change its look with it.
        imageView.setSelected(isExpanded);

        // Expand today's group the first time it is shown
        String today = new SimpleDateFormat("EEEE", Locale.FRENCH).format(new Date());
        // The pattern EEEE in the French locale gives the full lowercase weekday, for example
        // mercredi on a Wednesday, which is why jour is lowercased before comparing. The parent is
        // cast because only the ExpandableListView can expand a group.
        if(today.equals(program.jour.toLowerCase()) && firstTime == true){
            ExpandableListView expandableListView = (ExpandableListView)parent;
            expandableListView.expandGroup(groupPosition);

            firstTime = false;
        }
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

    public int getTodayGroupPosition(){
        return 0;
    }

    /**
     * Replaces the headers and the child map together, so the list never pairs headers from one
     * load with children from another.
     */
    public void load(List<Program> listDataHeader, HashMap<Program, List<Program>> listDataChild) {
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
        notifyDataSetChanged();

    }
}
