/*
 * Maps PurchasePreconditionsUpdateDto to and from a JSON object with the keys
 * marketingPermissionEnabled and termsAndConditions, handing each value to a delegate adapter
 * built from the Moshi instance once, at construction. fromJson reads keys by their index in
 * options, skips any other key and leaves a field null when its key is absent. toJson writes both
 * keys every time and passes the field values, which may be null, to the delegates.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PurchasePreconditionsUpdateDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<PurchasePreconditionsUpdateDto>() {
    /**
     * selectName returns a position in this list, 0 or 1, and fromJson branches on that position,
     * so reordering the names would swap the fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("marketingPermissionEnabled", "termsAndConditions")
    /**
     * The boxed Boolean type matches the nullable marketingPermissionEnabled field.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(
            Boolean::class.javaObjectType,
            emptySet(),
            "marketingPermissionEnabled"
        )
    private val termsAndConditionsAdapter: JsonAdapter<TermsAndConditionsUpdateDto> =
        moshi.adapter(
            TermsAndConditionsUpdateDto::class.java,
            emptySet(),
            "termsAndConditions"
        )

    override fun fromJson(reader: JsonReader): PurchasePreconditionsUpdateDto {
        var marketingPermissionEnabled: Boolean? = null
        var termsAndConditions: TermsAndConditionsUpdateDto? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> marketingPermissionEnabled = booleanAdapter.fromJson(reader)
                1 -> termsAndConditions = termsAndConditionsAdapter.fromJson(reader)
                -1 -> {
                    // selectName gave -1 for an unlisted key, so both the name and its whole
                    // value, even a nested object, are consumed to keep the reader in step.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // If a key appears twice, the last value wins.
        return PurchasePreconditionsUpdateDto(
            marketingPermissionEnabled = marketingPermissionEnabled,
            termsAndConditions = termsAndConditions
        )
    }

    override fun toJson(writer: JsonWriter, dto: PurchasePreconditionsUpdateDto?) {
        if (dto == null) {
            // A top-level null is refused here; wrap the adapter with nullSafe() to accept it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("marketingPermissionEnabled")
        booleanAdapter.toJson(writer, dto.marketingPermissionEnabled)
        writer.name("termsAndConditions")
        termsAndConditionsAdapter.toJson(writer, dto.termsAndConditions)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "PurchasePreconditionsUpdateDto" + ')'
    }
}
