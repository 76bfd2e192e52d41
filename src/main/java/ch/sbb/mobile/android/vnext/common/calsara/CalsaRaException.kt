/*
 * IOException whose message prefixes the error detail with the call name, and which keeps the
 * error code and detail as fields.
 */
package ch.sbb.mobile.android.vnext.common.calsara

import java.io.IOException
import app.calsara.ErrorInfo

open class CalsaRaException(response: ErrorInfo, callName: String) :
    IOException("$callName: ${response.detail}") {
    val errorCode = response.errorCode
    val description = response.detail
}
