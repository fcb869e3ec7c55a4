/*
 * Shows a two-column grid of stations read from MainActivity.stationArrays. On a tap, it stores
 * the chosen station in the static field currentStation and then opens TarifActivity. onCreate
 * sets up the toolbar with an up arrow, then the scrolling announcement line, then the grid. The
 * announcement is the "detail" entry of a JSON object kept under the "lastInfo" preference.
 */
package net.callafen.dev.ortmm;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import net.callafen.dev.ortmm.adapter.StationRecylerViewAdapter;
import net.callafen.dev.ortmm.util.OrtmUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionActivity extends AppCompatActivity {

    /**
     * Set on each grid tap before TarifActivity starts. It is static, so it outlives this activity
     * instance and stays null until the first tap.
     */
    public static org.json.JSONObject currentStation;
    private RecyclerView stationsRecyler;
    /**
     * Read from MainActivity's static field once, when this activity object is built, before
     * onCreate runs.
     */
    private JSONArray stationArray = MainActivity.stationArrays;
    JSONObject lastInfo;
    String lastInfoText;
    private StationRecylerViewAdapter recylerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Tarifs Marketing");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // Must be looked up before initLastInfo, which writes into it. A single-line marquee only
        // scrolls while the view is selected, hence setSelected(true).
        infoAnnonceText = (TextView) findViewById(R.id.annonces_infos);
        infoAnnonceText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        infoAnnonceText.setSelected(true);
        infoAnnonceText.setSingleLine(true);
        initLastInfo();
        initStation();
    }

    private void initStation() {

        stationsRecyler = (RecyclerView) findViewById(R.id.stationRecyclerView);
        // Two columns, filled row by row, scrolled vertically and not reversed.
        stationsRecyler.setLayoutManager(new GridLayoutManager(ActionActivity.this, 2, GridLayoutManager.VERTICAL, false));
        recylerViewAdapter = new StationRecylerViewAdapter(OrtmUtil.jsonArrayToList(stationArray), new StationRecylerViewAdapter.OnClickStationListerner() {
            @Override
            public void stationSelected(JSONObject currentStationSelected) {
                System.out.println("CLICK SUR *** : " + currentStationSelected);
                currentStation = currentStationSelected;
                OrtmUtil.changeActivityWithTheOneSimply(ActionActivity.this, TarifActivity.class);
            }
        });
        stationsRecyler.setAdapter(recylerViewAdapter);

    }

    private TextView infoAnnonceText;

    /**
     * Leaves the layout's text when the preference is empty or is not valid JSON; a parse failure
     * is only printed. If getValue yields null, the line reads "null", because concatenation with
     * "" turns null into that text.
     */
    private void initLastInfo() {

        lastInfoText = OrtmUtil.getValueFromUserPreferences("lastInfo");
        if (!TextUtils.isEmpty(lastInfoText)) {
            try {
                lastInfo = new JSONObject(lastInfoText);
                String lastInfoDetail = "" + OrtmUtil.getValue(lastInfo, "detail");
                infoAnnonceText.setText(lastInfoDetail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow finishes the activity, but every item, handled or not, is
        // reported as consumed.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

}
