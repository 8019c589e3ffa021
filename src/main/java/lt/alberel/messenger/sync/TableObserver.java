package lt.alberel.messenger.sync;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import lt.alberel.messenger.utils.Callbacks;

/**
 * Passes every content change on to a single callback.
 */
public class TableObserver extends ContentObserver {

    private Callbacks.OnDatabaseUpdate mCallback;

    /**
     * Creates a content observer.
     *
     * @param handler The handler to run {@link #onChange} on, or null if none.
     */
    public TableObserver(Handler handler, Callbacks.OnDatabaseUpdate callback) {
        super(handler);
        mCallback = callback;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        // The callback must not be null. Without a handler it runs on a binder thread.
        mCallback.dataChanged(selfChange, uri);
    }

}
