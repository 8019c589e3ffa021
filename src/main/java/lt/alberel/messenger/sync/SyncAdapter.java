package lt.alberel.messenger.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import lt.alberel.messenger.api.ApiController;
import lt.alberel.messenger.utils.ComplexPreferences;
import lt.alberel.messenger.utils.Logger;

/**
 * Runs a sync only for the account that matches the last logged-in user.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    public static final long SECONDS_PER_MINUTE = 60L;
    /**
     * 1200 minutes × 60 gives SYNC_INTERVAL = 72000 seconds, which is 20 hours.
     */
    public static final long SYNC_INTERVAL_IN_MINUTES = 1200L;
    public static final long SYNC_INTERVAL = SYNC_INTERVAL_IN_MINUTES * SECONDS_PER_MINUTE;

    ApiController mApiController;
    ContentResolver mContentResolver;
    ComplexPreferences mPreferences;

    public SyncAdapter(Context context, boolean autoInitialize, ApiController apiController) {
        super(context, autoInitialize);
        /*
         * If your app uses a content resolver, get an instance of it
         * from the incoming Context
         */
        mContentResolver = context.getContentResolver();
        mPreferences = ComplexPreferences.getDefaultComplexPreferences(context);

        mApiController = apiController;
    }
    
    /**
     * This constructor only sets the content resolver. mPreferences and mApiController stay null,
     * and onPerformSync reads mPreferences.
     */
    public SyncAdapter(
            Context context,
            boolean autoInitialize,
            boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        /*
         * If your app uses a content resolver, get an instance of it
         * from the incoming Context
         */
        mContentResolver = context.getContentResolver();
    }

    /*
     * Specify the code you want to run in the sync adapter. The entire
     * sync adapter runs in a background thread, so you don't have to set
     * up your own background processing.
     */
    @Override
    public void onPerformSync(
        Account account,
        Bundle extras,
        String authority,
        ContentProviderClient provider,
        SyncResult syncResult) {

        String lastLoggedInUser = mPreferences.getString("last_logged_in_user", "");
        // Sync requests for any other account do nothing.
        if (account.name.equals(lastLoggedInUser)) {
            Logger.d("Syncing account: " + account.name);
            Logger.d(mApiController.toString());
        }
    }

}
