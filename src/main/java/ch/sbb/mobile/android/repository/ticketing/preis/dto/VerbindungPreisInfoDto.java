/*
 * Pairs a verbindungId string with its PreisInfoDto. It can be filled field by field after the
 * no-argument constructor, or all at once through the two-argument constructor.
 */
package ch.sbb.mobile.android.repository.ticketing.preis.dto;

public class VerbindungPreisInfoDto {
    private String verbindungId;
    private PreisInfoDto preisInfo;

    public VerbindungPreisInfoDto() {
    }

    public PreisInfoDto getPreisInfo() {
        return preisInfo;
    }

    public String getVerbindungId() {
        return verbindungId;
    }

    public void setPreisInfo(PreisInfoDto preisInfo) {
        this.preisInfo = preisInfo;
    }

    public void setVerbindungId(String verbindungId) {
        this.verbindungId = verbindungId;
    }

    public VerbindungPreisInfoDto(String verbindungId, PreisInfoDto preisInfo) {
        this.verbindungId = verbindungId;
        this.preisInfo = preisInfo;
    }
}
