/*
 * Robolectric tests for the suggestion and account screens and for OrtmUtil.register. They check
 * results through the suggestions, users and accounts that TestSupport.SERVER records. Each test
 * starts from TestSupport.prepare. sendAndConfirm presses the send button, accepts the
 * confirmation and requires that MainActivity is started next. The tests cover sending with a
 * stored identity, the validation and offline messages, saving then updating an account, and a
 * separate password per registration.
 */
package net.callafen.dev.ortmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.util.Map;

import net.callafen.dev.ortmm.util.OrtmUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The suggestion and account forms, sent to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    /**
     * The context returned by TestSupport.prepare, needed by goOffline and register.
     */
    private Context context;

    @Before
    public void setUp() {
        context = TestSupport.prepare();
    }

    private static EditText field(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    /**
     * Sets only the four identity fields, so the suggestion message stays empty unless a test sets
     * it.
     */
    private static void fill(Activity activity, String nom, String prenom, String telephone, String ville) {
        field(activity, R.id.nom_text).setText(nom);
        field(activity, R.id.prenom_text).setText(prenom);
        field(activity, R.id.telephone_text).setText(telephone);
        field(activity, R.id.ville_text).setText(ville);
    }

    /** Taps the send button; returns the confirmation's message after pressing its OK. */
    private static String sendAndConfirm(Activity activity) {
        activity.findViewById(R.id.fab).performClick();
        // Idling lets the send finish and the confirmation appear before it is fetched, and again
        // after OK so the next activity has been started.
        TestSupport.idle();
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The message is read from the dialog after OK has been pressed, so the dialog object must
        // still hold it.
        return String.valueOf(shadowOf(confirmation).getMessage());
    }

    @Test
    public void suggestionOfAStoredUserIsSentWithItsIdentity() {
        // With user info stored, the suggestion screen hides the identity fields (checked next)
        // and sends the stored identity instead.
        OrtmUtil.saveValueInUserPreferences("userInfo", "{\"nom\":\"Traore\",\"prenom\":\"Awa\",\"telephone\":\"70000001\",\"ville\":\"BAMAKO\"}");
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        assertEquals(View.GONE, field(activity, R.id.nom_text).getVisibility());
        // The ampersand and spaces must reach the server unchanged, as the final assertion checks.
        field(activity, R.id.message_text).setText("Plus de sport le soir & le week-end");
        // The count is taken first so the new entry is found at index before, whatever earlier
        // tests recorded.
        int before = TestSupport.SERVER.suggestions.size();

        assertTrue(sendAndConfirm(activity).startsWith("Votre suggestion a bien été prise en compte"));
        assertEquals(before + 1, TestSupport.SERVER.suggestions.size());
        Map<String, String> sent = TestSupport.SERVER.suggestions.get(before);
        assertEquals("Traore", sent.get("nom"));
        assertEquals("70000001", sent.get("telephone"));
        assertEquals("Plus de sport le soir & le week-end", sent.get("message"));
    }

    @Test
    public void suggestionWithAnEmptyFieldOfflineOrRefusedShowsItsMessage() {
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        int before = TestSupport.SERVER.suggestions.size();
        // The message is still empty here, which gives the general error. A spaces-only message
        // below gives the message-specific error, and neither case sends anything.
        fill(activity, "Keita", "Moussa", "70000002", "Segou");
        activity.findViewById(R.id.fab).performClick();
        assertEquals("Tous les champs sont obligatoires", TestSupport.snackbarText(activity));

        field(activity, R.id.message_text).setText("   ");
        activity.findViewById(R.id.fab).performClick();
        assertEquals("Le champ message est obligatoire", TestSupport.snackbarText(activity));
        assertEquals(before, TestSupport.SERVER.suggestions.size());

        // The message is still only spaces, so the connection error showing here means
        // connectivity is checked before the blank-message check.
        TestSupport.goOffline(context);
        activity.findViewById(R.id.fab).performClick();
        assertEquals("Vérifiez votre connexion SVP ...", TestSupport.snackbarText(activity));
    }

    @Test
    public void accountIsSavedThenUpdatedWithThePhoneLocked() throws Exception {
        CompteActivity first = Robolectric.buildActivity(CompteActivity.class).setup().get();
        fill(first, "Diarra", "Fanta", "70000003", "Kayes");
        assertTrue(sendAndConfirm(first).startsWith("Votre inscription a été pris en compte"));
        // The server stores the city in upper case, so Kayes arrives as KAYES. The users map is
        // keyed by phone number.
        assertEquals("KAYES", TestSupport.SERVER.users.get("70000003").get("ville"));
        // Besides the server copy, the account is saved locally as userInfo JSON.
        assertTrue(OrtmUtil.isUserSavedIn());
        assertEquals("Fanta", new JSONObject(OrtmUtil.getValueFromUserPreferences("userInfo")).getString("prenom"));

        // A second screen loads the stored values into the form and locks the phone field, since
        // the phone is the key the server stores the user under.
        CompteActivity second = Robolectric.buildActivity(CompteActivity.class).setup().get();
        assertEquals("Diarra", String.valueOf(field(second, R.id.nom_text).getText()));
        assertFalse(field(second, R.id.telephone_text).isEnabled());
        field(second, R.id.nom_text).setText("Diarra Coulibaly");
        // An update shows a different confirmation and changes both the server record and the
        // local userInfo copy.
        assertTrue(sendAndConfirm(second).startsWith("Vos informations ont été mise à jour"));
        assertEquals("Diarra Coulibaly", TestSupport.SERVER.users.get("70000003").get("nom"));
        assertEquals("Diarra Coulibaly", new JSONObject(OrtmUtil.getValueFromUserPreferences("userInfo")).getString("nom"));
    }

    @Test
    public void accountWithAnEmptyFieldIsNotSent() {
        CompteActivity activity = Robolectric.buildActivity(CompteActivity.class).setup().get();
        // An empty second field blocks the send: the server gets no user and nothing is saved
        // locally.
        fill(activity, "Sangare", "", "70000004", "Mopti");
        activity.findViewById(R.id.fab).performClick();
        assertEquals("Tous les champs sont obligatoires", TestSupport.snackbarText(activity));
        assertNull(TestSupport.SERVER.users.get("70000004"));
        assertFalse(OrtmUtil.isUserSavedIn());
    }

    @Test
    public void eachRegisteredAccountGetsItsOwnPassword() {
        // Each registration stores its password on the server under its phone number, and
        // getUserPassword returns the latest one. The second must differ from the first.
        OrtmUtil.register(context, "Keita", "Oumar", "70000005", "oumar@example.ml");
        String first = TestSupport.SERVER.accounts.get("70000005");
        assertEquals(first, OrtmUtil.getUserPassword());
        OrtmUtil.register(context, "Traore", "Awa", "70000006", "awa@example.ml");
        assertEquals(OrtmUtil.getUserPassword(), TestSupport.SERVER.accounts.get("70000006"));
        assertNotEquals(first, TestSupport.SERVER.accounts.get("70000006"));
    }
}
