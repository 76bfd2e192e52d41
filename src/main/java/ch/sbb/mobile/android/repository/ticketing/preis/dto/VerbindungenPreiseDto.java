/*
 * Wraps a list of VerbindungPreisInfoDto entries. The list starts empty rather than null, but the
 * setter can replace it with any list, including null.
 */
package ch.sbb.mobile.android.repository.ticketing.preis.dto;

import java.util.ArrayList;
import java.util.List;

public class VerbindungenPreiseDto {
    private List<VerbindungPreisInfoDto> verbindungenPreise = new ArrayList<>();

    public List<VerbindungPreisInfoDto> getVerbindungenPreise() {
        return verbindungenPreise;
    }

    public void setVerbindungenPreise(List<VerbindungPreisInfoDto> verbindungenPreise) {
        this.verbindungenPreise = verbindungenPreise;
    }
}
