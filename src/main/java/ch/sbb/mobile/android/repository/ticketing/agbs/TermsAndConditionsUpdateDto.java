/*
 * Serializable outgoing pair of a terms version and the decision taken on it.
 */
package ch.sbb.mobile.android.repository.ticketing.agbs;

import java.io.Serializable;

public class TermsAndConditionsUpdateDto implements Serializable {
    private String version;
    private String decision;

    public TermsAndConditionsUpdateDto(AgbDecision decision, String version)
    {
        // Stores only the decision's getName() string; a null decision throws
        // NullPointerException.
        this.decision = decision.getName();
        this.version = version;
    }
}
