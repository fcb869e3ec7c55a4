package net.callafen.dev.ortmm.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import net.callafen.dev.ortmm.util.OrtmUtil;

/**
 * Fetches the GCM token, sends each new token to the server once, then broadcasts
 * "registrationComplete".
 */
public class RegistrationIntentService extends JobIntentService {
    public static final int JOB_ID = 1;
    private static final String TAG = "RegIntentService";

    private static final String KEY_TOKEN="gcm_token";

    /**
     * Every request uses JOB_ID 1, so they all queue on the same job.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, RegistrationIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        try {
            // In the (unlikely) event that multiple refresh operations occur simultaneously,
            // ensure that they are processed sequentially.
            synchronized (TAG) {
                // Initially this call goes out to the network to retrieve the token, subsequent calls
                // are local.
                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken(OrtmUtil.GOOGLE_SENDER_ID,
                        "GCM", null);

                Log.i(TAG, "GCM Registration Token received");

                boolean sentToken = OrtmUtil.getBooleanFromUserPreferences(getApplicationContext(), OrtmUtil.SENT_TOKEN_TO_SERVER);

                // Registration runs while "sentTokenToServer" is false, or when the token differs
                // from the one stored under "registrationCode", as after a refresh.
                if(!sentToken || !token.equals(OrtmUtil.getValueFromUserPreferences(getBaseContext(),"registrationCode"))){
                    if(!"OK".equals(OrtmUtil.registerUserTerminal(getApplicationContext(), token)))
                        throw new IllegalStateException("The server did not save the token");
                    OrtmUtil.saveValueInUserPreferences(getBaseContext(),"registrationCode",token);
                }

                // Set once the token is on the server. A failed send throws into the catch below,
                // which resets it to false so the next run tries again.
                OrtmUtil.saveBooleanInUserPreferences(getApplicationContext(), OrtmUtil.SENT_TOKEN_TO_SERVER,true);
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // If an exception happens while fetching the new token or updating our registration data
            // on a third-party server, this ensures that we'll attempt the update at a later time.
            OrtmUtil.saveBooleanInUserPreferences(getApplicationContext(), OrtmUtil.SENT_TOKEN_TO_SERVER,false);
        }
        // Notify UI that registration has completed, so the progress indicator can be hidden.
        Intent registrationComplete = new Intent(OrtmUtil.REGISTRATION_COMPLETE);
        // Sent after both success and failure, so receivers cannot tell the outcome from this
        // broadcast alone.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
