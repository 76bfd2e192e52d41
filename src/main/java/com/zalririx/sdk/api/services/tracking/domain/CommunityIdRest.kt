package com.zalririx.sdk.api.services.tracking.domain

import androidx.annotation.Keep

/**
 * Rest implementation of [CommunityId].
 *
 * @param value actual community id
 */
data class CommunityIdRest(@Keep val value: String) : CommunityId {
    /**
     * Keep stops shrinking from renaming the field, so a serializer sees the name value.
     */
    override fun value(): String = value
}
