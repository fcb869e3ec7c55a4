package net.callafen.dev.ortmm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app as its host runs it (README, "Start"), from StartActivity against the
 * backend stand-in, and prints what the home screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        System.out.println("HOME: backend stand-in at " + TestSupport.SERVER.url());
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("HOME: splash opened " + next.getComponent().getShortClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The home screen's data loads on a background thread.
        for (int wait = 0; wait < 100 && MainActivity.stationArrays == null; wait++) {
            Thread.sleep(100);
            TestSupport.idle();
        }
        System.out.println("HOME: banner: " + ((TextView) home.findViewById(R.id.annonces_infos)).getText());
        RecyclerView stations = (RecyclerView) home.findViewById(R.id.stationRecyclerView);
        for (int i = 0; i < stations.getAdapter().getItemCount(); i++) {
            TextView name = stations.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.station_name);
            System.out.println("HOME: station " + (i + 1) + ": " + name.getText());
        }
    }
}
