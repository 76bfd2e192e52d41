/*
 * Writes a RealtimeInfoHaltestelleModel into an Android Parcel and rebuilds it from one, using the
 * Parceler library's ParcelWrapper and IdentityCollection. writeToParcel starts a fresh
 * IdentityCollection and passes the work to the static write. The CREATOR does the same with the
 * static read, and getParcel returns the wrapped or rebuilt model. write and read must visit the
 * eighteen properties in the same order with the same encoding, because a Parcel carries only
 * values and no field names. The identity map lets an instance seen earlier in the same pass be
 * written as just its key and read back as that same object.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RealtimeInfoHaltestelleModel$$Parcelable
    implements Parcelable, ParcelWrapper<RealtimeInfoHaltestelleModel> {
  /**
   * Holds the model passed to the constructor or built by read, and getParcel returns it
   * unchanged.
   */
  private RealtimeInfoHaltestelleModel realtimeInfoHaltestelleModel$$0;

  public RealtimeInfoHaltestelleModel$$Parcelable(
      RealtimeInfoHaltestelleModel realtimeInfoHaltestelleModel) {
    this.realtimeInfoHaltestelleModel$$0 = realtimeInfoHaltestelleModel;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel$$2, int flags) {
    // Each top-level write gets a new IdentityCollection, so identity keys only match within this
    // one parcel pass.
    write(realtimeInfoHaltestelleModel$$0, parcel$$2, flags, new IdentityCollection());
  }

  /**
   * Writes the instance's identity key first and then every property, in a fixed order that read
   * mirrors exactly.
   */
  public static void write(RealtimeInfoHaltestelleModel realtimeInfoHaltestelleModel$$1, Parcel parcel$$3, int flags$$1, IdentityCollection identityMap$$1) {
    // getKey gives -1 for an instance not yet written in this pass.
    int identity$$1 = identityMap$$1.getKey(realtimeInfoHaltestelleModel$$1);
    // For an instance already written, only its key goes out, and read resolves that key back to
    // the earlier object without reading any properties.
    if (identity$$1 != -1) {
      parcel$$3.writeInt(identity$$1);
      return;
    }
    // For a new instance, put registers it and returns its key, which is written ahead of all
    // properties because read expects it as the first int.
    parcel$$3.writeInt(identityMap$$1.put(realtimeInfoHaltestelleModel$$1));
    // Nullable Boolean encoding: null is the single int -1, and a value is 1 followed by 1 or 0.
    // For example, Boolean.FALSE becomes the two ints 1, 0.
    if (realtimeInfoHaltestelleModel$$1.getTransportNewStops() == null) {
      parcel$$3.writeInt(-1);
    } else {
      parcel$$3.writeInt(1);
      parcel$$3.writeInt(realtimeInfoHaltestelleModel$$1.getTransportNewStops() ? 1 : 0);
    }
    // writeString accepts null, so String properties need no presence marker.
    parcel$$3.writeString(realtimeInfoHaltestelleModel$$1.getCancellationMsgAccessibility());
    parcel$$3.writeString(realtimeInfoHaltestelleModel$$1.getAnkunftIstDatum());
    parcel$$3.writeString(realtimeInfoHaltestelleModel$$1.getCancellationMsg());
    if (realtimeInfoHaltestelleModel$$1.getAlternativeStop() == null) {
      parcel$$3.writeInt(-1);
    } else {
      parcel$$3.writeInt(1);
      parcel$$3.writeInt(realtimeInfoHaltestelleModel$$1.getAlternativeStop() ? 1 : 0);
    }
    if (realtimeInfoHaltestelleModel$$1.getDelayed() == null) {
      parcel$$3.writeInt(-1);
    } else {
      parcel$$3.writeInt(1);
      parcel$$3.writeInt(realtimeInfoHaltestelleModel$$1.getDelayed() ? 1 : 0);
    }
    if (realtimeInfoHaltestelleModel$$1.getTransportPassageStops() == null) {
      parcel$$3.writeInt(-1);
    } else {
      parcel$$3.writeInt(1);
      parcel$$3.writeInt(realtimeInfoHaltestelleModel$$1.getTransportPassageStops() ? 1 : 0);
    }
    parcel$$3.writeString(realtimeInfoHaltestelleModel$$1.getAnkunftIstZeit());
    if (realtimeInfoHaltestelleModel$$1.getCancellation() == null) {
      parcel$$3.writeInt(-1);
    } else {
      parcel$$3.writeInt(1);
      parcel$$3.writeInt(realtimeInfoHaltestelleModel$$1.getCancellation() ? 1 : 0);
    }
    parcel$$3.writeString(realtimeInfoHaltestelleModel$$1.getAnkunftDelay());
    if (realtimeInfoHaltestelleModel$$1.getHasAlternativeStop() == null) {
      parcel$$3.writeInt(-1);
    } else {
      parcel$$3.writeInt(1);
      parcel$$3.writeInt(realtimeInfoHaltestelleModel$$1.getHasAlternativeStop() ? 1 : 0);
    }
    // undefinedDelay is read through its is-prefixed getter but is encoded like every other
    // Boolean.
    if (realtimeInfoHaltestelleModel$$1.isUndefinedDelay() == null) {
      parcel$$3.writeInt(-1);
    } else {
      parcel$$3.writeInt(1);
      parcel$$3.writeInt(realtimeInfoHaltestelleModel$$1.isUndefinedDelay() ? 1 : 0);
    }
    parcel$$3.writeString(realtimeInfoHaltestelleModel$$1.getAbfahrtDelayAccessibility());
    parcel$$3.writeString(realtimeInfoHaltestelleModel$$1.getAbfahrtIstZeit());
    parcel$$3.writeString(realtimeInfoHaltestelleModel$$1.getAbfahrtDelay());
    parcel$$3.writeString(realtimeInfoHaltestelleModel$$1.getAnkunftDelayAccessibility());
    if (realtimeInfoHaltestelleModel$$1.getPlatformChange() == null) {
      parcel$$3.writeInt(-1);
    } else {
      parcel$$3.writeInt(1);
      parcel$$3.writeInt(realtimeInfoHaltestelleModel$$1.getPlatformChange() ? 1 : 0);
    }
    // This is the last property written, so a property added here must be read at the same
    // position in read.
    parcel$$3.writeString(realtimeInfoHaltestelleModel$$1.getAbfahrtIstDatum());
  }

  @Override
  public RealtimeInfoHaltestelleModel getParcel() {
    return realtimeInfoHaltestelleModel$$0;
  }

  public static final Parcelable.Creator<RealtimeInfoHaltestelleModel$$Parcelable> CREATOR = new Parcelable.Creator<RealtimeInfoHaltestelleModel$$Parcelable>() {
    @Override
    public RealtimeInfoHaltestelleModel$$Parcelable createFromParcel(Parcel parcel$$4) {
      // Reading starts with its own fresh IdentityCollection, mirroring writeToParcel.
      return new RealtimeInfoHaltestelleModel$$Parcelable(read(parcel$$4, new IdentityCollection()));
    }

    @Override
    public RealtimeInfoHaltestelleModel$$Parcelable[] newArray(int size) {
      return new RealtimeInfoHaltestelleModel$$Parcelable[size];
    }
  };

  /**
   * Rebuilds one instance from the layout that write produces, or returns an instance already
   * rebuilt in this pass when the parcel holds only its key.
   */
  public static RealtimeInfoHaltestelleModel read(Parcel parcel$$5, IdentityCollection identityMap$$2) {
    int identity$$2 = parcel$$5.readInt();
    // A key met earlier in this pass refers to an object already registered in the map.
    if (identityMap$$2.containsKey(identity$$2)) {
      // A key that is still only reserved points at an object that is not finished, so reading
      // stops with ParcelerRuntimeException instead of returning a half-built object.
      if (identityMap$$2.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (RealtimeInfoHaltestelleModel) identityMap$$2.get(identity$$2);
    }
    // The empty instance is registered under a reserved key before any property is read.
    int key$$1 = identityMap$$2.reserve();
    RealtimeInfoHaltestelleModel realtimeInfoHaltestelleModel$$3 = new RealtimeInfoHaltestelleModel();
    identityMap$$2.put(key$$1, realtimeInfoHaltestelleModel$$3);
    // The second readInt runs only when the marker is not negative, matching write's
    // one-or-two-int layout. For example, ints 1, 0 give false, while -1 gives null and consumes a
    // single int.
    realtimeInfoHaltestelleModel$$3.setTransportNewStops(parcel$$5.readInt() < 0 ? null : parcel$$5.readInt() == 1);
    // Strings come back as written, null included.
    realtimeInfoHaltestelleModel$$3.setCancellationMsgAccessibility(parcel$$5.readString());
    realtimeInfoHaltestelleModel$$3.setAnkunftIstDatum(parcel$$5.readString());
    realtimeInfoHaltestelleModel$$3.setCancellationMsg(parcel$$5.readString());
    realtimeInfoHaltestelleModel$$3.setAlternativeStop(parcel$$5.readInt() < 0 ? null : parcel$$5.readInt() == 1);
    realtimeInfoHaltestelleModel$$3.setDelayed(parcel$$5.readInt() < 0 ? null : parcel$$5.readInt() == 1);
    realtimeInfoHaltestelleModel$$3.setTransportPassageStops(parcel$$5.readInt() < 0 ? null : parcel$$5.readInt() == 1);
    realtimeInfoHaltestelleModel$$3.setAnkunftIstZeit(parcel$$5.readString());
    realtimeInfoHaltestelleModel$$3.setCancellation(parcel$$5.readInt() < 0 ? null : parcel$$5.readInt() == 1);
    realtimeInfoHaltestelleModel$$3.setAnkunftDelay(parcel$$5.readString());
    realtimeInfoHaltestelleModel$$3.setHasAlternativeStop(parcel$$5.readInt() < 0 ? null : parcel$$5.readInt() == 1);
    realtimeInfoHaltestelleModel$$3.setUndefinedDelay(parcel$$5.readInt() < 0 ? null : parcel$$5.readInt() == 1);
    realtimeInfoHaltestelleModel$$3.setAbfahrtDelayAccessibility(parcel$$5.readString());
    realtimeInfoHaltestelleModel$$3.setAbfahrtIstZeit(parcel$$5.readString());
    realtimeInfoHaltestelleModel$$3.setAbfahrtDelay(parcel$$5.readString());
    realtimeInfoHaltestelleModel$$3.setAnkunftDelayAccessibility(parcel$$5.readString());
    realtimeInfoHaltestelleModel$$3.setPlatformChange(parcel$$5.readInt() < 0 ? null : parcel$$5.readInt() == 1);
    realtimeInfoHaltestelleModel$$3.setAbfahrtIstDatum(parcel$$5.readString());
    RealtimeInfoHaltestelleModel realtimeInfoHaltestelleModel$$2 = realtimeInfoHaltestelleModel$$3;
    // The finished instance is stored under the key read from the parcel, so a later repeat of
    // that key returns this object.
    identityMap$$2.put(identity$$2, realtimeInfoHaltestelleModel$$3);
    return realtimeInfoHaltestelleModel$$2;
  }
}
