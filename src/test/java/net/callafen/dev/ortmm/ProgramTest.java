/*
 * Tests ProgramActivity with two stations stored. Setup drops the server's third station and
 * stores the rest, plus the last info, before the activity opens. The test expects one tab and one
 * pager page per station, a first page holding seven day groups starting with lundi with its first
 * programme, and only today's group expanded. It also checks that changing the tab moves the pager
 * and changing the page moves the tab.
 */
package net.callafen.dev.ortmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TabHost;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.callafen.dev.ortmm.adapter.ProgramPagerAdapter;
import net.callafen.dev.ortmm.util.OrtmUtil;
import net.callafen.dev.ortmm.util.Program;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows keep tabs in a list and add no tab views, so the
 * real classes run here, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProgramTest.RealTabHost.class, ProgramTest.RealTabSpec.class})
public class ProgramTest {

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.prepare();
        JSONArray stations = OrtmUtil.retrieveStations().getJSONArray("stations");
        // Removing index 2 leaves two stations, which is why two tabs and two pages are expected.
        stations.remove(2);
        OrtmUtil.saveValueInUserPreferences("stations", stations.toString());
        OrtmUtil.saveValueInUserPreferences("lastInfo", OrtmUtil.retrieveLastInfo().toString());
    }

    private static ExpandableListView page(ViewPager pager, int position) {
        // getItem returns the fragment from the adapter's own list, and its view is the
        // ExpandableListView built in onCreateView. That view exists only once the page has been
        // created.
        return (ExpandableListView) ((ProgramPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    @Test
    public void aTabAndAPagePerStationMovingTogether() {
        ProgramActivity activity = Robolectric.buildActivity(ProgramActivity.class).setup().get();
        TestSupport.idle();
        TabHost tabs = (TabHost) activity.findViewById(R.id.tab_host);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(2, tabs.getTabWidget().getTabCount());
        assertEquals(2, pager.getAdapter().getCount());

        ExpandableListView week = page(pager, 0);
        ExpandableListAdapter days = week.getExpandableListAdapter();
        assertEquals(7, days.getGroupCount());
        assertEquals("lundi", ((Program) days.getGroup(0)).jour);
        Program first = (Program) days.getChild(0, 0);
        assertEquals("06:00 Bonjour Mali 60 min", first.heure + " " + first.titre + " " + first.duree);
        // Today's French day name: only the group with that name may be expanded, whichever
        // weekday the test runs on.
        String today = new SimpleDateFormat("EEEE", Locale.FRENCH).format(new Date());
        for (int i = 0; i < days.getGroupCount(); i++) {
            assertEquals(today.equals(((Program) days.getGroup(i)).jour), week.isGroupExpanded(i));
        }

        // Selecting the second tab must move the pager to page 1 and create that station's page,
        // whose first programme is checked.
        tabs.setCurrentTab(1);
        TestSupport.idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Matinale TM2", ((Program) page(pager, 1).getExpandableListAdapter().getChild(0, 0)).titre);

        // The reverse direction: moving the pager back must select the first tab.
        pager.setCurrentItem(0);
        TestSupport.idle();
        assertEquals(0, tabs.getCurrentTab());
    }
}
