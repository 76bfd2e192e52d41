/*
 * Supplies a TripStore from ServiceModule.createTariffRepository, combining a TariffAdapter and a
 * BookingApi. These are the types produced by UserApiFactory and BookingApiFactory, and each of
 * those needs a Retrofit. get() resolves both providers and calls the static provideTripStore,
 * which rejects a null result.
 */
package di.providers;

import app.api.BookingApi;
import app.api.TariffAdapter;
import di.ServiceModule;
import dagger.internal.Preconditions;
import transit.TripStore;
import javax.inject.Provider;

public final class TripStoreFactory implements Provider<TripStore> {
    private final ServiceModule module;
    private final Provider<TariffAdapter> userApiProvider;
    private final Provider<BookingApi> bookingApiProvider;

    public TripStoreFactory(
            ServiceModule module,
            Provider<TariffAdapter> userApiProvider,
            Provider<BookingApi> bookingApiProvider
    ) {
        this.module = module;
        this.userApiProvider = userApiProvider;
        this.bookingApiProvider = bookingApiProvider;
    }

    public static TripStoreFactory create(
            ServiceModule module,
            Provider<TariffAdapter> userApiProvider,
            Provider<BookingApi> bookingApiProvider
    ) {
        return new TripStoreFactory(module, userApiProvider, bookingApiProvider);
    }

    public static TripStore provideTripStore(
            ServiceModule module,
            TariffAdapter userApi,
            BookingApi bookingApi
    ) {
        // Order is tariff adapter, then booking API. A null result throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.createTariffRepository(userApi, bookingApi));
    }

    @Override
    public TripStore get() {
        return provideTripStore(module, userApiProvider.get(), bookingApiProvider.get());
    }
}
