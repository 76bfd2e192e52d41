package ch.sbb.mobile.android.repository.fahrplan.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class TransportBezeichnungDto implements Parcelable {
    /**
     * Parcelable factory; createFromParcel delegates to the Parcel constructor, whose read order
     * must match writeToParcel.
     */
    public static final Creator<TransportBezeichnungDto> CREATOR =
            new Creator<TransportBezeichnungDto>() {
                @Override
                public TransportBezeichnungDto createFromParcel(Parcel source) {
                    return new TransportBezeichnungDto(source);
                }

                @Override
                public TransportBezeichnungDto[] newArray(int size) {
                    return new TransportBezeichnungDto[size];
                }
            };
    private String oevIcon;
    private String transportIcon;
    private String transportLabel;
    private String transportText;
    private String transportName;
    private String transportDirection;
    private String transportLabelBgColor;
    private String transportLabelTextColor;
    private String transportIconSuffix;

    /**
     * Instantiates a new Transport bezeichnung dto.
     */
    public TransportBezeichnungDto() {
    }

    /**
     * Instantiates a new Transport bezeichnung dto.
     *
     * @param oevIcon               the oev icon
     * @param transportIcon         the transport icon
     * @param transportLabel        the transport label
     * @param transportIconSuffix   the transport icon suffix
     * @param transportText         the transport text
     * @param transportName         the transport name
     * @param transportDirection    the transport direction
     * @param transportLabelBgColor the transport label bg color
     * @param textColor             the text color
     */
    public TransportBezeichnungDto(String oevIcon,
                                   String transportIcon,
                                   String transportLabel,
                                   String transportIconSuffix,
                                   String transportText,
                                   String transportName,
                                   String transportDirection,
                                   String transportLabelBgColor,
                                   String textColor) {
        this.oevIcon = oevIcon;
        this.transportIcon = transportIcon;
        this.transportLabel = transportLabel;
        this.transportIconSuffix = transportIconSuffix;
        this.transportText = transportText;
        this.transportName = transportName;
        this.transportDirection = transportDirection;
        this.transportLabelBgColor = transportLabelBgColor;
        // The constructor parameter textColor is stored as transportLabelTextColor.
        this.transportLabelTextColor = textColor;
    }

    /**
     * Instantiates a new Transport bezeichnung dto.
     *
     * @param in the in
     */
    protected TransportBezeichnungDto(Parcel in) {
        this.oevIcon = in.readString();
        this.transportIcon = in.readString();
        this.transportLabel = in.readString();
        this.transportText = in.readString();
        this.transportName = in.readString();
        this.transportDirection = in.readString();
        this.transportLabelBgColor = in.readString();
        this.transportLabelTextColor = in.readString();
        this.transportIconSuffix = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets oev icon.
     *
     * @return the oev icon
     */
    public String getOevIcon() {
        return oevIcon;
    }

    /**
     * Gets transport direction.
     *
     * @return the transport direction
     */
    public String getTransportDirection() {
        return transportDirection;
    }

    /**
     * Gets transport icon.
     *
     * @return the transport icon
     */
    public String getTransportIcon() {
        return transportIcon;
    }

    /**
     * Gets transport icon suffix.
     *
     * @return the transport icon suffix
     */
    public String getTransportIconSuffix() {
        return transportIconSuffix;
    }

    /**
     * Gets transport label.
     *
     * @return the transport label
     */
    public String getTransportLabel() {
        return transportLabel;
    }

    /**
     * Gets transport label bg color.
     *
     * @return the transport label bg color
     */
    public String getTransportLabelBgColor() {
        return transportLabelBgColor;
    }

    /**
     * Gets transport label text color.
     *
     * @return the transport label text color
     */
    public String getTransportLabelTextColor() {
        return transportLabelTextColor;
    }

    /**
     * Gets transport name.
     *
     * @return the transport name
     */
    public String getTransportName() {
        return transportName;
    }

    /**
     * Gets transport text.
     *
     * @return the transport text
     */
    public String getTransportText() {
        return transportText;
    }

    /**
     * Sets oev icon.
     *
     * @param oevIcon the oev icon
     */
    public void setOevIcon(String oevIcon) {
        this.oevIcon = oevIcon;
    }

    /**
     * Sets transport direction.
     *
     * @param transportDirection the transport direction
     */
    public void setTransportDirection(String transportDirection) {
        this.transportDirection = transportDirection;
    }

    /**
     * Sets transport icon.
     *
     * @param transportIcon the transport icon
     */
    public void setTransportIcon(String transportIcon) {
        this.transportIcon = transportIcon;
    }

    /**
     * Sets transport icon suffix.
     *
     * @param transportIconSuffix the transport icon suffix
     */
    public void setTransportIconSuffix(String transportIconSuffix) {
        this.transportIconSuffix = transportIconSuffix;
    }

    /**
     * Sets transport label.
     *
     * @param transportLabel the transport label
     */
    public void setTransportLabel(String transportLabel) {
        this.transportLabel = transportLabel;
    }

    /**
     * Sets transport label bg color.
     *
     * @param transportLabelBgColor the transport label bg color
     */
    public void setTransportLabelBgColor(String transportLabelBgColor) {
        this.transportLabelBgColor = transportLabelBgColor;
    }

    /**
     * Sets transport label text color.
     *
     * @param transportLabelTextColor the transport label text color
     */
    public void setTransportLabelTextColor(String transportLabelTextColor) {
        this.transportLabelTextColor = transportLabelTextColor;
    }

    /**
     * Sets transport name.
     *
     * @param transportName the transport name
     */
    public void setTransportName(String transportName) {
        this.transportName = transportName;
    }

    /**
     * Sets transport text.
     *
     * @param transportText the transport text
     */
    public void setTransportText(String transportText) {
        this.transportText = transportText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay in step with the Parcel constructor; every field is a string, so a
        // swap would not fail but would silently exchange values.
        dest.writeString(this.oevIcon);
        dest.writeString(this.transportIcon);
        dest.writeString(this.transportLabel);
        dest.writeString(this.transportText);
        dest.writeString(this.transportName);
        dest.writeString(this.transportDirection);
        dest.writeString(this.transportLabelBgColor);
        dest.writeString(this.transportLabelTextColor);
        // Written last to match the read side, even though the constructor takes it fourth.
        dest.writeString(this.transportIconSuffix);
    }
}
