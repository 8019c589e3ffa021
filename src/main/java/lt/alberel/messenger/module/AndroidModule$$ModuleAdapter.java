/*
 * Registers AndroidModule's six provider methods with Dagger 1's graph under string keys, each a
 * type name optionally prefixed by a qualifier as "@Qualifier()/type". getBindings receives an
 * existing AndroidModule instance and adds one binding per provider. Each binding keeps that
 * instance, and its get() just calls the matching module method, so no binding here needs another
 * one resolved first. The INJECTS list and constructor flags mirror AndroidModule's @Module
 * annotation. The adapter never creates the module itself, because AndroidModule's only
 * constructor needs the application object.
 */
package lt.alberel.messenger.module;

import android.accounts.AccountManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.inputmethod.InputMethodManager;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

import lt.alberel.messenger.utils.ComplexPreferences;

public final class AndroidModule$$ModuleAdapter extends ModuleAdapter<AndroidModule> {
  /**
   * Members-injection keys ("members/" plus a class name) for the classes this module lets the
   * graph inject; ObjectGraph.inject on a class listed in no module is rejected.
   */
  private static final String[] INJECTS = { "members/lt.alberel.messenger.activity.BaseActivity", "members/lt.alberel.messenger.activity.StartActivity", "members/lt.alberel.messenger.activity.LoginActivity", "members/lt.alberel.messenger.activity.MainActivity", "members/lt.alberel.messenger.activity.ChatActivity", "members/lt.alberel.messenger.fragment.BaseFragment", "members/lt.alberel.messenger.fragment.SplashFragment", "members/lt.alberel.messenger.fragment.LoginFragment", "members/lt.alberel.messenger.fragment.ContactsFragment", "members/lt.alberel.messenger.fragment.ConversationsFragment", "members/lt.alberel.messenger.fragment.ForgotFragment", "members/lt.alberel.messenger.fragment.RegisterFragment", "members/lt.alberel.messenger.fragment.ChatFragment", "members/lt.alberel.messenger.fragment.ProfileFragment", "members/lt.alberel.messenger.fragment.SettingsFragment", "members/lt.alberel.messenger.fragment.LogoutDialogFragment", "members/lt.alberel.messenger.service.RegistrationIntentService", "members/lt.alberel.messenger.fragment.DatePickerDialogFragment", "members/lt.alberel.messenger.fragment.MembershipDialogFragment", "members/lt.alberel.messenger.sync.SyncService", };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {  };
  /**
   * ApiModule comes in whenever this module does, so ApiModule's bindings can request the
   * qualified Context and AccountManager keys contributed below.
   */
  private static final Class<?>[] INCLUDES = new Class<?>[] { ApiModule.class,  };

  public AndroidModule$$ModuleAdapter() {
    // Argument order: module class, injects, static injections, overrides=false, includes,
    // complete=false, library=true. Incomplete lets the module pass validation while its injected
    // classes depend on bindings from other modules, and library keeps unused bindings from being
    // reported.
    super(AndroidModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * These keys must match exactly the strings the ApiModule adapter passes to requestBinding, e.g.
   * the AppContextQualifier Context key; a mismatch on either side leaves that dependency
   * unresolved.
   */
  @Override public void getBindings(BindingsGroup map, AndroidModule module) {
    map.contributeProvidesBinding("@lt.alberel.messenger.module.AndroidModule$AppContextQualifier()/android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
    map.contributeProvidesBinding("android.media.AudioManager", new ProvideAudioManagerProvidesAdapter(module));
    map.contributeProvidesBinding("android.os.Vibrator", new ProvideVibratorProvidesAdapter(module));
    map.contributeProvidesBinding("@lt.alberel.messenger.module.AndroidModule$AccountManagerQualifier()/android.accounts.AccountManager", new ProvideAccountManagerProvidesAdapter(module));
    map.contributeProvidesBinding("android.view.inputmethod.InputMethodManager", new ProvideInputMethodManagerProvidesAdapter(module));
    map.contributeProvidesBinding("lt.alberel.messenger.utils.ComplexPreferences", new ProvideComplexPreferencesProvidesAdapter(module));
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideComplexPreferencesProvidesAdapter extends ProvidesBinding<ComplexPreferences> implements Provider<ComplexPreferences> {
    private final AndroidModule module;

    public ProvideComplexPreferencesProvidesAdapter(AndroidModule module) {
      // The second argument, true, marks the binding as a singleton, matching @Singleton on
      // provideComplexPreferences, so the module method runs once per graph and its result is
      // reused; the last two arguments identify the provider method.
      super("lt.alberel.messenger.utils.ComplexPreferences", true, "lt.alberel.messenger.module.AndroidModule", "provideComplexPreferences");
      this.module = module;
      // Library bindings are not flagged when nothing in the graph uses them.
      setLibrary(true);
    }

    /**
     * No dependencies, so attach and getDependencies are not overridden and the call goes straight
     * to the module.
     */
    @Override public ComplexPreferences get() {
      return module.provideComplexPreferences();
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideInputMethodManagerProvidesAdapter extends ProvidesBinding<InputMethodManager> implements Provider<InputMethodManager> {
    private final AndroidModule module;

    public ProvideInputMethodManagerProvidesAdapter(AndroidModule module) {
      // false means not a singleton, so every injection calls provideInputMethodManager again.
      super("android.view.inputmethod.InputMethodManager", false, "lt.alberel.messenger.module.AndroidModule", "provideInputMethodManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public InputMethodManager get() {
      return module.provideInputMethodManager();
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideAccountManagerProvidesAdapter extends ProvidesBinding<AccountManager> implements Provider<AccountManager> {
    private final AndroidModule module;

    public ProvideAccountManagerProvidesAdapter(AndroidModule module) {
      // Only injection points carrying AccountManagerQualifier, such as provideApiController's
      // accountManager parameter, match this key; an unqualified AccountManager request would not.
      super("@lt.alberel.messenger.module.AndroidModule$AccountManagerQualifier()/android.accounts.AccountManager", false, "lt.alberel.messenger.module.AndroidModule", "provideAccountManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public AccountManager get() {
      return module.provideAccountManager();
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideVibratorProvidesAdapter extends ProvidesBinding<Vibrator> implements Provider<Vibrator> {
    private final AndroidModule module;

    public ProvideVibratorProvidesAdapter(AndroidModule module) {
      // Not a singleton: each injection asks the module again.
      super("android.os.Vibrator", false, "lt.alberel.messenger.module.AndroidModule", "provideVibrator");
      this.module = module;
      setLibrary(true);
    }

    @Override public Vibrator get() {
      return module.provideVibrator();
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideAudioManagerProvidesAdapter extends ProvidesBinding<AudioManager> implements Provider<AudioManager> {
    private final AndroidModule module;

    public ProvideAudioManagerProvidesAdapter(AndroidModule module) {
      super("android.media.AudioManager", false, "lt.alberel.messenger.module.AndroidModule", "provideAudioManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public AudioManager get() {
      return module.provideAudioManager();
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final AndroidModule module;

    public ProvideApplicationContextProvidesAdapter(AndroidModule module) {
      // Qualified key, so a plain Context request does not receive the application object.
      super("@lt.alberel.messenger.module.AndroidModule$AppContextQualifier()/android.content.Context", false, "lt.alberel.messenger.module.AndroidModule", "provideApplicationContext");
      this.module = module;
      setLibrary(true);
    }

    @Override public Context get() {
      return module.provideApplicationContext();
    }
  }
}
