/*
 * The constructor replaces the initial empty list with its argument, so passing null leaves
 * billette null.
 */
package ch.sbb.mobile.android.repository.ticketing.purchase.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids of the tickets already on the device, sent so the backend answers what is new or to delete.
 */
public class LocalBilletteDto {

    private List<String> billette = new ArrayList<>();

    public LocalBilletteDto(List<String> billette) {
        this.billette = billette;
    }

    public List<String> getBillette() {
        return billette;
    }
}
