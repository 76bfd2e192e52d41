/*
 * Converts VoucherDto to and from a JSON object with Moshi. The constructor resolves one child
 * adapter per value type from the given Moshi, and both directions reuse them. fromJson matches
 * each key against the options table, stores the decoded value in a nullable local, and only after
 * the object closes checks that every required property arrived. toJson writes all twelve keys in
 * one fixed order. Two Kotlin properties travel under other JSON keys: zalririxInitialAmount as
 * "initialAmount" and zalririxAmount as "amount".
 */
package ch.sbb.mobile.android.vnext.featureeasyride.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

@Suppress("UNCHECKED_CAST")
public class VoucherDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VoucherDto>() {
  /**
   * A name's position in this table is the number matched in fromJson's when, so "id" is 0 and
   * "uniqueKey" is 11; reordering or inserting a name here means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "userId",
      "origin", "initialAmount", "amount", "createdAt", "validUntil", "redemptions",
      "validCommunities", "validCommunityIds", "currency", "uniqueKey")

  /**
   * Shared by id, userId and currency, while uniqueKey reads through its own adapter below
   * although its type is also String.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val originAdapter: JsonAdapter<VoucherOriginDto> =
      moshi.adapter(VoucherOriginDto::class.java, emptySet(), "origin")

  /**
   * Reads and writes the four Long fields: both amounts, createdAt and validUntil.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
      emptySet(), "zalririxInitialAmount")

  private val redemptionListAdapter: JsonAdapter<List<VoucherRedemptionDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, VoucherRedemptionDto::class.java),
      emptySet(), "redemptions")

  /**
   * Serves both validCommunities and validCommunityIds.
   */
  private val stringListAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "validCommunities")

  private val uniqueKeyAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uniqueKey")

  public override fun fromJson(reader: JsonReader): VoucherDto {
    // Each local starts as null, meaning the key has not been seen yet; the numeric ones are boxed
    // kotlin.Long? so that state exists for them too.
    var id: String? = null
    var userId: String? = null
    var origin: VoucherOriginDto? = null
    var initialAmount: kotlin.Long? = null
    var amount: kotlin.Long? = null
    var createdAt: kotlin.Long? = null
    var validUntil: kotlin.Long? = null
    var redemptions: List<VoucherRedemptionDto>? = null
    var validCommunities: List<String>? = null
    var validCommunityIds: List<String>? = null
    var currency: String? = null
    var uniqueKey: String? = null
    reader.beginObject()
    // Keys may arrive in any order, and a key that appears twice is decoded twice, with the later
    // value overwriting the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        }

        1 -> {
          userId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("userId", "userId",
              reader)
        }

        2 -> {
          origin = originAdapter.fromJson(reader) ?: throw unexpectedNull("origin", "origin",
              reader)
        }

        3 -> {
          // The JSON key is "initialAmount" but the Kotlin property is zalririxInitialAmount; the
          // error names both so either side can be traced.
          initialAmount = longAdapter.fromJson(reader) ?: throw
              unexpectedNull("zalririxInitialAmount", "initialAmount", reader)
        }

        4 -> {
          amount = longAdapter.fromJson(reader) ?: throw unexpectedNull("zalririxAmount", "amount",
              reader)
        }

        5 -> {
          createdAt = longAdapter.fromJson(reader) ?: throw unexpectedNull("createdAt", "createdAt",
              reader)
        }

        6 -> {
          validUntil = longAdapter.fromJson(reader) ?: throw unexpectedNull("validUntil", "validUntil",
              reader)
        }

        7 -> {
          redemptions = redemptionListAdapter.fromJson(reader) ?: throw
              unexpectedNull("redemptions", "redemptions", reader)
        }

        8 -> {
          validCommunities = stringListAdapter.fromJson(reader) ?: throw
              unexpectedNull("validCommunities", "validCommunities", reader)
        }

        9 -> {
          validCommunityIds = stringListAdapter.fromJson(reader) ?: throw
              unexpectedNull("validCommunityIds", "validCommunityIds", reader)
        }

        10 -> {
          currency = stringAdapter.fromJson(reader) ?: throw unexpectedNull("currency", "currency",
              reader)
        }

        // This is the only field without a null check: a JSON null, or an absent key, leaves
        // uniqueKey null, and it reaches the constructor without a missingProperty check.
        11 -> uniqueKey = uniqueKeyAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Required properties are checked only after the whole object has been consumed, so an absent
    // key is reported once the reader is past the closing brace, not where the key would have
    // been.
    reader.endObject()
    // Arguments are evaluated in order, so when several keys are absent the first one listed is
    // reported; JSON lacking both userId and currency fails naming userId.
    return VoucherDto(
        id = id ?: throw missingProperty("id", "id", reader),
        userId = userId ?: throw missingProperty("userId", "userId", reader),
        origin = origin ?: throw missingProperty("origin", "origin", reader),
        zalririxInitialAmount = initialAmount ?: throw missingProperty("zalririxInitialAmount", "initialAmount", reader),
        zalririxAmount = amount ?: throw missingProperty("zalririxAmount", "amount", reader),
        createdAt = createdAt ?: throw missingProperty("createdAt", "createdAt", reader),
        validUntil = validUntil ?: throw missingProperty("validUntil", "validUntil", reader),
        redemptions = redemptions ?: throw missingProperty("redemptions", "redemptions", reader),
        validCommunities = validCommunities ?: throw missingProperty("validCommunities", "validCommunities", reader),
        validCommunityIds = validCommunityIds ?: throw
            missingProperty("validCommunityIds", "validCommunityIds", reader),
        currency = currency ?: throw missingProperty("currency", "currency", reader),
        uniqueKey = uniqueKey,
    )
  }

  /**
   * Writes keys in the options order and maps zalririxInitialAmount back to "initialAmount" and
   * zalririxAmount to "amount", so the names it emits are the ones fromJson matches.
   */
  public override fun toJson(writer: JsonWriter, value_: VoucherDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("userId")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("origin")
    originAdapter.toJson(writer, value_.origin)
    writer.name("initialAmount")
    longAdapter.toJson(writer, value_.zalririxInitialAmount)
    writer.name("amount")
    longAdapter.toJson(writer, value_.zalririxAmount)
    writer.name("createdAt")
    longAdapter.toJson(writer, value_.createdAt)
    writer.name("validUntil")
    longAdapter.toJson(writer, value_.validUntil)
    writer.name("redemptions")
    redemptionListAdapter.toJson(writer, value_.redemptions)
    writer.name("validCommunities")
    stringListAdapter.toJson(writer, value_.validCommunities)
    writer.name("validCommunityIds")
    stringListAdapter.toJson(writer, value_.validCommunityIds)
    writer.name("currency")
    stringAdapter.toJson(writer, value_.currency)
    writer.name("uniqueKey")
    // uniqueKey is handed over even when null, and how a null is emitted is left to
    // uniqueKeyAdapter and the writer's settings.
    uniqueKeyAdapter.toJson(writer, value_.uniqueKey)
    writer.endObject()
  }

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("VoucherDto").append(')') }
}
