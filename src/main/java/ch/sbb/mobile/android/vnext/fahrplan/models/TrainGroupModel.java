/*
 * Holds a reiseZiel string and a list of WagonDispositionModel entries; the setter stores the
 * given list reference as is, without copying it, and accepts null.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import java.util.List;

public class TrainGroupModel {
    private String reiseZiel;

    private List<WagonDispositionModel> wagenDisposition;

    public String getReiseZiel() {
        return reiseZiel;
    }

    public List<WagonDispositionModel> getWagenDisposition() {
        return wagenDisposition;
    }

    public void setReiseZiel(String reiseZiel) {
        this.reiseZiel = reiseZiel;
    }

    public void setWagenDisposition(List<WagonDispositionModel> wagenDisposition) {
        this.wagenDisposition = wagenDisposition;
    }
}
