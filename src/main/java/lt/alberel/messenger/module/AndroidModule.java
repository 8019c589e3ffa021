/*
 * Supplies Android system services, the application Context and the app's ComplexPreferences to
 * Dagger 1 injection, all taken from the one application object passed to the constructor. Two
 * qualifier annotations at the bottom keep the Context and AccountManager bindings apart from
 * unqualified requests. The module is incomplete and includes ApiModule, so the classes it injects
 * can also receive the API bindings.
 */
package lt.alberel.messenger.module;

import android.accounts.AccountManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.inputmethod.InputMethodManager;

import dagger.Module;
import dagger.Provides;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;
import javax.inject.Singleton;

import lt.alberel.messenger.AlberelApplication;
import lt.alberel.messenger.activity.BaseActivity;
import lt.alberel.messenger.activity.ChatActivity;
import lt.alberel.messenger.activity.LoginActivity;
import lt.alberel.messenger.activity.MainActivity;
import lt.alberel.messenger.activity.StartActivity;
import lt.alberel.messenger.fragment.BaseFragment;
import lt.alberel.messenger.fragment.ChatFragment;
import lt.alberel.messenger.fragment.ContactsFragment;
import lt.alberel.messenger.fragment.ConversationsFragment;
import lt.alberel.messenger.fragment.DatePickerDialogFragment;
import lt.alberel.messenger.fragment.ForgotFragment;
import lt.alberel.messenger.fragment.LoginFragment;
import lt.alberel.messenger.fragment.LogoutDialogFragment;
import lt.alberel.messenger.fragment.MembershipDialogFragment;
import lt.alberel.messenger.fragment.ProfileFragment;
import lt.alberel.messenger.fragment.RegisterFragment;
import lt.alberel.messenger.fragment.SettingsFragment;
import lt.alberel.messenger.fragment.SplashFragment;
import lt.alberel.messenger.service.RegistrationIntentService;
import lt.alberel.messenger.sync.SyncService;
import lt.alberel.messenger.utils.ComplexPreferences;

@Module(complete = false,
        library = true,
        includes = {ApiModule.class},
        injects = {BaseActivity.class, StartActivity.class, LoginActivity.class, MainActivity.class, ChatActivity.class,
                BaseFragment.class, SplashFragment.class, LoginFragment.class, ContactsFragment.class, ConversationsFragment.class,
                ForgotFragment.class, RegisterFragment.class, ChatFragment.class, ProfileFragment.class, SettingsFragment.class,
                LogoutDialogFragment.class, RegistrationIntentService.class, DatePickerDialogFragment.class, MembershipDialogFragment.class,
                SyncService.class})
public class AndroidModule {
    // Used as the Context in every provider; the application object outlives any Activity, so
    // nothing provided here holds a screen.
    private final AlberelApplication mApplication;

    public AndroidModule(AlberelApplication application) {
        mApplication = application;
    }

    @Provides
    @AppContextQualifier
    Context provideApplicationContext() {
        // The application is itself a Context; callers must ask with AppContextQualifier to get
        // it.
        return mApplication;
    }

    @Provides
    AudioManager provideAudioManager() {
        // The cast relies on getSystemService returning the service class for that name; each
        // injection asks again, as this binding is not a singleton.
        return (AudioManager) mApplication.getSystemService(Context.AUDIO_SERVICE);
    }

    @Provides
    Vibrator provideVibrator() {
        return (Vibrator) mApplication.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Provides
    @AccountManagerQualifier
    AccountManager provideAccountManager() {
        // Available only to injection points annotated with AccountManagerQualifier.
        return (AccountManager) mApplication.getSystemService(Context.ACCOUNT_SERVICE);
    }

    @Provides
    InputMethodManager provideInputMethodManager() {
        return (InputMethodManager) mApplication.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    // The only singleton in this module, so one ComplexPreferences instance is shared across the
    // graph.
    @Provides
    @Singleton
    ComplexPreferences provideComplexPreferences() {
        return ComplexPreferences.getDefaultComplexPreferences(mApplication);
    }

    // The binding key string
    // "@lt.alberel.messenger.module.AndroidModule$AccountManagerQualifier()/…" is built from this
    // annotation's full name, so renaming or moving it changes the key both adapters use.
    @Qualifier
    @Retention(RetentionPolicy.RUNTIME)
    public @interface AccountManagerQualifier {
    }

    // Same rule as above: the Context key used by the ApiModule adapter embeds this annotation's
    // full name.
    @Qualifier
    @Retention(RetentionPolicy.RUNTIME)
    public @interface AppContextQualifier {
    }
}
