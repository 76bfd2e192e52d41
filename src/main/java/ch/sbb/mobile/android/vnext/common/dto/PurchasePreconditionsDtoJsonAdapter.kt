/*
 * Reads and writes PurchasePreconditionsDto as a JSON object with two required nested objects,
 * each handled by its own adapter from Moshi. fromJson loops over the names, stores a value by the
 * option index and skips unknown names with their values. A key whose value is JSON null fails
 * straight away through unexpectedNull. A key that never appears is detected only after endObject,
 * through missingProperty. toJson writes marketingPermission and then termsAndConditions.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PurchasePreconditionsDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PurchasePreconditionsDto>() {

    /**
     * Index 0 is "marketingPermission" and index 1 is "termsAndConditions"; the when branches
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("marketingPermission", "termsAndConditions")

    private val marketingPermissionAdapter: JsonAdapter<MarketingPermissionDto> =
        moshi.adapter(MarketingPermissionDto::class.java, emptySet(), "marketingPermission")

    private val termsAndConditionsAdapter: JsonAdapter<TermsAndConditionsDto> =
        moshi.adapter(TermsAndConditionsDto::class.java, emptySet(), "termsAndConditions")

    /**
     * Capacity 46 is 21 characters for "GeneratedJsonAdapter(", plus 24 for the class name, plus 1
     * for ')'.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("PurchasePreconditionsDto").append(')')
    }

    override fun fromJson(reader: JsonReader): PurchasePreconditionsDto {
        var marketingPermission: MarketingPermissionDto? = null
        var termsAndConditions: TermsAndConditionsDto? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key repeats, the later value replaces the earlier one.
                0 -> marketingPermission = marketingPermissionAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "marketingPermission", "marketingPermission", reader
                )
                1 -> termsAndConditions = termsAndConditionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "termsAndConditions", "termsAndConditions", reader
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // When both keys are absent, only the marketingPermission failure is raised, since that
        // argument is evaluated first.
        return PurchasePreconditionsDto(
            marketingPermission = marketingPermission
                ?: throw Util.missingProperty("marketingPermission", "marketingPermission", reader),
            termsAndConditions = termsAndConditions
                ?: throw Util.missingProperty("termsAndConditions", "termsAndConditions", reader),
        )
    }

    override fun toJson(writer: JsonWriter, dto: PurchasePreconditionsDto?): Unit = writer.run {
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        beginObject()
        name("marketingPermission")
        marketingPermissionAdapter.toJson(writer, dto.marketingPermission)
        name("termsAndConditions")
        termsAndConditionsAdapter.toJson(writer, dto.termsAndConditions)
        endObject()
    }
}
