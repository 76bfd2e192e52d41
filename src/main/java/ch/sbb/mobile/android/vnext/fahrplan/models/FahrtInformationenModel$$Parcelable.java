/*
 * Converts a trip information model to and from an Android Parcel with the Parceler library's
 * IdentityCollection, which gives each instance an integer key so repeated references cost a
 * single int. Strings and the flag are written directly. The transport label, days of operation
 * and realtime messages go through writeParcelable and readParcelable. Each stop is handed to the
 * stop wrapper's static write and read with the same identity map. Every list carries a size
 * prefix, with -1 for null, and read must consume values in exactly the order write produced them.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FahrtInformationenModel$$Parcelable
    implements Parcelable, ParcelWrapper<FahrtInformationenModel> {

  /**
   * The wrapped trip model, written by writeToParcel and returned by getParcel.
   */
  private FahrtInformationenModel fahrtInformationenModel$$1;

  public FahrtInformationenModel$$Parcelable(
      FahrtInformationenModel fahrtInformationenModel2) {
    fahrtInformationenModel$$1 = fahrtInformationenModel2;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    // A fresh identity map per call limits duplicate detection to this one parcel.
    write(fahrtInformationenModel$$1, parcel, i, new IdentityCollection());
  }

  public static void write(
      ch.sbb.mobile.android.vnext.fahrplan.models.FahrtInformationenModel fahrtInformationenModel,
      Parcel parcel, int i, IdentityCollection identityMap) {
    // -1 means the instance is not yet written in this pass. Otherwise only its key goes into the
    // parcel.
    int identity = identityMap.getKey(fahrtInformationenModel);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The new key is written before the fields because read takes the key first.
      parcel.writeInt(identityMap.put(fahrtInformationenModel));

      parcel.writeString(fahrtInformationenModel.getRefreshUrl());
      // writeParcelable records the object's class name before its content, so the reader needs a
      // class loader that can find that class.
      parcel.writeParcelable(fahrtInformationenModel.getTransportBezeichnung(), i);
      // The model's getServiceAttributes turns a null field into an empty list. Here that means 0
      // is written rather than -1, and the model's field is filled as a side effect. getStations
      // behaves the same way.
      if (fahrtInformationenModel.getServiceAttributes() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(fahrtInformationenModel.getServiceAttributes().size());
        for (java.lang.String string : fahrtInformationenModel.getServiceAttributes()) {
          parcel.writeString(string);
        }
      }
      // getVerkehrstage returns the raw field, so a null list writes -1. Three days, for example,
      // write 3 followed by three parcelables.
      if (fahrtInformationenModel.getVerkehrstage() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(fahrtInformationenModel.getVerkehrstage().size());
        for (DaysOfOperationModel verkehrstag : fahrtInformationenModel.getVerkehrstage()) {
          parcel.writeParcelable(verkehrstag, i);
        }
      }
      if (fahrtInformationenModel.getStations() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(fahrtInformationenModel.getStations().size());
        // Stops share this identity map, so a stop object listed twice is written in full once and
        // as its key the second time.
        for (FahrtInformationenHaltestelleModel haltestelle : fahrtInformationenModel.getStations()) {
          FahrtInformationenHaltestelleModel$$Parcelable
              .write(haltestelle, parcel, i, identityMap);
        }
      }
      if (fahrtInformationenModel.getRealtimeMeldungen() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(fahrtInformationenModel.getRealtimeMeldungen().size());
        for (RealtimeMeldungModel meldung : fahrtInformationenModel.getRealtimeMeldungen()) {
          parcel.writeParcelable(meldung, i);
        }
      }
      // The flag is written last, as 1 or 0.
      parcel.writeInt(fahrtInformationenModel.isVirtualStation() ? 1 : 0);

    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public FahrtInformationenModel getParcel() {
    return fahrtInformationenModel$$1;
  }

  /**
   * Android rebuilds the wrapper through this creator, with one fresh map per decoded parcel.
   */
  public static final Creator<FahrtInformationenModel$$Parcelable> CREATOR = new Creator<FahrtInformationenModel$$Parcelable>() {
    @Override
    public FahrtInformationenModel$$Parcelable createFromParcel(Parcel parcel) {
      return new FahrtInformationenModel$$Parcelable(
          read(parcel, new IdentityCollection()));
    }

    @Override
    public FahrtInformationenModel$$Parcelable[] newArray(int i) {
      return new FahrtInformationenModel$$Parcelable[i];
    }
  };

  /**
   * Reads the key first. A known key returns the instance already rebuilt, and a new key decodes
   * the fields in write order.
   */
  public static FahrtInformationenModel read(Parcel parcel,
      IdentityCollection identityMap) {
    FahrtInformationenModel fahrtInformationenModel;
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      // A reserved key points at an instance still under construction, so decoding stops with an
      // exception instead of returning it half filled.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      fahrtInformationenModel = (FahrtInformationenModel) identityMap.get(identity);
    } else {
      // the instance is registered under a reservation before its content is read
      int reservation = identityMap.reserve();
      // Uses the deprecated no-argument constructor, then the setters in the same order as write.
      fahrtInformationenModel = new FahrtInformationenModel();
      identityMap.put(reservation, fahrtInformationenModel);

      fahrtInformationenModel.setRefreshUrl(parcel.readString());
      fahrtInformationenModel
          .setTransportBezeichnung((TransportBezeichnungModel) parcel.readParcelable(FahrtInformationenModel$$Parcelable.class.getClassLoader()));
      List<String> list;
      int size = parcel.readInt();
      // A negative size is the null marker. Size 0 yields an empty list, and size 2 reads two
      // strings.
      if (size < 0) {
        list = null;
      } else {
        list = new ArrayList<String>(size);
        for (int i = 0; i < size; i++) {
          list.add(parcel.readString());
        }
      }
      fahrtInformationenModel.setServiceAttributes(list);
      List<DaysOfOperationModel> list2;
      int size2 = parcel.readInt();
      if (size2 < 0) {
        list2 = null;
      } else {
        list2 = new ArrayList<DaysOfOperationModel>(size2);
        for (int i2 = 0; i2 < size2; i2++) {
          list2.add((DaysOfOperationModel) parcel.readParcelable(FahrtInformationenModel$$Parcelable.class.getClassLoader()));
        }
      }
      fahrtInformationenModel.setVerkehrstage(list2);
      List<FahrtInformationenHaltestelleModel> list3;
      int size3 = parcel.readInt();
      if (size3 < 0) {
        list3 = null;
      } else {
        list3 = new ArrayList<FahrtInformationenHaltestelleModel>(size3);
        for (int i3 = 0; i3 < size3; i3++) {
          // Reading with the same identity map means a stop key seen earlier returns the same
          // instance, which restores sharing between stops.
          list3.add(FahrtInformationenHaltestelleModel$$Parcelable
              .read(parcel, identityMap));
        }
      }
      fahrtInformationenModel.setStations(list3);
      List<RealtimeMeldungModel> list4;
      int size4 = parcel.readInt();
      if (size4 < 0) {
        list4 = null;
      } else {
        list4 = new ArrayList<RealtimeMeldungModel>(size4);
        for (int i4 = 0; i4 < size4; i4++) {
          list4.add((RealtimeMeldungModel) parcel.readParcelable(FahrtInformationenModel$$Parcelable.class.getClassLoader()));
        }
      }
      fahrtInformationenModel.setRealtimeMeldungen(list4);
      // Only 1 is read as true.
      fahrtInformationenModel.setVirtualStation(parcel.readInt() == 1);


      // The instance is also stored under the parcel's key, so later references in the same parcel
      // resolve to it.
      identityMap.put(identity, fahrtInformationenModel);
    }
    return fahrtInformationenModel;
  }
}
