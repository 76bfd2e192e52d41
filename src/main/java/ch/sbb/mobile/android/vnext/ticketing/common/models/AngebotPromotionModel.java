/*
 * Carries a promotion for an offer: a promo code, a promo text and three BigDecimal amounts named
 * preis, promoErmaessigung and preisErmaessigt. The class is both Serializable and hand-written
 * Parcelable. writeToParcel and the protected Parcel constructor must stay in step, and the
 * CREATOR rebuilds instances through that constructor. None of the amounts is computed from
 * another here; each is set on its own.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.math.BigDecimal;

public class AngebotPromotionModel implements Parcelable, Serializable {

    private String promoCode;
    private String promoText;

    private BigDecimal preis;
    private BigDecimal promoErmaessigung;
    private BigDecimal preisErmaessigt;

    /**
     * Leaves every field null until the matching setter is called.
     */
    public AngebotPromotionModel() {

    }

    public BigDecimal getPreis() {
        return preis;
    }

    public BigDecimal getPreisErmaessigt() {
        return preisErmaessigt;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public BigDecimal getPromoErmaessigung() {
        return promoErmaessigung;
    }

    public String getPromoText() {
        return promoText;
    }

    public void setPreis(BigDecimal preis) {
        this.preis = preis;
    }

    public void setPreisErmaessigt(BigDecimal preisErmaessigt) {
        this.preisErmaessigt = preisErmaessigt;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setPromoErmaessigung(BigDecimal promoErmaessigung) {
        this.promoErmaessigung = promoErmaessigung;
    }

    public void setPromoText(String promoText) {
        this.promoText = promoText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order preis, promoErmaessigung, preisErmaessigt, promoText, promoCode. The
     * amounts go through writeSerializable and the strings through writeString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.preis);
        dest.writeSerializable(this.promoErmaessigung);
        dest.writeSerializable(this.preisErmaessigt);
        dest.writeString(this.promoText);
        dest.writeString(this.promoCode);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Swapping two reads of the same kind would
     * silently put, for example, promoErmaessigung into preis. Mixing a string read with a
     * Serializable read would misread the rest of the stream.
     */
    protected AngebotPromotionModel(Parcel in) {
        this.preis = (BigDecimal) in.readSerializable();
        this.promoErmaessigung = (BigDecimal) in.readSerializable();
        this.preisErmaessigt = (BigDecimal) in.readSerializable();
        this.promoText = in.readString();
        this.promoCode = in.readString();
    }

    /**
     * Lets the platform rebuild single instances and typed arrays of this class from a Parcel.
     */
    public static final Parcelable.Creator<AngebotPromotionModel> CREATOR = new Parcelable.Creator<AngebotPromotionModel>() {
        @Override
        public AngebotPromotionModel createFromParcel(Parcel source) {
            return new AngebotPromotionModel(source);
        }

        @Override
        public AngebotPromotionModel[] newArray(int size) {
            return new AngebotPromotionModel[size];
        }
    };
}
