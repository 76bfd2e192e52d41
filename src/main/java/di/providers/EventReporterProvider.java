/*
 * Supplies a FlushingScheduler that ServiceModule.createEventUploader builds from a
 * LifeCycleMonitor, a TrackerImpl, a Context and a LogSink. TrackerImpl is the type
 * TrackingEventSinkProvider produces.
 */
package di.providers;

import android.content.Context;

import app.tracking.events.LifeCycleMonitor;
import app.tracking3.TrackerImpl;
import app.tracking4.FlushingScheduler;
import di.ServiceModule;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import logging2.LogSink;

public final class EventReporterProvider implements Provider {
   private final ServiceModule module;
   /**
    * Named as an event source but holds a LifeCycleMonitor, which goes to createEventUploader
    * first. eventRecorderProvider below supplies the TrackerImpl, which goes second.
    */
   private final Provider<LifeCycleMonitor> eventSourceProvider;
   private final Provider<TrackerImpl> eventRecorderProvider;
   private final Provider<Context> contextProvider;
   private final Provider<LogSink> keyProvider;

   public EventReporterProvider(ServiceModule module, Provider<LifeCycleMonitor> eventSourceProvider, Provider<TrackerImpl> eventRecorderProvider, Provider<Context> contextProvider, Provider<LogSink> keyProvider) {
      this.module = module;
      this.eventSourceProvider = eventSourceProvider;
      this.eventRecorderProvider = eventRecorderProvider;
      this.contextProvider = contextProvider;
      this.keyProvider = keyProvider;
   }

   public static EventReporterProvider create(ServiceModule instance, Provider<LifeCycleMonitor> eventSourceProvider, Provider<TrackerImpl> eventRecorderProvider, Provider<Context> contextProvider, Provider<LogSink> keyProvider) {
      return new EventReporterProvider(instance, eventSourceProvider, eventRecorderProvider, contextProvider, keyProvider);
   }

   public static FlushingScheduler provideEventReporter(ServiceModule instance, LifeCycleMonitor eventSource, TrackerImpl eventRecorder, Context context, LogSink key) {
      // checkNotNull throws NullPointerException if the module returns null, so callers never get
      // a null scheduler.
      return Preconditions.checkNotNull(instance.createEventUploader(eventSource, eventRecorder, context, key));
   }

   @Override
   public FlushingScheduler get() {
      // Every call fetches the four inputs in parameter order and asks the module again, so this
      // class keeps no scheduler between calls.
      return provideEventReporter(this.module, this.eventSourceProvider.get(), this.eventRecorderProvider.get(), this.contextProvider.get(), this.keyProvider.get());
   }
}
