package lt.alberel.messenger.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import javax.inject.Inject;

import lt.alberel.messenger.AlberelApplication;
import lt.alberel.messenger.api.ApiController;

public class SyncService extends Service {

    /**
     * The lock and the adapter are static, so every service instance shares one adapter.
     */
    private static final Object sSyncAdapterLock = new Object();
    private static SyncAdapter sSyncAdapter = null;

    @Inject ApiController mApiController;

    @Override
    public void onCreate() {
        ((AlberelApplication) getApplication()).inject(this);

        /*
         * Create the sync adapter as a singleton.
         * Set the sync adapter as syncable
         * Disallow parallel syncs
        */
        synchronized (sSyncAdapterLock) {
            // The adapter is built once per process. Later onCreate calls keep the mApiController
            // from the first instance.
            if (sSyncAdapter == null) {
                // The application context keeps the adapter from being tied to this service's
                // lifetime.
                sSyncAdapter = new SyncAdapter(getApplicationContext(), true, mApiController);
            }
        }
    }

    /**
     * Return an object that allows the system to invoke
     * the sync adapter.
     *
     */
    @Override
    public IBinder onBind(Intent intent) {
        /*
         * Get the object that allows external processes
         * to call onPerformSync(). The object is created
         * in the base class code when the SyncAdapter
         * constructors call super()
         */
        return sSyncAdapter.getSyncAdapterBinder();
    }

}
