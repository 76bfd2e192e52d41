/*
 * Lets a ModuleDefinition travel in an Android Parcel for the Parceler library. write stores an
 * identity key followed by the seven fields, and read rebuilds the object from them in the same
 * order. One IdentityCollection spans a single write or read, so an instance seen twice is stored
 * once and restored as the same object.
 */
package ch.sbb.mobile.android.vnext.startscreen.modules;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ModuleDefinition$$Parcelable
    implements Parcelable, ParcelWrapper<ModuleDefinition> {

  private ModuleDefinition moduleDefinition$$0;

  public ModuleDefinition$$Parcelable(ModuleDefinition moduleDefinition$$2) {
    moduleDefinition$$0 = moduleDefinition$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(moduleDefinition$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(ModuleDefinition moduleDefinition$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(moduleDefinition$$1);

    // An instance already written in this pass is stored as its key alone; read finds that key in
    // its map and returns the cached object.
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(moduleDefinition$$1));
      parcel$$1.writeString(moduleDefinition$$1.getId());
      // This order must match the argument order of the constructor call in read; booleans are
      // written as 1 or 0 and read back as "== 1".
      parcel$$1.writeInt(moduleDefinition$$1.isDialogDisableable() ? 1 : 0);
      parcel$$1.writeInt(moduleDefinition$$1.getName());
      parcel$$1.writeInt(moduleDefinition$$1.getIcon());
      parcel$$1.writeInt(moduleDefinition$$1.getHideInfoText());
      parcel$$1.writeString(moduleDefinition$$1.getEditStartScreenTrackingSubChapter());
      parcel$$1.writeInt(moduleDefinition$$1.getIsStandardActivated() ? 1 : 0);
    }
  }

  @Override
  public ModuleDefinition getParcel() {
    return moduleDefinition$$0;
  }

  public static final Parcelable.Creator<ModuleDefinition$$Parcelable> CREATOR = new ModuleDefinitionParcelableCreator();
  @Override
  public int describeContents() {
    return 0;
  }

  public static ModuleDefinition read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2.readInt();
    ModuleDefinition moduleDefinition$$3;

    if (identityMap$$1.containsKey(identity$$1)) {
      // A key that is reserved but not yet filled means its object is still being built, so
      // reading it again could only loop.
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (ModuleDefinition) identityMap$$1.get(identity$$1);
    } else {
      // A slot is reserved before construction, then the object is stored under both the reserved
      // id and the key read from the parcel.
      int id$$1 = identityMap$$1.reserve();
      // Java evaluates arguments left to right, so the reads happen in the same order as the
      // writes.
      moduleDefinition$$3 = new ModuleDefinition(parcel$$2.readString(), parcel$$2.readInt() == 1, parcel$$2.readInt(), parcel$$2.readInt(), parcel$$2.readInt(), parcel$$2.readString(), parcel$$2.readInt() == 1);
      identityMap$$1.put(id$$1, moduleDefinition$$3);
      identityMap$$1.put(identity$$1, moduleDefinition$$3);
    }

    return moduleDefinition$$3;
  }

    private static class ModuleDefinitionParcelableCreator implements android.os.Parcelable.Creator<ModuleDefinition$$Parcelable> {
        @Override
        public ModuleDefinition$$Parcelable createFromParcel(android.os.Parcel in) {
            return new ModuleDefinition$$Parcelable(read(in, new org.parceler.IdentityCollection()));
        }

        @Override
        public ModuleDefinition$$Parcelable[] newArray(int size) {
            return new ModuleDefinition$$Parcelable[size];
        }
    }
}
