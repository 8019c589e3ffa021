package lt.alberel.messenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import lt.alberel.messenger.service.AlberelGcmListenerService;
import lt.alberel.messenger.utils.Callbacks;

/**
 * Passes the in-app push broadcast ("action.push", sent by AlberelGcmListenerService) to a
 * Callbacks.Push, with the pushed message's id. Registered and unregistered like ResponseReceiver.
 */
public class PushReceiver extends BroadcastReceiver {

	private Callbacks.Push mPushCallback;

	public PushReceiver(Callbacks.Push callback) {
		mPushCallback = callback;
	}

	/**
	 * The push is sent with the app's own sendBroadcast, so the receiver need not be exported.
	 */
	public void register(Context context, String action) {
		IntentFilter intentFilter = new IntentFilter(action);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, intentFilter);
		}
	}

	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	/**
	 * The message id travels as a long extra; a broadcast without it is ignored.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (mPushCallback != null && intent.hasExtra(AlberelGcmListenerService.MESSAGE_ID)) {
			long messageId = intent.getLongExtra(AlberelGcmListenerService.MESSAGE_ID, -1L);
			mPushCallback.PushReceived(messageId);
		}
	}
}
