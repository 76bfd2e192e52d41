package ch.sbb.mobile.android.vnext.featuredeparturetable.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for NorviRioSettings; boards are written through
 * NorviRioModel$$Parcelable with the same IdentityCollection, so a board listed twice is
 * written once and read back as one shared instance.
 */
public class NorviRioSettings$$Parcelable
    implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.featuredeparturetable.model.NorviRioSettings>
{

  private ch.sbb.mobile.android.vnext.featuredeparturetable.model.NorviRioSettings norviRioSettings$$0;

  public NorviRioSettings$$Parcelable(ch.sbb.mobile.android.vnext.featuredeparturetable.model.NorviRioSettings norviRioSettings$$2)
  {
    norviRioSettings$$0 = norviRioSettings$$2;
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel parcel$$0,
                            int flag)
  {
    write(norviRioSettings$$0, parcel$$0, flag, new IdentityCollection());
  }

  public static void write(ch.sbb.mobile.android.vnext.featuredeparturetable.model.NorviRioSettings norviRioSettings$$1,
                           Parcel parcel$$1,
                           int flag,
                           IdentityCollection identityCollection$$0)
  {
    // A settings object already written in this pass is written only as its key.
    int identity$$0 = identityCollection$$0.getKey(norviRioSettings$$1);
    if (identity$$0 != -1)
    {
      parcel$$1.writeInt(identity$$0);
    }
    else
    {
      // The key goes first so the reader can register the instance before reading the nested
      // boards.
      parcel$$1.writeInt(identityCollection$$0.put(norviRioSettings$$1));
      if (norviRioSettings$$1.getDepartureTables() == null)
      {
        // -1 stands for a null board list, kept apart from an empty list of size 0.
        parcel$$1.writeInt(-1);
      }
      else
      {
        parcel$$1.writeInt(norviRioSettings$$1.getDepartureTables().size());
        Iterator iterator$$0 = norviRioSettings$$1.getDepartureTables().iterator();
        while (iterator$$0.hasNext())
        {
          ch.sbb.mobile.android.vnext.featuredeparturetable.model.NorviRioModel norviRioModel$$1 = (ch.sbb.mobile.android.vnext.featuredeparturetable.model.NorviRioModel) iterator$$0.next();
          NorviRioModel$$Parcelable.write(norviRioModel$$1, parcel$$1, flag, identityCollection$$0);
        }
      }
      // The flag is written after the list, and read in the same position.
      parcel$$1.writeInt(norviRioSettings$$1.isLocationEnabledSetting() ? 1 : 0);
    }
  }

  public ch.sbb.mobile.android.vnext.featuredeparturetable.model.NorviRioSettings getParcel()
  {
    return norviRioSettings$$0;
  }

  public static final Parcelable.Creator<ch.sbb.mobile.android.vnext.featuredeparturetable.model.NorviRioSettings$$Parcelable> CREATOR = new Parcelable.Creator<ch.sbb.mobile.android.vnext.featuredeparturetable.model.NorviRioSettings$$Parcelable>()
  {

    public ch.sbb.mobile.android.vnext.featuredeparturetable.model.NorviRioSettings$$Parcelable createFromParcel(Parcel parcel$$2)
    {
      return new NorviRioSettings$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    public ch.sbb.mobile.android.vnext.featuredeparturetable.model.NorviRioSettings$$Parcelable[] newArray(int size)
    {
      return new NorviRioSettings$$Parcelable[size];
    }

  };

  public static ch.sbb.mobile.android.vnext.featuredeparturetable.model.NorviRioSettings read(Parcel parcel$$3,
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
      return (ch.sbb.mobile.android.vnext.featuredeparturetable.model.NorviRioSettings) identityCollection$$1.get(identity$$1);
    }
    // Reserving and registering the empty object first lets nested board reads resolve references
    // back to it.
    int reservation$$0 = identityCollection$$1.reserve();
    ch.sbb.mobile.android.vnext.featuredeparturetable.model.NorviRioSettings norviRioSettings$$3 = new ch.sbb.mobile.android.vnext.featuredeparturetable.model.NorviRioSettings();
    identityCollection$$1.put(reservation$$0, norviRioSettings$$3);
    int size$$1 = parcel$$3.readInt();
    ArrayList<ch.sbb.mobile.android.vnext.featuredeparturetable.model.NorviRioModel> list$$2;
    // A negative size restores a null list.
    if (size$$1 < 0)
    {
      list$$2 = null;
    }
    else
    {
      list$$2 = new ArrayList<ch.sbb.mobile.android.vnext.featuredeparturetable.model.NorviRioModel>(size$$1);
      for (int i$$1 = 0; i$$1 < size$$1; i$$1++)
      {
        list$$2.add(NorviRioModel$$Parcelable.read(parcel$$3, identityCollection$$1));
      }
    }
    norviRioSettings$$3.setDepartureTables(list$$2);
    norviRioSettings$$3.setLocationEnabledSetting(parcel$$3.readInt() == 1);
    // Ties the key from the parcel to the finished object so later references reuse it.
    identityCollection$$1.put(identity$$1, norviRioSettings$$3);
    return norviRioSettings$$3;
  }

}
