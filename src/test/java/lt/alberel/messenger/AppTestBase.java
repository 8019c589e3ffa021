package lt.alberel.messenger;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import lt.alberel.messenger.activity.MainActivity;
import lt.alberel.messenger.activity.StartActivity;
import lt.alberel.messenger.fragment.LoginFragment;
import lt.alberel.messenger.widget.StyledEditText;
import lt.alberel.server.ApiServer;

import messenger.pxm.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against the API server replacement in stubs/, started once in
 * this JVM; the JVM's proxy settings send the app's own hosts to it, and its TLS certificate is
 * trusted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ApiServer.start(Integer.getInteger("server.port", 0), Paths.get(System.getProperty("server.seed", "stubs/seed.json")));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
        System.setProperty("javax.net.ssl.trustStore", Paths.get(System.getProperty("server.seed", "stubs/seed.json")).resolveSibling("server.p12").toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "messenger");
    }

    /** Runs the main looper until the condition holds, letting the server's replies come in. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity that the given one started last, as Android would. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from, next);
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the activity starts another one, and starts that one as Android would. */
    protected static Activity followWhenStarted(Activity from) {
        waitUntil("an activity started by " + from, () -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    /** A first start of the app, up to its login screen. */
    protected static Activity startToLogin() {
        Activity login = follow(Robolectric.buildActivity(StartActivity.class).setup().get());
        waitUntil("the login screen", () -> shown(login) instanceof LoginFragment);
        return login;
    }

    /** Logs in on the login screen as a user would, and returns the screen that opens. */
    protected static Activity logIn(Activity login, String username, String password, boolean rememberMe) {
        ((StyledEditText) login.findViewById(R.id.etLogin_LoginFragment)).setText(username);
        ((StyledEditText) login.findViewById(R.id.etPassword_LoginFragment)).setText(password);
        ((CheckBox) login.findViewById(R.id.chkRememberMe_LoginFragment)).setChecked(rememberMe);
        login.findViewById(R.id.btnLogin_LoginFragment).performClick();
        Activity next = followWhenStarted(login);
        // a user sees the conversations come before leaving their tab; Robolectric would still
        // deliver a reply broadcast to the fragment after it unregistered, when Android drops it
        if (next instanceof MainActivity) {
            waitUntil("the conversations", () -> next.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        }
        return next;
    }

    /** A first start of the app and a login, up to the main screen. */
    protected static MainActivity startAndLogIn(String username, String password) {
        return (MainActivity) logIn(startToLogin(), username, password, false);
    }

    /** The fragment that the activity shows in its content frame. */
    protected static Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Every text that the screen shows, in layout order. */
    protected static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return result;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }
}
