/*
 * Entry screen that sends the user to LoginActivity or MainActivity, starting either in a new task
 * that clears the old one. When opened from a notification, it stores the member id in
 * preferences. The id is kept only if AlberelGcmListenerService reports that the new messages come
 * from one user; otherwise 0 is stored. The static isAppKilled starts true in each process, so the
 * first start in a process always leads to login.
 */
package lt.alberel.messenger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import lt.alberel.messenger.service.AlberelGcmListenerService;

public class StartActivity extends BaseActivity {

    public static Intent newIntent(Context context, long memberId) {
        Intent i = new Intent(context, StartActivity.class);
        i.putExtra("key_member_id", memberId);
        return i;
    }

    private static boolean isAppKilled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * Check if user clicks on push notification.
         */
        if (getIntent().hasExtra("key_member_id")) {

            // 0 is both the default when the extra is absent and the value stored when the
            // messages came from several users.
            long memberId = getIntent().getLongExtra("key_member_id", 0);
            /*
             * Start chat fragment if only one message.
             */
            if (!AlberelGcmListenerService.isNewMessagesFromOneUser()) {
                memberId = 0;
            }
            AlberelGcmListenerService.resetNewMessages();
            // Removing the extra keeps a later read of this same intent from repeating the
            // notification handling.
            getIntent().removeExtra("key_member_id");
            preferences.putLong("key_member_id", memberId);
        }

        // The first run always goes to login, and the flag is cleared before leaving, so later
        // runs try auto-login.
        if (preferences.getBoolean("key_first_run", true)) {
            preferences.putBoolean("key_first_run", false);
            Intent i = LoginActivity.newIntent(this);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else {
            tryAutoLogin();
        }

        // Set only after routing, so the first onCreate in a process sees true in tryAutoLogin.
        // The static value then lasts until the process ends.
        isAppKilled = false;
    }

    private void tryAutoLogin() {
        boolean autoLogin = preferences.getBoolean("key_remember_me", false);
        String lastLoggedInUser = preferences.getString("last_logged_in_user", null);
        // MainActivity opens only if all three hold: remember-me is on, a last user is stored, and
        // StartActivity has already run once in this process.
        if (lastLoggedInUser == null || !autoLogin || isAppKilled) {
            Intent i = LoginActivity.newIntent(this);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else {
            Intent i = MainActivity.newIntent(this);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }
}
