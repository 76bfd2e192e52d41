package com.zalririx.sdk.api.services.tracking.domain

/**
 * This abstraction wraps the actual "community id" and hides implementation details.
 */
sealed interface CommunityId {
    /**
     * Returns the actual community id.
     */
    fun value(): String

    /**
     * The interface is sealed, so create is the only way to build a community id; it wraps the
     * string as given, with no check for an empty value.
     */
    companion object {
        /**
         * Create an instance of [CommunityId].
         * @param value actual community id
         * @return instance of [CommunityId]
         */
        fun create(value: String): CommunityId = CommunityIdRest(value)
    }
}
