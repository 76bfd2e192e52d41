/*
 * Immutable Serializable holder of one version string, fixed at construction, null included.
 */
package ch.sbb.mobile.android.repository.ticketing.agbs;

import java.io.Serializable;

/**
 * Body that confirms the accepted version of the terms.
 */
public class AgbAcceptedDto implements Serializable {
    private String version;

    public AgbAcceptedDto(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
