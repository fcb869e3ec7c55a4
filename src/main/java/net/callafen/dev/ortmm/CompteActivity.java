/*
 * Lets the user enter last name, first name, phone and city, prefilled from the JSON kept in the
 * "userInfo" preference, and hands them to OrtmUtil.saveUserInfo on a background thread. The
 * floating button runs saveUserApp, which checks the connection and the required fields, shows a
 * blocking progress dialog and starts a SaveUserAppTask. The task snapshots the fields and stores
 * the reply in the shared saveObject. Its onPostExecute then closes the dialog, saves the returned
 * user data and the saved-in flag, and offers a return to MainActivity. A scrolling line shows the
 * "detail" of the "lastInfo" preference.
 */
package net.callafen.dev.ortmm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.callafen.dev.ortmm.util.OrtmUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CompteActivity extends AppCompatActivity {

    /**
     * saveObject is written by the task's background step and read in onPostExecute, which runs on
     * the main thread after that step returns.
     */
    private JSONObject userInfo, saveObject;
    private String userInfoText;
    private EditText nomText;
    private EditText prenomText;
    private EditText telephoneText;
    private EditText villeText;
    private ProgressDialog progressDialog;
    /**
     * Holds the latest task; it is reset to null once the task's result has been handled.
     */
    private SaveUserAppTask saveUserAppTask;
    private JSONObject lastInfo;
    private String lastInfoText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compte);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Infos compte");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // Built before the fab listener is set, so saveUserApp always finds a dialog to show.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Chargement en cours...");
        progressDialog.setTitle("Infos");
        // Neither a back press nor an outside touch closes it; only onPostExecute cancels it, so
        // the screen stays blocked until the task ends.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveUserApp();
            }
        });
        // Must be found before initLastInfo, which writes into it; the marquee only scrolls while
        // the view is selected.
        infoAnnonceText = (TextView) findViewById(R.id.annonces_infos);
        infoAnnonceText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        infoAnnonceText.setSelected(true);
        infoAnnonceText.setSingleLine(true);
        initLastInfo();
    }

    /**
     * The fields keep the layout's text when the preference is empty or is not valid JSON. Each
     * value is appended to "", so a null from getValue would show as the text "null". Once the
     * user is marked as saved in, the phone field is disabled.
     */
    public void init() {
        nomText = (EditText) findViewById(R.id.nom_text);
        prenomText = (EditText) findViewById(R.id.prenom_text);
        telephoneText = (EditText) findViewById(R.id.telephone_text);
        villeText = (EditText) findViewById(R.id.ville_text);
        userInfoText = OrtmUtil.getValueFromUserPreferences("userInfo");
        if (!TextUtils.isEmpty(userInfoText)) {
            try {
                userInfo = new JSONObject(userInfoText);
                nomText.setText(OrtmUtil.getValue(userInfo, "nom") + "");
                prenomText.setText(OrtmUtil.getValue(userInfo, "prenom") + "");
                telephoneText.setText(OrtmUtil.getValue(userInfo, "telephone") + "");
                villeText.setText(OrtmUtil.getValue(userInfo, "ville") + "");
                if (OrtmUtil.isUserSavedIn()) {
                    telephoneText.setEnabled(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The connection is checked before the fields, so with no connection the connection message
     * shows even when fields are empty. Last name, first name and phone must be non-empty, while
     * the city may be blank. The task is created, and reads the fields, at the start of every
     * call, even when it never runs.
     */
    public void saveUserApp() {
        saveUserAppTask = new SaveUserAppTask();
        String nom = String.valueOf(nomText.getText());
        String prenom = String.valueOf(prenomText.getText());
        String telephone = String.valueOf(telephoneText.getText());
        String ville = String.valueOf(villeText.getText());
        if (OrtmUtil.isUserConnected(this)) {
            if (nom != null && !nom.isEmpty() && prenom != null && !prenom.isEmpty() && telephone != null && !telephone.isEmpty()) {
                progressDialog.show();
                // An AsyncTask instance can run only once, so each attempt uses the task built
                // just above.
                saveUserAppTask.execute();
            } else {
                Snackbar.make(getWindow().getDecorView().getRootView(), "Tous les champs sont obligatoires", Snackbar.LENGTH_LONG)
                        .setAction("Inscription", null).show();
            }
        } else {
            Snackbar.make(getWindow().getDecorView().getRootView(), "Vérifiez votre connexion SVP ...", Snackbar.LENGTH_LONG)
                    .setAction("Inscription", null).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    public class SaveUserAppTask extends AsyncTask<String, Void, Boolean> {

        String nom;
        String prenom;
        String telephone;
        String ville;
        String status;

        public SaveUserAppTask() {
            // Captured on the main thread at construction, because doInBackground runs on a worker
            // thread, which must not touch the views.
            nom = String.valueOf(nomText.getText());
            prenom = String.valueOf(prenomText.getText());
            telephone = String.valueOf(telephoneText.getText());
            ville = String.valueOf(villeText.getText());
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                saveObject = OrtmUtil.saveUserInfo(CompteActivity.this, nom, prenom, telephone, ville.toUpperCase());
                System.out.println("SAVE_OBJECT *** : " + saveObject.toString());
                status = saveObject.getString("status");
                return true;
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean resultat) {
            // Closed first, so whichever dialog or snackbar follows is not covered by the progress
            // dialog.
            progressDialog.cancel();

            if (resultat) {
                if (saveObject == null) {
                    Snackbar.make(getWindow().getDecorView().getRootView(), "Enregistrement impossible, vérifier votre connexion SVP ...", Snackbar.LENGTH_LONG)
                            .setAction("Inscription", null).show();
                } else if ("OK".equals(status)) {
                    // An already saved-in user is updating, so the stored userInfo is replaced by
                    // the reply's copy. A new user has the copy stored and the saved-in flag set,
                    // which disables the phone field on the next visit.
                    if (OrtmUtil.isUserSavedIn()) {
                        OrtmUtil.saveValueInUserPreferences("userInfo", "");
                        OrtmUtil.saveValueInUserPreferences("userInfo", OrtmUtil.getValue(saveObject, "userInfo") + "");
                        new AlertDialog.Builder(CompteActivity.this)
                                .setIcon(R.drawable.user)
                                .setTitle(prenom + " " + nom)
                                .setMessage("Vos informations ont été mise à jour !\nMerci de votre fidélité!")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        OrtmUtil.changeActivityWithTheOne(CompteActivity.this, MainActivity.class);
                                    }
                                }).show();
                    } else {
                        OrtmUtil.saveValueInUserPreferences("userInfo", OrtmUtil.getValue(saveObject, "userInfo") + "");
                        OrtmUtil.setUserSavedIn(true);
                        new AlertDialog.Builder(CompteActivity.this)
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setTitle(prenom + " " + nom)
                                .setIcon(R.drawable.user)
                                .setMessage("Votre inscription a été pris en compte !\nMerci, et restez avec nous!")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        OrtmUtil.changeActivityWithTheOne(CompteActivity.this, MainActivity.class);
                                    }
                                }).show();

                    }
                } else {
                    Snackbar.make(getWindow().getDecorView().getRootView(), OrtmUtil.getValue(saveObject, "message") + "", Snackbar.LENGTH_LONG)
                            .setAction("Inscription", null).show();
                }
            } else {
                // Reached when doInBackground caught an exception.
                OrtmUtil.showMessageDialog(CompteActivity.this, "Erreur", "Enregistrement impossible, vérifier votre connexion SVP ...");
            }
            // Cleared on every outcome; the next tap builds a new task anyway.
            saveUserAppTask = null;
        }
    }

    private TextView infoAnnonceText;

    /**
     * Leaves the layout's text when "lastInfo" is empty or is not valid JSON; a parse error is
     * only printed.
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
}
