/*
 * Robolectric tests of starting the app, logging in, remember-me, forgot-password, registration
 * and logout against the local API server, checked through the screens reached, toasts, default
 * SharedPreferences, AccountManager accounts and the server's access log. Each test starts from
 * StartActivity through startToLogin, startAndLogIn or laterStart and follows the activities it
 * starts; fields are filled by setText on StyledEditText and taps go through performClick, with
 * the main looper idled where dialogs or posted work must run. Session state is the four
 * SESSION_KEYS preferences, expected after login and gone after logout. The helpers pick, birthday
 * and registerForm drive the register form's drop-down dialogs and date picker, picking a city
 * only after a country.
 */
package lt.alberel.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lt.alberel.messenger.activity.LoginActivity;
import lt.alberel.messenger.activity.MainActivity;
import lt.alberel.messenger.activity.StartActivity;
import lt.alberel.messenger.fragment.ConversationsFragment;
import lt.alberel.messenger.fragment.ForgotFragment;
import lt.alberel.messenger.fragment.LoginFragment;
import lt.alberel.messenger.fragment.RegisterFragment;
import lt.alberel.messenger.fragment.SettingsFragment;
import lt.alberel.messenger.widget.DropDownView;
import lt.alberel.messenger.widget.StyledEditText;

import messenger.pxm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {
    /**
     * Preference keys written on login and checked present after it and absent after logout.
     */
    private static final String[] SESSION_KEYS = {"last_session_id", "last_logged_in_user", "last_member_id", "last_login_response"};

    @Test
    public void theSplashSetsTheEndpointLoadsSmilesAndStringsOnce() {
        Activity login = startToLogin();
        // The splash stores the API endpoint under key_endpoint.
        assertEquals("https://api.messenger.example/iphone", prefs().getString("key_endpoint", null));
        // over TLS: requests through the server's TLS side come with the path only, not the whole URL
        assertTrue(server.accessLog().contains("GET /misc/configs/"));
        // The smiles list is stored under key_smiles, and each smile image must be downloaded into
        // the app's files directory.
        assertTrue(prefs().getString("key_smiles", "").contains("smile.gif"));
        for (String smile : new String[] {"smile.gif", "sad.gif", "wink.gif", "laugh.gif", "tongue.gif", "heart.gif"}) {
            File file = new File(login.getFilesDir(), smile);
            // A file counts as downloaded only once it has content.
            waitUntil(smile + " downloaded", () -> file.length() > 0);
        }
        List<String> texts = texts(login.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Forgot password?") && texts.contains("Don't have an account? Register"));

        // commit() writes the edited label before the next start; since that start then shows
        // "Lost it?", the strings must come from this stored copy and not be loaded again.
        prefs().edit().putString("strings", prefs().getString("strings", "").replace("Forgot password?", "Lost it?")).commit();
        Activity again = laterStart();
        waitUntil("the login screen", () -> shown(again) instanceof LoginFragment);
        assertTrue(texts(again.getWindow().getDecorView()).contains("Lost it?"));
    }

    @Test
    public void aSeededMemberLogsIn() {
        // The log size before login marks where this login's requests begin.
        int seen = server.accessLog().size();
        MainActivity main = startAndLogIn("anna", "anna123");
        waitUntil("the conversations tab", () -> shown(main) instanceof ConversationsFragment);
        AccountManager accounts = AccountManager.get(main);
        // The app keeps the login in an account of type messenger.pxm, with the password.
        Account account = accounts.getAccountsByType("messenger.pxm")[0];
        assertEquals("anna", account.name);
        assertEquals("anna123", accounts.getPassword(account));
        for (String key : SESSION_KEYS) {
            assertTrue(key, prefs().contains(key));
        }
        assertEquals("anna", prefs().getString("last_logged_in_user", null));
        // anna is the seeded member with id 1.
        assertEquals(1, prefs().getInt("last_member_id", 0));
        // the password goes, over TLS, in the request's body, and no request or log line shows it or the session
        List<String> requests = server.accessLog().subList(seen, server.accessLog().size());
        // Only the method and path are logged: the login is a POST, and the password must not
        // appear in any request line.
        assertTrue(requests.toString(), requests.contains("POST /iphone/auth/login/"));
        assertTrue(requests.stream().noneMatch(request -> request.contains("anna123")));
        String session = prefs().getString("last_session_id", null);
        // The session id is read after login, so no log message may contain it or the password.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("anna123") || log.msg.contains(session)));

        // A later start shows the login screen with both fields empty, unlike after the
        // remember-me logout below.
        Activity login = laterStart();
        waitUntil("the login screen", () -> shown(login) instanceof LoginFragment);
        assertEquals("", field(login, R.id.etLogin_LoginFragment).getText());
        assertEquals("", field(login, R.id.etPassword_LoginFragment).getText());
    }

    @Test
    public void aWrongPasswordShowsTheTranslatedErrorAndStays() {
        Activity login = startToLogin();
        field(login, R.id.etLogin_LoginFragment).setText("anna");
        field(login, R.id.etPassword_LoginFragment).setText("wrong");
        // With a wrong password the translated error is toasted, the login screen stays, and no
        // activity starts.
        click(login, R.id.btnLogin_LoginFragment);
        waitUntil("the error toast", () -> "Wrong username or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(login) instanceof LoginFragment);
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void withRememberMeALaterStartLogsInAgainBehindTheSplash() throws Exception {
        // the device's account still has the password that anna had before she changed it
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account("anna", "messenger.pxm");
        // The stale password seeded here must be replaced by the remember-me login for the later
        // automatic login to succeed.
        accounts.addAccountExplicitly(account, "before-the-change", null);
        Activity first = startToLogin();
        logIn(first, "anna", "anna123", true);
        // The login activity has to be finishing after starting the main screen; its lifecycle is
        // then ended as Android would.
        closeFinished(first);
        // Saved to prove the automatic login gets a new session.
        String session = prefs().getString("last_session_id", null);

        // A later start in a new process: StartActivity's static flag is back at its initial value.
        java.lang.reflect.Field killed = StartActivity.class.getDeclaredField("isAppKilled");
        // isAppKilled is a private static field, set by reflection before each later start.
        killed.setAccessible(true);
        killed.setBoolean(null, true);
        Activity login = laterStart();
        assertEquals(LoginActivity.class, login.getClass());
        // LoginActivity goes on to MainActivity with no input, logging in with the account's
        // password.
        assertEquals(MainActivity.class, followWhenStarted(login).getClass());
        // A missing key returns session as the default, so this fails both when the id is
        // unchanged and when it was removed.
        assertFalse(session.equals(prefs().getString("last_session_id", session)));
        closeFinished(login);

        // changed on another device, the stored password fails: the login screen follows the error
        accounts.setPassword(account, "changed-elsewhere");
        killed.setBoolean(null, true);
        Activity again = laterStart();
        waitUntil("the login screen", () -> shown(again) instanceof LoginFragment);
        assertEquals("Wrong username or password.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordAcceptsAKnownEmailOrUsernameOnly() {
        Activity login = startToLogin();
        // An unknown name is toasted as an error and the forgot screen stays.
        restore(login, "nobody_here");
        waitUntil("the error toast", () -> "No member with this email or username.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(login) instanceof ForgotFragment);

        // A known email sends the password and goes back to the login screen.
        field(login, R.id.etEmail_ForgotFragment).setText("anna@example.com");
        click(login, R.id.btnRestore_ForgotFragment);
        waitUntil("the login screen", () -> shown(login) instanceof LoginFragment);
        assertEquals("Your password has been sent to your email.", ShadowToast.getTextOfLatestToast());

        // Clearing toasts stops the next check from passing on the previous, identical toast.
        ShadowToast.reset();
        restore(login, "ruta");
        waitUntil("the login screen", () -> shown(login) instanceof LoginFragment);
        assertEquals("Your password has been sent to your email.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewMemberRegistersAndLogsIn() {
        // The name must be new to the server: the last eight digits of the clock, so 1 712 345 678
        // 901 ms gives "u45678901".
        String name = "u" + System.currentTimeMillis() % 100000000;
        // The two passwords differ on purpose, to check the mismatch first.
        Activity login = registerForm(name, name + "@example.com", "secret1", "secret2", "Iceland");
        View otherCity = login.findViewById(R.id.etOtherCity_RegisterFragment), cities = login.findViewById(R.id.ddvCity_RegisterFragment);
        // Iceland has no city list, so the other-city text field takes the city drop-down's place.
        waitUntil("the other-city field", () -> otherCity.getVisibility() == View.VISIBLE && cities.getVisibility() == View.GONE);
        // Switching to Latvia and picking Riga hides the other-city field again.
        pick(login, R.id.ddvCountry_RegisterFragment, "Latvia");
        pick(login, R.id.ddvCity_RegisterFragment, "Riga");
        assertEquals(View.GONE, otherCity.getVisibility());
        // Months count from 0 as in DatePicker, so (1990, 2, 5) is 5 March 1990, shown as
        // 05.03.90.
        birthday(login, 1990, 2, 5);
        assertEquals("05.03.90", field(login, R.id.etBirthday_RegisterFragment).getText());

        click(login, R.id.btnRegister_RegisterFragment);
        TextView password = login.findViewById(R.id.tvPassword_RegisterFragment);
        // The mismatch is shown on the password label in red, and the form stays.
        waitUntil("the password error", () -> password.getCurrentTextColor() == Color.RED);
        assertEquals("Passwords do not match", password.getText().toString());

        // Had the mismatch sent a request, the name would be taken now.
        field(login, R.id.etRepeatPassword_RegisterFragment).setText("secret1");
        click(login, R.id.btnRegister_RegisterFragment);
        waitUntil("the login screen", () -> shown(login) instanceof LoginFragment);
        // After registering, the login form is filled in with the new name and password.
        assertEquals(name, field(login, R.id.etLogin_LoginFragment).getText());
        assertEquals("secret1", field(login, R.id.etPassword_LoginFragment).getText());
        click(login, R.id.btnLogin_LoginFragment);
        assertEquals(MainActivity.class, followWhenStarted(login).getClass());
        // No request line contains the new password.
        assertTrue(server.accessLog().stream().noneMatch(request -> request.contains("secret1")));
    }

    @Test
    public void serverFieldErrorsShowOnTheRegisterLabels() {
        // anna is taken and the email is malformed, so the server rejects both fields.
        Activity login = registerForm("anna", "not-an-email", "secret1", "secret1", "Lithuania");
        pick(login, R.id.ddvCity_RegisterFragment, "Vilnius");
        // A birth year of 2020 makes the member under 18, which is toasted, not put on a label.
        birthday(login, 2020, 0, 1);
        click(login, R.id.btnRegister_RegisterFragment);
        TextView username = login.findViewById(R.id.tvUsername_RegisterFragment), email = login.findViewById(R.id.tvEmail_RegisterFragment);
        // Field errors replace the label texts and turn them red.
        waitUntil("the field errors", () -> username.getCurrentTextColor() == Color.RED && email.getCurrentTextColor() == Color.RED);
        assertEquals("This username is already taken.", username.getText().toString());
        assertEquals("Invalid email address.", email.getText().toString());
        assertEquals("You must be at least 18 years old.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(login) instanceof RegisterFragment);
    }

    @Test
    public void logOutAsksAndEndsTheSession() {
        // logIn with remember me checked returns the main activity.
        MainActivity main = (MainActivity) logIn(startToLogin(), "anna", "anna123", true);
        click(main, R.id.llSettingsTab_MainActivity);
        waitUntil("the settings tab", () -> shown(main) instanceof SettingsFragment);

        click(main, R.id.btnLogout_SettingsFragment);
        waitUntil("the logout dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog, starts nothing and keeps the session.
        dialog.findViewById(R.id.btnCancel_LogoutFragmentDialog).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertTrue(prefs().contains("last_session_id"));

        click(main, R.id.btnLogout_SettingsFragment);
        // Waiting for a different dialog than the cancelled one makes sure the second tap opened a
        // new one.
        waitUntil("the logout dialog", () -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm_LogoutFragmentDialog).performClick();
        // Confirm starts LoginActivity and removes every session key.
        Activity login = followWhenStarted(main);
        assertEquals(LoginActivity.class, login.getClass());
        for (String key : SESSION_KEYS) {
            assertFalse(key, prefs().contains(key));
        }
        // Remember me was checked: the next login screen is filled in.
        waitUntil("the login screen", () -> shown(login) instanceof LoginFragment);
        assertEquals("anna", field(login, R.id.etLogin_LoginFragment).getText());
        assertEquals("anna123", field(login, R.id.etPassword_LoginFragment).getText());
        // The password is filled in from the account manager; no preference holds it.
        assertFalse("kept by the account manager only", prefs().getAll().toString().contains("anna123"));
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        // Runs the main looper's pending tasks; unlike MainTabsTest's idle, it does not sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes a finished activity through pause, stop and destroy, as Android does after finish(). */
    private static void closeFinished(Activity activity) {
        // Only activities that already called finish() may be closed this way.
        assertTrue(activity.isFinishing());
        Instrumentation instrumentation = new Instrumentation();
        // Pause, stop, destroy in Android's order, so the finished activity's callbacks run before
        // the app starts again.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
    }

    private static void click(Activity activity, int id) {
        // Taps without idling; callers idle or wait themselves.
        activity.findViewById(id).performClick();
    }

    private static StyledEditText field(Activity activity, int id) {
        // Generic return, so a view that is not a StyledEditText fails with a ClassCastException
        // at the caller.
        return activity.findViewById(id);
    }

    /** Starts the app again, after an earlier start, and returns the screen it goes to. */
    private static Activity laterStart() {
        // setup() takes StartActivity through create, start and resume, and follow goes on to the
        // activity it starts.
        return follow(Robolectric.buildActivity(StartActivity.class).setup().get());
    }

    private static void restore(Activity login, String emailOrUsername) {
        click(login, R.id.tvForgotPassword_LoginFragment);
        waitUntil("the forgot screen", () -> shown(login) instanceof ForgotFragment);
        field(login, R.id.etEmail_ForgotFragment).setText(emailOrUsername);
        click(login, R.id.btnRestore_ForgotFragment);
    }

    /** Opens the register form from the login screen and fills it in, up to the city. */
    private static Activity registerForm(String username, String email, String password, String repeat, String country) {
        Activity login = startToLogin();
        click(login, R.id.btnRegister_LoginFragment);
        waitUntil("the register form", () -> shown(login) instanceof RegisterFragment);
        field(login, R.id.etUsername_RegisterFragment).setText(username);
        field(login, R.id.etEmail_RegisterFragment).setText(email);
        field(login, R.id.etPassword_RegisterFragment).setText(password);
        field(login, R.id.etRepeatPassword_RegisterFragment).setText(repeat);
        // Each pick also checks the drop-down's full item list, in order.
        assertEquals(List.of("Man", "Woman", "Couple"), pick(login, R.id.ddvSex_RegisterFragment, "Woman"));
        assertEquals(List.of("Anyone", "Man", "Woman", "Couple"), pick(login, R.id.ddvGender_RegisterFragment, "Anyone"));
        assertEquals(List.of("Lithuania", "Latvia", "Iceland"), pick(login, R.id.ddvCountry_RegisterFragment, country));
        return login;
    }

    /** Opens the drop-down once it has items, picks the named one and returns the items. */
    private static List<String> pick(Activity activity, int id, String name) {
        DropDownView view = activity.findViewById(id);
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The drop-down opens its dialog only once it has items, so the condition taps again on
        // each check until a new AlertDialog appears.
        waitUntil("items in the drop-down", () -> view.performClick() && ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter adapter = list.getListView().getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        // Fails with the items listed when the name is missing.
        assertTrue(items + " has " + name, items.contains(name));
        shadowOf(list).clickOnItem(items.indexOf(name));
        idle();
        // After the item click and idle, the drop-down shows the picked name.
        assertEquals(name, view.getText().toString());
        return items;
    }

    private static void birthday(Activity activity, int year, int month, int day) {
        // Tapping the birthday field opens a DatePickerDialog; the date is set on it and confirmed
        // with the positive button.
        click(activity, R.id.etBirthday_RegisterFragment);
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
