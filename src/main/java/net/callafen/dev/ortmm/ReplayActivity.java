/*
 * Shows the current station's replay web page in a WebView with a loading dialog, under the
 * scrolling announcement banner. The station comes from MainActivity.currentStation, which is read
 * when the activity object is created, so it must be set before this screen starts. Back first
 * steps through the WebView's history and only leaves the screen when there is none.
 */
package net.callafen.dev.ortmm;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.callafen.dev.ortmm.util.OrtmUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplayActivity extends AppCompatActivity {

    /**
     * Its "name" becomes the screen title and its "replayLink" is the URL that gets loaded.
     */
    JSONObject stationObject = MainActivity.currentStation;

    JSONObject lastInfo;
    String lastInfoText;

    private TextView infoAnnonceText;

    private WebView myWebView;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle("" + OrtmUtil.getValue(stationObject, "name"));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        myWebView = (WebView) findViewById(R.id.replayWebView);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setUseWideViewPort(false);

        progressDialog = new ProgressDialog(this);

        // Every page start, including links followed inside the view, shows the same dialog again.
        // onPageFinished hides the dialog rather than dismissing it, so it can be shown again.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressDialog.setIndeterminate(true);
                progressDialog.setTitle("ORTM");
                progressDialog.setMessage("Veuillez patienter un instant\nChargement en cours....");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.hide();
            }

        });

        // The client is set before loadUrl, so the very first load already shows the dialog.
        String currentStationSite = ""+ OrtmUtil.getValue(stationObject, "replayLink");
        myWebView.loadUrl(currentStationSite);

        infoAnnonceText = (TextView) findViewById(R.id.annonces_infos);
        infoAnnonceText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        infoAnnonceText.setSelected(true);
        infoAnnonceText.setSingleLine(true);

        initLastInfo();
    }


    private void initLastInfo(){

        lastInfoText = OrtmUtil.getValueFromUserPreferences("lastInfo");
        // isEmpty covers both null and "", so parsing is only tried when there is stored text.
        if (!TextUtils.isEmpty(lastInfoText)){
            try {
                lastInfo = new JSONObject(lastInfoText);

                String detailsLastInfo = ""+ OrtmUtil.getValue(lastInfo, "detail");
                infoAnnonceText.setText(detailsLastInfo);

            } catch (JSONException e) {
                e.printStackTrace();
            }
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

    @Override
    protected void onDestroy() {
        // The hidden dialog is still attached, so it leaves with the screen.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){

        if (myWebView.canGoBack()) {
            myWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
