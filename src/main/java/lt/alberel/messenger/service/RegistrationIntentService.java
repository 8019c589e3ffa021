/*
 * Obtains a GCM registration token for the configured sender, subscribes it to each topic in
 * TOPICS, passes it to ApiController.regGCM, and stores whether all of this succeeded under
 * "sentTokenToServer". The work runs in onHandleIntent on the IntentService worker thread.
 * newIntent builds the start intent, and a local "registrationComplete" broadcast follows every
 * attempt, whether it succeeded or failed.
 */
package lt.alberel.messenger.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import javax.inject.Inject;

import lt.alberel.messenger.AlberelApplication;
import lt.alberel.messenger.api.ApiController;
import lt.alberel.messenger.utils.ComplexPreferences;
import lt.alberel.messenger.utils.Logger;

import messenger.pxm.R;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = { "global" };

    @Inject ApiController mApiController;

    public static Intent newIntent(Context context) {
        return new Intent(context, RegistrationIntentService.class);
    }

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ((AlberelApplication) getApplication()).inject(this);

        ComplexPreferences complexPreferences = ComplexPreferences.getDefaultComplexPreferences(this);
        try {
            // TAG is a string constant, so every instance locks the same object, and token fetches
            // in the process run one at a time.
            synchronized (TAG) {
                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken(getString(R.string.gcm_default_sender_id),
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                Logger.d("GCM Registration Token: " + token);

                // Topics are subscribed before the token is sent, so a subscription failure skips
                // registration and stores the flag as false.
                subscribeTopics(token);
                registerToken(token);
                complexPreferences.putBoolean("sentTokenToServer", true);
            }
        } catch (Exception e) {
            // Any exception from fetching the token, subscribing or registering ends up here.
            Log.d(TAG, "Failed to complete token refresh", e);
            complexPreferences.putBoolean("sentTokenToServer", false);
        }
        // Sent after both outcomes, so listeners must read "sentTokenToServer" to tell them apart.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void registerToken(String token) {
        mApiController.regGCM(token);
    }

    private void subscribeTopics(String token) throws IOException {
        for (String topic : TOPICS) {
            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            // Each topic name gets the "/topics/" prefix, so the single entry becomes
            // "/topics/global".
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
