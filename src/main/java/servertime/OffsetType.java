/*
 * Lists the four kinds of source a ServerTime value can record.
 */
package servertime;

public enum OffsetType {
    SERVER_CLOCK,DEVICE_TIME,OFFSET_SERVER_CLOCK,SERVER
}
