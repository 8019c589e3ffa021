/*
 * Shows either a chat or a profile for one User carried in the intent. newIntent stores the User
 * under key_user. onCreate opens ProfileFragment when the user's fragment type equals PROFILE, and
 * ChatFragment otherwise.
 */
package lt.alberel.messenger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import lt.alberel.messenger.fragment.ChatFragment;
import lt.alberel.messenger.fragment.ProfileFragment;
import lt.alberel.messenger.model.User;

import messenger.pxm.R;

public class ChatActivity extends BaseActivity {

    /**
     * Compared with User.getFragmentType(); any value other than PROFILE, CHAT included, opens the
     * chat.
     */
    static public final int CHAT = 0;
    static public final int PROFILE = 1;

    public static Intent newIntent(Context context, User user, int ...flags) {
        Intent i = new Intent(context, ChatActivity.class);
        i.putExtra("key_user", user);
        // Each flag is added in turn; with no flags given, the intent carries none.
        for (int flag : flags) i.addFlags(flag);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Runs only on first creation: after a restore, the fragment manager brings back the
        // fragment already pushed, so no second one is added.
        if (savedInstanceState == null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("key_user")) {
            User user = (User) getIntent().getExtras().getSerializable("key_user");
            if (user.getFragmentType() == PROFILE) {
                switchContent(ProfileFragment.newInstance(user, ProfileFragment.FROM_CONTACTS));
            } else {
                switchContent(ChatFragment.newInstance(user));
            }
        }
    }
}
