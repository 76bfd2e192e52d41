/*
 * Station locations a defect can be assigned to, set by createStationDefect.
 */
package ch.sbb.mobile.android.repository.defektmelden.models;

public enum DefectArea {
    TICKET_HALL, PASS_IN_STATION, PLATFORM, WAITING_ROOM, SURROUNDING, TOILET
}
