package net.callafen.dev.ortmm.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import net.callafen.dev.ortmm.R;
import net.callafen.dev.ortmm.TestActivity;
import net.callafen.dev.ortmm.util.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The test screen, the local service and the programme rows.
 */
@RunWith(RobolectricTestRunner.class)
public class RestTest {

    private static String text(View row, int id) {
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }

    @Test
    public void programmeRowsShowTheirValues() {
        Context context = RuntimeEnvironment.getApplication();
        MyListAdapter adapter = new MyListAdapter(context, R.layout.list_program_day_item, Arrays.asList(
                new Program("06:00", "Bonjour Mali", "60 min"), new Program("20:00", "Journal", "30 min")));
        LinearLayout parent = new LinearLayout(context);
        assertEquals(2, adapter.getCount());
        View second = adapter.getView(1, null, parent);
        assertEquals("20:00", text(second, R.id.heure_program));
        assertEquals("Journal", text(second, R.id.titre_program));
        assertEquals("30 min", text(second, R.id.duree_program));
        assertEquals("Bonjour Mali", text(adapter.getView(0, null, parent), R.id.titre_program));
    }

    @Test
    public void localServiceListsGrowOnStartAndBind() {
        ServiceController<OrtmLocalService> controller = Robolectric.buildService(OrtmLocalService.class).create();
        OrtmLocalService service = ((OrtmLocalService.OrtmLocalServiceBinder) controller.get().onBind(new Intent())).getService();
        assertSame(controller.get(), service);
        controller.startCommand(0, 1).startCommand(0, 2);
        assertEquals(2, service.getWordList().size());
        assertEquals(Arrays.asList("Android"), service.getStartList());
    }

    @Test
    public void testScreenOpensOnItsLayout() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        assertEquals(LinearLayout.class, content.getChildAt(0).getClass());
    }
}
