package di.providers;

import app.api.BookingApi;
import app.api.TariffAdapter;
import di.ServiceModule;
import eh.b_2;
import tariff.TripStore;
import rh.a_2;

/**
 * Supplies TripStore from a TariffAdapter and a BookingApi. The field types, not the field names,
 * decide what is injected.
 */
public final class TripStoreFactory implements a_2<TripStore> {
    private final ServiceModule module;
    private final a_2<TariffAdapter> userApiProvider;
    private final a_2<BookingApi> bookingApiProvider;

    public TripStoreFactory(
            ServiceModule module,
            a_2<TariffAdapter> userApiProvider,
            a_2<BookingApi> bookingApiProvider
    ) {
        this.module = module;
        this.userApiProvider = userApiProvider;
        this.bookingApiProvider = bookingApiProvider;
    }

    public static TripStoreFactory create(
            ServiceModule module,
            a_2<TariffAdapter> userApiProvider,
            a_2<BookingApi> bookingApiProvider
    ) {
        return new TripStoreFactory(module, userApiProvider, bookingApiProvider);
    }

    /**
     * Arguments go to createTariffRepository in the order TariffAdapter, then BookingApi.
     */
    public static TripStore provideTripStore(
            ServiceModule module,
            TariffAdapter userApi,
            BookingApi bookingApi
    ) {
        return b_2.c(module.createTariffRepository(userApi, bookingApi));
    }

    @Override
    public TripStore get() {
        return provideTripStore(module, userApiProvider.get(), bookingApiProvider.get());
    }
}
