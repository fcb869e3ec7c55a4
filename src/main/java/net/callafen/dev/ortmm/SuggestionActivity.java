/*
 * Sends a user's suggestion to the server from a form. init prefills name, phone and city from the
 * stored "userInfo" JSON and hides the identity fields whenever that text exists, leaving the
 * message field visible. The send button runs sendSuggestion, which checks the connection and the
 * required fields, then shows a blocking dialog and starts a fresh SuggestionTask. The task posts
 * the form in the background through OrtmUtil.sendSuggestion. Back on the main thread it shows a
 * confirmation that returns to MainActivity, the server's message, or an error.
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

import net.callafen.dev.ortmm.util.OrtmUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionActivity extends AppCompatActivity {

    private FloatingActionButton fab;

    private EditText nomText;
    private EditText prenomText;
    private EditText telephoneText;
    private EditText villeText;
    private EditText messageText;
    private EditText emailText;
    private JSONObject userInfo;
    private JSONObject suggestionObject;
    private String userInfoText;

    private ProgressDialog progressDialog;
    /**
     * Holds the running task. A new one is made for each send because an AsyncTask instance runs
     * only once.
     */
    private SuggestionTask suggestionTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Suggestion");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Chargement en cours...");
        progressDialog.setTitle("Infos");
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be cancelled, so the user cannot press send again while a request is
        // in flight.
        progressDialog.setCancelable(false);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSuggestion();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    public void init(){
        nomText = (EditText) findViewById(R.id.nom_text);
        prenomText = (EditText) findViewById(R.id.prenom_text);
        telephoneText = (EditText) findViewById(R.id.telephone_text);
        villeText = (EditText) findViewById(R.id.ville_text);
        emailText = (EditText) findViewById(R.id.email_text);
        messageText = (EditText) findViewById(R.id.message_text);

        //We fill if the user is not null
        userInfoText = OrtmUtil.getValueFromUserPreferences("userInfo");
        // Stored info means the fields are filled and then hidden. If the text does not parse, the
        // fields are hidden while still empty, so the required-field check in sendSuggestion stops
        // every send.
        if (!TextUtils.isEmpty(userInfoText)){
            try {
                userInfo = new JSONObject(userInfoText);

                nomText.setText("" + OrtmUtil.getValue(userInfo, "nom"));
                prenomText.setText("" + OrtmUtil.getValue(userInfo, "prenom"));
                telephoneText.setText(""+ OrtmUtil.getValue(userInfo, "telephone"));
                villeText.setText(""+ OrtmUtil.getValue(userInfo, "ville"));

                // For a saved user the phone number cannot be edited.
                if (OrtmUtil.isUserSavedIn())
                telephoneText.setEnabled(false);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            nomText.setVisibility(View.GONE);
            prenomText.setVisibility(View.GONE);
            telephoneText.setVisibility(View.GONE);
            villeText.setVisibility(View.GONE);
            emailText.setVisibility(View.GONE);
        }

    }

    public void sendSuggestion(){

        // The task's field initializers copy the form text now, on the main thread, so the values
        // sent are the same ones checked below.
        suggestionTask = new SuggestionTask();

        String nom = String.valueOf(nomText.getText());
        String prenom = String.valueOf(prenomText.getText());
        String telephone = String.valueOf(telephoneText.getText());
        String ville = String.valueOf(villeText.getText());
        String message = String.valueOf(messageText.getText());
        String email = String.valueOf(emailText.getText());


        // Without a connection the send goes no further than a snackbar.
        if (OrtmUtil.isUserConnected(this)){

            // Name, first name, phone and message are required, while city and email may be empty.
            // Hidden prefilled fields pass because they still hold their text.
            if (nom == null || nom.isEmpty() || prenom == null || prenom.isEmpty() ||
                    telephone == null || telephone.isEmpty() || message == null || message.isEmpty()){

                Snackbar.make(getWindow().getDecorView().getRootView(), "Tous les champs sont obligatoires", Snackbar.LENGTH_LONG)
                                .setAction("Suggestion", null).show();
            } else {

                // The dialog is shown before execute, and onPostExecute cancels it whatever the
                // outcome.
                progressDialog.show();
                suggestionTask.execute();
            }
        } else {
            Snackbar.make(getWindow().getDecorView().getRootView(), "Vérifiez votre connexion SVP ...", Snackbar.LENGTH_LONG)
                    .setAction("Suggestion", null).show();

        }


    }

    /**
     * Sends one suggestion in the background. Its fields copy the form when the task is created,
     * so edits made while it runs are not sent.
     */
    public class SuggestionTask extends AsyncTask<String, Void, Boolean> {

        String nom = String.valueOf(nomText.getText());
        String prenom = String.valueOf(prenomText.getText());
        String telephone = String.valueOf(telephoneText.getText());
        String ville = String.valueOf(villeText.getText());
        String message = String.valueOf(messageText.getText());
        String email = String.valueOf(emailText.getText());
        String status;

        @Override
        protected Boolean doInBackground(String... params) {

            try {

                // The city is sent upper-cased, so "abc" becomes "ABC".
                suggestionObject = OrtmUtil.sendSuggestion(SuggestionActivity.this, nom, prenom,telephone, message, email, ville.toUpperCase());

                System.out.println("SAVE_OBJECT *** : " + suggestionObject.toString());

                // A null reply fails at toString above and a missing "status" fails here. Either
                // way the catch makes the result false.
                status =  suggestionObject.getString("status");
                return true;

            } catch (Exception e) {
                e.printStackTrace(System.out);
            }

            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            progressDialog.cancel();

            // True means the server answered with a status. False, which follows any exception,
            // gives the generic error dialog.
            if (success) {

                if (suggestionObject == null) {
                    Snackbar.make(getWindow().getDecorView().getRootView(), "Envoie de la suggestion impossible, vérifier votre connexion SVP ...", Snackbar.LENGTH_LONG).setAction("Inscription", null).show();
                } else {

                    // Only the status "OK" counts as accepted. Any other status shows the server's
                    // "message" text.
                    if ("OK".equals(status)) {
                        AlertDialog.Builder confirmerInscription = new AlertDialog.Builder(SuggestionActivity.this)
                                .setIcon(R.drawable.suggestion)
                                .setTitle(prenom + " " + nom)
                                .setMessage("Votre suggestion a bien été prise en compte !\nMerci de votre sincèrité!")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        OrtmUtil.changeActivityWithTheOne(SuggestionActivity.this, MainActivity.class);
                                    }
                                });
                        confirmerInscription.show();

                    } else {
                        Snackbar.make(getWindow().getDecorView().getRootView(), "" + OrtmUtil.getValue(suggestionObject, "message"), Snackbar.LENGTH_LONG).setAction("Suggestion", null).show();
                    }
                }

            } else {
                OrtmUtil.showMessageDialog(SuggestionActivity.this, "Erreur", "Impossible d'envoyer votre suggestion, vérifier votre connexion SVP ...");
            }

            // Drops the finished task, since the next send creates its own.
            suggestionTask = null;
        }
    }

}
