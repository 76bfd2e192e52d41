/*
 * Reads and writes JourneyBasedOffersDto JSON with the keys trip, productGroups,
 * secondPositionWarning and selectedOfferId, using Moshi adapters built once in the constructor.
 * Every key is optional on input, and only productGroups rejects an explicit null. Missing values
 * are filled in directly before the constructor call, so no reflective constructor or bit mask is
 * needed.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class JourneyBasedOffersDtoJsonAdapter(moshi: Moshi) : JsonAdapter<JourneyBasedOffersDto>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("trip", "productGroups", "secondPositionWarning", "selectedOfferId")
    private val tripAdapter: JsonAdapter<ConnectionReferenceDto?> =
        moshi.adapter(ConnectionReferenceDto::class.java, emptySet(), "trip")
    /**
     * Asking for the parameterized List<ProductGroupDto> type lets Moshi resolve the element
     * adapter used for every item in the list.
     */
    private val productGroupsAdapter: JsonAdapter<List<ProductGroupDto>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            ProductGroupDto::class.java
        ),
        emptySet(),
        "productGroups"
    )
    /**
     * A single String adapter serves both secondPositionWarning and selectedOfferId, since both
     * are nullable strings.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "secondPositionWarning")

    override fun fromJson(reader: JsonReader): JourneyBasedOffersDto {
        reader.beginObject()
        var trip: ConnectionReferenceDto? = null
        var productGroups: List<ProductGroupDto>? = null
        var secondPositionWarning: String? = null
        var selectedOfferId: String? = null
        // If a key repeats, the later value replaces the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> trip = tripAdapter.fromJson(reader)
                // An explicit null here throws, while an absent key falls back to an empty list
                // after the loop.
                1 -> productGroups = productGroupsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "productGroups",
                    "productGroups",
                    reader
                )
                2 -> secondPositionWarning = stringAdapter.fromJson(reader)
                3 -> selectedOfferId = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unrecognised keys are skipped name and value together, so new fields do not
                    // break reading.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"trip":null} yields trip null, productGroups empty, and both strings null.
        return JourneyBasedOffersDto(
            trip = trip,
            productGroups = productGroups ?: listOf(),
            secondPositionWarning = secondPositionWarning,
            selectedOfferId = selectedOfferId,
        )
    }

    override fun toJson(writer: JsonWriter, value: JourneyBasedOffersDto?) {
        // A null value is rejected here, so callers must wrap this adapter with nullSafe() to
        // write nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("trip")
        tripAdapter.toJson(writer, value.trip)
        writer.name("productGroups")
        productGroupsAdapter.toJson(writer, value.productGroups)
        writer.name("secondPositionWarning")
        stringAdapter.toJson(writer, value.secondPositionWarning)
        writer.name("selectedOfferId")
        stringAdapter.toJson(writer, value.selectedOfferId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(JourneyBasedOffersDto)"
}
