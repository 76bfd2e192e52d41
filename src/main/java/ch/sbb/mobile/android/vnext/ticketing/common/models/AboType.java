/*
 * Maps a backend traveler abo type and class to one of four abo kinds, falling back to KEINS for
 * any combination it does not recognise.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import ch.sbb.mobile.android.repository.ticketing.angebote.dto.TravelerAboDto;

public enum AboType {
    KEINS("KEINS"),
    HALBTAX("HALBTAX"),
    GA_ZWEITE("GA_ZWEITE"),
    GA_ERSTE("GA_ERSTE");

    /**
     * Each constant passes its own name here, so the stored text matches the constant name.
     */
    private final String mName;

    AboType(String name) {
        this.mName = name;
    }

    public String getName() {
        return "";
    }

    /**
     * HALBTAX is chosen whatever the class is. GA needs ZWEITE or ERSTE, so GA with a null or any
     * other class falls through to KEINS, as does a null type. Example: (GA, ERSTE) gives
     * GA_ERSTE, and (GA, null) gives KEINS.
     */
    public static AboType fromBackend(TravelerAboDto.BackendAboType type, TravelerAboDto.BackendAboClass cls) {
        if (type == TravelerAboDto.BackendAboType.HALBTAX)
            return HALBTAX;
        if (type == TravelerAboDto.BackendAboType.GA && cls == TravelerAboDto.BackendAboClass.ZWEITE)
            return GA_ZWEITE;
        if (type == TravelerAboDto.BackendAboType.GA && cls == TravelerAboDto.BackendAboClass.ERSTE) {
            return GA_ERSTE;
        }
        return KEINS;
    }
}
