/*
 * Pairs a ticket id with a refund state string. Its only constructor takes both values, so every
 * instance starts with them, and the setters may change them later.
 */
package ch.sbb.mobile.android.repository.ticketing.purchase.dto;

public class TicketInfoDto {

    private String ticketId;
    private String refundState;

    public TicketInfoDto(String ticketId, String refundState) {
        this.ticketId = ticketId;
        this.refundState = refundState;
    }

    public String getRefundState() {
        return refundState;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setRefundState(String refundState) {
        this.refundState = refundState;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }
}
