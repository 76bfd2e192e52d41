/*
 * Converts a VerbindungSectionModel to and from an Android Parcel using the Parceler library's
 * identity-tracking scheme. writeToParcel and CREATOR.createFromParcel each start a fresh
 * IdentityCollection and then hand off to the static write and read methods. Those two methods
 * must walk the fields in exactly the same order, because the parcel carries only values and no
 * field names. Each model is preceded by an integer identity, so an instance already written in
 * the same pass goes out as just that number and is read back as the same object. Nested models
 * are handed to their own wrappers with the shared identity map. Strings, enums, date-times, lists
 * and Parcelable members are written inline.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import ch.sbb.mobile.android.repository.fahrplan.dto.Belegung;
import ch.sbb.mobile.android.repository.fahrplan.dto.PreviewType;
import ch.sbb.mobile.android.repository.fahrplan.dto.VerbindungType;
import ch.sbb.mobile.android.vnext.fahrplan.ServiceAttribute;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;
import org.threeten.bp.LocalDateTime;

/**
 * Implements Parcelable so Android can marshal it, and ParcelWrapper so that getParcel hands the
 * wrapped model back to callers.
 */
public class VerbindungSectionModel$$Parcelable implements Parcelable, ParcelWrapper<VerbindungSectionModel> {

