/*
 * Turns a DepartureTableModel into a Parcel and back. writeToParcel and CREATOR each open a new
 * IdentityCollection, and the static write and read carry it through the nested StandortModel and
 * DepartureModel writers so shared objects stay shared. After the key, a first occurrence writes
 * the filter, location flag, track label, id, stop, error, direction and departures.
 */
package ch.sbb.mobile.android.vnext.featuredeparturetable.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.sbb.mobile.android.vnext.fahrplan.models.StandortModel$$Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Writes and reads DepartureTableModel field by field; read must consume values in exactly the
 * order write produces them, or every later field is misread.
 */
public class DepartureTableModel$$Parcelable
    implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableModel>
{

  /**
   * The model this wrapper carries; getParcel hands it back unchanged.
   */
  private ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableModel departureTableModel$$0;

  public DepartureTableModel$$Parcelable(ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableModel departureTableModel$$2)
  {
    departureTableModel$$0 = departureTableModel$$2;
  }

  /**
   * Nothing here writes file descriptors, so no content flags are reported.
   */
  public int describeContents()
  {
    return 0;
  }

  /**
   * Each top-level write starts an empty identity map, so keys in one parcel never refer to
   * objects of another.
   */
  public void writeToParcel(Parcel parcel$$0,
                            int flag)
  {
    write(departureTableModel$$0, parcel$$0, flag, new IdentityCollection());
  }

  public static void write(ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableModel departureTableModel$$1,
                           Parcel parcel$$1,
                           int flag,
                           IdentityCollection identityCollection$$0)
  {
    // An object already written in this pass is stored only as its identity key, so shared
    // references come back as one instance.
    int identity$$0 = identityCollection$$0.getKey(departureTableModel$$1);
    if (identity$$0 != -1)
    {
      parcel$$1.writeInt(identity$$0);
    }
    else
    {
      // The new key is written before the fields so the reader can register the instance before
      // reading nested objects.
      parcel$$1.writeInt(identityCollection$$0.put(departureTableModel$$1));
      if (departureTableModel$$1.getFilter() == null)
      {
        // -1 marks a null list; 0 would read back as an empty list instead.
        parcel$$1.writeInt(-1);
      }
      else
      {
        // Example: a filter of two transport types writes 2 followed by two names; an empty filter
        // writes only 0.
        parcel$$1.writeInt(departureTableModel$$1.getFilter().size());
        Iterator iterator$$0 = departureTableModel$$1.getFilter().iterator();
        while (iterator$$0.hasNext())
        {
          // A null element is written as a null string and read back as a null entry, keeping list
          // positions intact.
          ch.sbb.mobile.android.vnext.fahrplan.models.MeansOfTransport meansOfTransport$$1 = (ch.sbb.mobile.android.vnext.fahrplan.models.MeansOfTransport) iterator$$0.next();
          // Enum values travel as their name() and are rebuilt with valueOf on read, so renaming a
          // constant breaks parcels holding the old name.
          parcel$$1.writeString(meansOfTransport$$1 == null ? null : meansOfTransport$$1.name());
        }
      }
      // The refresh time is not written, so an unparcelled board has no last refresh and will ask
      // for a reload.
      parcel$$1.writeInt(departureTableModel$$1.isFromCurrentLocation() ? 1 : 0);
      // The track label may be null; writeString keeps null distinct from an empty string.
      parcel$$1.writeString(departureTableModel$$1.getTrackLabel());
      // The id is written as a long and read with readLong; reading a different width here would
      // shift every later value.
      parcel$$1.writeLong(departureTableModel$$1.getId());
      // Stop and direction are written through the same identity map, so when both are one
      // StandortModel object the second write stores only its key.
      StandortModel$$Parcelable.write(departureTableModel$$1.getAbHaltestelle(), parcel$$1, flag, identityCollection$$0);
      // The error is written with Java serialization, so AppError must stay Serializable.
      parcel$$1.writeSerializable(departureTableModel$$1.getError());
      StandortModel$$Parcelable.write(departureTableModel$$1.getDirection(), parcel$$1, flag, identityCollection$$0);
      // Departures use the same size-prefixed layout as the filter, each DepartureModel written by
      // its own writer with the shared identity map.
      if (departureTableModel$$1.getAbfahrts() == null)
      {
        parcel$$1.writeInt(-1);
      }
      else
      {
        parcel$$1.writeInt(departureTableModel$$1.getAbfahrts().size());
        Iterator iterator$$1 = departureTableModel$$1.getAbfahrts().iterator();
        while (iterator$$1.hasNext())
        {
          ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureModel departureModel$$1 = (ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureModel) iterator$$1.next();
          DepartureModel$$Parcelable.write(departureModel$$1, parcel$$1, flag, identityCollection$$0);
        }
      }
    }
  }

