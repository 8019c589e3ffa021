/*
 * Shared base for the app's screens. It injects preferences, audio and vibrator services from the
 * application graph and swaps fragments into content_frame through switchContent. It also applies
 * the user's sound and vibration settings. When the back stack empties, its listener finishes the
 * activity. On a task root, the back key sends the task to the background instead.
 */
package lt.alberel.messenger.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;

import javax.inject.Inject;

import lt.alberel.messenger.AlberelApplication;
import lt.alberel.messenger.utils.ComplexPreferences;

import messenger.pxm.R;

public class BaseActivity extends Activity {

    @Inject
    ComplexPreferences preferences;
    @Inject
    AudioManager audioManager;
    @Inject
    Vibrator vibrator;
	private Fragment mCurrentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ((AlberelApplication)getApplication()).inject(this);
		setBackStackListener();
	}

	public void switchContent(Fragment fragment) {
		mCurrentFragment = fragment;
		if (!isFinishing()) {
			// Every fragment is pushed onto the back stack, so back pops to the previous one.
			// Popping the first one leaves zero entries, and the listener then finishes the
			// activity.
			getFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, fragment).commit();
		}
	}

	private void setBackStackListener() {
		getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (getFragmentManager().getBackStackEntryCount() == 0) {
					finish();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// On a task root, the whole task goes to the background and the activity is not destroyed.
		if (isTaskRoot())
			moveTaskToBack(true);
		else 
			super.onBackPressed();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result = false;
		// Any exception from vibrating or from dispatching is swallowed, and the event is then
		// reported as unhandled (false).
		try {
			if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
				// Vibration fires only on ACTION_DOWN, lasts 25 ms and is off unless the stored
				// setting is true.
				boolean vibration = preferences.getBoolean("vibrate", false);
				if (vibration) {
                    vibrator.vibrate(25);
                }
			}
			result = super.dispatchTouchEvent(event);
		}
		catch (Exception e) {
		}
		return result;
	}

	@Override
	protected void onResume() {
		// Sound defaults to on. While resumed, STREAM_SYSTEM is muted when the setting is off, and
		// onPause always unmutes it, so the mute lasts only while this activity is in front.
		boolean sound = preferences.getBoolean("sound", true);
		audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, !sound);
		super.onResume();
	}

	@Override
	protected void onPause() {
        audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
		super.onPause();
	}
}
