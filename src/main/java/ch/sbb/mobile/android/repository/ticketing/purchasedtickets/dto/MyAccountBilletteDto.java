/*
 * Payload pairing a list of tickets with a list of ticket identifiers to delete. Both lists start
 * empty, so a default instance never returns null from its getters.
 */
package ch.sbb.mobile.android.repository.ticketing.purchasedtickets.dto;

import java.util.ArrayList;
import java.util.List;

public class MyAccountBilletteDto {

    private List<BillettDto> billette = new ArrayList<>();
    /**
     * Gson uses field names, so this serializes under billetteZumLoeschen, not the umlaut spelling
     * of the accessors.
     */
    private List<String> billetteZumLoeschen = new ArrayList<>();

    public MyAccountBilletteDto() {
    }

    public List<BillettDto> getBillette() {
        return billette;
    }

    public List<String> getBilletteZumLöschen() {
        return billetteZumLoeschen;
    }

    public void setBillette(List<BillettDto> billette) {
        this.billette = billette;
    }

    public void setBilletteZumLöschen(List<String> billetteZumLoeschen) {
        this.billetteZumLoeschen = billetteZumLoeschen;
    }

    /**
     * Stores both lists by reference without null checks, so passing null replaces the empty
     * defaults with null.
     */
    public MyAccountBilletteDto(List<BillettDto> billette, List<String> billetteZumLoeschen) {
        this.billette = billette;
        this.billetteZumLoeschen = billetteZumLoeschen;
    }
}
