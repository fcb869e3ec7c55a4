package net.callafen.dev.ortmm.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Whenever the Instance ID token changes, registration is restarted through
 * RegistrationIntentService.
 */
public class OrtmIDListenerService extends InstanceIDListenerService {


    private static final String TAG = "OrtmInstanceIDLS";


    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token and notify our app's server of any changes (if applicable).
        Intent intent = new Intent(this, RegistrationIntentService.class);
        RegistrationIntentService.enqueueWork(this, intent);
    }
}
