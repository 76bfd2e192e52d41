/*
 * Enumerates three preview kinds as constants: NONE, DUSP and MAP.
 */
package ch.sbb.mobile.android.repository.fahrplan.dto;

public enum PreviewType {
    NONE,
    DUSP,
    MAP
}
