package ch.sbb.mobile.android.repository.fahrplan.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The type Standort suggestions.
 */
public class StandortSuggestions implements Serializable {

    private static final long serialVersionUID = 2238831867659857445L;
    /**
     * The Standorte.
     */
    List<StandortDto> standorte;

    /**
     * Gets standorte.
     *
     * @return the standorte
     */
    public final List<StandortDto> getStandorte() {
        // Lazily creates an empty list so callers never see null; the created list is stored, so
        // later additions through the returned list are kept.
        if (standorte == null) {
            this.standorte = new ArrayList<>();
        }
        return standorte;
    }

    /**
     * Sets standorte.
     *
     * @param standorte the standorte
     */
    public final void setStandorte(List<StandortDto> standorte) {
        this.standorte = standorte;
    }
}
