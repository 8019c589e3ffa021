/*
 * Dagger binding that creates SyncService objects and fills their ApiController field. attach
 * resolves the ApiController binding through the linker and must run before get or injectMembers;
 * get calls the no-argument constructor and then injects members.
 */
package lt.alberel.messenger.sync;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import lt.alberel.messenger.api.ApiController;

public final class SyncService$$InjectAdapter extends Binding<SyncService> implements Provider<SyncService>, MembersInjector<SyncService> {
  private Binding<ApiController> mApiController;

  public SyncService$$InjectAdapter() {
    // false marks the binding as not a singleton, so each get builds a new service object.
    super("lt.alberel.messenger.sync.SyncService", "members/lt.alberel.messenger.sync.SyncService", false, SyncService.class);
  }

  @Override
  public void attach(Linker linker) {
    mApiController = (Binding<ApiController>) linker.requestBinding("lt.alberel.messenger.api.ApiController", SyncService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mApiController);
  }

  @Override
  public SyncService get() {
    SyncService result = new SyncService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SyncService object) {
    object.mApiController = mApiController.get();
  }

}
