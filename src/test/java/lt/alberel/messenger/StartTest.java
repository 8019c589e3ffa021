package lt.alberel.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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
        Activity login = follow(start);
        assertEquals(LoginActivity.class, login.getClass());

        waitUntil("the login screen", () -> shown(login) instanceof LoginFragment);
        List<String> texts = texts(login.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Username") && texts.contains("Password") && texts.contains("Remember me"));
    }
}
