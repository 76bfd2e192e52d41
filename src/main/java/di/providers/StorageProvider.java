/*
 * Despite its name, supplies a DataEventVisitable, built by
 * ServiceModule.createTrackingIdleMonitor from a Context, a TrackingTimer and a LogSink.
 * DatabaseProvider and NotificationProvider use the same input types.
 */
package di.providers;

import android.content.Context;

import app.tracking.events.DataEventVisitable;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import logging2.LogSink;
import timing.TrackingTimer;

public final class StorageProvider implements Provider {
   private final ServiceModule module;
   private final Provider<Context> contextProvider;
   /**
    * cryptoProvider holds the TrackingTimer and keyProvider the LogSink. They go to the module as
    * its second and third arguments.
    */
   private final Provider<TrackingTimer> cryptoProvider;
   private final Provider<LogSink> keyProvider;

   public StorageProvider(ServiceModule module, Provider<Context> contextProvider, Provider<TrackingTimer> cryptoProvider, Provider<LogSink> keyProvider) {
      this.module = module;
      this.contextProvider = contextProvider;
      this.cryptoProvider = cryptoProvider;
      this.keyProvider = keyProvider;
   }

   public static StorageProvider create(ServiceModule instance, Provider<Context> contextProvider, Provider<TrackingTimer> cryptoProvider, Provider<LogSink> keyProvider) {
      return new StorageProvider(instance, contextProvider, cryptoProvider, keyProvider);
   }

   public static DataEventVisitable provideStorage(ServiceModule instance, Context context, TrackingTimer crypto, LogSink key) {
      return Preconditions.checkNotNull(instance.createTrackingIdleMonitor(context, crypto, key));
   }

   @Override
   public DataEventVisitable get() {
      // The three inputs are fetched again on each call, Context first. The module's result is
      // checked, and a null throws NullPointerException.
      return provideStorage(this.module, this.contextProvider.get(), this.cryptoProvider.get(), this.keyProvider.get());
   }
}
