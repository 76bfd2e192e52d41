/*
 * Turns a Retrofit into a BookingApi through ServiceModule.createCommunityHttpAdapter. It resolves
 * the Retrofit provider on each get() and null-checks the result in the static provideBookingApi.
 */
package di.providers;

import app.api.BookingApi;
import di.ServiceModule;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import javax.inject.Provider;

public final class BookingApiFactory implements Provider<BookingApi> {
    private final ServiceModule module;
    private final Provider<Retrofit> retrofitProvider;

    public BookingApiFactory(ServiceModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    /**
     * A null from createCommunityHttpAdapter surfaces here as NullPointerException.
     */
    public static BookingApi provideBookingApi(ServiceModule module, Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(module.createCommunityHttpAdapter(retrofit));
    }

    public static BookingApiFactory create(ServiceModule module, Provider<Retrofit> retrofitProvider) {
        return new BookingApiFactory(module, retrofitProvider);
    }

    @Override
    public BookingApi get() {
        // Which Retrofit is used depends on the binding given to the constructor.
        return provideBookingApi(module, retrofitProvider.get());
    }
}
