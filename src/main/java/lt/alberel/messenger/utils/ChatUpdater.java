/*
 * Calls a UI-refresh Runnable again and again on the main thread until stopped. The delay between
 * calls is fixed once, in the constructor: 15 s when the notifications preference is on (the
 * default) and 60 s when it is off.
 */
package lt.alberel.messenger.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ChatUpdater {
    private Runnable mStatusChecker;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int mUpdateInterval = 2000;

    public ChatUpdater(Context context, Runnable uiUpdater) {
        boolean notificationOn = ComplexPreferences.getDefaultComplexPreferences(context).getBoolean(Constants.NOTIFICATIONS, true);
        if(notificationOn) {
            mUpdateInterval = 15000;
        } else {
            mUpdateInterval = 60000;
        }
        mStatusChecker = new Runnable() {
            @Override
            public void run() {
                uiUpdater.run();
                // Reposting itself keeps the loop going; stopUpdates breaks it by removing this
                // pending post.
                mHandler.postDelayed(this, mUpdateInterval);
            }
        };
    }

    public synchronized void startUpdates() {
        // The first refresh runs at once on the calling thread, and only the repeats go through
        // the handler.
        mStatusChecker.run();
    }

    public synchronized void stopUpdates() {
        mHandler.removeCallbacks(mStatusChecker);
    }
}
