/*
 * Pairs a text with a value and gives the pair value semantics. equals and hashCode compare both
 * strings and handle null, and toString prints both.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

/**
 * REST-Wahl / Wahlwert.
 */
public class AngebotReservationWahlDto {

    private String wahlText;
    private String wahlWert;

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Only objects whose runtime class is exactly AngebotReservationWahlDto can be equal; a
        // subclass instance is never equal to one.
        if (o == null || AngebotReservationWahlDto.class != o.getClass()) {
            return false;
        }

        final AngebotReservationWahlDto that = (AngebotReservationWahlDto) o;

        if (wahlText != null ? !wahlText.equals(that.wahlText) : that.wahlText != null) {
            return false;
        }
        return wahlWert != null ? wahlWert.equals(that.wahlWert) : that.wahlWert == null;
    }

    public String getWahlText() {
        return wahlText;
    }

    public String getWahlWert() {
        return wahlWert;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects hash equally. With both fields null
        // the hash is 0; with only wahlWert set it is 31 times 0 plus that string's hash, which is
        // just the string's hash.
        int result = wahlText != null ? wahlText.hashCode() : 0;
        result = 31 * result + (wahlWert != null ? wahlWert.hashCode() : 0);
        return result;
    }

    public void setWahlText(String wahlText) {
        this.wahlText = wahlText;
    }

    public void setWahlWert(String wahlWert) {
        this.wahlWert = wahlWert;
    }

    @Override
    public String toString() {
        // A null field prints as the word null inside the quotes, for example wahlText='null'.
        return "AngebotReservationWahlDto{" +
                "wahlText='" + wahlText + '\'' +
                ", wahlWert='" + wahlWert + '\'' +
                '}';
    }
}
