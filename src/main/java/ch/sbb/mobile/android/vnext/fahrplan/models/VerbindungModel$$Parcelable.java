/*
 * Serializes a VerbindungModel into an Android Parcel field by field and rebuilds it, using the
 * Parceler runtime. The static write and read methods pass an IdentityCollection along. It maps
 * each object already handled to an integer key, so an object reached twice is written once and
 * afterwards only referenced by that key. Nested types that have their own $$Parcelable class are
 * handed to it with the same IdentityCollection, while other nested types go through
 * Parcel.writeParcelable. A Parcel carries no field names, so the order in write must match read
 * exactly: adding, dropping or moving a field on one side shifts every value after it.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;
import org.threeten.bp.LocalDateTime;

/**
 * Wraps one model so it can go wherever Android accepts a Parcelable; getParcel hands the model
 * back after it has been rebuilt.
 */
public class VerbindungModel$$Parcelable
    implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel>
{

  /**
   * The wrapped model, set by the constructor or by CREATOR with a freshly read instance.
   */
  private ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel verbindungModel;

  public VerbindungModel$$Parcelable(ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel
      model)
  {
    verbindungModel = model;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // Each top-level write starts a new identity map. Its keys only mean something within this one
    // parcel, so they must be read back with a fresh map, as CREATOR does.
    write(verbindungModel, parcel, flags, new IdentityCollection());
  }

