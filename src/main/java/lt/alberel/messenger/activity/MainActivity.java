/*
 * Tabbed home screen with chat, contacts and settings tabs. Each tab click replaces the content
 * fragment through switchContent and marks exactly one tab layout as activated. Tab labels come
 * from a Strings object read from preferences. A second back-stack listener re-syncs the
 * highlighted tab with the shown fragment after back presses. At creation it checks Google Play
 * services and starts the registration service only if they are available.
 */
package lt.alberel.messenger.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import lt.alberel.messenger.fragment.ContactsFragment;
import lt.alberel.messenger.fragment.ConversationsFragment;
import lt.alberel.messenger.fragment.SettingsFragment;
import lt.alberel.messenger.model.Strings;
import lt.alberel.messenger.service.RegistrationIntentService;

import messenger.pxm.R;

public class MainActivity extends BaseActivity {

    public static Intent newIntent(Context context, int ... flags) {
        Intent i = new Intent(context, MainActivity.class);
        for (int flag : flags) i.addFlags(flag);
        return i;
    }

	/**
	 * Request code handed to the Play services error dialog, so a result from that dialog can be
	 * told apart from others.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private Strings strings;

	@InjectView(R.id.llChatTab_MainActivity)
	LinearLayout llChatTab;
	@InjectView(R.id.tvChat_MainActivity)
    TextView tvChat;
	@InjectView(R.id.llContactsTab_MainActivity)
    LinearLayout llContactsTab;
	@InjectView(R.id.tvContacts_MainActivity)
    TextView tvContacts;
	@InjectView(R.id.llSettingsTab_MainActivity)
    LinearLayout llSettingsTab;
	@InjectView(R.id.tvSettings_MainActivity)
    TextView tvSettings;

	@Override
	protected void onNewIntent(Intent intent) {
		// Each intent delivered to the running activity pushes a fresh ConversationsFragment, even
		// when chat is already showing, which adds another back-stack entry.
		showChatTab();
		super.onNewIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // If this yields null, the resulting exception in initializeStrings is caught and the
        // labels keep their layout text.
        strings = preferences.getObject("strings", Strings.class);
        setContentView(R.layout.activity_main);
        // Views are bound here, before initializeStrings and any tab method touch the fields,
        // which are null until this call.
        ButterKnife.inject(this);
		initializeStrings();
		// This is a second listener alongside BaseActivity's own. Both run on each change, so the
		// base one still finishes the activity when the stack empties.
		setBackStackListener();
		if (checkPlayServices()) {
			Intent intent = RegistrationIntentService.newIntent(this);
			startService(intent);
		}

		if (savedInstanceState == null) {
			showChatTab();
		}

		checkExtrasForMemberIdFromPush();
	}

	private void checkExtrasForMemberIdFromPush() {
	}

	private void showChatTab() {
		// Every tab tap pushes a new fragment instance, so tapping the same tab twice stacks two
		// copies and back steps through both.
		switchContent(ConversationsFragment.newInstance());
		llChatTab.setActivated(true);
		llContactsTab.setActivated(false);
		llSettingsTab.setActivated(false);
	}

	private void showContactsTab() {
		switchContent(ContactsFragment.newInstance());
		llChatTab.setActivated(false);
		llContactsTab.setActivated(true);
		llSettingsTab.setActivated(false);
	}

	private void showSettingsTab() {
		switchContent(SettingsFragment.newInstance());
		llChatTab.setActivated(false);
		llContactsTab.setActivated(false);
		llSettingsTab.setActivated(true);
	}

	private void setBackStackListener() {
		getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override public void onBackStackChanged() {
				// Checks what content_frame actually holds after the change, so after back the
				// highlighted tab matches it. Any other fragment type leaves the highlights as
				// they were.
				Fragment fragment = getFragmentManager().findFragmentById(R.id.content_frame);
                if (fragment instanceof ConversationsFragment) {
                    llChatTab.setActivated(true);
                    llContactsTab.setActivated(false);
                    llSettingsTab.setActivated(false);
                }
                else if (fragment instanceof ContactsFragment) {
                    llChatTab.setActivated(false);
                    llContactsTab.setActivated(true);
                    llSettingsTab.setActivated(false);
                }
                else if (fragment instanceof SettingsFragment) {
                    llChatTab.setActivated(false);
                    llContactsTab.setActivated(false);
                    llSettingsTab.setActivated(true);
                }
			}
		});
	}
	
	private void initializeStrings() {
		// Any exception is swallowed. A failure partway leaves the earlier labels set and the
		// later ones at their layout text.
		try {
			tvChat.setText(strings.getMenuLatestMessages());
			tvContacts.setText(strings.getMenuFriendsList());
			tvSettings.setText(strings.getMenuSettings());
		}
		catch (Exception ignore) {}
	}
	
	@OnClick(R.id.llChatTab_MainActivity)
	public void onChatTabClick(){
		showChatTab();
	}
	
	@OnClick(R.id.llContactsTab_MainActivity)
	public void onContactsTabClick(){
		showContactsTab();
	}

	@OnClick(R.id.llSettingsTab_MainActivity)
	public void onSettingsTabClick(){
		showSettingsTab();
	}
	
    private boolean checkPlayServices() {
        // Any result other than SUCCESS returns false, so the registration service is not started.
        // Recoverable errors show Google's resolution dialog; any other error shows a toast.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(this, "Notifications are not supported", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }
}
