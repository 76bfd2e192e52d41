package app.calsara

import ch.sbb.spc.DiscoveryRepository

/**
 * Carries the same error fields as ActivationResult, plus optional discovery data.
 */
internal class DiscoveryResponse(
    override val errorCode: Int = 0,
    private val developerErrorMessage: String? = "",
    private val userErrorMessage: String = "",
    private val discoveryData: DiscoveryRepository.DiscoveryData? = null,
) : ErrorInfo {

    override fun getMessage(): String? = developerErrorMessage

    override fun getDetail(): String = userErrorMessage

    /**
     * Null unless the data was passed in, e.g. when only error fields are set.
     */
    fun getDiscoveryData(): DiscoveryRepository.DiscoveryData? = discoveryData
}
