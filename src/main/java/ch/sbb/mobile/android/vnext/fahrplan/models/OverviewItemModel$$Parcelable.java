/*
 * Wraps an OverviewItemModel so Android can parcel it through the Parceler library. write and read
 * share an IdentityCollection, so a model met twice in one parcel is written once and afterwards
 * only referenced by its integer key. The layout is the identity key, then the item type name, id,
 * text and accessibility text, and read consumes them in exactly that order. The app error is not
 * written, so a model read back has no error set.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OverviewItemModel$$Parcelable implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.fahrplan.models.OverviewItemModel> {
	private OverviewItemModel overviewItemModel;

	public OverviewItemModel$$Parcelable(OverviewItemModel model) {
		overviewItemModel = model;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(overviewItemModel, parcel, flags, new IdentityCollection());
	}

	public static void write(ch.sbb.mobile.android.vnext.fahrplan.models.OverviewItemModel model, Parcel parcel, int flags, IdentityCollection identityCollection) {
		// getKey gives -1 for a model not yet written; for a known model only its key goes into
		// the parcel and its fields are not repeated.
		int identity = identityCollection.getKey(model);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			// The new key is written before the fields so the reader can register the model under
			// the same key.
			parcel.writeInt(identityCollection.put(model));
			OverviewItem.ItemType itemType = model.getItemType();
			String name;
			// A null item type is written as a null string, which read turns back into null.
			if (itemType == null) {
				name = null;
			} else {
				name = itemType.name();
			}
			parcel.writeString(name);
			parcel.writeLong(model.getId());
			parcel.writeString(model.getText());
			parcel.writeString(model.getAccessibilityText());
		}
	}

	public static OverviewItemModel read(Parcel parcel, IdentityCollection identityCollection) {
		ch.sbb.mobile.android.vnext.fahrplan.models.OverviewItemModel model;
		int identity = parcel.readInt();
		// A known key means either a finished model, which is returned as is, or a reserved slot
		// whose model is still being built, which signals a reference loop.
		if (identityCollection.containsKey(identity)) {
			if (identityCollection.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (OverviewItemModel) identityCollection.get(identity);
		}
		// The slot is reserved before construction so a nested read of the same key hits the
		// reserved check above.
		int reservation = identityCollection.reserve();
		OverviewItem.ItemType itemType = null;
		String value = parcel.readString();
		if (value != null) {
			// Enum.valueOf throws IllegalArgumentException if the name matches no ItemType
			// constant.
			itemType = Enum.valueOf(OverviewItem.ItemType.class, value);
		}
		// Item type and id are read first because the constructor needs them; text fields follow
		// through setters.
		model = new ch.sbb.mobile.android.vnext.fahrplan.models.OverviewItemModel(itemType, parcel.readLong());
		identityCollection.put(reservation, model);
		model.setText(parcel.readString());
		model.setAccessibilityText(parcel.readString());
		// Registers the model under the writer's key so later references in this parcel resolve to
		// this instance.
		identityCollection.put(identity, model);
		return model;
	}

	@Override
	public ch.sbb.mobile.android.vnext.fahrplan.models.OverviewItemModel getParcel() {
		return overviewItemModel;
	}

	public static final Parcelable.Creator<OverviewItemModel$$Parcelable> CREATOR = new Parcelable.Creator<OverviewItemModel$$Parcelable>() {
		@Override
		public ch.sbb.mobile.android.vnext.fahrplan.models.OverviewItemModel$$Parcelable createFromParcel(Parcel parcel) {
			// Each top-level parcel starts with a fresh IdentityCollection, so keys only connect
			// models within one parcel.
			return new ch.sbb.mobile.android.vnext.fahrplan.models.OverviewItemModel$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public ch.sbb.mobile.android.vnext.fahrplan.models.OverviewItemModel$$Parcelable[] newArray(int size) {
			return new ch.sbb.mobile.android.vnext.fahrplan.models.OverviewItemModel$$Parcelable[size];
		}
	};
}
