/*
 * Declares the Retrofit endpoints for push device registration. They register a device, update it
 * by registrationId, set its notification topics and report metrics for one received message. Only
 * the POST returns a DTO and throws on a non-2xx status. The three PUTs return Response<Unit> and
 * leave status checks to the caller.
 */
package ch.sbb.mobile.android.vnext.common.backend.services.mobserv

import app.data.ServiceMethod
import ch.sbb.mobile.android.vnext.common.dto.NotificationTopicsDto
import ch.sbb.mobile.android.vnext.common.dto.PushRegisterRequestDto
import ch.sbb.mobile.android.vnext.common.dto.PushRegisterResponseDto
import ch.sbb.mobile.android.vnext.common.dto.SilentlyLogRequestDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface PushService {
    @POST("api/v4/push/device-registrations")
    suspend fun postPushDeviceRegistrations(@Body dto: PushRegisterRequestDto): PushRegisterResponseDto

    @PUT("api/v4/push/device-registrations/{registrationId}")
    suspend fun putPushDeviceRegistrations(@Path("registrationId") registrationId: String, @Body dto: PushRegisterRequestDto): Response<Unit>

    @PUT("api/v4/push/device-registrations/{registrationId}/notification-settings")
    suspend fun putPushDeviceRegistrationsNotificationSettings(@Path("registrationId") registrationId: String, @Body dto: NotificationTopicsDto): Response<Unit>

    /**
     * The metrics are keyed by both the registration and the message id in the path.
     */
    @ServiceMethod
    @PUT("api/v4/push/device-registrations/{registrationId}/messages/{messageId}/metrics")
    suspend fun putPushDeviceRegistrationsMetrics(@Path("registrationId") registrationId: String, @Path("messageId") messageId: String, @Body dto: SilentlyLogRequestDto): Response<Unit>
}
