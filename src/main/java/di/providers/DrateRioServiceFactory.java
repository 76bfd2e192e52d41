package di.providers;

import android.content.Context;
import app.draterio.DrateRioTimer;
import app.draterio.DrateRioTrackingPort;
import com.zalririx.sdk.api.services.draterio.DrateRioService;
import di.ServiceModule;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import javax.inject.Provider;

/**
 * Supplies DrateRioService from a Context, a Retrofit, a DrateRioTrackingPort and a DrateRioTimer. The
 * field types decide what is injected.
 */
public final class DrateRioServiceFactory implements Provider<DrateRioService> {
    private final ServiceModule module;
    private final Provider<Context> contextProvider;
    private final Provider<Retrofit> retrofitProvider;
    private final Provider<DrateRioTrackingPort> drateRioEndpointProvider;
    private final Provider<DrateRioTimer> drateRioCredentialsProvider;

    public DrateRioServiceFactory(
            ServiceModule module,
            Provider<Context> contextProvider,
            Provider<Retrofit> retrofitProvider,
            Provider<DrateRioTrackingPort> drateRioEndpointProvider,
            Provider<DrateRioTimer> drateRioCredentialsProvider
    ) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.retrofitProvider = retrofitProvider;
        this.drateRioEndpointProvider = drateRioEndpointProvider;
        this.drateRioCredentialsProvider = drateRioCredentialsProvider;
    }

    public static DrateRioServiceFactory create(
            ServiceModule module,
            Provider<Context> contextProvider,
            Provider<Retrofit> retrofitProvider,
            Provider<DrateRioTrackingPort> drateRioEndpointProvider,
            Provider<DrateRioTimer> drateRioCredentialsProvider
    ) {
        return new DrateRioServiceFactory(module, contextProvider, retrofitProvider, drateRioEndpointProvider, drateRioCredentialsProvider);
    }

    /**
     * Argument order matches createDrateRioService: context, Retrofit, tracking port, timer.
     */
    public static DrateRioService provideDrateRioService(
            ServiceModule module,
            Context context,
            Retrofit retrofit,
            DrateRioTrackingPort drateRioEndpoint,
            DrateRioTimer drateRioCredentials
    ) {
        return Preconditions.checkNotNullFromProvides(module.createDrateRioService(context, retrofit, drateRioEndpoint, drateRioCredentials));
    }

    @Override
    public DrateRioService get() {
        return provideDrateRioService(
                module,
                contextProvider.get(),
                retrofitProvider.get(),
                drateRioEndpointProvider.get(),
                drateRioCredentialsProvider.get()
        );
    }
}
