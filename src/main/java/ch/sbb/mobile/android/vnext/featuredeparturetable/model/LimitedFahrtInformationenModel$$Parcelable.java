/*
 * Lets a LimitedFahrtInformationenModel travel through an Android Parcel, using Parceler's
 * IdentityCollection so that each instance is written once and any repeat is written as a
 * back-reference key. writeToParcel and CREATOR.createFromParcel each start a fresh collection and
 * hand off to the static write and read methods. The two methods must agree on the field order:
 * identity key, refresh URL, transport designation, message count (-1 for null), then each
 * message.
 */
package ch.sbb.mobile.android.vnext.featuredeparturetable.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LimitedFahrtInformationenModel$$Parcelable
    implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.featuredeparturetable.model.LimitedFahrtInformationenModel>
{

  /**
   * The wrapped model, returned by getParcel and written by writeToParcel.
   */
  private ch.sbb.mobile.android.vnext.featuredeparturetable.model.LimitedFahrtInformationenModel limitedFahrtInformationenModel$$0;

  public LimitedFahrtInformationenModel$$Parcelable(ch.sbb.mobile.android.vnext.featuredeparturetable.model.LimitedFahrtInformationenModel limitedFahrtInformationenModel$$2)
  {
    limitedFahrtInformationenModel$$0 = limitedFahrtInformationenModel$$2;
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel parcel$$0,
                            int flag)
  {
    // A new IdentityCollection per call means repeat detection covers only this one parcel write.
    write(limitedFahrtInformationenModel$$0, parcel$$0, flag, new IdentityCollection());
  }

  public static void write(ch.sbb.mobile.android.vnext.featuredeparturetable.model.LimitedFahrtInformationenModel limitedFahrtInformationenModel$$1,
                           Parcel parcel$$1,
                           int flag,
                           IdentityCollection identityCollection$$0)
  {
    // getKey gives -1 for an instance not yet written through this collection, and any other value
    // is the key it was first written under.
    int identity$$0 = identityCollection$$0.getKey(limitedFahrtInformationenModel$$1);
    if (identity$$0 != -1)
    {
      // A repeat writes only its earlier key, so shared references stay shared and a cycle cannot
      // recurse forever.
      parcel$$1.writeInt(identity$$0);
    }
    else
    {
      // put registers the instance and returns its new key, which is written first so read can
      // tell a first occurrence from a back-reference.
      parcel$$1.writeInt(identityCollection$$0.put(limitedFahrtInformationenModel$$1));
      parcel$$1.writeString(limitedFahrtInformationenModel$$1.getRefreshUrl());
      parcel$$1.writeParcelable(limitedFahrtInformationenModel$$1.getTransportBezeichnung(), flag);
      if (limitedFahrtInformationenModel$$1.getRealtimeMeldungen() == null)
      {
        // -1 marks a null list, kept apart from an empty list, which writes 0. For example, two
        // messages write 2 and then the two parcelables.
        parcel$$1.writeInt(-1);
      }
      else
      {
        parcel$$1.writeInt(limitedFahrtInformationenModel$$1.getRealtimeMeldungen().size());
        Iterator iterator$$0 = limitedFahrtInformationenModel$$1.getRealtimeMeldungen().iterator();
        while (iterator$$0.hasNext())
        {
          ch.sbb.mobile.android.vnext.fahrplan.models.RealtimeMeldungModel realtimeMeldungModel$$1 = (ch.sbb.mobile.android.vnext.fahrplan.models.RealtimeMeldungModel) iterator$$0.next();
          parcel$$1.writeParcelable(realtimeMeldungModel$$1, flag);
        }
      }
    }
  }

  public ch.sbb.mobile.android.vnext.featuredeparturetable.model.LimitedFahrtInformationenModel getParcel()
  {
    return limitedFahrtInformationenModel$$0;
  }

  public static final Parcelable.Creator<ch.sbb.mobile.android.vnext.featuredeparturetable.model.LimitedFahrtInformationenModel$$Parcelable> CREATOR = new Parcelable.Creator<ch.sbb.mobile.android.vnext.featuredeparturetable.model.LimitedFahrtInformationenModel$$Parcelable>()
  {

    public ch.sbb.mobile.android.vnext.featuredeparturetable.model.LimitedFahrtInformationenModel$$Parcelable createFromParcel(Parcel parcel$$2)
    {
      return new LimitedFahrtInformationenModel$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    public ch.sbb.mobile.android.vnext.featuredeparturetable.model.LimitedFahrtInformationenModel$$Parcelable[] newArray(int size)
    {
      return new LimitedFahrtInformationenModel$$Parcelable[size];
    }

  };

  public static ch.sbb.mobile.android.vnext.featuredeparturetable.model.LimitedFahrtInformationenModel read(Parcel parcel$$3,
                                                                                                            IdentityCollection identityCollection$$1)
  {
    // If this key is already in the collection, the model was read earlier in this parcel and that
    // same object is returned.
    int identity$$1 = parcel$$3.readInt();
    if (identityCollection$$1.containsKey(identity$$1))
    {
      // A key that is reserved but not yet filled belongs to an object still being built, so the
      // data refers back into itself and reading stops with an exception.
      if (identityCollection$$1.isReserved(identity$$1))
      {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (ch.sbb.mobile.android.vnext.featuredeparturetable.model.LimitedFahrtInformationenModel) identityCollection$$1.get(identity$$1);
    }
    // The empty model is stored under a reserved slot before its fields are read. The fields are
    // then read in exactly the order write used.
    int reservation$$0 = identityCollection$$1.reserve();
    ch.sbb.mobile.android.vnext.featuredeparturetable.model.LimitedFahrtInformationenModel limitedFahrtInformationenModel$$3 = new ch.sbb.mobile.android.vnext.featuredeparturetable.model.LimitedFahrtInformationenModel();
    identityCollection$$1.put(reservation$$0, limitedFahrtInformationenModel$$3);
    limitedFahrtInformationenModel$$3.setRefreshUrl(parcel$$3.readString());
    limitedFahrtInformationenModel$$3.setTransportBezeichnung((ch.sbb.mobile.android.vnext.fahrplan.models.TransportBezeichnungModel) parcel$$3.readParcelable(ch.sbb.mobile.android.vnext.featuredeparturetable.model.LimitedFahrtInformationenModel$$Parcelable.class.getClassLoader()));
    int size$$0 = parcel$$3.readInt();
    ArrayList<ch.sbb.mobile.android.vnext.fahrplan.models.RealtimeMeldungModel> list$$0;
    // A negative size turns back into a null list, and 0 gives an empty list.
    if (size$$0 < 0)
    {
      list$$0 = null;
    }
    else
    {
      list$$0 = new ArrayList<ch.sbb.mobile.android.vnext.fahrplan.models.RealtimeMeldungModel>(size$$0);
      for (int i$$0 = 0; i$$0 < size$$0; i$$0++)
      {
        list$$0.add((ch.sbb.mobile.android.vnext.fahrplan.models.RealtimeMeldungModel) parcel$$3.readParcelable(ch.sbb.mobile.android.vnext.featuredeparturetable.model.LimitedFahrtInformationenModel$$Parcelable.class.getClassLoader()));
      }
    }
    limitedFahrtInformationenModel$$3.setRealtimeMeldungen(list$$0);
    // The model is also stored under the key read from the parcel, so later back-references with
    // that key resolve to this object.
    identityCollection$$1.put(identity$$1, limitedFahrtInformationenModel$$3);
    return limitedFahrtInformationenModel$$3;
  }

}
