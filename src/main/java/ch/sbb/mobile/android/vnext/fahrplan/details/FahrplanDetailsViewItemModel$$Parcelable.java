/*
 * Moves a FahrplanDetailsViewItemModel through an Android Parcel. The static write and read let
 * other wrappers nest this model in their own stream and share one IdentityCollection, while
 * writeToParcel and CREATOR each start a fresh collection per top-level parcel. An object is
 * written in full the first time it is met, under a new identity number; any later reference
 * writes only that number. read must consume the fields in exactly the order write produces them.
 */
package ch.sbb.mobile.android.vnext.fahrplan.details;

import android.os.Parcel;
import android.os.Parcelable;

import ch.sbb.mobile.android.vnext.fahrplan.models.RealtimeMeldungModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel$$Parcelable;
import ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungSectionModel$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FahrplanDetailsViewItemModel$$Parcelable implements Parcelable, ParcelWrapper<FahrplanDetailsViewItemModel> {
	/**
	 * Wrapped model, handed back unchanged by getParcel.
	 */
	private FahrplanDetailsViewItemModel fahrplanDetailsViewItemModel;

	public FahrplanDetailsViewItemModel$$Parcelable(FahrplanDetailsViewItemModel model) {
		fahrplanDetailsViewItemModel = model;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		write(fahrplanDetailsViewItemModel, out, flags, new IdentityCollection());
	}

	/**
	 * A first visit writes the new key, then the footpath name or null, the Verbindung subtree,
	 * the flag as 1 or 0, the realtime Parcelable, the section subtree and the type name. A second
	 * visit to the same instance writes only its key.
	 */
	public static void write(FahrplanDetailsViewItemModel model, Parcel parcel, int flags, IdentityCollection identityMap) {
		int identity = identityMap.getKey(model);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(model));
			FahrplanDetailsTypes.FootpathType footpathType = model.getFootpathType();
			// Enums are stored by name() and rebuilt with Enum.valueOf, so renaming a constant
			// makes stored names fail to resolve on read.
			parcel.writeString(footpathType == null ? null : footpathType.name());
			VerbindungModel$$Parcelable.write(model.getVerbindung(), parcel, flags, identityMap);
			parcel.writeInt(model.isReisebegleiterAvailable() ? 1 : 0);
			// The realtime message goes through the platform Parcelable path outside identityMap,
			// so each reference to a shared instance is written and read back as its own copy.
			parcel.writeParcelable(model.getRealtimeInfo(), flags);
			VerbindungSectionModel$$Parcelable.write(model.getSection(), parcel, flags, identityMap);
			FahrplanDetailsTypes.DetailsType type = model.getType();
			parcel.writeString(type != null ? type.name() : null);
		}
	}

	public static final Parcelable.Creator<FahrplanDetailsViewItemModel$$Parcelable> CREATOR = new Parcelable.Creator<FahrplanDetailsViewItemModel$$Parcelable>() {
		@Override
		public FahrplanDetailsViewItemModel$$Parcelable createFromParcel(Parcel parcel) {
			return new FahrplanDetailsViewItemModel$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public FahrplanDetailsViewItemModel$$Parcelable[] newArray(int size) {
			return new FahrplanDetailsViewItemModel$$Parcelable[size];
		}
	};

	/**
	 * An identity already in the map returns the instance built earlier, so shared references stay
	 * shared. If that identity is only reserved, an instance loop has been hit and the exception
	 * is thrown.
	 */
	public static FahrplanDetailsViewItemModel read(Parcel parcel, IdentityCollection identityMap) {
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (FahrplanDetailsViewItemModel) identityMap.get(identity);
		}
		// The empty model is registered before its fields are read, so nested reads that point
		// back to it resolve to this instance instead of recursing.
		int reservation = identityMap.reserve();
		FahrplanDetailsViewItemModel model = new FahrplanDetailsViewItemModel();
		identityMap.put(reservation, model);
		String footpathType = parcel.readString();
		// A null string stands for a null enum, matching the null written by write.
		model.setFootpathType(footpathType == null ? null : Enum.valueOf(FahrplanDetailsTypes.FootpathType.class, footpathType));
		model.setVerbindung(VerbindungModel$$Parcelable.read(parcel, identityMap));
		// Mirrors the 1/0 int that write stores for the boolean.
		model.setReisebegleiterAvailable(parcel.readInt() == 1);
		// This wrapper's class loader is used to find the RealtimeMeldungModel class when it is
		// rebuilt.
		model.setRealtimeInfo((RealtimeMeldungModel) parcel.readParcelable(FahrplanDetailsViewItemModel$$Parcelable.class.getClassLoader()));
		model.setSection(VerbindungSectionModel$$Parcelable.read(parcel, identityMap));
		String type = parcel.readString();
		model.setType(type != null ? Enum.valueOf(FahrplanDetailsTypes.DetailsType.class, type) : null);
		// The model is also stored under the identity read from the stream, because later
		// back-references in the same parcel use that key.
		identityMap.put(identity, model);
		return model;
	}

	@Override
	public FahrplanDetailsViewItemModel getParcel() {
		return fahrplanDetailsViewItemModel;
	}
}
