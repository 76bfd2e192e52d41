/*
 * Converts a JSON gender string into UserInfoGender for Gson, tolerating case and surrounding
 * whitespace and returning UNSPECIFIED rather than failing when the value is empty or unknown.
 */
package ch.sbb.spc

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import org.slf4j.LoggerFactory
import java.lang.reflect.Type
import java.util.Locale

/**
 * Custom deserializer to give gender a fallback value, in case backend sends wrong values.
 */
class UserInfoGenderDeserializer : JsonDeserializer<UserInfoGender> {
    companion object {
        private val logger = LoggerFactory.getLogger(UserInfoGenderDeserializer::class.java)
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): UserInfoGender {
        return try {
            when {
                // Trimming drops spaces and control characters, and uppercasing uses Locale.ROOT,
                // so " female" becomes FEMALE; whitespace-only input trims to "" and fails
                // valueOf.
                json.asString.isNotEmpty() -> UserInfoGender.valueOf(json.asString.trim { it <= ' ' }.uppercase(Locale.ROOT))
                else -> UserInfoGender.UNSPECIFIED
            }
        } catch (e: Exception) {
            // Only unknown names and Gson parse errors fall back, after logging; any other
            // exception still propagates.
            when (e) {
                is IllegalArgumentException, is JsonParseException -> {
                    logger.error("UserInfoGender conversion failed: message: ${e.message}, cause: ${e.cause}", e)
                    UserInfoGender.UNSPECIFIED
                }
                else -> throw e
            }
        }
    }
}
