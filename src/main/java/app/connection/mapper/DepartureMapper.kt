/*
 * Maps a DepartureDto to a DepartureModel. The expected and actual date/time pairs are parsed
 * through DateFormats, and the transport identifier and refresh URL are taken from the optional
 * journey information.
 */
package app.connection.mapper

import app.connection.mapper.ConnectionMapper.toTransportIdentifier
import app.dates.DateFormats
import ch.sbb.mobile.android.vnext.common.dto.DepartureDto
import ch.sbb.mobile.android.vnext.common.model.DepartureModel

object DepartureMapper {
    fun DepartureDto.toDepartureModel(): DepartureModel {
        val expectedDepartureDate = DateFormats.parseDateTime(this.expectedDepartureDate, this.expectedDepartureTime)
        val actualDepartureDate = DateFormats.parseDateTime(this.actualDepartureDate, this.actualDepartureTime)
        // isAlternativeStop is true if either of the two DTO flags is set. The transport
        // identifier and the refresh URL are both null when journeyInformation is missing.
        return DepartureModel(
            expectedDepartureDateTime = expectedDepartureDate,
            actualDepartureDateTime = actualDepartureDate,
            direction = this.direction,
            platform = this.platform,
            isCancellation = this.isCancellation,
            isPlatformChange = this.isPlatformChange,
            isAlternativeStop = this.hasAlternativeStop || this.alternativeStop,
            isDelayed = this.isDelayed,
            transportIdentifier = this.journeyInformation?.transportDescription?.toTransportIdentifier(),
            journeyInformationRefreshUrl = this.journeyInformation?.refreshUrl,
        )
    }
}
