package net.callafen.dev.ortmm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.JobIntentService;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import net.callafen.dev.ortmm.util.OrtmUserPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import ortmstub.OrtmServer;

/**
 * Test helpers: the backend stand-in on a loopback port (the app pointed at it through the
 * ortm.service.url setting before OrtmUtil is first read), and the parts the system and
 * StartActivity play for a screen opened on its own.
 */
public final class TestSupport {

    public static final OrtmServer SERVER = startServer();

    private TestSupport() {
    }

    private static OrtmServer startServer() {
        try {
            OrtmServer server = new OrtmServer(0);
            System.setProperty("ortm.service.url", server.url());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Called before each test: preferences set up as StartActivity does, AsyncTasks run in place,
     * and JobIntentService's cache of job schedulers emptied, since each test is a new process.
     */
    public static Context prepare() {
        Context context = RuntimeEnvironment.getApplication();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
        OrtmUserPreferences.getInstance().initialize(context);
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        return context;
    }

    public static void goOffline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
    }

    /** Runs what the main looper has due, and a few frames of layout. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static String snackbarText(Activity activity) {
        idle();
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : String.valueOf(text.getText());
    }
}
