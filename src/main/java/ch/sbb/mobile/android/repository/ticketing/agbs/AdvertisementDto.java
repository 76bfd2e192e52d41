/*
 * Serializable, read-only pair of flags: whether an advertisement decision is required, and
 * whether its choice starts checked. Both are false unless written from outside.
 */
package ch.sbb.mobile.android.repository.ticketing.agbs;

import java.io.Serializable;

public class AdvertisementDto implements Serializable {
    private boolean isDecisionCheckedByDefault;
    private boolean isDecisionRequired;

    public boolean isDecisionCheckedByDefault() {
        return isDecisionCheckedByDefault;
    }

    public boolean isDecisionRequired() {
        return isDecisionRequired;
    }

}
