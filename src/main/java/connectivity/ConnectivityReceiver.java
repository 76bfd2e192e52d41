/*
 * Watches device connectivity for any number of listeners and passes each distinct state to them
 * as a ConnectivityEvent. The first register() call attaches this receiver to the context for
 * connectivity and airplane-mode broadcasts. The unregister() call that empties the listener set
 * detaches it again and forgets the cached event. On each broadcast, onReceive() gathers the
 * connection type, airplane mode, radio technology and the operator's country and network codes,
 * and passes the event on only when it differs from lastEvent.
 */
package connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.zalririx.sdk.internal.domains.ConnectivityEvent;
import com.zalririx.sdk.internal.domains.ConnectivityEvent.Connection;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.TrackingEventSource;

import connectivity.ConnectivityListener;
import connectivity.ConnectivityMonitor;

import events.ComponentType;
import events.LifeCycleRegistrant;

import logging2.LogSink;

import timing.TrackingTimer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConnectivityReceiver extends BroadcastReceiver implements ConnectivityMonitor {

	private static final String TAG = ConnectivityReceiver.class.getSimpleName();
	/**
	 * Steps that check the size while adding or removing lock on the set itself, so the size test
	 * and the attaching or detaching of the receiver happen together.
	 */
	final Set<ConnectivityListener> listeners = Collections.synchronizedSet(new HashSet<>());
	private final Context context;
	private final TrackingTimer clock;
	private final LogSink logger;
	/**
	 * Most recent event sent to listeners. It is used both to drop repeated broadcasts and to
	 * replay the current state to new listeners; null means no state is known.
	 */
	ConnectivityEvent lastEvent;

	public ConnectivityReceiver(Context context, TrackingTimer clock, LogSink logger) {
		this.context = context;
		this.clock = clock;
		this.logger = logger;
	}

	private void notifyListeners(ConnectivityEvent connectivityEvent) {
		// The snapshot is taken first, so a listener that registers or unregisters inside its
		// callback does not change the collection being iterated.
		List<ConnectivityListener> toBeNotified = new ArrayList<>(listeners);
		for (ConnectivityListener connectivityEventListener : toBeNotified) {
			connectivityEventListener.onConnectivityEvent(connectivityEvent);
		}
	}

	private String getMobileCountryCode() {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			return "";
		}

		String networkOperator = telephonyManager.getNetworkOperator();
		// The operator string is read as a three-character country code followed by a
		// two-character network code: "12345" gives "123" here and "45" in getMobileNetworkCode().
		// Any other length yields an empty string.
		if (networkOperator.length() != 5) {
			return "";
		}

		return networkOperator.substring(0, 3);
	}

	private String getMobileNetworkCode() {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			return "";
		}

		String networkOperator = telephonyManager.getNetworkOperator();
		if (networkOperator.length() != 5) {
			return "";
		}

		return networkOperator.substring(3);
	}

	private ConnectivityEvent.RadioAccessTechnology getRadioAccessTechnology() {
		// Cell info is read only with fine location permission; without it the technology is
		// reported as unknown.
		if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
			return ConnectivityEvent.RadioAccessTechnology.unknown;
		}
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			return ConnectivityEvent.RadioAccessTechnology.unknown;
		}
		List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();
		if (cellInfos == null) {
			return ConnectivityEvent.RadioAccessTechnology.unknown;
		}
		// The first cell of a recognised type decides the result: CDMA and GSM count as 2G, WCDMA
		// as 3G and LTE as 4G. Cells of other types are skipped.
		for (CellInfo cellInfo : cellInfos) {
			if (cellInfo instanceof CellInfoCdma) {
				return ConnectivityEvent.RadioAccessTechnology.rat_2g;
			}
			if (cellInfo instanceof CellInfoGsm) {
				return ConnectivityEvent.RadioAccessTechnology.rat_2g;
			}
			if (cellInfo instanceof CellInfoLte) {
				return ConnectivityEvent.RadioAccessTechnology.rat_4g;
			}
			if (cellInfo instanceof CellInfoWcdma) {
				return ConnectivityEvent.RadioAccessTechnology.rat_3g;
			}
		}
		return ConnectivityEvent.RadioAccessTechnology.unknown;
	}

	@Override
	public void unregister(ConnectivityListener listener) {
		logger.write(Log.create(Log.Level.debug, TAG, "unregister() connectivityEventListener=" + listener.hashCode() + " containing " + listeners.size() + " elements"));
		synchronized (listeners) {
			// Returning early on an empty set keeps unregisterReceiver() from being called when
			// the receiver was never attached.
			if (listeners.isEmpty()) {
				return;
			}

			listeners.remove(listener);
			// Only the removal of the last listener detaches the receiver. Clearing lastEvent
			// keeps a stale state from being replayed to the next listener.
			if (listeners.isEmpty()) {
				lastEvent = null;
				try {
					context.unregisterReceiver(this);
				} catch (IllegalArgumentException e) {
					logger.write(Log.create(Log.Level.debug, TAG, "unable to unregister receiver", e));
				}
			}
		}
	}

	@Override
	public Connection getConnection() {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return Connection.none;
		}

		final NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
		// A network that is still connecting already counts as connected. No active network is
		// reported as none.
		if (ni != null && ni.isConnectedOrConnecting()) {
			switch (ni.getType()) {
				case ConnectivityManager.TYPE_WIFI:
					return Connection.wifi;
				case ConnectivityManager.TYPE_MOBILE:
					return Connection.cellular;
				default:
					return Connection.other;
			}
		}

		return Connection.none;
	}

	@Override
	public void addListener(ConnectivityListener listener) {
		register(listener);
	}

	@Override
	public void removeListener(ConnectivityListener listener) {
		unregister(listener);
	}

	@Override
	public void accept(LifeCycleRegistrant visitor) {
		attach(visitor);
	}

	@Override
	public void attach(LifeCycleRegistrant parent) {
		parent.register(this);
		// If the parent did not end up registered, the cached event is dropped so it is not later
		// replayed as current.
		if (!parent.isRegistered()) {
			lastEvent = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)) == null) {
			return;
		}

		Connection connection = getConnection();
		boolean airplaneModeOn = isAirplaneModeOn();
		ConnectivityEvent eventOfThisInvocation =
				new ConnectivityEvent(
						TrackingEventSource.APP,
						clock.currentState(),
						connection,
						airplaneModeOn,
						getRadioAccessTechnology(),
						getMobileCountryCode(),
						getMobileNetworkCode()
				);

		// equals() against null is false, so the first broadcast after lastEvent is cleared is
		// always passed on; identical repeats are dropped.
		if (!eventOfThisInvocation.equals(lastEvent)) {
			lastEvent = eventOfThisInvocation;
			notifyListeners(lastEvent);
		}
	}

	@Override
	public void register(ConnectivityListener listener) {
		logger.write(Log.create(Log.Level.debug, TAG, "register() connectivityEventListener=" + listener.hashCode(), null));
		// The cached event is delivered before the listener joins the set and outside the lock, on
		// the caller's thread.
		if (lastEvent != null) {
			logger.write(Log.create(Log.Level.debug, TAG, "register() notify lastKnownConnectivityEvent", null));
			listener.onConnectivityEvent(lastEvent);
		}

		synchronized (listeners) {
			listeners.add(listener);
			// A size of 1 after the add marks the first listener, and only then is the receiver
			// attached, once for each filter.
			if (listeners.size() == 1) {
				context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
				context.registerReceiver(this, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
			}
		}
	}

	@Override
	public ComponentType getType() {
		return ComponentType.connectivity;
	}

	@Override
	public boolean isAirplaneModeOn() {
		// A missing setting falls back to 0, which reads as airplane mode off.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}
}
