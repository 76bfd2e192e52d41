/*
 * Moves an AccessibilityModel through a Parcel as an identity number followed by its code name and
 * legend, using the same IdentityCollection scheme as the other wrappers. A repeated reference
 * writes only its number, and read returns the instance already built for it.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import ch.sbb.mobile.android.vnext.fahrplan.AccessibilityCode;

public class AccessibilityModel$$Parcelable implements Parcelable, ParcelWrapper<AccessibilityModel> {
	private AccessibilityModel accessibilityModel;

	public AccessibilityModel$$Parcelable(AccessibilityModel model) {
		accessibilityModel = model;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		write(accessibilityModel, out, flags, new IdentityCollection());
	}

	/**
	 * A first visit writes the new key, the code name or null, and the legende string. A later
	 * visit writes just the earlier key.
	 */
	public static void write(AccessibilityModel model, Parcel parcel, int flags, IdentityCollection identityMap) {
		int identity = identityMap.getKey(model);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(model));
			AccessibilityCode icon = model.getIcon();
			parcel.writeString(icon == null ? null : icon.name());
			parcel.writeString(model.getLegende());
		}
	}

	public static final Parcelable.Creator<AccessibilityModel$$Parcelable> CREATOR = new Parcelable.Creator<AccessibilityModel$$Parcelable>() {
		@Override
		public AccessibilityModel$$Parcelable createFromParcel(Parcel parcel) {
			return new AccessibilityModel$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public AccessibilityModel$$Parcelable[] newArray(int size) {
			return new AccessibilityModel$$Parcelable[size];
		}
	};

	/**
	 * The model is registered under a reservation before its two strings are read, then stored
	 * again under the identity from the stream for later back-references.
	 */
	public static AccessibilityModel read(Parcel parcel, IdentityCollection identityMap) {
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (AccessibilityModel) identityMap.get(identity);
		}
		int reservation = identityMap.reserve();
		AccessibilityModel model = new AccessibilityModel();
		identityMap.put(reservation, model);
		String icon = parcel.readString();
		// A null name gives a null code. Any other name must match an AccessibilityCode constant,
		// or valueOf throws.
		model.setIcon(icon == null ? null : Enum.valueOf(AccessibilityCode.class, icon));
		model.setLegende(parcel.readString());
		identityMap.put(identity, model);
		return model;
	}

	@Override
	public AccessibilityModel getParcel() {
		return accessibilityModel;
	}
}
