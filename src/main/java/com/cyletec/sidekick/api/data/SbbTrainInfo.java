/*
 * Deprecated immutable holder for three strings that Gson maps under their field names: an
 * original reconstruction id, an alternative reconstruction id and a departure date. The
 * constructor sets them once, and each getter returns its value unchanged, with no parsing of the
 * date.
 */
package com.cyletec.sidekick.api.data;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class SbbTrainInfo {

    @SerializedName("originalReconstructionId")
    private final String originalReconstructionId;

    @SerializedName("alternativeReconstructionId")
    private final String alternativeReconstructionId;

    @SerializedName("departureDate")
    private final String departureDate;

    /**
     * Arguments are stored as given, nulls included, with no checks.
     */
    public SbbTrainInfo(
            String originalReconstructionId,
            String alternativeReconstructionId,
            String departureDate
    ) {
        this.originalReconstructionId = originalReconstructionId;
        this.alternativeReconstructionId = alternativeReconstructionId;
        this.departureDate = departureDate;
    }

    public String getAlternativeReconstructionId() {
        return alternativeReconstructionId;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String getOriginalReconstructionId() {
        return originalReconstructionId;
    }
}
