/*
 * Writes a coordinate pair to an Android Parcel and rebuilds it. The Parceler IdentityCollection
 * gives each instance an integer key, so a pair referenced twice in one pass is written once.
 * Latitude and longitude are BigInteger values sent through Java serialization with
 * writeSerializable and cast back on read, latitude first both ways.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigInteger;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GeoKoordinatenModel$$Parcelable
    implements Parcelable, ParcelWrapper<GeoKoordinatenModel> {

  private GeoKoordinatenModel geoKoordinatenModel$$2;

  public GeoKoordinatenModel$$Parcelable(
      GeoKoordinatenModel geoKoordinatenModel3) {
    geoKoordinatenModel$$2 = geoKoordinatenModel3;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    write(geoKoordinatenModel$$2, parcel, i, new IdentityCollection());
  }

  public static void write(
      ch.sbb.mobile.android.vnext.fahrplan.models.GeoKoordinatenModel geoKoordinatenModel,
      Parcel parcel, int i, IdentityCollection identityMap) {
    // -1 means this pair is not yet written in this pass; otherwise only its key is emitted.
    int identity = identityMap.getKey(geoKoordinatenModel);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(geoKoordinatenModel));

      // Java serialization takes more bytes than a primitive but keeps the BigInteger at any
      // magnitude. Read casts the values back in this same order.
      parcel.writeSerializable(geoKoordinatenModel.getLatitude());
      parcel.writeSerializable(geoKoordinatenModel.getLongitude());

    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public GeoKoordinatenModel getParcel() {
    return geoKoordinatenModel$$2;
  }

  public static final Creator<GeoKoordinatenModel$$Parcelable> CREATOR = new Creator<GeoKoordinatenModel$$Parcelable>() {
    @Override
    public GeoKoordinatenModel$$Parcelable createFromParcel(Parcel parcel) {
      return new GeoKoordinatenModel$$Parcelable(
          read(parcel, new IdentityCollection()));
    }

    @Override
    public GeoKoordinatenModel$$Parcelable[] newArray(int i) {
      return new GeoKoordinatenModel$$Parcelable[i];
    }
  };

  /**
   * Reads the key first. A known key returns the cached instance, a reserved key throws, and a new
   * key decodes latitude and then longitude.
   */
  public static GeoKoordinatenModel read(Parcel parcel,
      IdentityCollection identityMap) {
    GeoKoordinatenModel geoKoordinatenModel;
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      geoKoordinatenModel = (GeoKoordinatenModel) identityMap.get(identity);
    } else {
      // the instance is registered under a reservation before its content is read
      int reservation = identityMap.reserve();
      geoKoordinatenModel = new GeoKoordinatenModel();
      identityMap.put(reservation, geoKoordinatenModel);

      geoKoordinatenModel.setLatitude((BigInteger) parcel.readSerializable());
      geoKoordinatenModel.setLongitude((BigInteger) parcel.readSerializable());


      // Storing the pair under the parcel's key makes later references to that key in the same
      // parcel resolve to this object.
      identityMap.put(identity, geoKoordinatenModel);
    }
    return geoKoordinatenModel;
  }
}
