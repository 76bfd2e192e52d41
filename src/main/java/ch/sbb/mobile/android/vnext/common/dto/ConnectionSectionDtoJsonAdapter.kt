/*
 * Converts ConnectionSectionDto to and from a JSON object with Moshi, mapping the JSON keys in
 * options onto the Kotlin properties. fromJson matches each key by its index in options and hands
 * the value to one of the per-type adapters built once from the Moshi instance. It then builds the
 * DTO in one of two ways. If transportServiceAttributes was present in the JSON, it calls the
 * ordinary constructor. Otherwise it calls Kotlin's synthetic default-arguments constructor, found
 * by reflection and cached in constructorRef. toJson writes the properties back under the same
 * keys and in the same order that fromJson reads them.
 */
package ch.sbb.mobile.android.vnext.common.dto

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import app.connection.section.SectionType
import com.squareup.moshi.internal.Util

/** GENERATED */
internal class ConnectionSectionDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ConnectionSectionDto>() {
  /**
   * Position in this list is the index selectName returns, so the numbered when branches in
   * fromJson depend on this exact order; inserting or reordering a key means renumbering every
   * later branch to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "abfahrtTime",
      "abfahrtDatum",
      "abfahrtName",
      "abfahrtGleis",
      "departureTrackLabelAccessibility",
      "departureTrackLabel",
      "abfahrtKoordinaten",
      "ankunftTime",
      "ankunftDatum",
      "ankunftName",
      "ankunftGleis",
      "arrivalTrackLabelAccessibility",
      "arrivalTrackLabel",
      "ankunftKoordinaten",
      "transportBezeichnung",
      "transportServiceAttributes",
      "transportHinweisFormatted",
      "belegungErste",
      "belegungZweite",
      "type",
      "actionUrl",
      "formationUrl",
      "galravikTransferUrl",
      "galravikTransferStyleUrl",
      "galravikTransferDarkStyleUrl",
      "galravikApiKey",
      "duration",
      "durationProzent",
      "distance",
      "realtimeInfo",
      "abfahrtZugformation",
      "ankunftZugformation",
      "abfahrtBarriereFreiheit",
      "ankunftBarriereFreiheit",
      "walkBezeichnung",
      "walkBezeichnungAccessibility",
      "walkIcon"
      )

  /**
   * Used only for the four required values (departure and destination time and date); a JSON null
   * read through it is turned into a JsonDataException by the elvis throws in fromJson instead of
   * being stored.
   */
  private val requiredStringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "departureTime")

  /**
   * Shared by every optional String property; a JSON null or a missing key simply leaves that
   * property null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "departureName")

  /**
   * Adapters are looked up per type, so this one serves both the departure and the arrival
   * coordinates, just as the train formation and accessibility adapters below each serve two
   * properties.
   */
  private val geoCoordinatesAdapter: JsonAdapter<GeoCoordinatesDto?> =
      moshi.adapter(GeoCoordinatesDto::class.java, emptySet(), "departureCoordinates")

  private val transportDescriptionAdapter: JsonAdapter<TransportDescriptionDto?> =
      moshi.adapter(TransportDescriptionDto::class.java, emptySet(),
      "transportDescription")

  /**
   * Types.newParameterizedType keeps the String element type, which a plain List::class.java would
   * lose to erasure, so Moshi can pick an adapter for the elements.
   */
  private val stringListAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "transportServiceAttributes")

  private val transportTypeAdapter: JsonAdapter<SectionType?> =
      moshi.adapter(SectionType::class.java, emptySet(), "type")

  private val realtimeInfoAdapter: JsonAdapter<RealtimeInfoSectionDto?> =
      moshi.adapter(RealtimeInfoSectionDto::class.java, emptySet(), "realtimeInfo")

  private val trainFormationAdapter: JsonAdapter<TrainFormationDto?> =
      moshi.adapter(TrainFormationDto::class.java, emptySet(), "departureTrainFormation")

  private val accessibilityAdapter: JsonAdapter<AccessibilityDto?> =
      moshi.adapter(AccessibilityDto::class.java, emptySet(), "departureAccessibility")

  @Volatile
  private var constructorRef: Constructor<ConnectionSectionDto>? = null

  /**
   * Reads one JSON object into locals, one per property, then builds the DTO; a required key that
   * is null or absent throws JsonDataException, and unknown keys are skipped.
   */
  override fun fromJson(reader: JsonReader): ConnectionSectionDto {
    var departureTime: String? = null
    var departureDate: String? = null
    var departureName: String? = null
    var departureTrack: String? = null
    var departureTrackLabelAccessibility: String? = null
    var departureTrackLabel: String? = null
    var departureCoordinates: GeoCoordinatesDto? = null
    var destinationTime: String? = null
    var destinationDate: String? = null
    var destinationName: String? = null
    var destinationTrack: String? = null
    var destinationTrackLabelAccessibility: String? = null
    var destinationTrackLabel: String? = null
    var destinationCoordinates: GeoCoordinatesDto? = null
    var transportDescription: TransportDescriptionDto? = null
    var transportServiceAttributes: List<String>? = null
    var transportHintFormatted: String? = null
    var occupancyFirst: String? = null
    var occupancySecond: String? = null
    var type: SectionType? = null
    var actionUrl: String? = null
    var formationUrl: String? = null
    var galravikTransferUrl: String? = null
    var galravikTransferStyleUrl: String? = null
    var galravikTransferDarkStyleUrl: String? = null
    var galravikApiKey: String? = null
    var duration: String? = null
    var durationPercentage: String? = null
    var distance: String? = null
    var realtimeInfo: RealtimeInfoSectionDto? = null
    var departureTrainFormation: TrainFormationDto? = null
    var destinationTrainFormation: TrainFormationDto? = null
    var departureAccessibility: AccessibilityDto? = null
    var destinationAccessibility: AccessibilityDto? = null
    var walkDescription: String? = null
    var walkDescriptionAccessibility: String? = null
    var walkIcon: String? = null
    // Bit mask for the synthetic constructor, where a set bit asks for the parameter's declared
    // default; it starts with all bits set, and only bit 15 (transportServiceAttributes, the 16th
    // parameter) is ever cleared, when that key appears.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Example: {"abfahrtTime": null} throws right here, naming both departureTime and
        // abfahrtTime, whereas leaving the key out entirely is only caught after the loop by
        // missingProperty.
        0 -> departureTime = requiredStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("departureTime", "abfahrtTime", reader)
        1 -> departureDate = requiredStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("departureDate", "abfahrtDatum", reader)
        2 -> departureName = nullableStringAdapter.fromJson(reader)
        3 -> departureTrack = nullableStringAdapter.fromJson(reader)
        4 -> departureTrackLabelAccessibility = nullableStringAdapter.fromJson(reader)
        5 -> departureTrackLabel = nullableStringAdapter.fromJson(reader)
        6 -> departureCoordinates = geoCoordinatesAdapter.fromJson(reader)
        7 -> destinationTime = requiredStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("destinationTime", "ankunftTime", reader)
        8 -> destinationDate = requiredStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("destinationDate", "ankunftDatum", reader)
        9 -> destinationName = nullableStringAdapter.fromJson(reader)
        10 -> destinationTrack = nullableStringAdapter.fromJson(reader)
        11 -> destinationTrackLabelAccessibility = nullableStringAdapter.fromJson(reader)
        12 -> destinationTrackLabel = nullableStringAdapter.fromJson(reader)
        13 -> destinationCoordinates = geoCoordinatesAdapter.fromJson(reader)
        14 -> transportDescription = transportDescriptionAdapter.fromJson(reader)
        15 -> {
          transportServiceAttributes = stringListAdapter.fromJson(reader)
          // 0xFFFF7FFF is all ones except bit 15 (0x8000); the bit is cleared even when the value
          // read is JSON null, so an explicit null is passed on rather than replaced by the
          // default.
          mask0 = mask0 and 0xFFFF7FFF.toInt()
        }

        16 -> transportHintFormatted = nullableStringAdapter.fromJson(reader)
        17 -> occupancyFirst = nullableStringAdapter.fromJson(reader)
        18 -> occupancySecond = nullableStringAdapter.fromJson(reader)
        19 -> type = transportTypeAdapter.fromJson(reader)
        20 -> actionUrl = nullableStringAdapter.fromJson(reader)
        21 -> formationUrl = nullableStringAdapter.fromJson(reader)
        22 -> galravikTransferUrl = nullableStringAdapter.fromJson(reader)
        23 -> galravikTransferStyleUrl = nullableStringAdapter.fromJson(reader)
        24 -> galravikTransferDarkStyleUrl = nullableStringAdapter.fromJson(reader)
        25 -> galravikApiKey = nullableStringAdapter.fromJson(reader)
        26 -> duration = nullableStringAdapter.fromJson(reader)
        27 -> durationPercentage = nullableStringAdapter.fromJson(reader)
        28 -> distance = nullableStringAdapter.fromJson(reader)
        29 -> realtimeInfo = realtimeInfoAdapter.fromJson(reader)
        30 -> departureTrainFormation = trainFormationAdapter.fromJson(reader)
        31 -> destinationTrainFormation = trainFormationAdapter.fromJson(reader)
        32 -> departureAccessibility = accessibilityAdapter.fromJson(reader)
        33 -> destinationAccessibility = accessibilityAdapter.fromJson(reader)
        34 -> walkDescription = nullableStringAdapter.fromJson(reader)
        35 -> walkDescriptionAccessibility = nullableStringAdapter.fromJson(reader)
        36 -> walkIcon = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName alone would leave the value unread and the next selectName would misread it;
          // skipValue discards the whole value, including nested objects or arrays.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, leaving the reader positioned after this object before any
    // construction or missing-property error below.
    reader.endObject()
    // Equal only when the transportServiceAttributes key was seen, so every argument is known and
    // the ordinary constructor is called without reflection; with the key absent mask0 is still -1
    // and control falls through to the reflective path.
    if (mask0 == 0xFFFF7FFF.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return ConnectionSectionDto(
        departureTime = departureTime ?: throw Util.missingProperty("departureTime", "abfahrtTime", reader),
        departureDate = departureDate ?: throw Util.missingProperty("departureDate", "abfahrtDatum", reader),
        departureName = departureName,
        departureTrack = departureTrack,
        departureTrackLabelAccessibility = departureTrackLabelAccessibility,
        departureTrackLabel = departureTrackLabel,
        departureCoordinates = departureCoordinates,
        destinationTime = destinationTime ?: throw Util.missingProperty("destinationTime", "ankunftTime", reader),
        destinationDate = destinationDate ?: throw Util.missingProperty("destinationDate", "ankunftDatum", reader),
        destinationName = destinationName,
        destinationTrack = destinationTrack,
        destinationTrackLabelAccessibility = destinationTrackLabelAccessibility,
        destinationTrackLabel = destinationTrackLabel,
        destinationCoordinates = destinationCoordinates,
        transportDescription = transportDescription,
        transportServiceAttributes = transportServiceAttributes,
        transportHintFormatted = transportHintFormatted,
        occupancyFirst = occupancyFirst,
        occupancySecond = occupancySecond,
        type = type,
        actionUrl = actionUrl,
        formationUrl = formationUrl,
        galravikTransferUrl = galravikTransferUrl,
        galravikTransferStyleUrl = galravikTransferStyleUrl,
        galravikTransferDarkStyleUrl = galravikTransferDarkStyleUrl,
        galravikApiKey = galravikApiKey,
        duration = duration,
        durationPercentage = durationPercentage,
        distance = distance,
        realtimeInfo = realtimeInfo,
        departureTrainFormation = departureTrainFormation,
        destinationTrainFormation = destinationTrainFormation,
        departureAccessibility = departureAccessibility,
        destinationAccessibility = destinationAccessibility,
        walkDescription = walkDescription,
        walkDescriptionAccessibility = walkDescriptionAccessibility,
        walkIcon = walkIcon
      )
    }
    // The parameter list must match the compiler-generated default-arguments constructor exactly.
    // It lists the 37 property types in declaration order, then two Int masks (37 parameters need
    // two 32-bit masks), then the DefaultConstructorMarker. Any mismatch throws
    // NoSuchMethodException the first time this path runs. List is given raw because generic types
    // are erased at runtime.
    val localConstructor: Constructor<ConnectionSectionDto> = this.constructorRef ?:
        ConnectionSectionDto::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, GeoCoordinatesDto::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, GeoCoordinatesDto::class.java, TransportDescriptionDto::class.java, List::class.java, String::class.java, String::class.java, String::class.java, SectionType::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, RealtimeInfoSectionDto::class.java, TrainFormationDto::class.java, TrainFormationDto::class.java, AccessibilityDto::class.java, AccessibilityDto::class.java, String::class.java, String::class.java, String::class.java, Integer.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    // Required fields are checked again here because this path also runs for inputs that lack
    // them; the first mask carries the presence bit computed above, the second is passed as -1,
    // and the trailing null fills the DefaultConstructorMarker slot.
    return localConstructor.newInstance(
        departureTime ?: throw Util.missingProperty("departureTime", "abfahrtTime", reader),
        departureDate ?: throw Util.missingProperty("departureDate", "abfahrtDatum", reader),
        departureName,
        departureTrack,
        departureTrackLabelAccessibility,
        departureTrackLabel,
        departureCoordinates,
        destinationTime ?: throw Util.missingProperty("destinationTime", "ankunftTime", reader),
        destinationDate ?: throw Util.missingProperty("destinationDate", "ankunftDatum", reader),
        destinationName,
        destinationTrack,
        destinationTrackLabelAccessibility,
        destinationTrackLabel,
        destinationCoordinates,
        transportDescription,
        transportServiceAttributes,
        transportHintFormatted,
        occupancyFirst,
        occupancySecond,
        type,
        actionUrl,
        formationUrl,
        galravikTransferUrl,
        galravikTransferStyleUrl,
        galravikTransferDarkStyleUrl,
        galravikApiKey,
        duration,
        durationPercentage,
        distance,
        realtimeInfo,
        departureTrainFormation,
        destinationTrainFormation,
        departureAccessibility,
        destinationAccessibility,
        walkDescription,
        walkDescriptionAccessibility,
        walkIcon,
        mask0,
        -1,
        null
    )
  }

  /**
   * Writes the properties under the keys fromJson reads, in the same order; null properties go
   * through the nullable adapters as JSON null, and whether that pair appears in the output is
   * left to the writer's serializeNulls setting. A null DTO itself is rejected, so callers that
   * need null must wrap the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ConnectionSectionDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("abfahrtTime")
    // The four required strings are written with the same adapter that enforces them on read,
    // keeping the output readable by fromJson.
    requiredStringAdapter.toJson(writer, value_.departureTime)
    writer.name("abfahrtDatum")
    requiredStringAdapter.toJson(writer, value_.departureDate)
    writer.name("abfahrtName")
    nullableStringAdapter.toJson(writer, value_.departureName)
    writer.name("abfahrtGleis")
    nullableStringAdapter.toJson(writer, value_.departureTrack)
    writer.name("departureTrackLabelAccessibility")
    nullableStringAdapter.toJson(writer, value_.departureTrackLabelAccessibility)
    writer.name("departureTrackLabel")
    nullableStringAdapter.toJson(writer, value_.departureTrackLabel)
    writer.name("abfahrtKoordinaten")
    geoCoordinatesAdapter.toJson(writer, value_.departureCoordinates)
    writer.name("ankunftTime")
    requiredStringAdapter.toJson(writer, value_.destinationTime)
    writer.name("ankunftDatum")
    requiredStringAdapter.toJson(writer, value_.destinationDate)
    writer.name("ankunftName")
    nullableStringAdapter.toJson(writer, value_.destinationName)
    writer.name("ankunftGleis")
    nullableStringAdapter.toJson(writer, value_.destinationTrack)
    writer.name("arrivalTrackLabelAccessibility")
    nullableStringAdapter.toJson(writer, value_.destinationTrackLabelAccessibility)
    writer.name("arrivalTrackLabel")
    nullableStringAdapter.toJson(writer, value_.destinationTrackLabel)
    writer.name("ankunftKoordinaten")
    geoCoordinatesAdapter.toJson(writer, value_.destinationCoordinates)
    writer.name("transportBezeichnung")
    transportDescriptionAdapter.toJson(writer, value_.transportDescription)
    writer.name("transportServiceAttributes")
    stringListAdapter.toJson(writer, value_.transportServiceAttributes)
    writer.name("transportHinweisFormatted")
    nullableStringAdapter.toJson(writer, value_.transportHintFormatted)
    writer.name("belegungErste")
    nullableStringAdapter.toJson(writer, value_.occupancyFirst)
    writer.name("belegungZweite")
    nullableStringAdapter.toJson(writer, value_.occupancySecond)
    writer.name("type")
    transportTypeAdapter.toJson(writer, value_.type)
    writer.name("actionUrl")
    nullableStringAdapter.toJson(writer, value_.actionUrl)
    writer.name("formationUrl")
    nullableStringAdapter.toJson(writer, value_.formationUrl)
    writer.name("galravikTransferUrl")
    nullableStringAdapter.toJson(writer, value_.galravikTransferUrl)
    writer.name("galravikTransferStyleUrl")
    nullableStringAdapter.toJson(writer, value_.galravikTransferStyleUrl)
    writer.name("galravikTransferDarkStyleUrl")
    nullableStringAdapter.toJson(writer, value_.galravikTransferDarkStyleUrl)
    writer.name("galravikApiKey")
    nullableStringAdapter.toJson(writer, value_.galravikApiKey)
    writer.name("duration")
    nullableStringAdapter.toJson(writer, value_.duration)
    writer.name("durationProzent")
    nullableStringAdapter.toJson(writer, value_.durationPercentage)
    writer.name("distance")
    nullableStringAdapter.toJson(writer, value_.distance)
    writer.name("realtimeInfo")
    realtimeInfoAdapter.toJson(writer, value_.realtimeInfo)
    writer.name("abfahrtZugformation")
    trainFormationAdapter.toJson(writer, value_.departureTrainFormation)
    writer.name("ankunftZugformation")
    trainFormationAdapter.toJson(writer, value_.destinationTrainFormation)
    writer.name("abfahrtBarriereFreiheit")
    accessibilityAdapter.toJson(writer, value_.departureAccessibility)
    writer.name("ankunftBarriereFreiheit")
    accessibilityAdapter.toJson(writer, value_.destinationAccessibility)
    writer.name("walkBezeichnung")
    nullableStringAdapter.toJson(writer, value_.walkDescription)
    writer.name("walkBezeichnungAccessibility")
    nullableStringAdapter.toJson(writer, value_.walkDescriptionAccessibility)
    writer.name("walkIcon")
    nullableStringAdapter.toJson(writer, value_.walkIcon)
    writer.endObject()
  }

  /**
   * Capacity 42 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 20
   * for "ConnectionSectionDto" and 1 for ")".
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ConnectionSectionDto").append(')')
    }
}
