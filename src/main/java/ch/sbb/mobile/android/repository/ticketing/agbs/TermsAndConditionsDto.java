/*
 * Serializable, read-only terms text with its version and two flags: whether it is an update and
 * whether approval is required.
 */
package ch.sbb.mobile.android.repository.ticketing.agbs;

import java.io.Serializable;

public class TermsAndConditionsDto implements Serializable {
    private String content;
    private String version;
    /**
     * Both flags default to false when not written from outside.
     */
    private boolean isUpdate;
    private boolean isApprovalRequired;


    public String getContent() {
        return content;
    }

    public String getVersion() {
        return version;
    }

    public boolean isApprovalRequired() {
        return isApprovalRequired;
    }

    public boolean isUpdate() {
        return isUpdate;
    }
}
