/*
 * Holds a price summary: lowestPreis, a sparpreisAvailable flag, and a title and description for
 * when there is no offer (keinAngebot). It implements Parcelable so Android can pass it through a
 * Parcel. writeToParcel and the Parcel constructor must keep the same field order: the BigDecimal
 * as a serializable, then the flag as a byte, then the two strings. Any change to one side must be
 * mirrored in the other.
 */
package ch.sbb.mobile.android.repository.ticketing.preis.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class PreisInfoDto implements Parcelable {
    /**
     * Android uses this creator to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Parcelable.Creator<PreisInfoDto> CREATOR = new PreisInfoDtoCreator();
    private BigDecimal lowestPreis;
    private Boolean sparpreisAvailable;
    private String keinAngebotTitel;
    private String keinAngebotDescription;

    public PreisInfoDto() {

    }

    public String getKeinAngebotDescription() {
        return keinAngebotDescription;
    }

    public String getKeinAngebotTitel() {
        return keinAngebotTitel;
    }

    public BigDecimal getLowestPreis() {
        return lowestPreis;
    }

    public Boolean isSparpreisAvailable() {
        return sparpreisAvailable;
    }

    /**
     * Sets the same field that getKeinAngebotTitel returns.
     */
    public void setAngebotMissingTitle(String keinAngebotTitel) {
        this.keinAngebotTitel = keinAngebotTitel;
    }

    public void setKeinAngebotDescription(String keinAngebotDescription) {
        this.keinAngebotDescription = keinAngebotDescription;
    }

    public void setLowestPreis(BigDecimal lowestPreis) {
        this.lowestPreis = lowestPreis;
    }

    public void setSparpreisAvailable(Boolean sparpreisAvailable) {
        this.sparpreisAvailable = sparpreisAvailable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(lowestPreis);
        // The Boolean is stored as a single byte: TRUE gives 1, while both FALSE and null give 0.
        out.writeByte(Boolean.TRUE.equals(sparpreisAvailable) ? (byte) 1 : (byte) 0);
        out.writeString(keinAngebotTitel);
        out.writeString(keinAngebotDescription);
    }

    protected PreisInfoDto(Parcel in) {
        lowestPreis = (BigDecimal) in.readSerializable();
        // Any non-zero byte reads back as true, so a flag that was null before writing comes back
        // as false rather than null.
        sparpreisAvailable = in.readByte() != 0;
        keinAngebotTitel = in.readString();
        keinAngebotDescription = in.readString();
    }

    private static class PreisInfoDtoCreator implements Parcelable.Creator<PreisInfoDto> {
        @Override
        public PreisInfoDto createFromParcel(Parcel in) {
            return new PreisInfoDto(in);
        }

        @Override
        public PreisInfoDto[] newArray(int size) {
            return new PreisInfoDto[size];
        }
    }
}