  /**
   * Writes either a back-reference or a full record, which is the key returned by put followed by
   * every field in a fixed order. Because getters are used, lazy ones run during writing:
   * getVerkehrstage, getVerbindungSections, getLegendItems and getLegendOccupancyItems store an
   * empty list in place of null, and getLegendBfrItems returns one. As a result those lists are
   * written with a size of 0 or more, never -1.
   */
  public static void write(ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel
      model, Parcel parcel, int flags, IdentityCollection identityCollection)
  {
    // getKey yields -1 for an object not yet in the map.
    int identity = identityCollection.getKey(model);
    if (identity != (-1)) {
      // The object was already written earlier in this parcel, so only its key goes out and read
      // returns the instance it built then.
      parcel.writeInt(identity);
    } else {
      // put registers the model before any of its fields are written, so a nested object that
      // points back to it is written as a key instead of recursing without end.
      parcel.writeInt(identityCollection.put(model));
      // getDepartureTrackLabel substitutes an empty string for null, so a null label comes back as
      // an empty string after reading.
      parcel.writeString(model.getDepartureTrackLabel());
      // LocalDateTime values use Java serialization. The getter parses and caches the date-time
      // from the date and time strings if it is not cached yet, and null is written when they
      // can't be parsed.
      parcel.writeSerializable(model.getAnkunftSollDateTime());
      parcel.writeString(model.getAbfahrtGleis());
      // Nested wrappers share the identity map, so a RealtimeInfoVerbindungModel referenced
      // elsewhere in the same parcel is stored only once.
      ch.sbb.mobile.android.vnext.fahrplan.models.RealtimeInfoVerbindungModel$$Parcelable.write(model.getRealtimeInfo(), parcel, flags, identityCollection);
      parcel.writeString(model.getReconstructionContext());
      parcel.writeString(model.getAnkunft());
      // Lists are length-prefixed: -1 marks null, and any other value is the element count
      // followed by that many elements.
      if (model.getVerkehrstage() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(model.getVerkehrstage().size());
        for (ch.sbb.mobile.android.vnext.fahrplan.models.DaysOfOperationModel daysOfOperationModel : model.getVerkehrstage()) {
          parcel.writeParcelable(daysOfOperationModel, flags);
        }
      }
      if (model.getVerbindungSections() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(model.getVerbindungSections().size());
        for (ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungSectionModel verbindungSectionModel : model.getVerbindungSections()) {
          ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungSectionModel$$Parcelable.write(verbindungSectionModel, parcel, flags, identityCollection);
        }
      }
      parcel.writeString(model.getAbfahrt());
      parcel.writeString(model.getAbfahrtTime());
      parcel.writeString(model.getDuration());
      // The boolean is stored as 1 or 0; read treats only 1 as true.
      parcel.writeInt(model.isZuschlagspflicht() ? 1 : 0);
      // getVias returns the field unchanged, so a null list is written as -1 and read back as
      // null.
      if (model.getVias() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(model.getVias().size());
        for (String via : model.getVias()) {
          parcel.writeString(via);
        }
      }
      parcel.writeString(model.getAngeboteUrl());
      if (model.getLegendItems() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(model.getLegendItems().size());
        for (ch.sbb.mobile.android.vnext.fahrplan.models.LegendItemModel legendItemModel : model.getLegendItems()) {
          parcel.writeParcelable(legendItemModel, flags);
        }
      }
      if (model.getLegendBfrItems() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(model.getLegendBfrItems().size());
        for (ch.sbb.mobile.android.vnext.fahrplan.models.AccessibilityLegendItemModel accessibilityLegendItemModel : model.getLegendBfrItems()) {
          ch.sbb.mobile.android.vnext.fahrplan.models.AccessibilityLegendItemModel$$Parcelable.write(accessibilityLegendItemModel, parcel, flags, identityCollection);
        }
      }
      parcel.writeString(model.getDayDifference());
      parcel.writeInt(model.getTransfers());
      parcel.writeString(model.getContext());
      parcel.writeParcelable(model.getTransportBezeichnung(), flags);
      if (model.getServiceAttributes() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(model.getServiceAttributes().size());
        for (String serviceAttribute : model.getServiceAttributes()) {
          parcel.writeString(serviceAttribute);
        }
      }
      // getDurations computes the section timestamps when none are cached, so writing can fill the
      // model's durations field as a side effect.
      if (model.getDurations() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(model.getDurations().size());
        for (ch.sbb.mobile.android.vnext.fahrplan.models.SectionTimestamps sectionTimestamps : model.getDurations()) {
          ch.sbb.mobile.android.vnext.fahrplan.models.SectionTimestamps$$Parcelable.write(sectionTimestamps, parcel, flags, identityCollection);
        }
      }
      parcel.writeString(model.getVerbindungId());
      if (model.getLegendOccupancyItems() == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(model.getLegendOccupancyItems().size());
        for (ch.sbb.mobile.android.vnext.fahrplan.models.LegendItemModel occupancyItem : model.getLegendOccupancyItems()) {
          parcel.writeParcelable(occupancyItem, flags);
        }
      }
      parcel.writeString(model.getDayDifferenceAccessibility());
      parcel.writeString(model.getDurationAccessibility());
      // Enums are written as their constant name and null as a null string, and the names must
      // match a Belegung constant on the reading side.
      ch.sbb.mobile.android.repository.fahrplan.dto.Belegung belegungZweite;
      belegungZweite = model.getBelegungZweite();
      parcel.writeString(belegungZweite == null ? null : belegungZweite.name());
      parcel.writeString(model.getSearchSummaryString());
      parcel.writeString(model.getAbfahrtDateFormatted());
      parcel.writeString(model.getAnkunftDate());
      // writeParcelable records the class name together with the object, and read needs a class
      // loader to resolve it.
      parcel.writeParcelable(model.getPreisInfo(), flags);
      ch.sbb.mobile.android.repository.fahrplan.dto.Belegung belegungErste;
      belegungErste = model.getBelegungErste();
      parcel.writeString(belegungErste != null ? belegungErste.name() : null);
      parcel.writeSerializable(model.getAnkunftIstDateTime());
      parcel.writeString(model.getAbfahrtDate());
      parcel.writeString(model.getAnkunftTime());
      parcel.writeSerializable(model.getAbfahrtSollDateTime());
      parcel.writeString(model.getDepartureTrackLabelAccessibility());
      parcel.writeSerializable(model.getAbfahrtIstDateTime());
      // TicketingInfo is written last, so it must also be read last.
      ch.sbb.mobile.android.vnext.fahrplan.models.TicketingInfo$$Parcelable.write(model.getTicketingInfo(), parcel, flags, identityCollection);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel getParcel() {
    return verbindungModel;
  }

  /**
   * Android calls CREATOR to rebuild the wrapper. Each read starts with an empty identity map,
   * matching the one writeToParcel began with.
   */
  public static final Parcelable.Creator<VerbindungModel$$Parcelable> CREATOR = new Parcelable.Creator<VerbindungModel$$Parcelable>() {

    @Override
    public ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel$$Parcelable createFromParcel(Parcel parcel)
    {
      return new ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel$$Parcelable[] newArray(int
        size)
    {
      // Only allocates an empty array of the requested size for Parcel's array support.
      return new ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel$$Parcelable[size];
    }
  }
  ;

  /**
   * Mirrors write. It reads the key first, then either returns the instance already built for that
   * key or builds a new one from the fields that follow, in the same order write used.
   */
  public static ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel read(Parcel parcel,
      IdentityCollection identityCollection)
  {
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      // A reserved key has no finished instance yet. Reaching it means an object refers back to
      // one still under construction that cannot be handed out, so reading stops with an
      // exception.
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization "
            +"cannot continue.  This error is most likely due to using @ParcelConstructor or "
            +"@ParcelFactory.");
      } else
        return (ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel) identityCollection
            .get(identity);
    } else {
      // The slot is reserved and then filled with the empty model before any field is read. Nested
      // reads that refer back to this model therefore receive this same instance rather than
      // hitting the loop check.
      int reservation = identityCollection.reserve();
      // Needs a no-argument constructor; all state is then filled in through setters.
      ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel model = new ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel();
      identityCollection.put(reservation, model);
      model.setDepartureTrackLabel(parcel.readString());
      // The cast expects a LocalDateTime or null. Setting the cached date-time directly means the
      // getter returns it without parsing the strings again.
      model.setAnkunftSollDateTime((((LocalDateTime) parcel.readSerializable())));
      model.setAbfahrtGleis(parcel.readString());
      model.setRealtimeInfo(ch.sbb.mobile.android.vnext.fahrplan.models.RealtimeInfoVerbindungModel$$Parcelable.read(parcel, identityCollection));
      model.setReconstructionContext(parcel.readString());
      model.setAnkunft(parcel.readString());
      java.util.ArrayList<ch.sbb.mobile.android.vnext.fahrplan.models.DaysOfOperationModel> verkehrstage;
      int verkehrstageSize = parcel.readInt();
      // A negative size is the -1 that write uses for null, while zero gives an empty list.
      if (verkehrstageSize < 0) {
        verkehrstage = null;
      } else {
        verkehrstage = new java.util.ArrayList<ch.sbb.mobile.android.vnext.fahrplan.models.DaysOfOperationModel>(verkehrstageSize);
        for (int i = 0; i < verkehrstageSize; i++) {
          // Elements written with writeParcelable are resolved with this class's class loader so
          // the app's model classes can be found.
          verkehrstage.add(((ch.sbb.mobile.android.vnext.fahrplan.models.DaysOfOperationModel) parcel
              .readParcelable(VerbindungModel$$Parcelable.class.getClassLoader())));
        }
      }
      model.setVerkehrstage(verkehrstage);
      java.util.ArrayList<ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungSectionModel> verbindungSections;
      int verbindungSectionsSize = parcel.readInt();
      if (verbindungSectionsSize < 0) {
        verbindungSections = null;
      } else {
        verbindungSections = new java.util.ArrayList<ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungSectionModel>(verbindungSectionsSize);
        for (int i = 0; i < verbindungSectionsSize; i++) {
          verbindungSections.add(ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungSectionModel$$Parcelable.read(parcel, identityCollection));
        }
      }
      model.setVerbindungSections(verbindungSections);
      model.setAbfahrt(parcel.readString());
      model.setAbfahrtTime(parcel.readString());
      model.setDuration(parcel.readString());
      // Any value other than 1 reads as false.
      model.setZuschlagspflicht(parcel.readInt() == 1);
      java.util.ArrayList<String> vias;
      int viasSize = parcel.readInt();
      if (viasSize < 0) {
        vias = null;
      } else {
        vias = new java.util.ArrayList<String>(viasSize);
        for (int i = 0; i < viasSize; i++) {
          vias.add(parcel.readString());
        }
      }
      model.setVias(vias);
      model.setAngeboteUrl(parcel.readString());
      java.util.ArrayList<ch.sbb.mobile.android.vnext.fahrplan.models.LegendItemModel> legendItems;
      int legendItemsSize = parcel.readInt();
      if (legendItemsSize < 0) {
        legendItems = null;
      } else {
        legendItems = new java.util.ArrayList<ch.sbb.mobile.android.vnext.fahrplan.models.LegendItemModel>(legendItemsSize);
        for (int i = 0; i < legendItemsSize; i++) {
          legendItems.add(((ch.sbb.mobile.android.vnext.fahrplan.models.LegendItemModel) parcel
              .readParcelable(VerbindungModel$$Parcelable.class.getClassLoader())));
        }
      }
      model.setLegendItems(legendItems);
      java.util.ArrayList<ch.sbb.mobile.android.vnext.fahrplan.models.AccessibilityLegendItemModel> legendBfrItems;
      int legendBfrItemsSize = parcel.readInt();
      if (legendBfrItemsSize < 0) {
        legendBfrItems = null;
      } else {
        legendBfrItems = new java.util.ArrayList<ch.sbb.mobile.android.vnext.fahrplan.models.AccessibilityLegendItemModel>(legendBfrItemsSize);
        for (int i = 0; i < legendBfrItemsSize; i++) {
          legendBfrItems.add(ch.sbb.mobile.android.vnext.fahrplan.models.AccessibilityLegendItemModel$$Parcelable.read(parcel, identityCollection));
        }
      }
      model.setLegendBfrItems(legendBfrItems);
      model.setDayDifference(parcel.readString());
      model.setTransfers(parcel.readInt());
      model.setContext(parcel.readString());
      model.setTransportBezeichnung(((ch.sbb.mobile.android.vnext.fahrplan.models.TransportBezeichnungModel) parcel.readParcelable(VerbindungModel$$Parcelable.class.getClassLoader())));
      java.util.ArrayList<String> serviceAttributes;
      int serviceAttributesSize = parcel.readInt();
      if (serviceAttributesSize < 0) {
        serviceAttributes = null;
      } else {
        serviceAttributes = new java.util.ArrayList<String>(serviceAttributesSize);
        for (int i = 0; i < serviceAttributesSize; i++) {
          serviceAttributes.add(parcel.readString());
        }
      }
      model.setServiceAttributes(serviceAttributes);
      java.util.ArrayList<ch.sbb.mobile.android.vnext.fahrplan.models.SectionTimestamps> durations;
      int durationsSize = parcel.readInt();
      if (durationsSize < 0) {
        durations = null;
      } else {
        durations = new java.util.ArrayList<ch.sbb.mobile.android.vnext.fahrplan.models.SectionTimestamps>(durationsSize);
        for (int i = 0; i < durationsSize; i++) {
          durations.add(ch.sbb.mobile.android.vnext.fahrplan.models.SectionTimestamps$$Parcelable.read(parcel, identityCollection));
        }
      }
      model.setDurations(durations);
      model.setVerbindungId(parcel.readString());
      java.util.ArrayList<ch.sbb.mobile.android.vnext.fahrplan.models.LegendItemModel> legendOccupancyItems;
      int legendOccupancyItemsSize = parcel.readInt();
      if (legendOccupancyItemsSize < 0) {
        legendOccupancyItems = null;
      } else {
        legendOccupancyItems = new java.util.ArrayList<ch.sbb.mobile.android.vnext.fahrplan.models.LegendItemModel>(legendOccupancyItemsSize);
        for (int i = 0; i < legendOccupancyItemsSize; i++) {
          legendOccupancyItems.add(((ch.sbb.mobile.android.vnext.fahrplan.models.LegendItemModel) parcel
              .readParcelable(VerbindungModel$$Parcelable.class.getClassLoader())));
        }
      }
      model.setLegendOccupancyItems(legendOccupancyItems);
      model.setDayDifferenceAccessibility(parcel.readString());
      model.setDurationAccessibility(parcel.readString());
      ch.sbb.mobile.android.repository.fahrplan.dto.Belegung belegungZweite;
      String belegungZweiteName = parcel.readString();
      // Enum.valueOf throws IllegalArgumentException when the name is not a Belegung constant; a
      // null name stays null.
      belegungZweite = belegungZweiteName == null ? null : java.lang.Enum.valueOf(ch.sbb.mobile.android.repository.fahrplan.dto.Belegung.class, belegungZweiteName);
      model.setBelegungZweite(belegungZweite);
      model.setSearchSummaryString(parcel.readString());
      model.setAbfahrtDateFormatted(parcel.readString());
      model.setAnkunftDate(parcel.readString());
      model.setPreisInfo(((ch.sbb.mobile.android.vnext.ticketing.common.models.PreisInfoModel) parcel.readParcelable(VerbindungModel$$Parcelable.class.getClassLoader())));
      ch.sbb.mobile.android.repository.fahrplan.dto.Belegung belegungErste;
      String belegungErsteName = parcel.readString();
      belegungErste = belegungErsteName != null ? java.lang.Enum.valueOf(ch.sbb.mobile.android.repository.fahrplan.dto.Belegung.class, belegungErsteName) : null;
      model.setBelegungErste(belegungErste);
      model.setAnkunftIstDateTime((((LocalDateTime) parcel.readSerializable())));
      model.setAbfahrtDate(parcel.readString());
      model.setAnkunftTime(parcel.readString());
      model.setAbfahrtSollDateTime((((LocalDateTime) parcel.readSerializable())));
      model.setDepartureTrackLabelAccessibility(parcel.readString());
      model.setAbfahrtIstDateTime((((LocalDateTime) parcel.readSerializable())));
      model.setTicketingInfo(ch.sbb.mobile.android.vnext.fahrplan.models.TicketingInfo$$Parcelable.read(parcel, identityCollection));
      // Registers the finished model under the key the writer used, so later back-references in
      // the parcel resolve to it.
      identityCollection.put(identity, model);
      return model;
    }
  }

}
