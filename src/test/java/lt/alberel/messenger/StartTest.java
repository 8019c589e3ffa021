/*
 * Launches the start activity under Robolectric and checks that the activity it starts is the
 * login screen, opened in a new, cleared task. It then waits until that screen shows a login
 * fragment and checks for its field labels, using helpers inherited from AppTestBase.
 */
package lt.alberel.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import lt.alberel.messenger.activity.LoginActivity;
import lt.alberel.messenger.activity.StartActivity;
import lt.alberel.messenger.fragment.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsTheLoginScreen() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // the login screen starts a task of its own, clearing the start screen from back's way
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking keeps any other flags on the intent from failing the test; an intent with only
        // NEW_TASK still fails, because the masked value lacks CLEAR_TASK.
        assertEquals(flags, shadowOf(start).peekNextStartedActivity().getFlags() & flags);
        Activity login = follow(start);
        assertEquals(LoginActivity.class, login.getClass());

        waitUntil("the login screen", () -> shown(login) instanceof LoginFragment);
        List<String> texts = texts(login.getWindow().getDecorView());
        // The collected texts are the failure message, so a failing run shows what the screen
        // held.
        assertTrue(texts.toString(), texts.contains("Username") && texts.contains("Password") && texts.contains("Remember me"));
    }
}