    /**
     * Android looks up this public static field by name when it recreates the object from a
     * parcel.
     */
    public static final Parcelable.Creator<ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungSectionModel$$Parcelable> CREATOR = new Parcelable.Creator<ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungSectionModel$$Parcelable>() {

        @Override
        public ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungSectionModel$$Parcelable createFromParcel(Parcel parcel) {
            // A new IdentityCollection for each top-level read keeps identities scoped to one
            // parcel, matching the fresh collection that writeToParcel starts with.
            return new ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungSectionModel$$Parcelable(VerbindungSectionModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungSectionModel$$Parcelable[] newArray(int size) {
            // Only allocates the array; every slot stays null.
            return new ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungSectionModel$$Parcelable[size];
        }

    };

    /**
     * Either the instance passed to the constructor or the one rebuilt by read in
     * createFromParcel.
     */
    private VerbindungSectionModel verbindungSectionModel;

    public VerbindungSectionModel$$Parcelable(VerbindungSectionModel model) {
        verbindungSectionModel = model;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Identity numbering starts anew on each call, so two separate writes never refer to each
        // other's objects.
        write(verbindungSectionModel, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes the identity first. When getKey reports -1 the model has not been seen in this pass,
     * so put assigns it a new key, that key is written, and every field follows. Otherwise only
     * the existing key is written. Example: a model reached twice in one pass yields its full
     * field block once, and a bare integer the second time.
     */
    public static void write(VerbindungSectionModel model, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(model);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(model));
            parcel.writeString(model.getAnkunftDatum());
            parcel.writeString(model.getDepartureTrackLabel());
            // A list is encoded as a count followed by its elements, with -1 marking a null list
            // so read can tell null apart from empty. For example, ["x","y"] becomes 2, "x", "y",
            // and an empty list becomes 0 with no elements.
            if (model.getTransportServiceAttributes() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(model.getTransportServiceAttributes().size());
                for (String string : model.getTransportServiceAttributes()) {
                    parcel.writeString(string);
                }
            }
            // The getter runs here, so the parcel holds whatever it derives from the strings (and
            // from realtimeInfo for the Ist values) at write time. read stores that value back
            // through the setter.
            parcel.writeSerializable(model.getAnkunftSollDateTime());
            parcel.writeString(model.getActionUrl());
            // writeParcelable records the member's class along with its data; read restores it
            // with this wrapper's class loader.
            parcel.writeParcelable(model.getRealtimeInfo(), flags);
            // Enums travel as their name() string, and null travels as a null string. On read, a
            // name that no longer matches a constant makes Enum.valueOf throw
            // IllegalArgumentException.
            parcel.writeString(model.getType() == null ? null : model.getType().name());
            parcel.writeString(model.getAbfahrtTime());
            parcel.writeString(model.getAnkunftName());
            parcel.writeString(model.getTransportHinweis());
            parcel.writeString(model.getDurationProzent());
            parcel.writeString(model.getAnkunftGleisAccessibilityText());
            parcel.writeString(model.getFormationUrl());
            parcel.writeString(model.getAnkunftTimeAccessibilityText());
            if (model.getResolvedTransportServiceAttributes() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(model.getResolvedTransportServiceAttributes().size());
                for (ServiceAttribute serviceAttribute : model.getResolvedTransportServiceAttributes()) {
                    parcel.writeParcelable(serviceAttribute, flags);
                }
            }
            // Nested models go through their own wrappers with the same identity map, so one
            // numbering covers everything written in this call.
            GeoKoordinatenModel$$Parcelable.write(model.getAnkunftKoordinaten(), parcel, flags, identityMap);
            parcel.writeString(model.getBelegungZweite() == null ? null : model.getBelegungZweite().name());
            parcel.writeString(model.getDurationAccessibility());
            TrainFormationModel$$Parcelable.write(model.getAnkunftZugformation(), parcel, flags, identityMap);
            parcel.writeString(model.getPreviewType() == null ? null : model.getPreviewType().name());
            parcel.writeString(model.getBelegungErste() == null ? null : model.getBelegungErste().name());
            AccessibilityModel$$Parcelable.write(model.getAnkunftBarriereFreiheit(), parcel, flags, identityMap);
            parcel.writeString(model.getArrivalTrackLabelAccessibility());
            parcel.writeString(model.getAnkunftTime());
            GeoKoordinatenModel$$Parcelable.write(model.getAbfahrtKoordinaten(), parcel, flags, identityMap);
            parcel.writeSerializable(model.getAbfahrtSollDateTime());
            parcel.writeString(model.getAbfahrtTimeAccessibilityText());
            parcel.writeString(model.getDepartureTrackLabelAccessibility());
            parcel.writeSerializable(model.getAbfahrtIstDateTime());
            parcel.writeString(model.getBelegungErsteAccessibilityText());
            parcel.writeString(model.getDistance());
            parcel.writeString(model.getAbfahrtGleis());
            parcel.writeString(model.getMyStationUrl());
            parcel.writeString(model.getAbfahrtGleisAccessibilityText());
            parcel.writeString(model.getAbfahrtName());
            AccessibilityModel$$Parcelable.write(model.getAbfahrtBarriereFreiheit(), parcel, flags, identityMap);
            parcel.writeString(model.getArrivalTrackLabel());
            parcel.writeString(model.getBelegungZweiteAccessibilityText());
            parcel.writeString(model.getDuration());
            parcel.writeString(model.getAbfahrtNameAccessibilityText());
            parcel.writeString(model.getAnkunftGleis());
            parcel.writeString(model.getWalkIcon());
            parcel.writeParcelable(model.getTransportBezeichnung(), flags);
            parcel.writeString(model.getWalkBezeichnungAccessibility());
            parcel.writeString(model.getDuspNativeUrl());
            parcel.writeString(model.getDuspPreviewUrl());
            parcel.writeString(model.getWalkBezeichnung());
            parcel.writeString(model.getAbfahrtDatum());
            parcel.writeSerializable(model.getAnkunftIstDateTime());
            parcel.writeString(model.getDuspNativeStyleUrl());
            parcel.writeString(model.getAnkunftNameAccessibilityText());
            TrainFormationModel$$Parcelable.write(model.getAbfahrtZugformation(), parcel, flags, identityMap);
            // This is the last field. Any field added to the model must be appended at the same
            // position in both write and read, or every later value lands in the wrong setter.
            parcel.writeString(model.getDuspUrl());
        }
    }

    @Override
    public int describeContents() {
        // Zero signals that the contents include no file descriptors.
        return 0;
    }

    @Override
    public VerbindungSectionModel getParcel() {
        return verbindungSectionModel;
    }

    /**
     * Mirrors write. It reads the identity first, and if that identity is already complete in the
     * map it returns the same instance, so shared references survive the round trip. An identity
     * that is known but only reserved means the graph loops back through an object not yet built,
     * and read throws ParcelerRuntimeException.
     */
    public static VerbindungSectionModel read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        VerbindungSectionModel verbindungSectionModel;
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (VerbindungSectionModel) identityMap.get(identity);
        } else {
            // The new instance is registered under a freshly reserved key before any field is
            // read. It is registered again under the identity taken from the parcel once it is
            // filled.
            int key = identityMap.reserve();
            verbindungSectionModel = new VerbindungSectionModel();
            identityMap.put(key, verbindungSectionModel);
            verbindungSectionModel.setAnkunftDatum(parcel.readString());
            verbindungSectionModel.setDepartureTrackLabel(parcel.readString());
            ArrayList<String> stringList;
            int stringCount = parcel.readInt();
            // A negative count stands for the -1 that write uses for a null list.
            if (stringCount < 0) {
                stringList = null;
            } else {
                // The count sizes the ArrayList up front, and elements are added in parcel order.
                stringList = new ArrayList<String>(stringCount);
                for (int i = 0; i < stringCount; i++) {
                    String string = parcel.readString();
                    stringList.add(string);
                }
            }
            verbindungSectionModel.setTransportServiceAttributes(stringList);
            // The cast matches the writeSerializable of a LocalDateTime. Setting the value here
            // fills the model's cached date-time directly, so its getter returns it without
            // parsing.
            verbindungSectionModel.setAnkunftSollDateTime((LocalDateTime) parcel.readSerializable());
            verbindungSectionModel.setActionUrl(parcel.readString());
            verbindungSectionModel.setRealtimeInfo((RealtimeInfoSectionModel) parcel.readParcelable(VerbindungSectionModel$$Parcelable.class.getClassLoader()));
            String typeName = parcel.readString();
            // A null name restores a null enum; any other name must match a VerbindungType
            // constant exactly.
            verbindungSectionModel.setType(typeName == null ? null : Enum.valueOf(VerbindungType.class, typeName));
            verbindungSectionModel.setAbfahrtTime(parcel.readString());
            verbindungSectionModel.setAnkunftName(parcel.readString());
            verbindungSectionModel.setTransportHinweis(parcel.readString());
            verbindungSectionModel.setDurationProzent(parcel.readString());
            verbindungSectionModel.setAnkunftGleisAccessibilityText(parcel.readString());
            verbindungSectionModel.setFormationUrl(parcel.readString());
            verbindungSectionModel.setAnkunftTimeAccessibilityText(parcel.readString());
            ArrayList<ServiceAttribute> attributeList;
            int attributeCount = parcel.readInt();
            if (attributeCount < 0) {
                attributeList = null;
            } else {
                attributeList = new ArrayList<ServiceAttribute>(attributeCount);
                for (int i = 0; i < attributeCount; i++) {
                    ServiceAttribute serviceAttribute = parcel.readParcelable(VerbindungSectionModel$$Parcelable.class.getClassLoader());
                    attributeList.add(serviceAttribute);
                }
            }
            verbindungSectionModel.setResolvedTransportServiceAttributes(attributeList);
            // Each nested read consumes exactly what the matching nested write produced, either a
            // back-reference or a full block.
            verbindungSectionModel.setAnkunftKoordinaten(GeoKoordinatenModel$$Parcelable.read(parcel, identityMap));
            String belegungZweiteName = parcel.readString();
            verbindungSectionModel.setBelegungZweite(belegungZweiteName == null ? null : Enum.valueOf(Belegung.class, belegungZweiteName));
            verbindungSectionModel.setDurationAccessibility(parcel.readString());
            verbindungSectionModel.setAnkunftZugformation(TrainFormationModel$$Parcelable.read(parcel, identityMap));
            String previewTypeName = parcel.readString();
            verbindungSectionModel.setPreviewType(previewTypeName == null ? null : Enum.valueOf(PreviewType.class, previewTypeName));
            String belegungErsteName = parcel.readString();
            verbindungSectionModel.setBelegungErste(belegungErsteName == null ? null : Enum.valueOf(Belegung.class, belegungErsteName));
            verbindungSectionModel.setAnkunftBarriereFreiheit(AccessibilityModel$$Parcelable.read(parcel, identityMap));
            verbindungSectionModel.setArrivalTrackLabelAccessibility(parcel.readString());
            verbindungSectionModel.setAnkunftTime(parcel.readString());
            verbindungSectionModel.setAbfahrtKoordinaten(GeoKoordinatenModel$$Parcelable.read(parcel, identityMap));
            verbindungSectionModel.setAbfahrtSollDateTime((LocalDateTime) parcel.readSerializable());
            verbindungSectionModel.setAbfahrtTimeAccessibilityText(parcel.readString());
            verbindungSectionModel.setDepartureTrackLabelAccessibility(parcel.readString());
            verbindungSectionModel.setAbfahrtIstDateTime((LocalDateTime) parcel.readSerializable());
            verbindungSectionModel.setBelegungErsteAccessibilityText(parcel.readString());
            verbindungSectionModel.setDistance(parcel.readString());
            verbindungSectionModel.setAbfahrtGleis(parcel.readString());
            verbindungSectionModel.setMyStationUrl(parcel.readString());
            verbindungSectionModel.setAbfahrtGleisAccessibilityText(parcel.readString());
            verbindungSectionModel.setAbfahrtName(parcel.readString());
            verbindungSectionModel.setAbfahrtBarriereFreiheit(AccessibilityModel$$Parcelable.read(parcel, identityMap));
            verbindungSectionModel.setArrivalTrackLabel(parcel.readString());
            verbindungSectionModel.setBelegungZweiteAccessibilityText(parcel.readString());
            verbindungSectionModel.setDuration(parcel.readString());
            verbindungSectionModel.setAbfahrtNameAccessibilityText(parcel.readString());
            verbindungSectionModel.setAnkunftGleis(parcel.readString());
            verbindungSectionModel.setWalkIcon(parcel.readString());
            verbindungSectionModel.setTransportBezeichnung((TransportBezeichnungModel) parcel.readParcelable(VerbindungSectionModel$$Parcelable.class.getClassLoader()));
            verbindungSectionModel.setWalkBezeichnungAccessibility(parcel.readString());
            verbindungSectionModel.setDuspNativeUrl(parcel.readString());
            verbindungSectionModel.setDuspPreviewUrl(parcel.readString());
            verbindungSectionModel.setWalkBezeichnung(parcel.readString());
            verbindungSectionModel.setAbfahrtDatum(parcel.readString());
            verbindungSectionModel.setAnkunftIstDateTime((LocalDateTime) parcel.readSerializable());
            verbindungSectionModel.setDuspNativeStyleUrl(parcel.readString());
            verbindungSectionModel.setAnkunftNameAccessibilityText(parcel.readString());
            verbindungSectionModel.setAbfahrtZugformation(TrainFormationModel$$Parcelable.read(parcel, identityMap));
            verbindungSectionModel.setDuspUrl(parcel.readString());
            // Records the finished instance under the parcel's identity, so later back-references
            // to it resolve to this object.
            identityMap.put(identity, verbindungSectionModel);
        }
        return verbindungSectionModel;
    }

}
