/*
 * Dagger binding that creates RegistrationIntentService objects and fills their ApiController
 * field. attach resolves the ApiController binding through the linker and must run before get or
 * injectMembers; get calls the no-argument constructor and then injectMembers.
 */
package lt.alberel.messenger.service;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import lt.alberel.messenger.api.ApiController;

public final class RegistrationIntentService$$InjectAdapter extends Binding<RegistrationIntentService> implements Provider<RegistrationIntentService>, MembersInjector<RegistrationIntentService> {
  private Binding<ApiController> mApiController;

  public RegistrationIntentService$$InjectAdapter() {
    // false marks the binding as not a singleton, so each get returns a new service object.
    super("lt.alberel.messenger.service.RegistrationIntentService", "members/lt.alberel.messenger.service.RegistrationIntentService", false, RegistrationIntentService.class);
  }

  @Override
  public void attach(Linker linker) {
    mApiController = (Binding<ApiController>) linker.requestBinding("lt.alberel.messenger.api.ApiController", RegistrationIntentService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed only as a members-injection dependency, because the constructor takes no arguments.
    injectMembersBindings.add(mApiController);
  }

  @Override
  public RegistrationIntentService get() {
    RegistrationIntentService result = new RegistrationIntentService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(RegistrationIntentService object) {
    object.mApiController = mApiController.get();
  }

}
