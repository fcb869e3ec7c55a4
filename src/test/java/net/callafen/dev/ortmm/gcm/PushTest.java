package net.callafen.dev.ortmm.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.iid.InstanceID;

import java.util.ArrayList;
import java.util.List;

import net.callafen.dev.ortmm.MainActivity;
import net.callafen.dev.ortmm.R;
import net.callafen.dev.ortmm.TestSupport;
import net.callafen.dev.ortmm.util.OrtmUserPreferences;
import net.callafen.dev.ortmm.util.OrtmUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Context context;

    @Before
    public void setUp() {
        context = TestSupport.prepare();
    }

    @Test
    public void pushedMessageBecomesANotificationOpeningHome() {
        Intent push = new Intent(context, MyGCMListenerService.class)
                .putExtra("title", "ORTM Info").putExtra("message", "Match en direct a 16h");
        Robolectric.buildService(MyGCMListenerService.class, push).create().startCommand(0, 1);

        List<Notification> notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("ORTM Info", String.valueOf(shadowOf(notification).getContentTitle()));
        assertEquals("Match en direct a 16h", String.valueOf(shadowOf(notification).getContentText()));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Match en direct a 16h", OrtmUtil.getValueFromUserPreferences(context, "message"));

        // The tap opens home in a new process, where StartActivity has not set up the preferences.
        ReflectionHelpers.setStaticField(OrtmUserPreferences.class, "mInstance", null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        TestSupport.idle();
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.stationRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void messageToTheOtherReceiverBecomesATitledNotificationOpeningHome() {
        Bundle data = new Bundle();
        data.putString("message", "Journal a 20h");
        Robolectric.buildService(GCMPushReceiverService.class).create().get().onMessageReceived("sender", data);

        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Journal a 20h", String.valueOf(shadowOf(notification).getContentText()));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tokenRefreshEnqueuesTheRegistrationWork() {
        Robolectric.buildService(OrtmIDListenerService.class).create().startCommand(0, 1);
        assertNotNull(context.getSystemService(JobScheduler.class).getPendingJob(RegistrationIntentService.JOB_ID));
    }

    @Test
    public void registrationSendsTheTokenOnceAndBroadcastsCompletion() throws Exception {
        final List<Intent> completions = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                completions.add(intent);
            }
        }, new IntentFilter(OrtmUtil.REGISTRATION_COMPLETE));
        String token = InstanceID.getInstance(context).getToken(OrtmUtil.GOOGLE_SENDER_ID, "GCM", null);
        int before = TestSupport.SERVER.terminalIds.size();

        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
        service.onHandleWork(new Intent(context, RegistrationIntentService.class));
        service.onHandleWork(new Intent(context, RegistrationIntentService.class));
        TestSupport.idle();

        assertEquals(before + 1, TestSupport.SERVER.terminalIds.size());
        assertEquals(token, TestSupport.SERVER.terminalIds.get(before));
        assertTrue(OrtmUtil.getBooleanFromUserPreferences(context, OrtmUtil.SENT_TOKEN_TO_SERVER));
        assertEquals(token, OrtmUtil.getValueFromUserPreferences(context, "registrationCode"));
        assertEquals(2, completions.size());
    }

    @Test
    public void failedSendIsRetriedAndARefreshedTokenIsSentAgain() {
        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
        String server = OrtmUtil.ORTM_SERVICE_URL_BASE;
        OrtmUtil.ORTM_SERVICE_URL_BASE = server + "unknown/";
        service.onHandleWork(new Intent(context, RegistrationIntentService.class));
        OrtmUtil.ORTM_SERVICE_URL_BASE = server;
        assertFalse(OrtmUtil.getBooleanFromUserPreferences(context, OrtmUtil.SENT_TOKEN_TO_SERVER));

        int before = TestSupport.SERVER.terminalIds.size();
        service.onHandleWork(new Intent(context, RegistrationIntentService.class));
        context.getSharedPreferences("com.google.android.gms.iid.InstanceID", Context.MODE_PRIVATE).edit().clear().commit();
        service.onHandleWork(new Intent(context, RegistrationIntentService.class));

        assertEquals(before + 2, TestSupport.SERVER.terminalIds.size());
        String refreshed = TestSupport.SERVER.terminalIds.get(before + 1);
        assertNotEquals(TestSupport.SERVER.terminalIds.get(before), refreshed);
        assertEquals(refreshed, OrtmUtil.getValueFromUserPreferences(context, "registrationCode"));
    }
}
