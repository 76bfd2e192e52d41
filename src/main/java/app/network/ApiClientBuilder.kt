/*
 * Assembles an OkHttpClient on top of the shared base client from OkHttpProvider, so its timeouts
 * and base interceptors carry over. Callers chain configureTls, the add methods and enableCookies
 * on one instance, each changing the same OkHttp builder and returning this, then call build.
 * build appends the settings-driven interceptors last, after any added by the chained calls, and
 * calling build again appends them a second time. TLS trust comes from two bundled CA certificates
 * unless the settings turn pinning off.
 */
package app.network

import android.content.Context
import app.network.cookies.CookieJarWrapper
import app.network.cookies.PersistentCookieStore
import app.network.interceptors.ApiSignatureInterceptor
import app.network.interceptors.AuthTokenInterceptor
import app.network.interceptors.FinanzTestInterceptor
import app.network.interceptors.TimeShiftInterceptor
import app.network.interceptors.WorkstationMocklabInterceptor
import app.preferences.AppConfigStore
import app.preferences.UserAccountStore
import calsara.CalsaRaManager
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class ApiClientBuilder(private val context: Context) {

    /**
     * newBuilder starts from a copy of the base client's interceptors and timeouts, so everything
     * added here runs after the base interceptors.
     */
    private val clientBuilder: OkHttpClient.Builder = OkHttpProvider.getClient(context).newBuilder()
    private val settings: AppConfigStore = AppConfigStore.getInstance(context)

    private fun buildTrustManager(): X509TrustManager {
        // With pinning disabled, the system's trusted certificates take the place of the pinned ones.
        val keyStore = if (settings.isCertificatePinningDisabled) null else buildKeyStore()
        // The factory for the default algorithm yields an X509TrustManager as its first entry,
        // which the cast relies on.
        return TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .also { it.init(keyStore) }
            .trustManagers[0] as X509TrustManager
    }

    private fun buildKeyStore(): KeyStore {
        return KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            // A keystore must be loaded before entries can be set; loading null gives an empty
            // store.
            load(null)
            // Distinct aliases keep both certificates, because the same alias would overwrite the
            // first entry. Chains ending at either CA are then accepted.
            addCertificate(this, "ca", ch.sbb.mobile.android.vnext.common.R.raw.ca_2035)
            addCertificate(this, "ca3", ch.sbb.mobile.android.vnext.common.R.raw.ca_2040)
        }
    }

    /**
     * Parses one X.509 certificate from a raw resource and stores it as a trusted-certificate
     * entry.
     */
    private fun addCertificate(store: KeyStore, alias: String, resId: Int) {
        val cf = CertificateFactory.getInstance("X.509")
        val stream = context.resources.openRawResource(resId)
        val certificate = cf.generateCertificate(stream)
        store.setCertificateEntry(alias, certificate)
    }

    /**
     * If this is not called, the client keeps the base client's TLS setup. The same trust manager
     * goes to both the SSLContext and OkHttp, which needs the matching one to clean certificate
     * chains.
     */
    fun configureTls(): ApiClientBuilder {
        val sslContext = SSLContext.getInstance("TLS")
        val trustManager = buildTrustManager()
        sslContext.init(null, arrayOf<TrustManager>(trustManager), null)

        clientBuilder.sslSocketFactory(sslContext.socketFactory, trustManager)
        return this
    }

    /**
     * Each interceptor is added only when its setting is active.
     */
    private fun applyInterceptors(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        if (settings.isDatatransTestEnabled) {
            builder.addInterceptor(FinanzTestInterceptor())
        }
        val workstationId = settings.workstationId
        val mockLabId = settings.mockLabId
        // For example, workstationId "" with mockLabId null adds nothing. If either is non-empty,
        // the interceptor gets both values as they are, possibly null or empty.
        if (!workstationId.isNullOrEmpty() || !mockLabId.isNullOrEmpty()) {
            builder.addInterceptor(
                WorkstationMocklabInterceptor(
                    workstationId,
                    mockLabId
                )
            )
        }
        val timeShiftOffsetInMinutes = settings.timeShiftOffset.toLong()
        // An offset of 0 minutes adds no interceptor.
        if (timeShiftOffsetInMinutes != 0L) {
            builder.addInterceptor(
                TimeShiftInterceptor(timeShiftOffset = timeShiftOffsetInMinutes)
            )
        }
        return builder
    }

    fun addAuthInterceptor(authorization: SecretKeySpec): ApiClientBuilder {
        clientBuilder.addInterceptor(
            ApiSignatureInterceptor(
                signingKey = authorization
            )
        )
        return this
    }

    /**
     * Both singletons are looked up when this is called and handed to the interceptor.
     */
    fun addSessionInterceptor(): ApiClientBuilder {
        val sessionManager = CalsaRaManager.getInstance(context)
        val cardManager = UserAccountStore.getInstance(context)
        clientBuilder.addInterceptor(
            AuthTokenInterceptor(
                sessionManager,
                cardManager
            )
        )
        return this
    }

    fun addInterceptor(interceptor: Interceptor): ApiClientBuilder {
        clientBuilder.addInterceptor(interceptor)
        return this
    }

    fun enableCookies(): ApiClientBuilder {
        // This replaces any cookie jar taken from the base client with one backed by
        // PersistentCookieStore.
        clientBuilder.cookieJar(CookieJarWrapper( cookieManager = PersistentCookieStore(context)))
        return this
    }

    fun build(): OkHttpClient {
        return applyInterceptors(clientBuilder).build()
    }
}
