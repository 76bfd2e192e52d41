package ch.sbb.mobile.android.repository.fahrplan.dto;

import java.util.List;

/**
 * The type Train group dto.
 */
@SuppressWarnings("unused")
public class TrainGroupDto {
    /**
     * Set only through setReiseZiel; null until then.
     */
    private String reiseZiel;
    private List<WagonDispositionDto> wagenDisposition;

    /**
     * Gets reise ziel.
     *
     * @return the reise ziel
     */
    public String getReiseZiel() {
        return reiseZiel;
    }

    /**
     * Gets wagen disposition.
     *
     * @return the wagen disposition
     */
    public List<WagonDispositionDto> getWagenDisposition() {
        // May return null when never set; callers must check.
        return wagenDisposition;
    }

    /**
     * Sets reise ziel.
     *
     * @param reiseZiel the reise ziel
     */
    public void setReiseZiel(String reiseZiel) {
        this.reiseZiel = reiseZiel;
    }

    /**
     * Sets wagen disposition.
     *
     * @param wagenDisposition the wagen disposition
     */
    public void setWagenDisposition(List<WagonDispositionDto> wagenDisposition) {
        this.wagenDisposition = wagenDisposition;
    }
}
