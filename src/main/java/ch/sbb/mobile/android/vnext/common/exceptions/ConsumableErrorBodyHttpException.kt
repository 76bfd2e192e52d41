/*
 * Wraps a Retrofit HttpException so that its error body can be parsed into either of two backend
 * error DTOs, each getter returning null when the body is absent or fails to parse.
 */
package ch.sbb.mobile.android.vnext.common.exceptions

import ch.sbb.mobile.android.vnext.common.dto.BackendErrorDto
import ch.sbb.mobile.android.vnext.common.dto.DuplicateTicketsBackendErrorDto
import com.squareup.moshi.adapter
import app.network.MoshiProvider
import retrofit2.HttpException
import retrofit2.Response

class ConsumableErrorBodyHttpException(response: Response<*>) : HttpException(response) {
    /**
     * lazy reads the body stream at most once and keeps the text, so both getters can parse it
     * even after the first call has consumed the stream.
     */
    private val errorBodyText by lazy { response()?.errorBody()?.string() }

    @OptIn(ExperimentalStdlibApi::class)
    fun getDuplicateTicketsError(): DuplicateTicketsBackendErrorDto? {
        return try {
            val moshi = MoshiProvider.instance.createMoshi()
            errorBody()?.let { moshi.adapter(DuplicateTicketsBackendErrorDto::class.java).fromJson(it) }
        } catch (e: Exception) {
            null
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun getBackendError(): BackendErrorDto? {
        return try {
            val moshi = MoshiProvider.instance.createMoshi()
            errorBody()?.let { moshi.adapter(BackendErrorDto::class.java).fromJson(it) }
        } catch (e: Exception) {
            null
        }
    }

    private fun errorBody(): String? = errorBodyText
}
