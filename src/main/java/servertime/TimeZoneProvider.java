/*
 * Lets callers get a zone id without depending on how it is found.
 */
package servertime;

/**
 * Gives the id of the device's current time zone.
 */
public interface TimeZoneProvider {
    String getZoneId();
}
