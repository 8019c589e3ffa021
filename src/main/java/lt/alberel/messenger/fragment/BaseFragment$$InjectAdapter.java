/*
 * Supplies Dagger with BaseFragment instances and fills their ApiController, ComplexPreferences
 * and AudioManager fields. attach looks up the three bindings by class-name key, and it has to run
 * before injectMembers, which reads each binding's current value into the field of the same role.
 * getDependencies lists all three as member-injection dependencies only, because the no-arg
 * constructor used in get takes nothing.
 */
package lt.alberel.messenger.fragment;

import android.media.AudioManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import lt.alberel.messenger.api.ApiController;
import lt.alberel.messenger.utils.ComplexPreferences;

/**
 * A binding for {@link BaseFragment}'s constructor.
 */
public final class BaseFragment$$InjectAdapter extends Binding<BaseFragment> implements Provider<BaseFragment>,
    MembersInjector<BaseFragment> {
  private Binding<ApiController> mApiController;
  private Binding<ComplexPreferences> preferences;
  private Binding<AudioManager> audioManager;

  public BaseFragment$$InjectAdapter() {
    // false makes this a non-singleton binding, so every get call returns a fresh, injected
    // fragment.
    super("lt.alberel.messenger.fragment.BaseFragment", "members/lt.alberel.messenger.fragment.BaseFragment", false, BaseFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mApiController = (Binding<ApiController>) linker.requestBinding("lt.alberel.messenger.api.ApiController", BaseFragment.class, getClass()
        .getClassLoader());
    preferences = (Binding<ComplexPreferences>) linker.requestBinding("lt.alberel.messenger.utils.ComplexPreferences", BaseFragment.class, getClass()
        .getClassLoader());
    // Keyed by the platform class name, in the same way as the app's own types above.
    audioManager = (Binding<AudioManager>) linker.requestBinding("android.media.AudioManager", BaseFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mApiController);
    injectMembersBindings.add(preferences);
    injectMembersBindings.add(audioManager);
  }

  @Override
  public BaseFragment get() {
    BaseFragment result = new BaseFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BaseFragment object) {
    object.mApiController = mApiController.get();
    object.preferences    = preferences.get();
    object.audioManager   = audioManager.get();
  }

}
