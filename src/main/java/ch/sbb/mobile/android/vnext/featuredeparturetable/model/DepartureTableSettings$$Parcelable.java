/*
 * Writes a DepartureTableSettings into an Android Parcel and builds it back, giving every object a
 * key within one pass through the Parceler IdentityCollection. write emits the key, then the board
 * count (or -1), then each board through DepartureTableModel$$Parcelable, then the location flag
 * as 1 or 0. read consumes the same ints in the same order, so the two methods must always change
 * together. writeToParcel and CREATOR each start a fresh IdentityCollection, so shared references
 * are recognised only inside a single parcel.
 */
package ch.sbb.mobile.android.vnext.featuredeparturetable.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for DepartureTableSettings; boards are written through
 * DepartureTableModel$$Parcelable with the same IdentityCollection, so a board listed twice is
 * written once and read back as one shared instance.
 */
public class DepartureTableSettings$$Parcelable
    implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableSettings>
{

  /**
   * The wrapped settings, set once by the constructor and handed back unchanged by getParcel.
   */
  private ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableSettings departureTableSettings$$0;

  public DepartureTableSettings$$Parcelable(ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableSettings departureTableSettings$$2)
  {
    departureTableSettings$$0 = departureTableSettings$$2;
  }

  /**
   * No file descriptors are written, so the content flags are 0.
   */
  public int describeContents()
  {
    return 0;
  }

  /**
   * Each top-level write gets its own identity map, so keys from earlier parcels are never reused.
   */
  public void writeToParcel(Parcel parcel$$0,
                            int flag)
  {
    write(departureTableSettings$$0, parcel$$0, flag, new IdentityCollection());
  }

  public static void write(ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableSettings departureTableSettings$$1,
                           Parcel parcel$$1,
                           int flag,
                           IdentityCollection identityCollection$$0)
  {
    // A settings object already written in this pass is written only as its key.
    int identity$$0 = identityCollection$$0.getKey(departureTableSettings$$1);
    if (identity$$0 != -1)
    {
      parcel$$1.writeInt(identity$$0);
    }
    else
    {
      // The key goes first so the reader can register the instance before reading the nested
      // boards.
      parcel$$1.writeInt(identityCollection$$0.put(departureTableSettings$$1));
      // The getter returns the stored field, so the null check, the size and the iteration below
      // all see the same list.
      if (departureTableSettings$$1.getDepartureTables() == null)
      {
        // -1 stands for a null board list, kept apart from an empty list of size 0.
        parcel$$1.writeInt(-1);
      }
      else
      {
        parcel$$1.writeInt(departureTableSettings$$1.getDepartureTables().size());
        Iterator iterator$$0 = departureTableSettings$$1.getDepartureTables().iterator();
        while (iterator$$0.hasNext())
        {
          ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableModel departureTableModel$$1 = (ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableModel) iterator$$0.next();
          DepartureTableModel$$Parcelable.write(departureTableModel$$1, parcel$$1, flag, identityCollection$$0);
        }
      }
      // The flag is written after the list, and read in the same position.
      parcel$$1.writeInt(departureTableSettings$$1.isLocationEnabledSetting() ? 1 : 0);
    }
  }

  public ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableSettings getParcel()
  {
    return departureTableSettings$$0;
  }

  /**
   * Android calls this to rebuild the wrapper; the settings come from read with an empty identity
   * map, which matches writeToParcel.
   */
  public static final Parcelable.Creator<ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableSettings$$Parcelable> CREATOR = new Parcelable.Creator<ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableSettings$$Parcelable>()
  {

    public ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableSettings$$Parcelable createFromParcel(Parcel parcel$$2)
    {
      return new DepartureTableSettings$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    public ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableSettings$$Parcelable[] newArray(int size)
    {
      return new DepartureTableSettings$$Parcelable[size];
    }

  };

  public static ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableSettings read(Parcel parcel$$3,
                                                                                                    IdentityCollection identityCollection$$1)
  {
    // A known key returns the existing instance; a reserved one signals a reference cycle and
    // stops with an exception.
    int identity$$1 = parcel$$3.readInt();
    if (identityCollection$$1.containsKey(identity$$1))
    {
      if (identityCollection$$1.isReserved(identity$$1))
      {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableSettings) identityCollection$$1.get(identity$$1);
    }
    // Reserving and registering the empty object first lets nested board reads resolve references
    // back to it.
    int reservation$$0 = identityCollection$$1.reserve();
    ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableSettings departureTableSettings$$3 = new ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableSettings();
    identityCollection$$1.put(reservation$$0, departureTableSettings$$3);
    int size$$1 = parcel$$3.readInt();
    ArrayList<ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableModel> list$$2;
    // A negative size restores a null list.
    if (size$$1 < 0)
    {
      list$$2 = null;
    }
    else
    {
      // Capacity is the stored count. For example, 2 boards written means exactly two
      // DepartureTableModel records are read next.
      list$$2 = new ArrayList<ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureTableModel>(size$$1);
      for (int i$$1 = 0; i$$1 < size$$1; i$$1++)
      {
        // The boards share this identity map, so a board written only as a key comes back as the
        // instance already added.
        list$$2.add(DepartureTableModel$$Parcelable.read(parcel$$3, identityCollection$$1));
      }
    }
    departureTableSettings$$3.setDepartureTables(list$$2);
    // Any stored value other than 1 reads as false.
    departureTableSettings$$3.setLocationEnabledSetting(parcel$$3.readInt() == 1);
    // Ties the key from the parcel to the finished object so later references reuse it.
    identityCollection$$1.put(identity$$1, departureTableSettings$$3);
    return departureTableSettings$$3;
  }

}
