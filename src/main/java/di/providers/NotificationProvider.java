/*
 * Despite its name, supplies a BeaconScanMonitor, built by ServiceModule.createBeaconScanMonitor
 * from a Context, a TrackingTimer and a LogSink. DatabaseProvider and StorageProvider use the same
 * input types.
 */
package di.providers;

import android.content.Context;

import beacon.BeaconScanMonitor;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import logging2.LogSink;
import timing.TrackingTimer;

public final class NotificationProvider implements Provider {
   private final ServiceModule module;
   private final Provider<Context> contextProvider;
   /**
    * cryptoProvider supplies the TrackingTimer and keyProvider the LogSink. They reach the module
    * as its second and third arguments.
    */
   private final Provider<TrackingTimer> cryptoProvider;
   private final Provider<LogSink> keyProvider;

   public NotificationProvider(ServiceModule module, Provider<Context> contextProvider, Provider<TrackingTimer> cryptoProvider, Provider<LogSink> keyProvider) {
      this.module = module;
      this.contextProvider = contextProvider;
      this.cryptoProvider = cryptoProvider;
      this.keyProvider = keyProvider;
   }

   public static BeaconScanMonitor provideNotifications(ServiceModule instance, Context context, TrackingTimer crypto, LogSink key) {
      return Preconditions.checkNotNull(instance.createBeaconScanMonitor(context, crypto, key));
   }

   public static NotificationProvider create(ServiceModule instance, Provider<Context> contextProvider, Provider<TrackingTimer> cryptoProvider, Provider<LogSink> keyProvider) {
      return new NotificationProvider(instance, contextProvider, cryptoProvider, keyProvider);
   }

   @Override
   public BeaconScanMonitor get() {
      // Fetches all three inputs on every call, Context first, and lets the module build the
      // monitor. A null result throws NullPointerException.
      return provideNotifications(this.module, this.contextProvider.get(), this.cryptoProvider.get(), this.keyProvider.get());
   }
}
