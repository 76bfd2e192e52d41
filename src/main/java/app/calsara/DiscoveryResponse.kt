/*
 * Pairs discovery data with an error code and messages behind ErrorInfo; a null user message reads
 * as an empty detail.
 */
package app.calsara

import ch.sbb.spc.DiscoveryRepository

class DiscoveryResponse(
    override val errorCode: Int = 0,
    val developerErrorMessage: String? = "",
    val userErrorMessage: String? = "",
    val discoveryData: DiscoveryRepository.DiscoveryData? = null,
) : ErrorInfo {

    override val message: String? get() = developerErrorMessage

    override val detail: String get() = userErrorMessage ?: ""

}
