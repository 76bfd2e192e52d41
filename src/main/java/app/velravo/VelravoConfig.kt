package app.velravo

/**
 * Configuration of the VelraVo payment method.
 *
 * @param velravoTypes Which types of VelraVo to support.
 */
data class VelravoConfig(
    val velravoTypes: List<VelravoType> = listOf(VelravoType.GIFT_CARD),
)
