/*
 * Lists the two kinds a connection section can be, and VerbindungSectionDto stores one of them in
 * its type field.
 */
package ch.sbb.mobile.android.repository.fahrplan.dto;

public enum VerbindungType {
	TRANSPORT,
	WALK
}
