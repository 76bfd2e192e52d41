/*
 * Dagger-style provider that builds a BeOutService by handing four dependencies to
 * ServiceModule.createBeOutService. get() pulls each dependency from its Provider on every call
 * and passes them to the static provideBeOutService, which can also be called directly with values
 * already at hand. create is only a static alias for the constructor, so nothing is built before
 * get(). A null result from the module becomes an exception through Preconditions before it leaves
 * this class.
 */
package di.providers;

import android.content.Context;
import app.draterio.BeOutTimer;
import app.draterio.BeOutTrackingPort;
import com.zalririx.sdk.api.services.draterio.BeOutService;
import di.ServiceModule;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import javax.inject.Provider;

/**
 * Supplies BeOutService from a Context, a Retrofit, a BeOutTrackingPort and a BeOutTimer. The
 * field types decide what is injected.
 */
public final class BeOutServiceFactory implements Provider<BeOutService> {
    private final ServiceModule module;
    private final Provider<Context> contextProvider;
    private final Provider<Retrofit> retrofitProvider;
    private final Provider<BeOutTrackingPort> beOutEndpointProvider;
    private final Provider<BeOutTimer> beOutCredentialsProvider;

    public BeOutServiceFactory(
            ServiceModule module,
            Provider<Context> contextProvider,
            Provider<Retrofit> retrofitProvider,
            Provider<BeOutTrackingPort> beOutEndpointProvider,
            Provider<BeOutTimer> beOutCredentialsProvider
    ) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.retrofitProvider = retrofitProvider;
        this.beOutEndpointProvider = beOutEndpointProvider;
        this.beOutCredentialsProvider = beOutCredentialsProvider;
    }

    public static BeOutServiceFactory create(
            ServiceModule module,
            Provider<Context> contextProvider,
            Provider<Retrofit> retrofitProvider,
            Provider<BeOutTrackingPort> beOutEndpointProvider,
            Provider<BeOutTimer> beOutCredentialsProvider
    ) {
        return new BeOutServiceFactory(module, contextProvider, retrofitProvider, beOutEndpointProvider, beOutCredentialsProvider);
    }

    /**
     * Argument order matches createBeOutService: context, Retrofit, tracking port, timer.
     */
    public static BeOutService provideBeOutService(
            ServiceModule module,
            Context context,
            Retrofit retrofit,
            BeOutTrackingPort beOutEndpoint,
            BeOutTimer beOutCredentials
    ) {
        // checkNotNullFromProvides throws a NullPointerException instead of returning null, so
        // createBeOutService must never yield null here.
        return Preconditions.checkNotNullFromProvides(module.createBeOutService(context, retrofit, beOutEndpoint, beOutCredentials));
    }

    @Override
    public BeOutService get() {
        // The four providers are queried in parameter order on every call and nothing is cached
        // here, so any reuse of the service depends on the providers and the module.
        return provideBeOutService(
                module,
                contextProvider.get(),
                retrofitProvider.get(),
                beOutEndpointProvider.get(),
                beOutCredentialsProvider.get()
        );
    }
}
