/*
 * Holds the display data for one transport designation: icon keys, label, text, name, direction,
 * label colors and accessibility texts. Part of this data can cross Android parcels. Callers fill
 * it either through the nine-argument constructor or through the no-argument constructor and
 * setters. writeToParcel and the Parcel constructor must keep the same field order, because a
 * parcel holds unlabeled values that are read back by position.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import ch.sbb.mobile.android.vnext.common.Icon;
import ch.sbb.mobile.android.vnext.fahrplan.icons.OevIcon;

public class TransportBezeichnungModel implements Parcelable {

  private String oevIcon;

  private String transportIcon;

  private String transportLabel;

  private String transportText;

  private String transportName;

  private String transportIconSuffix;

  private String transportDirection;

  private String transportLabelBgColor;

  private String transportLabelTextColor;

  /**
   * This text, the two accessibility texts below, the fallback text and both resolved icons are
   * set only through setters. None of them is written to the parcel, so an instance rebuilt
   * through CREATOR has them null until they are set again.
   */
  private CharSequence transportNameAccessibilityText;

  private CharSequence transportDirectionAccessibilityText;

  private CharSequence accessibilityText;

  private String transportIconFallbackText;

  /**
   * Declared by its full name although OevIcon is imported; both name the same type, so
   * setResolvedOevIcon and getResolvedOevIcon agree.
   */
  private ch.sbb.mobile.android.vnext.fahrplan.icons.OevIcon resolvedOevIcon;

  private Icon resolvedTransportIcon;

  public CharSequence getAccessibilityText() {
    return accessibilityText;
  }

  public String getOevIcon() {
    return oevIcon;
  }

  public ch.sbb.mobile.android.vnext.fahrplan.icons.OevIcon getResolvedOevIcon() {
    return resolvedOevIcon;
  }

  public Icon getResolvedTransportIcon() {
    return resolvedTransportIcon;
  }

  public String getTransportDirection() {
    return transportDirection;
  }

  public CharSequence getTransportDirectionAccessibilityText() {
    return transportDirectionAccessibilityText;
  }

  public String getTransportIcon() {
    return transportIcon;
  }

  public String getTransportIconFallbackText() {
    return transportIconFallbackText;
  }

  public String getTransportIconSuffix() {
    return transportIconSuffix;
  }

  public String getTransportLabel() {
    return transportLabel;
  }

  public String getTransportLabelBgColor() {
    return transportLabelBgColor;
  }

  public String getTransportLabelTextColor() {
    return transportLabelTextColor;
  }

  public String getTransportName() {
    return transportName;
  }

  public CharSequence getTransportNameAccessibilityText() {
    return transportNameAccessibilityText;
  }

  public String getTransportText() {
    return transportText;
  }

  public void setAccessibilityText(CharSequence accessibilityText) {
    this.accessibilityText = accessibilityText;
  }

  public void setOevIcon(String oevIcon) {
    this.oevIcon = oevIcon;
  }

  public void setResolvedOevIcon(OevIcon resolvedOevIcon) {
    this.resolvedOevIcon = resolvedOevIcon;
  }

  public void setResolvedTransportIcon(Icon resolvedTransportIcon) {
    this.resolvedTransportIcon = resolvedTransportIcon;
  }

  public void setTransportDirection(String transportDirection) {
    this.transportDirection = transportDirection;
  }

  public void setTransportDirectionAccessibilityText(CharSequence transportDirectionAccessibilityText) {
    this.transportDirectionAccessibilityText = transportDirectionAccessibilityText;
  }

  public void setTransportIcon(String transportIcon) {
    this.transportIcon = transportIcon;
  }

  public void setTransportIconFallbackText(String transportIconFallbackText) {
    this.transportIconFallbackText = transportIconFallbackText;
  }

  public void setTransportIconSuffix(String transportIconSuffix) {
    this.transportIconSuffix = transportIconSuffix;
  }

  public void setTransportLabel(String transportLabel) {
    this.transportLabel = transportLabel;
  }

  public void setTransportLabelBgColor(String transportLabelBgColor) {
    this.transportLabelBgColor = transportLabelBgColor;
  }

  public void setTransportLabelTextColor(String transportLabelTextColor) {
    this.transportLabelTextColor = transportLabelTextColor;
  }

  public void setTransportName(String transportName) {
    this.transportName = transportName;
  }

  public void setTransportNameAccessibilityText(CharSequence transportNameAccessibilityText) {
    this.transportNameAccessibilityText = transportNameAccessibilityText;
  }

  public void setTransportText(String transportText) {
    this.transportText = transportText;
  }

  /**
   * Android looks up this static field by name to rebuild instances. createFromParcel delegates to
   * the protected Parcel constructor, and newArray returns an array filled with nulls.
   */
  public static final Creator<TransportBezeichnungModel> CREATOR = new Creator<TransportBezeichnungModel>() {
    @Override
    public TransportBezeichnungModel createFromParcel(Parcel in) {
      return new TransportBezeichnungModel(in);
    }

    @Override
    public TransportBezeichnungModel[] newArray(int size) {
      return new TransportBezeichnungModel[size];
    }
  };

  @Override
  public int describeContents() {
    // Returns 0 because no field holds a file descriptor or other special object.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes nine strings in this fixed order. transportIconSuffix goes last here although it is
    // the sixth constructor parameter, so the Parcel constructor must follow this method, not the
    // constructor.
    dest.writeString(oevIcon);
    dest.writeString(transportIcon);
    dest.writeString(transportLabel);
    dest.writeString(transportText);
    dest.writeString(transportName);
    dest.writeString(transportDirection);
    dest.writeString(transportLabelBgColor);
    dest.writeString(transportLabelTextColor);
    dest.writeString(transportIconSuffix);
  }

  /**
   * The parameter order differs from the parcel order: the suffix comes sixth here, before
   * direction and the two colors. Swapped String arguments still compile, so callers must match
   * this list exactly.
   */
  public TransportBezeichnungModel(String oevIcon, String transportIcon, String transportLabel, String transportText, String transportName,
      String transportIconSuffix, String transportDirection, String transportLabelBgColor, String transportLabelTextColor) {
    this.oevIcon = oevIcon;
    this.transportIcon = transportIcon;
    this.transportLabel = transportLabel;
    this.transportText = transportText;
    this.transportName = transportName;
    this.transportIconSuffix = transportIconSuffix;
    this.transportDirection = transportDirection;
    this.transportLabelBgColor = transportLabelBgColor;
    this.transportLabelTextColor = transportLabelTextColor;
  }

  /**
   * Leaves every field null so callers can fill the object through setters.
   */
  public TransportBezeichnungModel() {
    super();
  }

  /**
   * Reads the nine strings in exactly the order writeToParcel wrote them. A null written with
   * writeString comes back as null, and fields that are not in the parcel stay null.
   */
  protected TransportBezeichnungModel(Parcel in) {
    oevIcon = in.readString();
    transportIcon = in.readString();
    transportLabel = in.readString();
    transportText = in.readString();
    transportName = in.readString();
    transportDirection = in.readString();
    transportLabelBgColor = in.readString();
    transportLabelTextColor = in.readString();
    transportIconSuffix = in.readString();
  }
}
