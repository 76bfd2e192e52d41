/*
 * Reads and writes UserRolesResponseDto as a JSON object whose single name, roles, holds a list
 * that Moshi's List adapter for UserRoleDto handles element by element. Unknown names are skipped.
 * roles is mandatory: an explicit null fails inside the loop, and an absent name fails after it.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Converts between an object with a list of user roles and json.
 */
class UserRolesResponseDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserRolesResponseDto>() {

  private val options: JsonReader.Options
  private val rolesAdapter: JsonAdapter<List<UserRoleDto>>

  init {
    options = JsonReader.Options.of("roles")
    rolesAdapter = moshi.adapter(Types.newParameterizedType(List::class.java,
        UserRoleDto::class.java), emptySet(), "roles")
  }

  override fun toString(): String {
    // Capacity 42 covers 21 characters of prefix, 20 of class name and the closing parenthesis.
    return StringBuilder(42)
      .append("GeneratedJsonAdapter(").append("UserRolesResponseDto").append(')')
      .toString()
  }

  override fun fromJson(reader: JsonReader): UserRolesResponseDto {
    var roles: List<UserRoleDto>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          roles = rolesAdapter.fromJson(reader)
          if (roles == null) {
            throw Util.unexpectedNull("roles", "roles", reader)
          }
        }
        -1 -> {
          // Unknown name, skip.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A response with no roles name at all fails with missingProperty rather than yielding an
    // empty list.
    return UserRolesResponseDto(
        roles ?: throw Util.missingProperty("roles", "roles", reader))
  }

  override fun toJson(writer: JsonWriter, dto: UserRolesResponseDto?) {
    if (dto == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("roles")
    rolesAdapter.toJson(writer, dto.roles)
    writer.endObject()
  }
}
