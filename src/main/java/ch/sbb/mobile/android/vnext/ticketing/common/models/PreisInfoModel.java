/*
 * Holds price information: the lowest price, whether a saver price exists, and a title and
 * description for the no-offer case. It converts to and from PreisInfoDto by a round trip through
 * JSON with the shared Gson instance. It travels between components as a Parcelable whose write
 * and read order must match.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import ch.sbb.mobile.android.repository.common.JsonConverter;
import ch.sbb.mobile.android.repository.ticketing.preis.dto.PreisInfoDto;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PreisInfoModel implements Parcelable {
    /**
     * Gson reads and writes fields, not getters, so conversion with PreisInfoDto depends on this
     * field's serialized name rather than on getLowestPrice.
     */
    private BigDecimal lowestPreis;
    private boolean sparpreisAvailable;

    private String keinAngebotTitel;
    private String keinAngebotDescription;

    public static PreisInfoModel create(PreisInfoDto preisInfoDto) {
        // Serializes the DTO to JSON and parses it back as this class. JSON properties with no
        // matching field here are dropped, and fields the JSON lacks keep their defaults.
        String json = JsonConverter.GSON.toJson(preisInfoDto);
        return JsonConverter.GSON.fromJson(json, PreisInfoModel.class);
    }

    public PreisInfoDto createDto() {
        String json = JsonConverter.GSON.toJson(this);
        return JsonConverter.GSON.fromJson(json, PreisInfoDto.class);
    }

    public PreisInfoModel() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != PreisInfoModel.class) {
            return false;
        }

        PreisInfoModel that = (PreisInfoModel) o;

        // EqualsBuilder compares the BigDecimal with equals, which includes scale, so prices of
        // 1.0 and 1.00 make two models unequal.
        return new EqualsBuilder()
                .append(sparpreisAvailable, that.sparpreisAvailable)
                .append(lowestPreis, that.lowestPreis)
                .append(keinAngebotTitel, that.keinAngebotTitel)
                .append(keinAngebotDescription, that.keinAngebotDescription)
                .isEquals();
    }

    public String getKeinAngebotDescription() {
        return keinAngebotDescription;
    }

    public String getKeinAngebotTitel() {
        return keinAngebotTitel;
    }

    public BigDecimal getLowestPrice() {
        return lowestPreis;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal models share a hash; 17 and 37 are the
        // builder's odd seed and multiplier.
        return new HashCodeBuilder(17, 37)
                .append(sparpreisAvailable)
                .append(lowestPreis)
                .append(keinAngebotTitel)
                .append(keinAngebotDescription)
                .toHashCode();
    }

    public boolean isAngebotMissing() {
        // True only when both texts are non-empty; for example, a title with a null or empty
        // description gives false.
        return !StringUtils.isEmpty(keinAngebotTitel) && !StringUtils.isEmpty(keinAngebotDescription);
    }

    public boolean isSparpreisAvailable() {
        return sparpreisAvailable;
    }

    public void setKeinAngebotDescription(String keinAngebotDescription) {
        this.keinAngebotDescription = keinAngebotDescription;
    }

    public void setKeinAngebotTitel(String keinAngebotTitel) {
        this.keinAngebotTitel = keinAngebotTitel;
    }

    public void setLowestPrice(BigDecimal lowestPrice) {
        this.lowestPreis = lowestPrice;
    }

    public void setSparpreisAvailable(boolean sparpreisAvailable) {
        this.sparpreisAvailable = sparpreisAvailable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.sparpreisAvailable ? (byte) 1 : (byte) 0);
        // The BigDecimal goes through Java serialization and the constructor casts it back. The
        // order of saver flag, price, title, description must match on both sides.
        dest.writeSerializable(this.lowestPreis);
        dest.writeString(this.keinAngebotTitel);
        dest.writeString(this.keinAngebotDescription);
    }

    protected PreisInfoModel(Parcel in) {
        this.sparpreisAvailable = in.readByte() != 0;
        this.lowestPreis = (BigDecimal) in.readSerializable();
        this.keinAngebotTitel = in.readString();
        this.keinAngebotDescription = in.readString();
    }

    public static final Creator<PreisInfoModel> CREATOR = new Creator<PreisInfoModel>() {
        @Override
        public PreisInfoModel createFromParcel(Parcel source) {
            return new PreisInfoModel(source);
        }

        @Override
        public PreisInfoModel[] newArray(int size) {
            return new PreisInfoModel[size];
        }
    };
}
