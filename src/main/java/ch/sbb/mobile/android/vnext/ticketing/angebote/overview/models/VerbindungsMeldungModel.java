/*
 * List row model holding one mutable message string, reported as the VERBINDUNG_MELDUNG item type.
 */
package ch.sbb.mobile.android.vnext.ticketing.angebote.overview.models;

import ch.sbb.mobile.android.vnext.ticketing.shared.items.ListItem;

public class VerbindungsMeldungModel implements ListItem {
    /**
     * Starts null until setVerbindungsMeldung is called, and the setter also accepts null.
     */
    private String verbindungsMeldung;

    @Override
    public ItemType getItemType() {
        return ItemType.VERBINDUNG_MELDUNG;
    }

    public String getVerbindungsMeldung() {
        return verbindungsMeldung;
    }

    public void setVerbindungsMeldung(String verbindungsMeldung) {
        this.verbindungsMeldung = verbindungsMeldung;
    }
}
