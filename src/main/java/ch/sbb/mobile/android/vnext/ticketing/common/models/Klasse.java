/*
 * Maps a travel class between two enum constants and their backend strings; any input that is not
 * first class falls back to SECOND.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import ch.sbb.mobile.android.repository.ticketing.angebote.dto.TravelerAboDto;

public enum Klasse {
    FIRST("ERSTE"),
    SECOND("ZWEITE"),
    ;

    private final String mKlasse;

    /**
     * Only ERSTE yields FIRST; null or any other backend class gives SECOND.
     */
    public static Klasse fromBackend(TravelerAboDto.BackendAboClass boClass) {
        return boClass == TravelerAboDto.BackendAboClass.ERSTE ? FIRST : SECOND;
    }

    Klasse(String klasse) {
        mKlasse = klasse;
    }

    @Override
    public String toString() {
        return mKlasse;
    }

    /**
     * Exact, case-sensitive match on ERSTE; for example, erste or null returns SECOND.
     */
    public static Klasse fromString(String klasse) {
        return FIRST.mKlasse.equals(klasse) ? FIRST : SECOND;
    }
}
