/*
 * Value holder pairing a search date-time with a ConnectionTimeType.
 */
package ch.sbb.mobile.android.vnext.common.model

import ch.sbb.mobile.android.vnext.uicomponents.model.ConnectionTimeType

import java.time.LocalDateTime

data class SearchTimeParameter(
    val searchDateTime: LocalDateTime,
    val timetableType: ConnectionTimeType
)
