/*
 * Writes and reads a QuickAccessSetting through a Parcel and wraps it as a Parcelable. The first
 * time an instance is written, its int identity key goes out, followed by its item string and its
 * visibility as 1 or 0. A repeat of the same instance within one IdentityCollection writes only
 * the key. Reading maps that key back to the same object.
 */
package ch.sbb.mobile.android.vnext.startscreen.modules.quickaccess;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class QuickAccessSetting$$Parcelable implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.startscreen.modules.quickaccess.QuickAccessSetting> {

  public static final Creator<QuickAccessSetting$$Parcelable> CREATOR = new Creator<QuickAccessSetting$$Parcelable>() {
    @Override
            public QuickAccessSetting$$Parcelable createFromParcel(Parcel parcel) {
      return new QuickAccessSetting$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
            public QuickAccessSetting$$Parcelable[] newArray(int size) {
      return new QuickAccessSetting$$Parcelable[size];
    }
  };
  private QuickAccessSetting quickAccessSetting;

  public QuickAccessSetting$$Parcelable(QuickAccessSetting setting) {
    quickAccessSetting = setting;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(quickAccessSetting, parcel, flags, new IdentityCollection());
  }

  public static void write(QuickAccessSetting setting, Parcel parcel, int parcelableFlags, IdentityCollection identity) {
    // -1 means this instance has not been written yet in this parcel.
    int index = identity.getKey(setting);
    if (index != -1) {
      parcel.writeInt(index);
    } else {
      parcel.writeInt(identity.put(setting));
      parcel.writeString(setting.getQuickAccessItem());
      // The boolean is stored as 1 or 0; read turns it back with == 1, so any other value reads as
      // false.
      parcel.writeInt(setting.isVisible() ? 1 : 0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public QuickAccessSetting getParcel() {
    return quickAccessSetting;
  }

  public static QuickAccessSetting read(Parcel parcel, IdentityCollection identity) {
    int index = parcel.readInt();
    // A known key is either finished, and its object is returned, or still reserved, which means
    // the instance refers back to itself while it is being built.
    if (identity.containsKey(index)) {
      if (identity.isReserved(index)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (QuickAccessSetting) identity.get(index);
      }
    }
    QuickAccessSetting setting;
    // The slot stays reserved while the fields are read, so a nested reference to this instance is
    // caught as a loop.
    int inner = identity.reserve();
    String quickAccessItem = parcel.readString();
    boolean visible = parcel.readInt() == 1;
    setting = new QuickAccessSetting(quickAccessItem, visible);
    identity.put(inner, setting);
    // Registering the object under the parcel key makes later occurrences of that key return this
    // same instance.
    identity.put(index, setting);
    return setting;
  }
}
