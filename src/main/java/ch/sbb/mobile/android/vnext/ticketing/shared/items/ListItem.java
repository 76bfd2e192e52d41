/*
 * Lets one list show several kinds of row: each entry reports an ItemType, and the list picks the
 * row's view from it.
 */
package ch.sbb.mobile.android.vnext.ticketing.shared.items;

/**
 * A row of the legacy offer list; its type picks the row's view.
 */
public interface ListItem {

    ItemType getItemType();

    enum ItemType {
        FAHRART, PROMOCODE, ADDITIONAL_TICKETS, SECOND_POSITION_WARNING, ANGEBOTE_NA, VERBINDUNG_MELDUNG, REISENDE_OPTIONEN,
        ARTIKEL_GRUPPE
    }
}
