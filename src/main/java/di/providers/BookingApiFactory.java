package di.providers;

import app.api.BookingApi;
import di.ServiceModule;
import eh.b_2;
import retrofit2.Retrofit;
import rh.a_2;

/**
 * Supplies BookingApi from createCommunityHttpAdapter over one Retrofit instance.
 */
public final class BookingApiFactory implements a_2<BookingApi> {
    private final ServiceModule module;
    private final a_2<Retrofit> retrofitProvider;

    public BookingApiFactory(ServiceModule module, a_2<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    /**
     * The given Retrofit decides which HTTP client the adapter uses.
     */
    public static BookingApi provideBookingApi(ServiceModule module, Retrofit retrofit) {
        return b_2.c(module.createCommunityHttpAdapter(retrofit));
    }

    public static BookingApiFactory create(ServiceModule module, a_2<Retrofit> retrofitProvider) {
        return new BookingApiFactory(module, retrofitProvider);
    }

    @Override
    public BookingApi get() {
        return provideBookingApi(module, retrofitProvider.get());
    }
}
