/*
 * Exposes a static helper that builds a HistoricalDataProvider by passing six dependencies
 * straight to ServiceModule.createJourneyHistory. The class declares no fields, so callers use the
 * static method with values they already hold.
 */
package di.providers;

import android.os.Handler;

import app.api.ReceiptApi;
import app.api.RouteApi;

import app.tracking3.JourneyTrackingImpl;

import com.zalririx.sdk.api.services.HistoricalDataProvider;

import di.ServiceModule;
import javax.inject.Provider;
import dagger.internal.Preconditions;

import logging2.LogSink;

import timing.TrackingTimer;

public abstract class HistoricalDataFactory implements Provider<HistoricalDataProvider> {
    public static HistoricalDataProvider createHistoricalDataProvider(
            ServiceModule module, 
            TrackingTimer session, 
            Handler ui, 
            LogSink client, 
            RouteApi route, 
            ReceiptApi receipt, 
            JourneyTrackingImpl journey
    ) {
        // A null from the module raises NullPointerException here instead of being returned.
        return Preconditions.checkNotNull(module.createJourneyHistory(
            session, 
            ui, 
            client, 
            route, 
            receipt, 
            journey
        ));
    }
}
