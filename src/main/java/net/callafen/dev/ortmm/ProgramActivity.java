/*
 * Shows each station's programmes as one tab and one swipeable page per station, kept in step both
 * ways, under a scrolling announcement banner. onCreate builds the toolbar and banner, fills the
 * banner from the stored "lastInfo" JSON, then parses the stored "stations" JSON array and builds
 * the pager before the tabs. Selecting a page moves the tab. Selecting a tab moves the pager and
 * scrolls the tab strip so the chosen tab sits centred. Both listeners rely on page index i and
 * tab index i naming the same station.
 */
package net.callafen.dev.ortmm;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

import net.callafen.dev.ortmm.adapter.ProgramPagerAdapter;
import net.callafen.dev.ortmm.fragment.FakeContent;
import net.callafen.dev.ortmm.fragment.ProgramFragment;
import net.callafen.dev.ortmm.util.OrtmUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramActivity extends AppCompatActivity implements ViewPagerEx.OnPageChangeListener, ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

    private List<JSONArray> listPrograms;

    ViewPager viewPager;
    TabHost tabHost;
    private JSONArray stations;

    /**
     * Index of the page last selected, whether by swiping or through a tab change; it starts at
     * the first page.
     */
    private int currentPagerPosition = 0;
    List<ProgramFragment> fragmentList;
    ProgramFragment currentPageFragment;
    ProgramPagerAdapter programPagerAdapter;

    private TextView infoAnnonceText;
    JSONObject lastInfo;
    String lastInfoText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle("Programmes");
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

        infoAnnonceText = (TextView) findViewById(R.id.annonces_infos);
        // Marquee scrolling only runs on a view that is single-line and selected, so these three
        // calls work together.
        infoAnnonceText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        infoAnnonceText.setSelected(true);
        infoAnnonceText.setSingleLine(true);

        // The banner is filled before the stations are read, so it still shows when the station
        // list fails to parse.
        initLastInfo();
        initStations();
    }

    private void initStations(){
        String stationsJSON = OrtmUtil.getValueFromUserPreferences("stations");
        try {
            // Text that does not parse as a JSON array throws here. That skips both initViewPager
            // and initTabHost, so the screen has no pages and no tabs.
            stations = new JSONArray(stationsJSON);

            // The pager is built first, and its page listener calls tabHost, which initTabHost
            // assigns right after.
            initViewPager();
            initTabHost();

        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    private void initTabHost(){
        tabHost = (TabHost) findViewById(R.id.tab_host);
        // setup() must run before addTab on a TabHost that is found with findViewById.
        tabHost.setup();

        if (stations == null) return;
        for (int i=0;  i < stations.length(); i++){
            try {
                // The name serves as both the tab tag and its label. The "" + turns whatever
                // getValue returns into a String, so a null becomes "null" instead of failing.
                String stationName = "" + OrtmUtil.getValue(stations.getJSONObject(i), "name");
                TabHost.TabSpec specs = tabHost.newTabSpec(stationName);
                specs.setIndicator(stationName);
                // Tabs only carry labels. FakeContent fills the tab content the TabHost requires,
                // while the ViewPager shows each station's page.
                specs.setContent(new FakeContent(getApplicationContext()));
                tabHost.addTab(specs);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }

            tabHost.setOnTabChangedListener(this);
        }
    }

    private void initViewPager(){

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        fragmentList = new ArrayList<ProgramFragment>();
        listPrograms = new ArrayList<JSONArray>();

        System.out.println("STATION_IN_FRAGMENT *** : " + stations);
        if (stations == null) return;
        for (int i=0;  i < stations.length(); i++){
            try {
                // A station without a readable "programs" object gets an empty page, so page i
                // stays with tab i. A station that is not an object has neither tab nor page.
                ProgramFragment programFragment = ProgramFragment.newInstance(stations.getJSONObject(i).optString("programs"));
                fragmentList.add(programFragment);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
        System.out.println("FRAGMENT LIST *** : " + fragmentList.toString());
        // The adapter holds the fragments in station order, so a page position equals the matching
        // tab index.
        programPagerAdapter = new ProgramPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(programPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // When this actually changes the tab, onTabChanged runs and sets the pager to the
                // same page, so the two stay in step without a loop of new selections.
                currentPagerPosition = position;
                currentPageFragment = (ProgramFragment) programPagerAdapter.getItem(currentPagerPosition);
                tabHost.setCurrentTab(currentPagerPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void initLastInfo(){

        lastInfoText = OrtmUtil.getValueFromUserPreferences("lastInfo");
        try {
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

        // The up arrow just closes this screen. Every item is reported as handled, including ones
        // this code ignores.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onTabChanged(String tabId) {

        int selected = tabHost.getCurrentTab();
        viewPager.setCurrentItem(selected);

        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.h_scroll_view);
        View tabView = tabHost.getCurrentTabView();
        // Centres the selected tab by taking its left edge minus half the free space around it.
        // For example, a tab at left 300 with width 100 in a strip 400 wide gives 300 - (400 -
        // 100) / 2 = 150. The first tabs can give a negative value such as -150.
        int scrollPos = tabView.getLeft() - (horizontalScrollView.getWidth() - tabView.getWidth()) / 2;
        horizontalScrollView.smoothScrollTo(scrollPos, 0);
    }

    /**
     * The pager uses the anonymous listener set in initViewPager, so these interface callbacks
     * stay empty.
     */
    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

}
