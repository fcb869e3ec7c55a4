/*
 * Lists the current station's tariffs by group title in an expandable list, under the scrolling
 * announcement banner. The station comes from ActionActivity.currentStation, read when the
 * activity object is created. onCreate attaches an empty adapter, shows a blocking dialog and
 * starts TarifOrtmLoadTask, which reads the station's "groups" array in the background.
 * onPostExecute then turns that array into group titles and per-title tariff lists and loads them
 * into the adapter.
 */
package net.callafen.dev.ortmm;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.callafen.dev.ortmm.adapter.TarifListAdapter;
import net.callafen.dev.ortmm.util.OrtmUtil;
import net.callafen.dev.ortmm.util.Tarif;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TarifActivity extends AppCompatActivity {

    JSONObject stationObject = ActionActivity.currentStation;
    JSONArray groupsArray;

    JSONObject lastInfo;
    String lastInfoText;

    TarifOrtmLoadTask tarifOrtmLoadTask;

    private ProgressDialog progressDialog;

    ExpandableListView expListView;
    TarifListAdapter listAdapter;

    private TextView infoAnnonceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarif);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        expListView = (ExpandableListView) findViewById(R.id.list_tarif);
        // An empty adapter is attached up front so the list exists before the task's result
        // arrives. load replaces its content later.
        listAdapter = new TarifListAdapter(this, new ArrayList<String>(), new HashMap<String, List<Tarif>>());
        // setting list adapter
        expListView.setAdapter(listAdapter);

        setTitle("Tarifs " + OrtmUtil.getValue(stationObject, "name"));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Chargement des tarifs en cours...");
        progressDialog.setTitle("Etat..");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        tarifOrtmLoadTask = new TarifOrtmLoadTask();

        // The dialog is shown before execute and is cancelled first thing in onPostExecute on
        // every outcome.
        progressDialog.show();
        tarifOrtmLoadTask.execute();

        infoAnnonceText = (TextView) findViewById(R.id.annonces_infos);
        infoAnnonceText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        infoAnnonceText.setSelected(true);
        infoAnnonceText.setSingleLine(true);
        initLastInfo();
    }

    private void initLastInfo(){

        lastInfoText = OrtmUtil.getValueFromUserPreferences("lastInfo");
        try {
            // Stored text that does not parse leaves the banner with its layout text.
            lastInfo = new JSONObject(lastInfoText);

            if (lastInfo == null) return;
            String detailsLastInfo = ""+ OrtmUtil.getValue(lastInfo, "detail");
            infoAnnonceText.setText(detailsLastInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    public class TarifOrtmLoadTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                // With no station the task returns null rather than false, and onPostExecute
                // treats that the same as a failure.
                if (stationObject == null) return null;

                // getJSONArray throws when "groups" is missing or is not an array. That makes the
                // result false and shows the error dialog.
                groupsArray = stationObject.getJSONArray("groups");

                return true;
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }

            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            progressDialog.cancel();

            // The null check comes first because unboxing a null Boolean would throw.
            if (success != null && success){

                if (groupsArray == null){
                    OrtmUtil.showMessageDialog(TarifActivity.this, "Info", "Aucun tarif n'est disponible, vérifier votre connexion");
                } else {

                    try {

                        // tarifGroup keeps the titles in first-seen order for the list headers,
                        // and tarifList maps each title to its entries.
                        List<String> tarifGroup = new ArrayList<String>();
                        HashMap<String, List<Tarif>> tarifList = new HashMap<String, List<Tarif>>();

                        for (int i=0; i<groupsArray.length(); i++){
                            // A group or tariff entry that is not an object, or "tarifs" that is
                            // not an array, is skipped; the other groups still show.
                            if (groupsArray.optJSONObject(i) == null) continue;

                            JSONObject currentGroup = groupsArray.getJSONObject(i);

                            String currentGroupTitle = "" + OrtmUtil.getValue(currentGroup, "libelle");
                            JSONArray tarifsArray = currentGroup.optJSONArray("tarifs");

                            if (tarifsArray == null) continue;
                            for (int j=0; j<tarifsArray.length(); j++){
                                if (tarifsArray.optJSONObject(j) == null) continue;

                                // A title is added only once it has an object entry, so groups
                                // without one get no header. Groups that share a title merge: two
                                // groups "A" with one tariff each give one header "A" with two
                                // tariffs.
                                if (!tarifGroup.contains(currentGroupTitle)){
                                    tarifGroup.add(currentGroupTitle);
                                }

                                List<Tarif> currentListTarif = tarifList.get(currentGroupTitle);
                                if (currentListTarif == null){
                                    currentListTarif = new ArrayList<Tarif>();
                                }

                                currentListTarif.add(new Tarif(tarifsArray.getJSONObject(j)));
                                tarifList.put(currentGroupTitle, currentListTarif);
                            }

                        }

                        // If anything above throws, the catch skips load and the list keeps its
                        // earlier, empty content.
                        listAdapter.load(tarifGroup, tarifList);

                    } catch (Exception e) {
                        e.printStackTrace(System.out);
                    }
                }

            } else {

                OrtmUtil.showMessageDialog(TarifActivity.this, "Erreur", "Impossible de charger les tarifs, vérifier votre connexion");
            }
        }

    }

}
