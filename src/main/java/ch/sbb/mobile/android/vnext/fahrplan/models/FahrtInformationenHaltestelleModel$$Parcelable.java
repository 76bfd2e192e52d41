/*
 * Converts one stop entry of a trip to and from an Android Parcel, using the Parceler library's
 * IdentityCollection so an instance reached twice in one pass is written once and later referred
 * to by its integer key. The static write and read methods do the work. Other wrappers call them
 * with a shared identity map, while writeToParcel and CREATOR each start a fresh map. The parcel
 * holds no field names, so write and read must walk the fields in exactly the same order.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import ch.sbb.mobile.android.repository.fahrplan.dto.Belegung;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FahrtInformationenHaltestelleModel$$Parcelable
    implements Parcelable, ParcelWrapper<FahrtInformationenHaltestelleModel> {

  /**
   * The wrapped model, which writeToParcel serializes and getParcel returns unchanged.
   */
  private FahrtInformationenHaltestelleModel fahrtInformationenHaltestelleModel$$4;

  public FahrtInformationenHaltestelleModel$$Parcelable(
      FahrtInformationenHaltestelleModel fahrtInformationenHaltestelleModel3) {
    fahrtInformationenHaltestelleModel$$4 = fahrtInformationenHaltestelleModel3;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    // A new IdentityCollection per call means duplicate detection spans only this single parcel
    // write.
    write(fahrtInformationenHaltestelleModel$$4, parcel, i, new IdentityCollection());
  }

  public static void write(
      ch.sbb.mobile.android.vnext.fahrplan.models.FahrtInformationenHaltestelleModel fahrtInformationenHaltestelleModel,
      Parcel parcel, int i, IdentityCollection identityMap) {
    // getKey yields -1 for an instance not yet written in this pass. Any other value is its
    // existing key, so a repeated reference costs a single int.
    int identity = identityMap.getKey(fahrtInformationenHaltestelleModel);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put registers the instance and returns its new key, which is written ahead of the fields
      // so read can take it first. Registering before the fields also lets nested writes that
      // reach this same instance emit only the key.
      parcel.writeInt(identityMap.put(fahrtInformationenHaltestelleModel));

      parcel.writeString(fahrtInformationenHaltestelleModel.getAnkunftTime());
      // The boolean travels as 1 or 0, and read treats only 1 as true.
      parcel.writeInt(fahrtInformationenHaltestelleModel.isVirtual() ? 1 : 0);
      parcel.writeString(fahrtInformationenHaltestelleModel.getHaltestelleName());
      parcel.writeString(fahrtInformationenHaltestelleModel.getGleis());
      parcel.writeString(fahrtInformationenHaltestelleModel.getTrackLabel());
      // The realtime info is written inline through its own wrapper with the same identity map, so
      // one realtime object shared by several stops is written in full only once.
      RealtimeInfoHaltestelleModel$$Parcelable
          .write(fahrtInformationenHaltestelleModel.getRealtimeInfo(), parcel, i, identityMap);
      // Lists are length-prefixed: -1 marks null, 0 an empty list, otherwise the count is followed
      // by the items. For example, ["A","B"] writes 2, "A", "B".
      if (fahrtInformationenHaltestelleModel.getServiceAttributes() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(fahrtInformationenHaltestelleModel.getServiceAttributes().size());
        for (String string : fahrtInformationenHaltestelleModel.getServiceAttributes()) {
          parcel.writeString(string);
        }
      }
      Belegung belegung = fahrtInformationenHaltestelleModel.getBelegungErste();
      // Enums travel by constant name, or as a null string when absent. Reading uses valueOf,
      // which throws for a name it does not know, so renaming a Belegung constant breaks parcels
      // written under the old name.
      parcel.writeString(belegung == null ? null : belegung.name());
      parcel.writeString(fahrtInformationenHaltestelleModel.getAbfahrtTime());
      FahrtInformationenHaltestelleModel.PartialZuglauf partialZuglauf = fahrtInformationenHaltestelleModel.getPartialZuglauf();
      parcel.writeString(partialZuglauf == null ? null : partialZuglauf.name());
      parcel.writeString(fahrtInformationenHaltestelleModel.getTrackLabelAccessibility());
      Belegung belegung2 = fahrtInformationenHaltestelleModel.getBelegungZweite();
      parcel.writeString(belegung2 == null ? null : belegung2.name());

    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public FahrtInformationenHaltestelleModel getParcel() {
    return fahrtInformationenHaltestelleModel$$4;
  }

  /**
   * Android rebuilds the wrapper through this creator. Each call decodes one model with its own
   * fresh identity map.
   */
  public static final Creator<FahrtInformationenHaltestelleModel$$Parcelable> CREATOR = new Creator<FahrtInformationenHaltestelleModel$$Parcelable>() {
    @Override
    public FahrtInformationenHaltestelleModel$$Parcelable createFromParcel(Parcel parcel) {
      return new FahrtInformationenHaltestelleModel$$Parcelable(
          read(parcel, new IdentityCollection()));
    }

    @Override
    public FahrtInformationenHaltestelleModel$$Parcelable[] newArray(int i) {
      return new FahrtInformationenHaltestelleModel$$Parcelable[i];
    }
  };

  /**
   * Reads the int key first. A key already in the map returns the instance rebuilt earlier in this
   * pass, while a new key decodes the fields in write order.
   */
  public static FahrtInformationenHaltestelleModel read(Parcel parcel,
      IdentityCollection identityMap) {
    FahrtInformationenHaltestelleModel fahrtInformationenHaltestelleModel;
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      // A reserved key means that instance is still being built further up the call chain, so it
      // cannot be returned, and decoding stops with an exception.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      fahrtInformationenHaltestelleModel = (FahrtInformationenHaltestelleModel) identityMap.get(identity);
    } else {
      // the instance is registered under a reservation before its content is read
      int reservation = identityMap.reserve();
      // The object is rebuilt through the no-argument constructor and setters. Each setter call
      // consumes the next parcel value, so their sequence mirrors write.
      fahrtInformationenHaltestelleModel = new FahrtInformationenHaltestelleModel();
      identityMap.put(reservation, fahrtInformationenHaltestelleModel);

      fahrtInformationenHaltestelleModel.setAnkunftTime(parcel.readString());
      fahrtInformationenHaltestelleModel.setVirtual(parcel.readInt() == 1);
      fahrtInformationenHaltestelleModel.setHaltestelleName(parcel.readString());
      fahrtInformationenHaltestelleModel.setGleis(parcel.readString());
      fahrtInformationenHaltestelleModel.setTrackLabel(parcel.readString());
      fahrtInformationenHaltestelleModel
          .setRealtimeInfo(RealtimeInfoHaltestelleModel$$Parcelable.read(parcel, identityMap));
      List<String> list;
      int size = parcel.readInt();
      // A negative size is the null marker from write. Zero gives an empty list, and any larger
      // size reads exactly that many strings.
      if (size < 0) {
        list = null;
      } else {
        list = new ArrayList<String>(size);
        for (int i = 0; i < size; i++) {
          list.add(parcel.readString());
        }
      }
      fahrtInformationenHaltestelleModel.setServiceAttributes(list);
      String string = parcel.readString();
      fahrtInformationenHaltestelleModel
          .setBelegungErste(string == null ? null : Belegung.valueOf(string));
      fahrtInformationenHaltestelleModel.setAbfahrtTime(parcel.readString());
      String string2 = parcel.readString();
      fahrtInformationenHaltestelleModel.setPartialZuglauf(string2 == null ? null : FahrtInformationenHaltestelleModel.PartialZuglauf
          .valueOf(string2));
      fahrtInformationenHaltestelleModel.setTrackLabelAccessibility(parcel.readString());
      String string3 = parcel.readString();
      fahrtInformationenHaltestelleModel
          .setBelegungZweite(string3 == null ? null : Belegung.valueOf(string3));

      // Once all fields are read, the instance is also stored under the key taken from the parcel,
      // so later occurrences of that key in the same parcel resolve to this object.
      identityMap.put(identity, fahrtInformationenHaltestelleModel);
    }
    return fahrtInformationenHaltestelleModel;
  }
}
