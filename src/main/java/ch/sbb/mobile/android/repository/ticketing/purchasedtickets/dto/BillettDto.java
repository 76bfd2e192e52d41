/*
 * Plain data holder for one purchased ticket as exchanged with the ticket services, with no logic
 * beyond getters and setters. BillettEntity mirrors it field by field for storage through JSON
 * conversion, so the two classes must keep matching field names. Validity bounds, sort index and
 * refund state are kept as raw strings, and their format is whatever the source supplies. The
 * reconstruction context is the one field with no counterpart in the entity.
 */
package ch.sbb.mobile.android.repository.ticketing.purchasedtickets.dto;

public class BillettDto {

    /**
     * Typed as the DTO graphic element; BillettEntity holds the same data in its own graphic
     * element class.
     */
    private BillettGraphicElementDto barCode;
    private String description;
    private String dossierId;
    private String gueltigBis;
    private String gueltigVon;
    private String infoLine;
    private String mainLine;
    private String refundState;
    /**
     * Primitive, so it defaults to false when the source JSON omits the value. Gson reads the
     * field itself, so the JSON key is isScreenticket, whatever the accessor names.
     */
    private boolean isScreenticket;
    private BillettGraphicElementDto sichtElement;
    private String sortIndex;
    private String subLine;
    private String ticketId;

    /**
     * Not present in BillettEntity, so this value is lost whenever a ticket passes through the
     * stored form.
     */
    private String verbindungReconstructionContext;

    public BillettGraphicElementDto getBarCode() {
        return barCode;
    }

    public String getDescription() {
        return description;
    }

    public String getDossierId() {
        return dossierId;
    }

    public String getGueltigBis() {
        return gueltigBis;
    }

    public String getGueltigVon() {
        return gueltigVon;
    }

    public String getInfoLine() {
        return infoLine;
    }

    public String getMainLine() {
        return mainLine;
    }

    public String getRefundState() {
        return refundState;
    }

    public boolean getScreenticket() {
        return isScreenticket;
    }

    public BillettGraphicElementDto getSichtElement() {
        return sichtElement;
    }

    public String getSortIndex() {
        return sortIndex;
    }

    public String getSubLine() {
        return subLine;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getVerbindungReconstructionContext() {
        return verbindungReconstructionContext;
    }

    public void setBarCode(BillettGraphicElementDto barCode) {
        this.barCode = barCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDossierId(String dossierId) {
        this.dossierId = dossierId;
    }

    public void setGueltigBis(String gueltigBis) {
        this.gueltigBis = gueltigBis;
    }

    public void setGueltigVon(String gueltigVon) {
        this.gueltigVon = gueltigVon;
    }

    public void setInfoLine(String infoLine) {
        this.infoLine = infoLine;
    }

    public void setMainLine(String mainLine) {
        this.mainLine = mainLine;
    }

    public void setRefundState(String refundState) {
        this.refundState = refundState;
    }

    public void setScreenticket(boolean screenticket) {
        isScreenticket = screenticket;
    }

    public void setSichtElement(BillettGraphicElementDto sichtElement) {
        this.sichtElement = sichtElement;
    }

    public void setSortIndex(String sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setSubLine(String subLine) {
        this.subLine = subLine;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setVerbindungReconstructionContext(String verbindungReconstructionContext) {
        this.verbindungReconstructionContext = verbindungReconstructionContext;
    }
}
