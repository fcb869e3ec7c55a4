/*
 * Handles incoming GCM messages by reading "message" and "title" from the payload, saving the
 * message in user preferences, and posting a notification that brings MainActivity forward. The
 * work runs in the static generateNotification with the application context, so it keeps no
 * service state between messages. Every notification uses id 0, so a new one replaces the last.
 */
package net.callafen.dev.ortmm.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import net.callafen.dev.ortmm.MainActivity;
import net.callafen.dev.ortmm.R;
import net.callafen.dev.ortmm.util.OrtmUtil;

public class MyGCMListenerService extends GcmListenerService {



    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        String title = data.getString("title");
        generateNotification(getApplicationContext(), message, title);
    }

    // Put the message into a notification and post it.
    private static void generateNotification(Context context, String message, String title) {
        // Captured once and passed to setWhen as the time shown on the notification.
        long when = System.currentTimeMillis();

        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context,
                MainActivity.class);

        // Saved before posting, so the latest text stays in preferences under "message" even after
        // the notification is dismissed.
        OrtmUtil.saveValueInUserPreferences(context,"message",message);
        // set intent so it does not start a new activity
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0, flags 0 and an intent with no extras mean every call matches and reuses
        // the same PendingIntent.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, notificationIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(message)
                .setWhen(when)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message);

        Notification notification = builder.build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // OR-ing into defaults keeps any bits already set while adding the system sound and
        // vibration; vibration needs the VIBRATE permission on Android.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        manager.notify(0, notification);
    }
}
