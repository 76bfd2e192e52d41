/*
 * Validates an IETF language tag and keeps only its language subtag, extracted through Locale, so
 * en-US becomes en.
 */
package com.zalririx.sdk.api.domains

import java.util.Locale

/**
 * A Language is an ISO 639 language code
 */
class Language private constructor(val languageTag: String) {
    companion object {
        @JvmStatic
        fun of(ietfLanguageTag: String): Language {
            // Rejects empty tags and tags over 35 characters before parsing.
            if (ietfLanguageTag.isEmpty() || ietfLanguageTag.length > 35) {
                throw IllegalArgumentException(
                    "Invalid IETF language tag found: '$ietfLanguageTag'. Empty or too long."
                )
            }

            val language = Locale.forLanguageTag(ietfLanguageTag).language

            // Locale gives an empty language when none parses, as for '123'.
            return if (language.isNotEmpty()) {
                Language(language)
            } else {
                throw IllegalArgumentException("Invalid IETF language tag found: $ietfLanguageTag")
            }
        }
    }
}
