/*
 * Despite its name, supplies a ConnectivityMonitor, built by
 * ServiceModule.createConnectivityMonitor from a Context, a TrackingTimer and a LogSink.
 * NotificationProvider and StorageProvider take the same three input types in the same order, and
 * each call here fetches all three again.
 */
package di.providers;

import android.content.Context;

import connectivity.ConnectivityMonitor;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import logging2.LogSink;
import timing.TrackingTimer;

public final class DatabaseProvider implements Provider {
   private final ServiceModule module;
   private final Provider<Context> contextProvider;
   /**
    * The field named cryptoProvider supplies a TrackingTimer, and keyProvider below supplies a
    * LogSink. The module receives them as its second and third arguments, after the Context.
    */
   private final Provider<TrackingTimer> cryptoProvider;
   private final Provider<LogSink> keyProvider;

   public DatabaseProvider(ServiceModule module, Provider<Context> contextProvider, Provider<TrackingTimer> cryptoProvider, Provider<LogSink> keyProvider) {
      this.module = module;
      this.contextProvider = contextProvider;
      this.cryptoProvider = cryptoProvider;
      this.keyProvider = keyProvider;
   }

   public static DatabaseProvider create(ServiceModule instance, Provider<Context> contextProvider, Provider<TrackingTimer> cryptoProvider, Provider<LogSink> keyProvider) {
      return new DatabaseProvider(instance, contextProvider, cryptoProvider, keyProvider);
   }

   public static ConnectivityMonitor provideDatabase(ServiceModule instance, Context context, TrackingTimer crypto, LogSink key) {
      return Preconditions.checkNotNull(instance.createConnectivityMonitor(context, crypto, key));
   }

   @Override
   public ConnectivityMonitor get() {
      return provideDatabase(this.module, this.contextProvider.get(), this.cryptoProvider.get(), this.keyProvider.get());
   }
}
