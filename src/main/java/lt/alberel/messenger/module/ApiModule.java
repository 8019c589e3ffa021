/*
 * Builds the network stack for talking to the backend through Retrofit 1. A base URL is read from
 * stored preferences, a RestAdapter is configured around it with Gson and OkHttp, and the
 * ApiInterface proxy is created from that adapter. ApiController then combines the proxy with the
 * application context, account manager, endpoint and stored strings. Each provider is a singleton,
 * so these objects are built once per graph, in dependency order, the first time one is injected.
 */
package lt.alberel.messenger.module;

import android.accounts.AccountManager;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import dagger.Module;
import dagger.Provides;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.inject.Qualifier;
import javax.inject.Singleton;

import lt.alberel.messenger.AlberelConfig;
import lt.alberel.messenger.api.ApiController;
import lt.alberel.messenger.api.ApiInterface;
import lt.alberel.messenger.api.HashMapDeserializer;
import lt.alberel.messenger.api.AlberelEndpoint;
import lt.alberel.messenger.model.Strings;
import lt.alberel.messenger.utils.ComplexPreferences;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

@Module(complete = false,
        library = true)
public class ApiModule {
    @Singleton
    @Provides
    @ApiInterfaceQualifier
    ApiInterface provideApiInterface(@RestAdapterQualifier RestAdapter adapter) {
        // Retrofit returns a proxy whose annotated methods become HTTP requests through this
        // adapter.
        return adapter.create(ApiInterface.class);
    }

    @Singleton
    @Provides
    ApiController provideApiController(@AndroidModule.AppContextQualifier Context context, @ApiInterfaceQualifier ApiInterface apiInterface,
            @AndroidModule.AccountManagerQualifier AccountManager accountManager, @AlberelEndpointQualifier AlberelEndpoint endpoint) {
        final ComplexPreferences complexPreferences = ComplexPreferences.getDefaultComplexPreferences(context);
        // Reads the object stored under "strings" once, when the controller is first built; later
        // changes to that preference do not reach this singleton.
        final Strings strings = complexPreferences.getObject("strings", Strings.class);

        return new ApiController(context, apiInterface, accountManager, strings, endpoint);
    }

    @Singleton
    @Provides
    @AlberelEndpointQualifier
    AlberelEndpoint provideAlberelEndpoint(@AndroidModule.AppContextQualifier Context context) {
        final ComplexPreferences complexPreferences = ComplexPreferences.getDefaultComplexPreferences(context);
        // A stored "key_endpoint" value replaces the built-in base URL; since the endpoint is a
        // singleton, a changed preference takes effect only in a newly built graph.
        final String endpoint = complexPreferences.getString("key_endpoint", "https://mobile-api.example/");

        return new AlberelEndpoint(endpoint);
    }

    @Singleton
    @Provides
    @RestAdapterQualifier
    RestAdapter provideRestAdapter(@AlberelEndpointQualifier AlberelEndpoint endpoint) {
        // serializeNulls writes null fields as explicit JSON nulls instead of dropping them, and
        // HashMap values are parsed through HashMapDeserializer.
        final Gson gson = new GsonBuilder().serializeNulls()
                .registerTypeAdapter(HashMap.class, new HashMapDeserializer()).create();
        final OkHttpClient okHttpClient = new OkHttpClient();

        // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
        okHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);

        RestAdapter.Builder builder = new RestAdapter.Builder().setEndpoint(endpoint)
                .setClient(new OkClient(okHttpClient)).setConverter(new GsonConverter(gson));

        // Full logs show passwords, sessions and messages, so they are only for builds with LOG on
        builder.setLogLevel(AlberelConfig.LOG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE);

        // Logging is fixed when the adapter is built, so changing AlberelConfig.LOG afterwards has
        // no effect on this singleton.
        return builder.build();
    }

    @Qualifier
    @Retention(RetentionPolicy.RUNTIME)
    public @interface AlberelEndpointQualifier {
    }

    @Qualifier
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ApiInterfaceQualifier {
    }

    @Qualifier
    @Retention(RetentionPolicy.RUNTIME)
    public @interface RestAdapterQualifier {
    }
}
