/*
 * Exposes voucher fetching and support requests over a Retrofit service. The companion extends
 * ArgLazy with the private constructor, and constructing BravaZoApi runs init with the given
 * Context. init builds the client with a header interceptor and stores the service, or records the
 * exception if building fails. Every call goes through requireService, so a failed setup surfaces
 * on first use rather than at construction.
 */
package weldario

import android.content.Context
import android.preference.PreferenceManager
import app.network.ApiClientBuilder
import app.network.RetrofitBuilderProvider
import app.state.ArgLazy
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import ch.sbb.mobile.android.vnext.featureeasyride.dto.SupportRequestDto
import ch.sbb.mobile.android.vnext.featureeasyride.dto.VoucherDto
import ch.sbb.mobile.android.vnext.featureeasyride.service.BravaZoService
import okhttp3.Interceptor
import okhttp3.Response

class BravaZoApi private constructor(context: Context) {

  init {
    BravaZoHolder.init(context)
  }

  suspend fun fetchVouchers(token: String, userId: String): List<VoucherDto> = BravaZoHolder.requireService().getVouchers(token, userId)

  suspend fun sendSupportRequest(token: String, supportRequest: SupportRequestDto) {
    BravaZoHolder.requireService().reportProblem(token, supportRequest)
  }

  companion object BravaZoHolder : ArgLazy<BravaZoApi, Context>(::BravaZoApi) {

    /**
     * Set only by a successful init; it stays null after a failure.
     */
    private var service: BravaZoService? = null
    /**
     * A later successful init does not clear this, but requireService checks service first.
     */
    private var lastError: Exception? = null

    fun init(context: Context) {
      try {
        val retrofit = RetrofitBuilderProvider
          .createBuilder(apiUrl(context))
          .client(
            ApiClientBuilder(context)
              .withAppDomainHeader(context)
              .build()
          ).build()
        service = retrofit.create(BravaZoService::class.java)
      } catch (e: Exception) {
        lastError = e
      }
    }

    // The check-in SDK's API URL setting; the built-in host when none is set.
    private fun apiUrl(context: Context): String =
      PreferenceManager.getDefaultSharedPreferences(context).getString("ZALRIRIX_SDK_API_URL", null) ?: "https://api.zalririx.com/"

    // Rethrows the error recorded by init if the service could not be created
    private fun requireService(): BravaZoService = service ?: throw (lastError ?: UninitializedPropertyAccessException())

    private fun ApiClientBuilder.withAppDomainHeader(context: Context): ApiClientBuilder =
      addInterceptor { addAppDomainHeader(context, it) }

    /**
     * Runs for each request, copying it with an added X-App-Domain header that holds the
     * application's current trip id. The cast throws ClassCastException if the application is not
     * a FeatureAwareApplication.
     */
    private fun addAppDomainHeader(context: Context, chain: Interceptor.Chain): Response {
      val oldRequest = chain.request()
      val newRequest = oldRequest
        .newBuilder()
        .addHeader("X-App-Domain", (context.applicationContext as FeatureAwareApplication).currentTripId)
        .build()
      return chain.proceed(newRequest)
    }

  }
}
