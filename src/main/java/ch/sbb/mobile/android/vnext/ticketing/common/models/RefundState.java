/*
 * Names a ticket's refund status and converts it to and from the lower-case string that
 * BillettModel uses when it is parcelled.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

public enum RefundState {
    NORMAL("normal"),
    PENDING("pending"),
    PARTIALLY("partially"),
    COMPLETE("complete");

    private final String mType;

    RefundState(String normal) {
        this.mType = normal;
    }

    /**
     * Case-insensitive; null or any unrecognised text, such as refunded, falls back to NORMAL.
     */
    public static RefundState fromString(String state) {
        if (PENDING.mType.equalsIgnoreCase(state)) {
            return PENDING;
        }
        if (PARTIALLY.mType.equalsIgnoreCase(state)) {
            return PARTIALLY;
        }
        if (COMPLETE.mType.equalsIgnoreCase(state)) {
            return COMPLETE;
        }
        return NORMAL;
    }

    @Override
    public String toString() {
        return mType;
    }
}
