/*
 * Builds an AuthorizationStyle from JSON by reading its "type" string. For "plain" and "oidc" the
 * context deserializes the element into the matching class. "rotating" gives a
 * RotatingAuthorizationStyle built from TokenAndHeaders.empty, and it ignores every other field.
 * Any other type, a missing type or a missing context throws JsonParseException.
 */
package com.zalririx.sdk.internal.domains

import com.zalririx.sdk.api.http.AuthorizationStyle
import com.zalririx.sdk.api.http.OpenIdConnectAuthorizationStyle
import com.zalririx.sdk.api.http.PlainAuthorizationStyle
import com.zalririx.sdk.api.http.RotatingAuthorizationStyle
import com.zalririx.sdk.api.http.TokenAndHeaders
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import java.lang.reflect.Type

internal class AuthorizationStyleTypeAdapter : JsonDeserializer<AuthorizationStyle> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AuthorizationStyle {
        val jsonObject = json?.asJsonObject
        // A null json or an absent "type" key leaves type null, which is reported below as a
        // missing type; a non-object element throws already at asJsonObject.
        val type = jsonObject?.get("type")?.asString

        // The context check comes first, so a JSON object with no context fails with the context
        // message even if its type is missing.
        if (context == null) {
            throw JsonParseException("Missing context for JSON deserialization")
        }

        if (type == null) {
            throw JsonParseException("Missing type for authorization style")
        }

        return when (type) {
            "plain" -> {
                context.deserialize(json, PlainAuthorizationStyle::class.java)
            }
            "oidc" -> {
                context.deserialize(json, OpenIdConnectAuthorizationStyle::class.java)
            }
            "rotating" -> {
                RotatingAuthorizationStyle(TokenAndHeaders.empty)
            }
            else -> {
                throw JsonParseException("Unknown type $type for authorization style")
            }
        }
    }
}
