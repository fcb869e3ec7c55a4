/*
 * Turns one station's week, passed as JSON text in the fragment arguments, into an expandable
 * list. Each key of the object becomes a day group, and that key's array becomes the day's Program
 * children, built from horaire, titre and duration. Fragments must be made through newInstance,
 * because onCreateView reads the text back from the arguments under ARG_PROGRAMS. If the text or a
 * day fails to parse, the error is printed and the list shows only the days completed before it.
 */
package net.callafen.dev.ortmm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.callafen.dev.ortmm.adapter.ProgramListAdapter;
import net.callafen.dev.ortmm.util.OrtmUtil;
import net.callafen.dev.ortmm.util.Program;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One station's week: a group per day, in the order of its "programs" object, with that day's
 * programmes as children.
 */
public class ProgramFragment extends Fragment {

    private static final String ARG_PROGRAMS = "programs";

    public static ProgramFragment newInstance(String programs) {
        ProgramFragment fragment = new ProgramFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PROGRAMS, programs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<Program> days = new ArrayList<Program>();
        // Keyed by the day Program objects themselves, so the adapter must look children up with
        // the same instances stored in days.
        HashMap<Program, List<Program>> programsOfDays = new HashMap<Program, List<Program>>();
        try {
            JSONObject week = new JSONObject(getArguments().getString(ARG_PROGRAMS));
            for (Iterator<String> keys = week.keys(); keys.hasNext(); ) {
                Program day = new Program(keys.next());
                List<Program> programs = new ArrayList<Program>();
                JSONArray programsArray = week.getJSONArray(day.jour);
                for (int i = 0; i < programsArray.length(); i++) {
                    JSONObject program = programsArray.getJSONObject(i);
                    // Concatenating with "" turns each field into a String whatever getValue
                    // returns, for example "null" when it returns null.
                    programs.add(new Program("" + OrtmUtil.getValue(program, "horaire"),
                            "" + OrtmUtil.getValue(program, "titre"), "" + OrtmUtil.getValue(program, "duration")));
                }
                // A day is added to both structures only after all its programmes have parsed, so
                // a failure mid-day leaves no half-filled group.
                days.add(day);
                programsOfDays.put(day, programs);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        ExpandableListView listView = new ExpandableListView(getContext());
        // Passing null removes the default expand arrow from the group rows.
        listView.setGroupIndicator(null);
        listView.setAdapter(new ProgramListAdapter(getContext(), days, programsOfDays));
        return listView;
    }
}
