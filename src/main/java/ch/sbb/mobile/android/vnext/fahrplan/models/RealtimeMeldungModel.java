/*
 * Carries one real-time notice for display: a type, summary, title, body text, sort order, a list
 * of link models and a flag for showing an icon, plus an Icon attached at runtime. It implements
 * Parcelable by hand. writeToParcel emits the fields in a fixed sequence, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence. The icon is kept
 * out of Gson but still travels through the parcel.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import ch.sbb.mobile.android.vnext.common.Icon;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RealtimeMeldungModel  implements Parcelable{

    private String type;

    private String summaryText;

    private String title;

    private String text;

    private int sortOrder;

    @Expose(deserialize = false, serialize = false)
    private transient Icon realtimeIcon;

    private List<RealtimeInfoLinkModel> urls;

    private boolean displayIcon;


    /**
     * Leaves every field at its default: null strings and list, sortOrder 0, displayIcon false.
     */
    @Deprecated
    public RealtimeMeldungModel() {
    }

    /**
     * realtimeIcon is not set here and stays null.
     */
    public RealtimeMeldungModel(String type, String summaryText, String title, String text, int sortOrder, List<RealtimeInfoLinkModel> urls, boolean displayIcon) {
        this.type = type;
        this.summaryText = summaryText;
        this.title = title;
        this.text = text;
        this.sortOrder = sortOrder;
        this.urls = urls;
        this.displayIcon = displayIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Icon getRealtimeIcon() {
        return realtimeIcon;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getSummaryText() {
        return summaryText;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public List<RealtimeInfoLinkModel> getUrls() {
        return urls;
    }

    public boolean isDisplayIcon() {
        return displayIcon;
    }

    public void setDisplayIcon(boolean displayIcon) {
        this.displayIcon = displayIcon;
    }

    public void setRealtimeIcon(Icon realtimeIcon) {
        this.realtimeIcon = realtimeIcon;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSummaryText(String summaryText) {
        this.summaryText = summaryText;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrls(List<RealtimeInfoLinkModel> urls) {
        this.urls = urls;
    }

    /**
     * The write order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(summaryText);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeInt(sortOrder);
        // A null icon is written as a null marker and read back as null; a non-null icon writes
        // itself with flags 0.
        dest.writeParcelable(realtimeIcon, 0);
        // writeList stores each element through writeValue, so the link models must be a type
        // Parcel can write; a null list reads back as null.
        dest.writeList(urls);
        // Written as a boxed Boolean through writeValue so the constructor's readValue can restore
        // it, at the cost of a type tag in the parcel.
        dest.writeValue(displayIcon);
    }

    public static final Parcelable.Creator<RealtimeMeldungModel> CREATOR = new Parcelable.Creator<RealtimeMeldungModel>() {
        @Override
        public RealtimeMeldungModel createFromParcel(Parcel source) {
            return new RealtimeMeldungModel(source);
        }

        @Override
        public RealtimeMeldungModel[] newArray(int size) {
            return new RealtimeMeldungModel[size];
        }
    };

    /**
     * Reads the fields in the same order as writeToParcel.
     */
    protected RealtimeMeldungModel(Parcel in) {
        this.type = in.readString();
        this.summaryText = in.readString();
        this.title = in.readString();
        this.text = in.readString();
        this.sortOrder = in.readInt();
        this.realtimeIcon = (Icon) in.readParcelable(Icon.class.getClassLoader());
        this.urls = in.readArrayList(RealtimeInfoLinkModel.class.getClassLoader());
        // readValue yields a Boolean here because writeToParcel always wrote one from the
        // primitive field, so the unboxing does not meet null.
        this.displayIcon = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }
}
