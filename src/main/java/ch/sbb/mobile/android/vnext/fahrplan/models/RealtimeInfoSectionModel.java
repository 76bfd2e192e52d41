/*
 * Holds the realtime values for one section, split into abfahrt and ankunft properties, plus
 * cancellation messages and a list of RealtimeMeldungModel entries. It writes itself to an Android
 * Parcel by hand. The getters shield callers from nulls: the four Boolean flags read as false when
 * unset, and the list reads as empty. writeToParcel and the Parcel constructor must handle the
 * seventeen properties in the same order with matching write and read calls, because the parcel
 * stores only values. Android rebuilds instances through the CREATOR, which calls that
 * constructor.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class RealtimeInfoSectionModel implements android.os.Parcelable {
    private String abfahrtIstZeit;
    private String abfahrtIstDatum;
    private String ankunftIstZeit;
    private String ankunftIstDatum;
    private String abfahrtDelay;
    private String abfahrtDelayAccessibility;
    /**
     * Boxed so that unset differs from false inside the object and in the parcel; the getters
     * still report false for null.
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
     * May be null internally, but the getter and writeToParcel both replace null with an empty
     * list.
     */
    private List<RealtimeMeldungModel> realtimeMeldungen;
    /**
     * These two are primitive, so they default to false and can never be null, unlike the
     * cancellation and platform change flags.
     */
    private boolean abfahrtDelayUndefined;
    private boolean ankunftDelayUndefined;

    public RealtimeInfoSectionModel() {
    }

    /**
     * Returns true only for Boolean.TRUE; both null and false give false.
     */
    public boolean getAbfahrtCancellation() {
        return abfahrtCancellation != null && abfahrtCancellation;
    }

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

    public boolean getAbfahrtPlatformChange() {
        return abfahrtPlatformChange != null && abfahrtPlatformChange;
    }

    public boolean getAnkunftCancellation() {
        return ankunftCancellation != null && ankunftCancellation;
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

    public boolean getAnkunftPlatformChange() {
        return ankunftPlatformChange != null && ankunftPlatformChange;
    }

    public String getCancellationMsg() {
        return cancellationMsg;
    }

    public String getCancellationMsgAccessibility() {
        return cancellationMsgAccessibility;
    }

    /**
     * Never returns null. With no list set it returns Collections.emptyList(), which throws
     * UnsupportedOperationException on add or remove, so callers must not modify the result.
     */
    public List<RealtimeMeldungModel> getRealtimeMeldungen() {
        return realtimeMeldungen == null ? Collections.emptyList() : realtimeMeldungen;
    }

    public boolean isAbfahrtDelayUndefined() {
        return abfahrtDelayUndefined;
    }

    public boolean isAnkunftDelayUndefined() {
        return ankunftDelayUndefined;
    }

    /**
     * Accepts null, in which case getAbfahrtCancellation reports false.
     */
    public void setAbfahrtCancellation(Boolean abfahrtCancellation) {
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

    public void setAbfahrtPlatformChange(Boolean abfahrtPlatformChange) {
        this.abfahrtPlatformChange = abfahrtPlatformChange;
    }

    public void setAnkunftCancellation(Boolean ankunftCancellation) {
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

    public void setAnkunftPlatformChange(Boolean ankunftPlatformChange) {
        this.ankunftPlatformChange = ankunftPlatformChange;
    }

    public void setCancellationMsg(String cancellationMsg) {
        this.cancellationMsg = cancellationMsg;
    }

    public void setCancellationMsgAccessibility(String cancellationMsgAccessibility) {
        this.cancellationMsgAccessibility = cancellationMsgAccessibility;
    }

    /**
     * Stores the given reference itself, so later changes to the caller's list show through the
     * getter.
     */
    public void setRealtimeMeldungen(List<RealtimeMeldungModel> realtimeMeldungen) {
        this.realtimeMeldungen = realtimeMeldungen;
    }

    //region Parcelable


    @Override
    public int describeContents() {
        // Zero reports that the parcel content has no special objects, such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these calls defines the parcel layout, and the Parcel constructor reads the
        // same positions.
        dest.writeString(this.abfahrtIstZeit);
        dest.writeString(this.abfahrtIstDatum);
        dest.writeString(this.ankunftIstZeit);
        dest.writeString(this.ankunftIstDatum);
        dest.writeString(this.abfahrtDelay);
        dest.writeString(this.abfahrtDelayAccessibility);
        // writeValue is used for the Boolean fields so that null is written as its own marker and
        // read back as null rather than false.
        dest.writeValue(this.abfahrtCancellation);
        dest.writeValue(this.abfahrtPlatformChange);
        dest.writeString(this.ankunftDelay);
        dest.writeString(this.ankunftDelayAccessibility);
        dest.writeValue(this.ankunftCancellation);
        dest.writeValue(this.ankunftPlatformChange);
        dest.writeString(this.cancellationMsg);
        dest.writeString(this.cancellationMsgAccessibility);
        // Written through the getter, so a null list goes out as an empty list. Each element goes
        // through Parcel's value writing, so it must be a type Parcel can write.
        dest.writeList(this.getRealtimeMeldungen());
        // The primitive flags are boxed here and read back with readValue, then unboxed into the
        // fields.
        dest.writeValue(this.abfahrtDelayUndefined);
        dest.writeValue(this.ankunftDelayUndefined);
    }


    /**
     * Reads in exactly the order writeToParcel wrote; a single mismatch shifts every later value.
     */
    protected RealtimeInfoSectionModel(Parcel in) {
        this.abfahrtIstZeit = in.readString();
        this.abfahrtIstDatum = in.readString();
        this.ankunftIstZeit = in.readString();
        this.ankunftIstDatum = in.readString();
        this.abfahrtDelay = in.readString();
        this.abfahrtDelayAccessibility = in.readString();
        this.abfahrtCancellation = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.abfahrtPlatformChange = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.ankunftDelay = in.readString();
        this.ankunftDelayAccessibility = in.readString();
        this.ankunftCancellation = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.ankunftPlatformChange = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.cancellationMsg = in.readString();
        this.cancellationMsgAccessibility = in.readString();
        this.realtimeMeldungen = Collections.emptyList();
        // Elements are recreated with the RealtimeMeldungModel class loader, and because
        // writeToParcel never writes a null list, the field comes back as a list.
        this.realtimeMeldungen = in.readArrayList(RealtimeMeldungModel.class.getClassLoader());
        // The cast result is unboxed into the primitive field. This holds because writeToParcel
        // writes a boxed boolean here, never null.
        this.abfahrtDelayUndefined = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.ankunftDelayUndefined = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Android calls createFromParcel to rebuild an instance from written data and newArray to
     * allocate typed arrays of the requested size.
     */
    public static final Parcelable.Creator<RealtimeInfoSectionModel> CREATOR = new Parcelable.Creator<RealtimeInfoSectionModel>() {
        @Override
        public RealtimeInfoSectionModel createFromParcel(Parcel source) {
            return new RealtimeInfoSectionModel(source);
        }

        @Override
        public RealtimeInfoSectionModel[] newArray(int size) {
            return new RealtimeInfoSectionModel[size];
        }
    };

    //endregion
}
