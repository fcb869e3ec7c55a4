/*
 * Tests the tariff flow. The server's stations are put straight into MainActivity.stationArrays,
 * so ActionActivity shows three. Tapping the first station stores it in
 * ActionActivity.currentStation and starts TarifActivity, whose expandable list has two groups. In
 * the first group, a child without specifications shows its price and hides its details area,
 * while a child with specifications shows a prompt and a button that opens TarifDetailsDialog. A
 * station without tariff groups gets an error dialog instead.
 */
package net.callafen.dev.ortmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import net.callafen.dev.ortmm.dialogs.TarifDetailsDialog;
import net.callafen.dev.ortmm.util.OrtmUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TarifTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.prepare();
        // Fills the static list directly, so ActionActivity can be opened without going through
        // MainActivity.
        MainActivity.stationArrays = OrtmUtil.retrieveStations().getJSONArray("stations");
        OrtmUtil.saveValueInUserPreferences("lastInfo", OrtmUtil.retrieveLastInfo().toString());
    }

    private static String text(View row, int id) {
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }

    @Test
    public void stationTapOpensItsTariffsAndSpecificationsOpenInADialog() {
        ActionActivity action = Robolectric.buildActivity(ActionActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) action.findViewById(R.id.stationRecyclerView);
        TestSupport.idle();
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("ORTM", OrtmUtil.getValue(ActionActivity.currentStation, "name"));
        Intent next = shadowOf(action).getNextStartedActivity();
        assertEquals(TarifActivity.class.getName(), next.getComponent().getClassName());

        TarifActivity tarif = Robolectric.buildActivity(TarifActivity.class, next).setup().get();
        TestSupport.idle();
        ExpandableListView list = (ExpandableListView) tarif.findViewById(R.id.list_tarif);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Spots publicitaires", list.getExpandableListAdapter().getGroup(0));
        list.expandGroup(0);
        TestSupport.idle();

        // Once group 0 is expanded, child view 0 is the group row itself, so its first two entries
        // are views 1 and 2.
        View plain = list.getChildAt(1);
        assertEquals("Spot 30 secondes", text(plain, R.id.tarif_child_titre));
        assertEquals("Avant le journal de 20h", text(plain, R.id.tarif_child_detail));
        assertEquals("150 000 FCFA", text(plain, R.id.tarif_child_prix));
        assertEquals(View.GONE, plain.findViewById(R.id.details_layout).getVisibility());

        View detailed = list.getChildAt(2);
        // A tariff with specifications shows this prompt instead of a price and makes the details
        // area visible.
        assertEquals("Cliquez pour voir les détails", text(detailed, R.id.tarif_child_prix));
        assertEquals(View.VISIBLE, detailed.findViewById(R.id.details_layout).getVisibility());
        detailed.findViewById(R.id.tarif_detail_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof TarifDetailsDialog);
        assertEquals("Spot 60 secondes", String.valueOf(shadowOf(dialog).getTitle()));
        // Two specifications, each as title then "detail : prix", separated by one blank line and
        // with nothing trailing.
        assertEquals("Matin\n06h - 12h : 100 000 FCFA\n\nSoir\n18h - 23h : 250 000 FCFA",
                String.valueOf(shadowOf(dialog).getMessage()));
    }

    @Test
    public void stationWithoutGroupsShowsTheErrorDialog() throws Exception {
        // A station with only id and name has no tariff groups. TarifActivity reads the static
        // field, so it is built without an intent.
        ActionActivity.currentStation = new JSONObject("{\"id\":7,\"name\":\"Sans tarifs\"}");
        Robolectric.buildActivity(TarifActivity.class).setup();
        TestSupport.idle();
        assertEquals("Impossible de charger les tarifs, vérifier votre connexion",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }
}