  public ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableModel getParcel()
  {
    return departureTableModel$$0;
  }

  /**
   * The platform calls this to rebuild the wrapper from a parcel; newArray returns an array of
   * null entries.
   */
  public static final Parcelable.Creator<ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableModel$$Parcelable> CREATOR = new Parcelable.Creator<ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableModel$$Parcelable>()
  {

    public ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableModel$$Parcelable createFromParcel(Parcel parcel$$2)
    {
      return new DepartureTableModel$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    public ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableModel$$Parcelable[] newArray(int size)
    {
      return new DepartureTableModel$$Parcelable[size];
    }

  };

  /**
   * Rebuilds the model from the layout write produces; nested stop and departure reads share
   * identityCollection$$1 with this call.
   */
  public static ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableModel read(Parcel parcel$$3,
                                                                                                 IdentityCollection identityCollection$$1)
  {
    // A key seen before returns the same instance; a key still reserved means an object refers
    // back to one still under construction.
    int identity$$1 = parcel$$3.readInt();
    if (identityCollection$$1.containsKey(identity$$1))
    {
      if (identityCollection$$1.isReserved(identity$$1))
      {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableModel) identityCollection$$1.get(identity$$1);
    }
    // The empty instance is registered under a reservation before its fields are read, so nested
    // reads that reach it again get the same object.
    int reservation$$0 = identityCollection$$1.reserve();
    ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableModel departureTableModel$$3 = new ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableModel();
    identityCollection$$1.put(reservation$$0, departureTableModel$$3);
    // Example: a size of 2 reads two names, 0 gives an empty list and -1 gives null.
    int size$$0 = parcel$$3.readInt();
    ArrayList<ch.sbb.mobile.android.vnext.fahrplan.models.MeansOfTransport> list$$0;
    // Any negative size, written as -1, restores a null list.
    if (size$$0 < 0)
    {
      list$$0 = null;
    }
    else
    {
      list$$0 = new ArrayList<ch.sbb.mobile.android.vnext.fahrplan.models.MeansOfTransport>(size$$0);
      for (int i$$0 = 0; i$$0 < size$$0; i$$0++)
      {
        String string$$0 = parcel$$3.readString();
        // Enum.valueOf throws IllegalArgumentException for a name no longer in MeansOfTransport,
        // so such a parcel cannot be read back.
        list$$0.add(string$$0 == null ? null : (ch.sbb.mobile.android.vnext.fahrplan.models.MeansOfTransport) Enum.valueOf(ch.sbb.mobile.android.vnext.fahrplan.models.MeansOfTransport.class, string$$0));
      }
    }
    departureTableModel$$3.setFilter(list$$0);
    // Only the value 1 gives true; write produces 1 or 0.
    departureTableModel$$3.setFromCurrentLocation(parcel$$3.readInt() == 1);
    departureTableModel$$3.setTrackLabel(parcel$$3.readString());
    departureTableModel$$3.setId(parcel$$3.readLong());
    departureTableModel$$3.setAbHaltestelle(StandortModel$$Parcelable.read(parcel$$3, identityCollection$$1));
    // A null error was written by writeSerializable as a null marker and comes back as null; the
    // cast needs the stored object to be an AppError.
    departureTableModel$$3.setError((ch.sbb.mobile.android.repository.common.AppError) parcel$$3.readSerializable());
    // If the direction was the same object as the stop, this read returns the stop instance
    // through its key.
    departureTableModel$$3.setDirection(StandortModel$$Parcelable.read(parcel$$3, identityCollection$$1));
    int size$$1 = parcel$$3.readInt();
    ArrayList<ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureModel> list$$1;
    if (size$$1 < 0)
    {
      list$$1 = null;
    }
    else
    {
      list$$1 = new ArrayList<ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureModel>(size$$1);
      for (int i$$1 = 0; i$$1 < size$$1; i$$1++)
      {
        // Each departure reads through the same identity map, so an object that appears more than
        // once across departures is rebuilt only once.
        list$$1.add(DepartureModel$$Parcelable.read(parcel$$3, identityCollection$$1));
      }
    }
    departureTableModel$$3.setAbfahrts(list$$1);
    // Maps the key from the parcel to the finished instance so later references to it resolve.
    identityCollection$$1.put(identity$$1, departureTableModel$$3);
    return departureTableModel$$3;
  }

}
