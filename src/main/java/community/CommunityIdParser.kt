/*
 * Maps null to null and passes any other string to CommunityId.create.
 */
package community

import com.zalririx.sdk.api.services.tracking.domain.CommunityId

/** Reads a community id the server sent as plain text. */
object CommunityIdParser {
    @JvmStatic
    fun parse(value: String?): CommunityId? = value?.let { CommunityId.create(it) }
}
