package di.providers;

import android.content.Context;
import app.draterio.DrateRioTimer;
import app.draterio.DrateRioTrackingPort;
import com.zalririx.sdk.api.services.draterio.DrateRioService;
import di.ServiceModule;
import eh.b_2;
import retrofit2.Retrofit;
import rh.a_2;

/**
 * Supplies DrateRioService from a Context, a Retrofit, a DrateRioTrackingPort and a DrateRioTimer. The
 * field types decide what is injected.
 */
public final class DrateRioServiceFactory implements a_2<DrateRioService> {
    private final ServiceModule module;
    private final a_2<Context> contextProvider;
    private final a_2<Retrofit> retrofitProvider;
    private final a_2<DrateRioTrackingPort> drateRioEndpointProvider;
    private final a_2<DrateRioTimer> drateRioCredentialsProvider;

    public DrateRioServiceFactory(
            ServiceModule module,
            a_2<Context> contextProvider,
            a_2<Retrofit> retrofitProvider,
            a_2<DrateRioTrackingPort> drateRioEndpointProvider,
            a_2<DrateRioTimer> drateRioCredentialsProvider
    ) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.retrofitProvider = retrofitProvider;
        this.drateRioEndpointProvider = drateRioEndpointProvider;
        this.drateRioCredentialsProvider = drateRioCredentialsProvider;
    }

    public static DrateRioServiceFactory create(
            ServiceModule module,
            a_2<Context> contextProvider,
            a_2<Retrofit> retrofitProvider,
            a_2<DrateRioTrackingPort> drateRioEndpointProvider,
            a_2<DrateRioTimer> drateRioCredentialsProvider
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
        return b_2.c(module.createDrateRioService(context, retrofit, drateRioEndpoint, drateRioCredentials));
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
