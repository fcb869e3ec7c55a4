/*
 * Turns each incoming GCM message into a system notification that opens MainActivity when tapped.
 * onMessageReceived reads the "message" string from the payload and passes it to sendNotification,
 * which builds the tap intent and the notification and posts it.
 */
package net.callafen.dev.ortmm.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import net.callafen.dev.ortmm.MainActivity;
import net.callafen.dev.ortmm.R;

public class GCMPushReceiverService extends GcmListenerService {


    public GCMPushReceiverService(){

    }

    @Override
    public void onMessageReceived(String from, Bundle data) {


        // If the payload has no "message" key, getString returns null and the notification shows a
        // title with no body text.
        String message = data.getString("message");


        sendNotification(message);
    }


    public void sendNotification(String message) {

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once, so only the first tap launches
        // the activity through it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // setAutoCancel removes the notification from the shade when the user taps it.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("ORTM")
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the previous one from this service
        // rather than stack beside it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
