/*
 * Lets Dagger create a BaseDialogFragment and fill its @Inject fields. attach must run first: it
 * asks the Linker for the ComplexPreferences and ApiController bindings. getDependencies reports
 * both as member-injection needs so the graph can check them. get builds a fragment with the
 * no-arg constructor and passes it to injectMembers, which copies each binding's current value
 * into the matching field.
 */
package lt.alberel.messenger.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import lt.alberel.messenger.api.ApiController;
import lt.alberel.messenger.utils.ComplexPreferences;

/**
 * A binding for {@link BaseDialogFragment}'s constructor.
 */
public final class BaseDialogFragment$$InjectAdapter extends Binding<BaseDialogFragment> implements Provider<BaseDialogFragment>, MembersInjector<BaseDialogFragment> {
  private Binding<ComplexPreferences> mPreferences;
  private Binding<ApiController> mApiController;

  public BaseDialogFragment$$InjectAdapter() {
    // The two keys name this binding for provision and for member injection; false marks it as not
    // a singleton, so each get returns a new fragment.
    super("lt.alberel.messenger.fragment.BaseDialogFragment", "members/lt.alberel.messenger.fragment.BaseDialogFragment", false, BaseDialogFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mPreferences = (Binding<ComplexPreferences>) linker.requestBinding("lt.alberel.messenger.utils.ComplexPreferences", BaseDialogFragment.class, getClass().getClassLoader());
    mApiController = (Binding<ApiController>) linker.requestBinding("lt.alberel.messenger.api.ApiController", BaseDialogFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mPreferences);
    injectMembersBindings.add(mApiController);
  }

  @Override
  public BaseDialogFragment get() {
    BaseDialogFragment result = new BaseDialogFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BaseDialogFragment object) {
    object.mPreferences = mPreferences.get();
    object.mApiController = mApiController.get();
  }

}
