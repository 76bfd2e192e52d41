/*
 * Collects ten monitor objects into a single ServiceLocator by passing them to
 * ServiceModule.createTrackingMonitors. Four of the input types are built by other providers:
 * ConnectivityMonitor by DatabaseProvider, BeaconScanMonitor by NotificationProvider,
 * DataEventVisitable by StorageProvider and IdleAnalyticsMonitor by SyncProvider. Because get()
 * fetches every input before calling the module, one call here runs ten provider get() calls. Each
 * call rebuilds through the module, so whether monitors are shared across calls depends on the
 * supplied providers.
 */
package di.providers;

import app.events.IdleAnalyticsMonitor;
import beacon.BeaconScanMonitor;
import connectivity.ConnectivityMonitor;
import position.PositionMonitor;
import app.tracking.events.DataEventVisitable;
import app.tracking.events.LifeCycleMonitor;
import app.tracking.events.PowerMonitor;
import wifi.WifiScanMonitor;
import motion.ActivitySource;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import events.ServiceLocator;
import servertime.ClockInfoMonitor;

/**
 * Gathers ten monitors into one ServiceLocator through createTrackingMonitors. The field names do
 * not describe their types: networkProvider holds ActivitySource, databaseProvider
 * ConnectivityMonitor, clockProvider PositionMonitor, settingsProvider PowerMonitor,
 * sensorProvider WifiScanMonitor, repositoryProvider LifeCycleMonitor, batteryProvider
 * ClockInfoMonitor, notificationProvider BeaconScanMonitor, storageProvider DataEventVisitable and
 * syncProvider IdleAnalyticsMonitor.
 */
public final class TrackingServiceProvider implements Provider {
   /**
    * The module that holds createTrackingMonitors, stored once and reused on each get().
    */
   private final ServiceModule module;
   private final Provider<ActivitySource> networkProvider;
   private final Provider<ConnectivityMonitor> databaseProvider;
   private final Provider<PositionMonitor> clockProvider;
   private final Provider<PowerMonitor> settingsProvider;
   private final Provider<WifiScanMonitor> sensorProvider;
   private final Provider<LifeCycleMonitor> repositoryProvider;
   private final Provider<ClockInfoMonitor> batteryProvider;
   private final Provider<BeaconScanMonitor> notificationProvider;
   private final Provider<DataEventVisitable> storageProvider;
   /**
    * The last input, of the IdleAnalyticsMonitor type that SyncProvider produces.
    */
   private final Provider<IdleAnalyticsMonitor> syncProvider;

   /**
    * Stores the ten providers without calling them, so no monitor is built until get() or
    * provideTrackingService runs.
    */
   public TrackingServiceProvider(ServiceModule module, Provider<ActivitySource> networkProvider, Provider<ConnectivityMonitor> databaseProvider, Provider<PositionMonitor> clockProvider, Provider<PowerMonitor> settingsProvider, Provider<WifiScanMonitor> sensorProvider, Provider<LifeCycleMonitor> repositoryProvider, Provider<ClockInfoMonitor> batteryProvider, Provider<BeaconScanMonitor> notificationProvider, Provider<DataEventVisitable> storageProvider, Provider<IdleAnalyticsMonitor> syncProvider) {
      this.module = module;
      this.networkProvider = networkProvider;
      this.databaseProvider = databaseProvider;
      this.clockProvider = clockProvider;
      this.settingsProvider = settingsProvider;
      this.sensorProvider = sensorProvider;
      this.repositoryProvider = repositoryProvider;
      this.batteryProvider = batteryProvider;
      this.notificationProvider = notificationProvider;
      this.storageProvider = storageProvider;
      this.syncProvider = syncProvider;
   }

   public static ServiceLocator provideTrackingService(ServiceModule instance, ActivitySource network, ConnectivityMonitor database, PositionMonitor clock, PowerMonitor settings, WifiScanMonitor sensor, LifeCycleMonitor repository, ClockInfoMonitor battery, BeaconScanMonitor notification, DataEventVisitable storage, IdleAnalyticsMonitor sync) {
      // The ten monitors go to the module in the same order as the parameters. A null
      // ServiceLocator throws NullPointerException.
      return Preconditions.checkNotNull(instance.createTrackingMonitors(network, database, clock, settings, sensor, repository, battery, notification, storage, sync));
   }

   /**
    * Equivalent to the constructor. The providers must be passed in the same order as the fields,
    * network first and sync last.
    */
   public static TrackingServiceProvider create(ServiceModule instance, Provider<ActivitySource> networkProvider, Provider<ConnectivityMonitor> databaseProvider, Provider<PositionMonitor> clockProvider, Provider<PowerMonitor> settingsProvider, Provider<WifiScanMonitor> sensorProvider, Provider<LifeCycleMonitor> repositoryProvider, Provider<ClockInfoMonitor> batteryProvider, Provider<BeaconScanMonitor> notificationProvider, Provider<DataEventVisitable> storageProvider, Provider<IdleAnalyticsMonitor> syncProvider) {
      return new TrackingServiceProvider(instance, networkProvider, databaseProvider, clockProvider, settingsProvider, sensorProvider, repositoryProvider, batteryProvider, notificationProvider, storageProvider, syncProvider);
   }

   @Override
   public ServiceLocator get() {
      // Java evaluates the ten get() calls left to right, so the ActivitySource is obtained first
      // and the IdleAnalyticsMonitor last. If any provider throws, the later ones are not called
      // and the module is never reached.
      return provideTrackingService(this.module, this.networkProvider.get(), this.databaseProvider.get(), this.clockProvider.get(), this.settingsProvider.get(), this.sensorProvider.get(), this.repositoryProvider.get(), this.batteryProvider.get(), this.notificationProvider.get(), this.storageProvider.get(), this.syncProvider.get());
   }
}
