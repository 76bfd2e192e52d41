/*
 * Schedules trip alarms through AlarmManager and also receives them as a broadcast receiver.
 * Schedule methods build PendingIntents that target this class, with an action string and extras.
 * onReceive matches the action and hands the extras to the MyTripController singleton on a
 * background scheduler, logging errors only. Main alarms wake the device and use the normal
 * tolerance window. Update alarms do not wake it and use the low tolerance. Request codes come
 * from string hashes, so the cancel methods can rebuild an equal PendingIntent.
 */
package ch.sbb.mobile.android.vnext.mytrip;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import ch.sbb.mobile.android.vnext.common.SbbApplication2;
import ch.sbb.mobile.android.vnext.common.ServiceLocator;

import org.threeten.bp.ZonedDateTime;

import reactive.schedulers.SchedulerProvider;

import shared.app.core.config.resources.values.IntegerResources;

public class MyTripAlarmManager extends BroadcastReceiver
{

	private static final String logTag = "MyTripAlarmManager";
	private final long toleranceMillis;
	private final long lowToleranceMillis;

	/**
	 * Without resources both tolerances are zero. onReceive does not read them, so a
	 * receiving-only instance works.
	 */
	public MyTripAlarmManager() {
		this(null);
	}

	public MyTripAlarmManager(Resources resources) {

		// Tolerances stay zero below API 19 because setWindow is only called there. Resource
		// seconds become milliseconds, for example 60 gives 60000.
		if (resources != null && Build.VERSION.SDK_INT >= 19)
		{
			toleranceMillis = resources.getInteger(IntegerResources.mytrip_notifications_tolerance_seconds) * 1000;
			lowToleranceMillis = resources.getInteger(IntegerResources.mytrip_notifications_tolerance_low_seconds) * 1000;
		}
		else
		{
			toleranceMillis = 0;
			lowToleranceMillis = 0;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Missing extras arrive as null and are passed on unchanged.
		String reconstructionContext = intent.getStringExtra("reconstruction_context");
		String phase = intent.getStringExtra("my_trip_phase");

		String action = intent.getAction();

		MyTripController myTripState = MyTripController.getInstance();

		// Comparing the constant first makes a null action fall through to the warning branch.
		if ("MyTripMainAlarm".equals(action))
		{
			Log.d(logTag, "Received alarm.");
			// subscribeOn moves the controller work off the main thread, and onReceive returns
			// without waiting for it to complete.
			myTripState.onMainAlarm(reconstructionContext, true)
					   .subscribeOn(SchedulerProvider.background())
					   .subscribe(
							   () -> {
							   },
							   throwable -> Log.e(logTag, throwable.getMessage(), throwable)
					   );
		}
		else if ("MyTripNotificationCancelled".equals(action))
		{
			Log.d(logTag, "Received cancelled alarm.");

			myTripState.onNotificationCancelled(reconstructionContext, phase)
					   .subscribeOn(SchedulerProvider.background())
					   .subscribe(
							   () -> {
							   },
							   throwable -> Log.e(logTag, throwable.getMessage(), throwable)
					   );
		}
		else if ("MyTripNotificationUpdateAlarm".equals(action))
		{
			Log.d(logTag, "Received update alarm.");
			myTripState.onUpdateAlarm(reconstructionContext, phase)
					   .subscribeOn(SchedulerProvider.background())
					   .subscribe(
							   () -> {
							   },
							   throwable -> Log.e(logTag, throwable.getMessage(), throwable)
					   );
		}
		else
		{
			Log.w(logTag, "Invalid intent action: " + action);
		}
	}

	private PendingIntent createMainAlarmIntent(Context context, String reconstructionContext)
	{

		Intent intent = new Intent(context, MyTripAlarmManager.class);
		intent.setAction("MyTripMainAlarm");
		intent.putExtra("reconstruction_context", reconstructionContext);

		// Flag 0 reuses any matching PendingIntent. The same context string gives the same request
		// code and action, so cancelMainAlarm can rebuild it.
		return PendingIntent.getBroadcast(context, reconstructionContext.hashCode(), intent, 0);
	}

	public void scheduleMainAlarm(Context context, ZonedDateTime alarm, String reconstructionContext)
	{
		scheduleAlarm(
				context, alarm, createMainAlarmIntent(context, reconstructionContext), toleranceMillis, true
		);
	}

	/**
	 * Newer API: AlarmManager.setWindow() exists since API level 19
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void scheduleAlarm(Context context, ZonedDateTime alarm, PendingIntent pendingIntent, long toleranceMillis, boolean wakeUp)
	{
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Sub-second precision is dropped, so 12:00:00.750 is scheduled at 12:00:00.000.
		long startMillis = alarm.toEpochSecond() * 1000L;
		// @formatter:off
		int type = wakeUp ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
		// @formatter:on

		if (Build.VERSION.SDK_INT >= 19)
		{
			// The alarm may fire anywhere from startMillis to startMillis + toleranceMillis, so a
			// 60000 ms tolerance allows up to one minute late.
			am.setWindow(type, startMillis, toleranceMillis, pendingIntent);
			Log.d(logTag, "Scheduling alarm for " + alarm + " with a tolerance of " + toleranceMillis / 1000 + "s.");
		}
		else
		{
			// Before API 19 the exact trigger time is requested and the tolerance is ignored.
			am.set(type, startMillis, pendingIntent);
			Log.d(logTag, "Scheduling alarm for " + alarm);
		}
	}

	private PendingIntent createUpdateAlarmIntent(Context context, String reconstructionContext, String phase)
	{

		Intent intent = new Intent(context, MyTripAlarmManager.class);
		intent.setAction("MyTripNotificationUpdateAlarm");
		intent.putExtra("reconstruction_context", reconstructionContext);
		intent.putExtra("my_trip_phase", phase);

		// Hashing context and phase together gives each phase of a trip its own PendingIntent, so
		// update alarms for different phases do not replace each other.
		return PendingIntent.getBroadcast(context, (reconstructionContext + phase).hashCode(), intent, 0);
	}

	public void scheduleUpdateAlarm(Context context, ZonedDateTime alarm, String reconstructionContext, String phase)
	{
		scheduleAlarm(
				context, alarm, createUpdateAlarmIntent(
						context, reconstructionContext, phase
				), lowToleranceMillis, false
		);
	}

	public long getLowToleranceMillis()
	{
		return lowToleranceMillis;
	}

	public void cancelUpdateAlarm(Context context, String rc, String phase)
	{
		// This rebuilds the same action, context and request code used when scheduling, so
		// AlarmManager matches the scheduled alarm.
		PendingIntent pendingIntent = createUpdateAlarmIntent(context, rc, phase);

		// The application must be an SbbApplication2, or the cast throws ClassCastException before
		// the alarm is cancelled.
		Object sbbApplication = ServiceLocator.getApplication();
		((SbbApplication2) sbbApplication).onUpdateAlarmCancelled(rc, phase);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}

	public void cancelMainAlarm(Context context, String rc)
	{
		// Unlike cancelUpdateAlarm, the application is not notified here.
		PendingIntent pendingIntent = createMainAlarmIntent(context, rc);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}

	public long getToleranceMillis()
	{
		return toleranceMillis;
	}
}
