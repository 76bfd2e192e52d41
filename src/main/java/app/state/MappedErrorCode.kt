/*
 * Pairs title and message resource ids with a type defaulting to ERROR.
 */
package app.state

import ch.sbb.mobile.android.vnext.uicomponents.model.MessageType

data class MappedErrorCode(
    val titleRes: Int,
    val messageRes: Int,
    val errorType: MessageType = MessageType.ERROR,
)
