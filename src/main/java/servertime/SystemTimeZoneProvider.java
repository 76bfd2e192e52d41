/*
 * Reports the default time zone ID, read from a new Calendar on each call.
 */
package servertime;

import java.util.Calendar;

public class SystemTimeZoneProvider implements TimeZoneProvider {
    @Override
    public String getZoneId() {
        return Calendar.getInstance().getTimeZone().getID();
    }
}
