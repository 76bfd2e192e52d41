package com.zalririx.sdk.api.domains

import app.auth.StringValidator

/**
 * Represents a tag used by this app.
 */
interface Tag {
    /**
     * The actual tag value.
     */
    fun value(): String

    companion object {
        /**
         * Creates a [com.zalririx.sdk.api.domains.Tag] with the provided [value]
         *
         * @param value A valid tag value
         */
        fun create(value: String): Tag {
            // Validation runs before construction, so create never returns a tag with an invalid
            // value.
            StringValidator.validate(value)
            return TagRest(value = value)
        }
    }
}
