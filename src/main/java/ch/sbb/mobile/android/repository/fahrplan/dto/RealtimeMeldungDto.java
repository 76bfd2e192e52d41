/*
 * Holds one real-time message (type, summary, title, text, sort order, a list of links and an icon
 * flag) and makes it Parcelable so it can be written inside RealtimeInfoSectionDto's list.
 * writeToParcel flattens the scalar fields and then the links as plain strings. The Parcel
 * constructor, reached through CREATOR, reads them back in that order and rebuilds each
 * RealtimeInfoLinkDto from its two strings.
 */
package ch.sbb.mobile.android.repository.fahrplan.dto;

import ch.sbb.mobile.android.vnext.common.dto.RealtimeInfoLinkDto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RealtimeMeldungDto implements Parcelable {

    /**
     * Stores the urls list it is given as-is, so the caller and this object share the same list.
     */
    public RealtimeMeldungDto(String type, String summaryText, String title, String text, int sortOrder, List<RealtimeInfoLinkDto> urls, boolean displayIcon) {
        this.type = type;
        this.summaryText = summaryText;
        this.title = title;
        this.text = text;
        this.sortOrder = sortOrder;
        this.urls = urls;
        this.displayIcon = displayIcon;
    }

    private String type;

    private String summaryText;
    private String title;
    private String text;
    /**
     * A plain int with no range check; nothing in this class sorts by it.
     */
    private int sortOrder;
    private List<RealtimeInfoLinkDto> urls;
    private boolean displayIcon;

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

    public List<RealtimeInfoLinkDto> getUrls() {
        return urls;
    }

    public boolean isDisplayIcon() {
        return displayIcon;
    }

    public void setDisplayIcon(boolean displayIcon) {
        this.displayIcon = displayIcon;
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

    public void setUrls(List<RealtimeInfoLinkDto> urls) {
        this.urls = urls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The urls list is written last, as its size (-1 for null) and then each link's url and title,
     * because the link class is not Parcelable. The field order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.summaryText);
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeInt(this.sortOrder);
        // writeValue boxes displayIcon and writes a type tag before it, so the reader must use
        // readValue rather than readInt or readByte.
        dest.writeValue(this.displayIcon);
        // For two links this writes 2 and then url1, title1, url2, title2. An empty list writes 0
        // and no strings.
        dest.writeInt(this.urls == null ? -1 : this.urls.size());
        if (this.urls != null) {
            for (RealtimeInfoLinkDto link : this.urls) {
                dest.writeString(link.getUrl());
                dest.writeString(link.getTitle());
            }
        }
    }

    /**
     * Reads the same fields in the same order as writeToParcel, including urls.
     */
    protected RealtimeMeldungDto(Parcel in) {
        this.type = in.readString();
        this.summaryText = in.readString();
        this.title = in.readString();
        this.text = in.readString();
        this.sortOrder = in.readInt();
        // The Boolean returned by readValue is unboxed into the primitive field.
        this.displayIcon = (Boolean) in.readValue(Boolean.class.getClassLoader());
        int urlCount = in.readInt();
        // A count of -1 skips creating the list and leaves urls null, so null and empty lists stay
        // distinct after a round trip.
        if (urlCount >= 0) {
            this.urls = new ArrayList<>(urlCount);
            for (int i = 0; i < urlCount; i++) {
                // Java evaluates the two arguments left to right, so the first string read, the
                // url, becomes the first constructor argument and the title the second.
                this.urls.add(new RealtimeInfoLinkDto(in.readString(), in.readString()));
            }
        }
    }

    /**
     * Android finds this field by name when unparceling, including for each element of
     * RealtimeInfoSectionDto's list.
     */
    public static final Parcelable.Creator<RealtimeMeldungDto> CREATOR = new Parcelable.Creator<RealtimeMeldungDto>() {
        @Override
        public RealtimeMeldungDto createFromParcel(Parcel source) {
            return new RealtimeMeldungDto(source);
        }

        @Override
        public RealtimeMeldungDto[] newArray(int size) {
            return new RealtimeMeldungDto[size];
        }
    };
}
