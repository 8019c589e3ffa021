package lt.alberel.messenger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import lt.alberel.messenger.fragment.SplashFragment;

import messenger.pxm.R;

/**
 * The signed-out screen: starts with SplashFragment, which goes on to the login fragments or to
 * MainActivity.
 */
public class LoginActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_chat is only the content_frame that switchContent fills.
        setContentView(R.layout.activity_chat);
        if (savedInstanceState == null) {
            switchContent(SplashFragment.newInstance());
        }
    }
}
