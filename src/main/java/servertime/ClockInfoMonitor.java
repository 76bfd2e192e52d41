/*
 * Lets listeners be added and removed, and lets notifyClockChanged push current clock info to them
 * on demand.
 */
package servertime;

import clockinfo.ClockInfoListener;
import events.DataEventSource;

public interface ClockInfoMonitor extends DataEventSource<ClockInfoListener> {

    void removeListener(ClockInfoListener trackingEventListener);

    void notifyClockChanged();

    void addListener(ClockInfoListener trackingEventListener);
}
