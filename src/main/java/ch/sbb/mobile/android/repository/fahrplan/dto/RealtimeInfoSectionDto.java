/*
 * Holds real-time values as a Parcelable: abfahrt and ankunft time, date and delay strings with
 * accessibility variants, cancellation and platform-change flags for each side, a cancellation
 * message pair, a list of RealtimeMeldungDto and two undefined-delay flags. An instance is built
 * empty and filled through setters. writeToParcel then flattens it, and the Parcel constructor,
 * reached through CREATOR, rebuilds it by reading the same fields in the same order.
 */
package ch.sbb.mobile.android.repository.fahrplan.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RealtimeInfoSectionDto implements Parcelable {

    /**
     * Leaves all four cancellation and platform-change flags null. Each must be set before
     * writeToParcel or its is-getter runs, since both of those unbox the flag.
     */
    public RealtimeInfoSectionDto() {
    }

    private String abfahrtIstZeit;
    private String abfahrtIstDatum;
    private String ankunftIstZeit;
    private String ankunftIstDatum;
    private String abfahrtDelay;
    private String abfahrtDelayAccessibility;
    /**
     * These four flags are declared as boxed Boolean but are read and written only as primitives.
     * The setters take boolean, and the getters and writeToParcel unbox, so null here only means
     * the flag was never set.
     */
    private Boolean abfahrtCancellation;
    private Boolean abfahrtPlatformChange;
    private String ankunftDelay;
    private String ankunftDelayAccessibility;
    private Boolean ankunftCancellation;
    private Boolean ankunftPlatformChange;
    private String cancellationMsg;
    private String cancellationMsgAccessibility;
    /**
     * Written with writeList, which writes each element through writeValue. RealtimeMeldungDto is
     * Parcelable, so each message is flattened by its own writeToParcel.
     */
    private List<RealtimeMeldungDto> realtimeMeldungen;
    /**
     * Both undefined-delay flags are primitive booleans, so they start false and need no setting
     * before parceling.
     */
    private boolean ankunftDelayUndefined;
    private boolean abfahrtDelayUndefined;

    public String getAbfahrtDelay() {
        return abfahrtDelay;
    }

    public String getAbfahrtDelayAccessibility() {
        return abfahrtDelayAccessibility;
    }

    public String getAbfahrtIstDatum() {
        return abfahrtIstDatum;
    }

    public String getAbfahrtIstZeit() {
        return abfahrtIstZeit;
    }

    public String getAnkunftDelay() {
        return ankunftDelay;
    }

    public String getAnkunftDelayAccessibility() {
        return ankunftDelayAccessibility;
    }

    public String getAnkunftIstDatum() {
        return ankunftIstDatum;
    }

    public String getAnkunftIstZeit() {
        return ankunftIstZeit;
    }

    public String getCancellationMsg() {
        return cancellationMsg;
    }

    public String getCancellationMsgAccessibility() {
        return cancellationMsgAccessibility;
    }

    /**
     * Returns the stored list reference. After a Parcel round trip it is never null, because the
     * Parcel constructor always assigns a new ArrayList.
     */
    public List<RealtimeMeldungDto> getRealtimeMeldungen() {
        return realtimeMeldungen;
    }

    public boolean isAbfahrtCancellation() {
        return abfahrtCancellation;
    }

    public boolean isAbfahrtDelayUndefined() {
        return abfahrtDelayUndefined;
    }

    public boolean isAbfahrtPlatformChange() {
        return abfahrtPlatformChange;
    }

    public boolean isAnkunftCancellation() {
        return ankunftCancellation;
    }

    public boolean isAnkunftDelayUndefined() {
        return ankunftDelayUndefined;
    }

    public boolean isAnkunftPlatformChange() {
        return ankunftPlatformChange;
    }

    /**
     * Boxes the primitive argument into the Boolean field, so after any of these flag setters the
     * field is non-null.
     */
    public void setAbfahrtCancellation(boolean abfahrtCancellation) {
        this.abfahrtCancellation = abfahrtCancellation;
    }

    public void setAbfahrtDelay(String abfahrtDelay) {
        this.abfahrtDelay = abfahrtDelay;
    }

    public void setAbfahrtDelayAccessibility(String abfahrtDelayAccessibility) {
        this.abfahrtDelayAccessibility = abfahrtDelayAccessibility;
    }

    public void setAbfahrtDelayUndefined(boolean abfahrtDelayUndefined) {
        this.abfahrtDelayUndefined = abfahrtDelayUndefined;
    }

    public void setAbfahrtIstDatum(String abfahrtIstDatum) {
        this.abfahrtIstDatum = abfahrtIstDatum;
    }

    public void setAbfahrtIstZeit(String abfahrtIstZeit) {
        this.abfahrtIstZeit = abfahrtIstZeit;
    }

    public void setAbfahrtPlatformChange(boolean abfahrtPlatformChange) {
        this.abfahrtPlatformChange = abfahrtPlatformChange;
    }

    public void setAnkunftCancellation(boolean ankunftCancellation) {
        this.ankunftCancellation = ankunftCancellation;
    }

    public void setAnkunftDelay(String ankunftDelay) {
        this.ankunftDelay = ankunftDelay;
    }

    public void setAnkunftDelayAccessibility(String ankunftDelayAccessibility) {
        this.ankunftDelayAccessibility = ankunftDelayAccessibility;
    }

    public void setAnkunftDelayUndefined(boolean ankunftDelayUndefined) {
        this.ankunftDelayUndefined = ankunftDelayUndefined;
    }

    public void setAnkunftIstDatum(String ankunftIstDatum) {
        this.ankunftIstDatum = ankunftIstDatum;
    }

    public void setAnkunftIstZeit(String ankunftIstZeit) {
        this.ankunftIstZeit = ankunftIstZeit;
    }

    public void setAnkunftPlatformChange(boolean ankunftPlatformChange) {
        this.ankunftPlatformChange = ankunftPlatformChange;
    }

    public void setCancellationMsg(String cancellationMsg) {
        this.cancellationMsg = cancellationMsg;
    }

    public void setCancellationMsgAccessibility(String cancellationMsgAccessibility) {
        this.cancellationMsgAccessibility = cancellationMsgAccessibility;
    }

    public void setRealtimeMeldungen(List<RealtimeMeldungDto> realtimeMeldungen) {
        this.realtimeMeldungen = realtimeMeldungen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes is the format. The Parcel constructor reads strings, bytes, the list
        // and values back strictly in this sequence, so adding, removing or reordering a field
        // here needs the same change there.
        dest.writeString(this.abfahrtIstZeit);
        dest.writeString(this.abfahrtIstDatum);
        dest.writeString(this.ankunftIstZeit);
        dest.writeString(this.ankunftIstDatum);
        dest.writeString(this.abfahrtDelay);
        dest.writeString(this.abfahrtDelayAccessibility);
        // Each flag becomes one byte: 1 for true and 0 for false. For example, abfahrtCancellation
        // true writes 1, which the reader turns back into true through its != 0 test.
        dest.writeByte(this.abfahrtCancellation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.abfahrtPlatformChange ? (byte) 1 : (byte) 0);
        dest.writeString(this.ankunftDelay);
        dest.writeString(this.ankunftDelayAccessibility);
        dest.writeByte(this.ankunftCancellation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ankunftPlatformChange ? (byte) 1 : (byte) 0);
        dest.writeString(this.cancellationMsg);
        dest.writeString(this.cancellationMsgAccessibility);
        dest.writeList(this.realtimeMeldungen);
        // writeValue boxes each boolean and writes a type tag before it. Ankunft goes before
        // abfahrt, matching both the declaration order and the reader.
        dest.writeValue(this.ankunftDelayUndefined);
        dest.writeValue(this.abfahrtDelayUndefined);
    }

    protected RealtimeInfoSectionDto(Parcel in) {
        this.abfahrtIstZeit = in.readString();
        this.abfahrtIstDatum = in.readString();
        this.ankunftIstZeit = in.readString();
        this.ankunftIstDatum = in.readString();
        this.abfahrtDelay = in.readString();
        this.abfahrtDelayAccessibility = in.readString();
        this.abfahrtCancellation = in.readByte() != 0;
        this.abfahrtPlatformChange = in.readByte() != 0;
        this.ankunftDelay = in.readString();
        this.ankunftDelayAccessibility = in.readString();
        this.ankunftCancellation = in.readByte() != 0;
        this.ankunftPlatformChange = in.readByte() != 0;
        this.cancellationMsg = in.readString();
        this.cancellationMsgAccessibility = in.readString();
        // A fresh list is created first because readList adds into an existing list. The
        // RealtimeMeldungDto class loader lets the Parcel find that class's CREATOR.
        this.realtimeMeldungen = new ArrayList<RealtimeMeldungDto>();
        in.readList(this.realtimeMeldungen, RealtimeMeldungDto.class.getClassLoader());
        // readValue returns the boxed Boolean that writeValue wrote; it is cast and then unboxed
        // into the primitive field.
        this.ankunftDelayUndefined = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.abfahrtDelayUndefined = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Android looks up this field by name to rebuild instances and arrays. newArray only
     * allocates, leaving every slot null.
     */
    public static final Parcelable.Creator<RealtimeInfoSectionDto> CREATOR = new Parcelable.Creator<RealtimeInfoSectionDto>() {
        @Override
        public RealtimeInfoSectionDto createFromParcel(Parcel source) {
            return new RealtimeInfoSectionDto(source);
        }

        @Override
        public RealtimeInfoSectionDto[] newArray(int size) {
            return new RealtimeInfoSectionDto[size];
        }
    };
}
