/*
 * Wires ApiModule's four providers into Dagger 1's graph; unlike AndroidModule's providers, each
 * depends on other bindings. Every binding follows the same order: attach asks the Linker for the
 * keyed bindings it needs and stores them in fields, getDependencies reports those fields so the
 * graph can check and link them, and get resolves them and passes the values to the module method.
 * The chain runs Context to AlberelEndpoint to RestAdapter to ApiInterface, while ApiController
 * draws on Context, ApiInterface, AccountManager and AlberelEndpoint. All four are singletons, and
 * the adapter can build the module itself.
 */
package lt.alberel.messenger.module;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import lt.alberel.messenger.api.ApiController;
import lt.alberel.messenger.api.ApiInterface;
import lt.alberel.messenger.api.AlberelEndpoint;

import retrofit.RestAdapter;

public final class ApiModule$$ModuleAdapter extends ModuleAdapter<ApiModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {  };

  public ApiModule$$ModuleAdapter() {
    // Flags as for the AndroidModule adapter: no injects, no static injections, not overriding, no
    // includes, incomplete, library; incomplete is what allows keys provided only by AndroidModule
    // to be requested here.
    super(ApiModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * ApiModule has a no-argument constructor, so the graph can create it when no instance is passed
   * in.
   */
  @Override public ApiModule newModule() {
    return new ApiModule();
  }

  @Override public void getBindings(BindingsGroup map, ApiModule module) {
    map.contributeProvidesBinding("@lt.alberel.messenger.module.ApiModule$ApiInterfaceQualifier()/lt.alberel.messenger.api.ApiInterface", new ProvideApiInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("lt.alberel.messenger.api.ApiController", new ProvideApiControllerProvidesAdapter(module));
    map.contributeProvidesBinding("@lt.alberel.messenger.module.ApiModule$AlberelEndpointQualifier()/lt.alberel.messenger.api.AlberelEndpoint", new ProvideAlberelEndpointProvidesAdapter(module));
    map.contributeProvidesBinding("@lt.alberel.messenger.module.ApiModule$RestAdapterQualifier()/retrofit.RestAdapter", new ProvideRestAdapterProvidesAdapter(module));
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideRestAdapterProvidesAdapter extends ProvidesBinding<RestAdapter> implements Provider<RestAdapter> {
    private final ApiModule module;
    /**
     * Null until attach runs, so get must not be called before the graph is linked.
     */
    private Binding<AlberelEndpoint> endpoint;

    public ProvideRestAdapterProvidesAdapter(ApiModule module) {
      super("@lt.alberel.messenger.module.ApiModule$RestAdapterQualifier()/retrofit.RestAdapter", true, "lt.alberel.messenger.module.ApiModule", "provideRestAdapter");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // The second argument records who asked, for error reports; the class loader is used to look
      // up the requested binding.
      endpoint = (Binding<AlberelEndpoint>) linker.requestBinding("@lt.alberel.messenger.module.ApiModule$AlberelEndpointQualifier()/lt.alberel.messenger.api.AlberelEndpoint", ApiModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the endpoint binding here lets validation detect a missing endpoint key and link
      // it before this binding is used.
      getBindings.add(endpoint);
    }

    @Override public RestAdapter get() {
      // Because this binding is a singleton, the RestAdapter built from the first endpoint is
      // reused afterwards.
      return module.provideRestAdapter(endpoint.get());
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideAlberelEndpointProvidesAdapter extends ProvidesBinding<AlberelEndpoint> implements Provider<AlberelEndpoint> {
    private final ApiModule module;
    private Binding<Context> context;

    public ProvideAlberelEndpointProvidesAdapter(ApiModule module) {
      super("@lt.alberel.messenger.module.ApiModule$AlberelEndpointQualifier()/lt.alberel.messenger.api.AlberelEndpoint", true, "lt.alberel.messenger.module.ApiModule", "provideAlberelEndpoint");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // This key is contributed by AndroidModule, so it resolves only when both modules are in the
      // same graph, e.g. through AndroidModule's includes.
      context = (Binding<Context>) linker.requestBinding("@lt.alberel.messenger.module.AndroidModule$AppContextQualifier()/android.content.Context", ApiModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public AlberelEndpoint get() {
      // The application Context is passed so the module can read the stored endpoint preference.
      return module.provideAlberelEndpoint(context.get());
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideApiControllerProvidesAdapter extends ProvidesBinding<ApiController> implements Provider<ApiController> {
    private final ApiModule module;
    private Binding<Context> context;
    private Binding<ApiInterface> apiInterface;
    private Binding<AccountManager> accountManager;
    private Binding<AlberelEndpoint> endpoint;

    public ProvideApiControllerProvidesAdapter(ApiModule module) {
      super("lt.alberel.messenger.api.ApiController", true, "lt.alberel.messenger.module.ApiModule", "provideApiController");
      this.module = module;
      setLibrary(true);
    }

    /**
     * One request per parameter of provideApiController; the order of requests is free, but the
     * argument order in get must match the method's signature.
     */
    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("@lt.alberel.messenger.module.AndroidModule$AppContextQualifier()/android.content.Context", ApiModule.class, getClass().getClassLoader());
      apiInterface = (Binding<ApiInterface>) linker.requestBinding("@lt.alberel.messenger.module.ApiModule$ApiInterfaceQualifier()/lt.alberel.messenger.api.ApiInterface", ApiModule.class, getClass().getClassLoader());
      accountManager = (Binding<AccountManager>) linker.requestBinding("@lt.alberel.messenger.module.AndroidModule$AccountManagerQualifier()/android.accounts.AccountManager", ApiModule.class, getClass().getClassLoader());
      endpoint = (Binding<AlberelEndpoint>) linker.requestBinding("@lt.alberel.messenger.module.ApiModule$AlberelEndpointQualifier()/lt.alberel.messenger.api.AlberelEndpoint", ApiModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(apiInterface);
      getBindings.add(accountManager);
      getBindings.add(endpoint);
    }

    @Override public ApiController get() {
      // Resolving these triggers the whole chain: apiInterface needs the RestAdapter, which needs
      // the endpoint, which needs the context, each built once and cached.
      return module.provideApiController(context.get(), apiInterface.get(), accountManager.get(), endpoint.get());
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method's binding.
   */
  public static final class ProvideApiInterfaceProvidesAdapter extends ProvidesBinding<ApiInterface> implements Provider<ApiInterface> {
    private final ApiModule module;
    private Binding<RestAdapter> restAdapter;

    public ProvideApiInterfaceProvidesAdapter(ApiModule module) {
      super("@lt.alberel.messenger.module.ApiModule$ApiInterfaceQualifier()/lt.alberel.messenger.api.ApiInterface", true, "lt.alberel.messenger.module.ApiModule", "provideApiInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Links to the RestAdapter singleton, so every ApiInterface request shares one adapter.
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("@lt.alberel.messenger.module.ApiModule$RestAdapterQualifier()/retrofit.RestAdapter", ApiModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(restAdapter);
    }

    @Override public ApiInterface get() {
      return module.provideApiInterface(restAdapter.get());
    }
  }
}
