/*
 * Moves an AccessibilityLegendItemModel through a Parcel as an identity number, code name,
 * description and action list. Each action is written through AccessibilityActionModel$$Parcelable
 * with the same IdentityCollection, so an action shared by several items is written once and
 * restored as one instance. read must mirror write's field order exactly.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import ch.sbb.mobile.android.vnext.fahrplan.AccessibilityCode;

public class AccessibilityLegendItemModel$$Parcelable implements Parcelable, ParcelWrapper<AccessibilityLegendItemModel> {
	private AccessibilityLegendItemModel accessibilityLegendItemModel;

	public AccessibilityLegendItemModel$$Parcelable(AccessibilityLegendItemModel model) {
		accessibilityLegendItemModel = model;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		write(accessibilityLegendItemModel, out, flags, new IdentityCollection());
	}

	public static void write(AccessibilityLegendItemModel model, Parcel parcel, int flags, IdentityCollection identityMap) {
		int identity = identityMap.getKey(model);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(model));
			AccessibilityCode code = model.getCode();
			parcel.writeString(code == null ? null : code.name());
			parcel.writeString(model.getDescription());
			// The list is written as -1 for null, otherwise as its size and then each element. Two
			// actions give 2 followed by two action records. An empty list writes 0 and reads back
			// as an empty list, not null.
			if (model.getActions() == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(model.getActions().size());
				for (AccessibilityActionModel accessibilityActionModel : model.getActions()) {
					AccessibilityActionModel$$Parcelable.write(accessibilityActionModel, parcel, flags, identityMap);
				}
			}
		}
	}

	public static final Parcelable.Creator<AccessibilityLegendItemModel$$Parcelable> CREATOR = new Parcelable.Creator<AccessibilityLegendItemModel$$Parcelable>() {
		@Override
		public AccessibilityLegendItemModel$$Parcelable createFromParcel(Parcel parcel) {
			// Each top-level parcel gets a fresh identity map, so identities never carry over
			// between parcels.
			return new AccessibilityLegendItemModel$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public AccessibilityLegendItemModel$$Parcelable[] newArray(int size) {
			return new AccessibilityLegendItemModel$$Parcelable[size];
		}
	};

	public static AccessibilityLegendItemModel read(Parcel parcel, IdentityCollection identityMap) {
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (AccessibilityLegendItemModel) identityMap.get(identity);
		}
		// The model is registered before its actions are read, so an action that refers back to it
		// gets this instance.
		int reservation = identityMap.reserve();
		AccessibilityLegendItemModel model = new AccessibilityLegendItemModel();
		identityMap.put(reservation, model);
		String code = parcel.readString();
		model.setCode(code == null ? null : Enum.valueOf(AccessibilityCode.class, code));
		model.setDescription(parcel.readString());
		// a negative size marks a null list
		int size = parcel.readInt();
		// When size is negative, the loop body never runs, so the null list is never dereferenced.
		List<AccessibilityActionModel> actions = size < 0 ? null : new ArrayList<AccessibilityActionModel>(size);
		for (int index = 0; index < size; index++) {
			AccessibilityActionModel action = AccessibilityActionModel$$Parcelable.read(parcel, identityMap);
			actions.add(action);
		}
		model.setActions(actions);
		// The lazily built icon is not part of the parcel; a model read back builds it again on
		// its first getIcon call.
		identityMap.put(identity, model);
		return model;
	}

	@Override
	public AccessibilityLegendItemModel getParcel() {
		return accessibilityLegendItemModel;
	}
}
