/*
 * Writes and reads one AccessibilityActionModel through a shared IdentityCollection, so a model
 * referenced twice in one parcel is written once and read back as one instance. Values go out as
 * key, type name, description, action, and read consumes them in the same order.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel form of AccessibilityActionModel inside a legend entry: type by name, description, action.
 */
public class AccessibilityActionModel$$Parcelable {

	public static void write(AccessibilityActionModel model, Parcel parcel, int flags, IdentityCollection identityMap) {
		int identity = identityMap.getKey(model);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(model));
			parcel.writeString(model.getType() == null ? null : model.getType().name());
			parcel.writeString(model.getDescription());
			parcel.writeString(model.getAction());
		}
	}

	public static AccessibilityActionModel read(Parcel parcel, IdentityCollection identityMap) {
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.");
			}
			return identityMap.get(identity);
		}
		// The instance is registered under a reservation before its fields are read, so a reserved
		// key met again signals a loop.
		int reservation = identityMap.reserve();
		AccessibilityActionModel model = new AccessibilityActionModel();
		identityMap.put(reservation, model);
		String type = parcel.readString();
		// Enum.valueOf throws IllegalArgumentException for a name no longer in
		// AccessibilityActionType, so such a parcel cannot be read.
		model.setType(type == null ? null : Enum.valueOf(AccessibilityActionType.class, type));
		model.setDescription(parcel.readString());
		model.setAction(parcel.readString());
		identityMap.put(identity, model);
		return model;
	}
}
