/*
 * Carries a confirmation's VerbindungModel, three strings, a millisecond retry timeout and,
 * through its parent, the billette list, and converts to and from TicketConfirmationDto. Both
 * conversions go through JSON with JsonConverter.GSON, so a field carries over only where its JSON
 * name matches; unmatched fields are dropped and missing ones keep their defaults, such as 0 for
 * the timeout.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import ch.sbb.mobile.android.repository.common.JsonConverter;
import ch.sbb.mobile.android.repository.ticketing.purchase.dto.TicketConfirmationDto;
import ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel;

public class TicketConfirmationModel extends BilletteContainerModel {
    private VerbindungModel mVerbindung;
    private String geschaeftsProzessID;
    private String dossierId;
    private String hinweistext;
    private int timeoutInMsBeforeMyAccountBilletteRetry;

    /**
     * Serializes the DTO to JSON and parses that JSON as the model; a null DTO becomes the JSON
     * null and so yields null.
     */
    public static TicketConfirmationModel create(final TicketConfirmationDto ticketConfirmationDto) {
        final String dtoJson = JsonConverter.GSON.toJson(ticketConfirmationDto);
        return JsonConverter.GSON.fromJson(dtoJson, TicketConfirmationModel.class);
    }

    /**
     * Reverse of create, using the same JSON round trip.
     */
    public TicketConfirmationDto createDto() {
        final String json = JsonConverter.GSON.toJson(this);
        return JsonConverter.GSON.fromJson(json, TicketConfirmationDto.class);
    }

    public String getDossierId() {
        return dossierId;
    }

    public String getGeschaeftsProzessID() {
        return geschaeftsProzessID;
    }

    public String getHinweistext() {
        return hinweistext;
    }

    public int getTimeoutInMsBeforeMyAccountBilletteRetry() {
        return timeoutInMsBeforeMyAccountBilletteRetry;
    }

    public VerbindungModel getVerbindung() {
        return mVerbindung;
    }

    public void setDossierId(final String dossierId) {
        this.dossierId = dossierId;
    }

    public void setGeschaeftsProzessID(final String geschaeftsProzessID) {
        this.geschaeftsProzessID = geschaeftsProzessID;
    }

    public void setHinweistext(final String hinweistext) {
        this.hinweistext = hinweistext;
    }

    public void setTimeoutInMsBeforeMyAccountBilletteRetry(final int timeoutInMsBeforeMyAccountBilletteRetry) {
        this.timeoutInMsBeforeMyAccountBilletteRetry = timeoutInMsBeforeMyAccountBilletteRetry;
    }

    public void setVerbindung(final VerbindungModel verbindung) {
        mVerbindung = verbindung;
    }
}
