/*
 * Builds the home screen and fills it from stored preferences. onCreate first initializes the
 * preference holder, then sets up a two-column station grid, an image slider and a scrolling info
 * line, and binds four buttons to their screens. It queues token registration unless the sent flag
 * is set, then starts HomeLoadTask. The task's background step stores fresh server data when
 * connected. Its UI step always reads the stored copies back into the views, so an offline start
 * shows whatever the last connected run saved.
 */
package net.callafen.dev.ortmm;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import java.util.ArrayList;

import net.callafen.dev.ortmm.adapter.StationRecylerViewAdapter;
import net.callafen.dev.ortmm.gcm.RegistrationIntentService;
import net.callafen.dev.ortmm.util.OrtmUserPreferences;
import net.callafen.dev.ortmm.util.OrtmUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen: loads the stations, sliders and last info from the server into the preferences
 * (or uses the stored ones when offline), then shows them and opens the other screens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The stations last shown here, read by ActionActivity.
     */
    public static JSONArray stationArrays;
    /**
     * The station last tapped here, read by ReplayActivity.
     */
    public static JSONObject currentStation;

    /**
     * Assigned in onCreate before HomeLoadTask starts, because onPostExecute writes the loaded
     * data into these views.
     */
    private TextView infoAnnonceText;
    private SliderLayout sliderLayout;
    private StationRecylerViewAdapter recylerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before anything reads or writes preferences, and before the load task that uses the
        // context-free OrtmUtil preference calls.
        OrtmUserPreferences.getInstance().initialize(this);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("ORTM");
        setSupportActionBar(toolbar);

        infoAnnonceText = (TextView) findViewById(R.id.annonces_infos);
        // A marquee scrolls only on a single-line view that is selected, so all three settings are
        // needed for a long info text to move instead of being cut off.
        infoAnnonceText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        infoAnnonceText.setSelected(true);
        infoAnnonceText.setSingleLine(true);
        sliderLayout = (SliderLayout) findViewById(R.id.slider);

        RecyclerView stationsRecyler = (RecyclerView) findViewById(R.id.stationRecyclerView);
        stationsRecyler.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        // The adapter starts with an empty list and gets its stations in onPostExecute. A tap sets
        // currentStation before starting ReplayActivity, so the new screen finds it already set.
        recylerViewAdapter = new StationRecylerViewAdapter(new ArrayList<JSONObject>(), new StationRecylerViewAdapter.OnClickStationListerner() {
            @Override
            public void stationSelected(JSONObject currentStationSelected) {
                currentStation = currentStationSelected;
                OrtmUtil.changeActivityWithTheOneSimply(MainActivity.this, ReplayActivity.class);
            }
        });
        stationsRecyler.setAdapter(recylerViewAdapter);

        openOnClick(R.id.tarifs_button, ActionActivity.class);
        openOnClick(R.id.programs_button, ProgramActivity.class);
        openOnClick(R.id.suggestion_button, SuggestionActivity.class);
        openOnClick(R.id.compte_button, CompteActivity.class);

        // The job is queued only while SENT_TOKEN_TO_SERVER is false. HomeTest checks that a
        // stored true leaves no pending job.
        if (!OrtmUtil.getBooleanFromUserPreferences(this, OrtmUtil.SENT_TOKEN_TO_SERVER)) {
            RegistrationIntentService.enqueueWork(this, new Intent(this, RegistrationIntentService.class));
        }
        // Started last, because its UI step needs the views and adapter created above.
        new HomeLoadTask().execute();
    }

    /**
     * Binds one button so that each tap starts the given activity through OrtmUtil.
     */
    private void openOnClick(int buttonId, final Class<? extends AppCompatActivity> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrtmUtil.changeActivityWithTheOneSimply(MainActivity.this, screen);
            }
        });
    }

    /**
     * Fetches and stores the server's data when connected; the stored data is shown either way.
     */
    public class HomeLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // When not connected, nothing is fetched and the stored values from an earlier run are
            // shown unchanged.
            if (OrtmUtil.isUserConnected(MainActivity.this)) {
                // optJSONArray gives null when the key is missing or is not an array. In that case
                // nothing is saved, so the previous copy is kept rather than overwritten.
                JSONArray stations = OrtmUtil.retrieveStations().optJSONArray("stations");
                if (stations != null) OrtmUtil.saveValueInUserPreferences("stations", stations.toString());
                JSONArray sliders = OrtmUtil.retrieveSliders().optJSONArray("sliders");
                if (sliders != null) OrtmUtil.saveValueInUserPreferences("sliders", sliders.toString());
                JSONObject lastInfo = OrtmUtil.retrieveLastInfo();
                // An empty object (length 0) is not saved, so the stored last info survives an
                // empty answer.
                if (lastInfo.length() > 0) OrtmUtil.saveValueInUserPreferences("lastInfo", lastInfo.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // All three reads share one try block. If the stored stations are missing or
            // malformed, the sliders and info line are skipped too, and a bad slider entry also
            // skips the info line.
            try {
                // Also published in the static field for other screens before the grid is filled.
                stationArrays = new JSONArray(OrtmUtil.getValueFromUserPreferences("stations"));
                recylerViewAdapter.addAllStation(OrtmUtil.jsonArrayToList(stationArrays));

                JSONArray sliders = new JSONArray(OrtmUtil.getValueFromUserPreferences("sliders"));
                for (int i = 0; i < sliders.length(); i++) {
                    JSONObject slider = sliders.getJSONObject(i);
                    TextSliderView sliderView = new TextSliderView(MainActivity.this);
                    // String concatenation always yields text: a null value shows as "null". The
                    // image URL is the slider base plus the entry's image name, for example base +
                    // "fete.png" as HomeTest expects.
                    sliderView.description("" + OrtmUtil.getValue(slider, "titre"))
                            .image(OrtmUtil.ORTM_SERVICE_URL_BASE_SLIDER + OrtmUtil.getValue(slider, "image"));
                    sliderLayout.addSlider(sliderView);
                }

                JSONObject lastInfo = new JSONObject(OrtmUtil.getValueFromUserPreferences("lastInfo"));
                infoAnnonceText.setText("" + OrtmUtil.getValue(lastInfo, "detail"));
            } catch (Exception e) {
                // Nothing stored yet and no connection: the screen stays empty.
                e.printStackTrace(System.out);
            }
        }
    }
}
