/*
 * Three abo categories, each carrying its own name as a string, plus the mapping from backend abo
 * types onto them.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import ch.sbb.mobile.android.repository.ticketing.angebote.dto.TravelerAboDto;

public enum CalsaRaAboType {
    GLOBAL("GLOBAL"),
    VERBUND("VERBUND"),
    GENERIC("GENERIC");

    private final String mType;

    CalsaRaAboType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    /**
     * HALBTAX and GA both map to GLOBAL and GENERIC to GENERIC; any other value, including null,
     * falls through to VERBUND.
     */
    public static CalsaRaAboType fromBackend(TravelerAboDto.BackendAboType backendAboType) {
        if (backendAboType == TravelerAboDto.BackendAboType.HALBTAX) {
            return GLOBAL;
        } else if (backendAboType == TravelerAboDto.BackendAboType.GA) {
            return GLOBAL;
        } else if (backendAboType == TravelerAboDto.BackendAboType.GENERIC) {
            return GENERIC;
        }
        return VERBUND;
    }
}
