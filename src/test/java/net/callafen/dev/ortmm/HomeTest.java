/*
 * Robolectric tests of MainActivity. With the server reachable, the grid, the stored and static
 * station lists, the info line, the first slider and the registration job all reflect server data,
 * and a tapped station opens its replay. Offline, with stored values and the token flag set, the
 * stored data shows and no job is queued. Each of the four buttons starts its screen. openHome
 * idles through TestSupport after setup, and the assertions rely on HomeLoadTask's result having
 * been applied by then.
 */
package net.callafen.dev.ortmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.webkit.WebView;

import com.daimajia.slider.library.SliderLayout;

import net.callafen.dev.ortmm.gcm.RegistrationIntentService;
import net.callafen.dev.ortmm.util.OrtmUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Context context;

    @Before
    public void setUp() {
        context = TestSupport.prepare();
    }

    private MainActivity openHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        return home;
    }

    private static RecyclerView stations(MainActivity home) {
        return (RecyclerView) home.findViewById(R.id.stationRecyclerView);
    }

    private static String stationName(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row not laid out, so only positions
        // visible on the first screen, here 0 and 1, are read.
        return String.valueOf(((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.station_name)).getText());
    }

    @Test
    public void showsServerDataAndATappedStationOpensItsReplay() throws Exception {
        MainActivity home = openHome();

        RecyclerView list = stations(home);
        // All three copies agree on the server's three stations: the grid, the static array and
        // the stored preference.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("ORTM", stationName(list, 0));
        assertEquals(3, MainActivity.stationArrays.length());
        assertEquals(3, new JSONArray(OrtmUtil.getValueFromUserPreferences("stations")).length());
        assertEquals("Bienvenue sur l'application ORTM : suivez vos chaines partout.",
                String.valueOf(((TextView) home.findViewById(R.id.annonces_infos)).getText()));
        SliderLayout slider = (SliderLayout) home.findViewById(R.id.slider);
        // The current slider is the first one, and its URL is the slider base plus the entry's
        // image name.
        assertEquals(OrtmUtil.ORTM_SERVICE_URL_BASE_SLIDER + "fete.png", slider.getCurrentSlider().getUrl());
        assertEquals("Fete de l'independance en direct", slider.getCurrentSlider().getDescription());
        // No token had been marked as sent, so onCreate queued a RegistrationIntentService job.
        assertNotNull(context.getSystemService(JobScheduler.class).getPendingJob(RegistrationIntentService.JOB_ID));

        // Tapping position 1 sets MainActivity.currentStation. The ReplayActivity built from the
        // resulting intent then loads that station's replay URL and takes its name as title.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent replay = shadowOf(home).getNextStartedActivity();
        assertEquals(ReplayActivity.class.getName(), replay.getComponent().getClassName());
        ReplayActivity replayActivity = Robolectric.buildActivity(ReplayActivity.class, replay).setup().get();
        WebView webView = (WebView) replayActivity.findViewById(R.id.replayWebView);
        assertEquals("http://replay.example/tm2", shadowOf(webView).getLastLoadedUrl());
        assertEquals("TM2", String.valueOf(replayActivity.getTitle()));
    }

    @Test
    public void offlineShowsTheStationsStoredBefore() {
        // Stored in the shapes onPostExecute parses: a station array, an empty slider array and an
        // object with a detail field.
        OrtmUtil.saveValueInUserPreferences("stations", "[{\"id\":9,\"name\":\"Chaine stockee\",\"logo\":\"chaine2\"}]");
        OrtmUtil.saveValueInUserPreferences("sliders", "[]");
        OrtmUtil.saveValueInUserPreferences("lastInfo", "{\"detail\":\"Info stockee\"}");
        // The sent flag is true, so no registration job should be pending afterwards.
        OrtmUtil.saveBooleanInUserPreferences(context, OrtmUtil.SENT_TOKEN_TO_SERVER, true);
        TestSupport.goOffline(context);

        MainActivity home = openHome();

        RecyclerView list = stations(home);
        // One station means the single stored entry is shown, not the server's three.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Chaine stockee", stationName(list, 0));
        assertEquals("Info stockee", String.valueOf(((TextView) home.findViewById(R.id.annonces_infos)).getText()));
        assertNull(context.getSystemService(JobScheduler.class).getPendingJob(RegistrationIntentService.JOB_ID));
    }

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity home = openHome();
        int[] buttons = {R.id.tarifs_button, R.id.programs_button, R.id.suggestion_button, R.id.compte_button};
        Class<?>[] screens = {ActionActivity.class, ProgramActivity.class, SuggestionActivity.class, CompteActivity.class};
        // Buttons and screens are paired by index. getNextStartedActivity consumes each intent, so
        // every check sees only the latest click.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
