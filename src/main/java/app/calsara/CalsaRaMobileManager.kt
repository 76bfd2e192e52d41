/*
 * Registers this device with a remote mobile-card service and turns the stored credential into
 * barcode and QR bitmaps. The shared `instance` must first receive init or initWithClient, which
 * set the context, a CalsaRaStore built from context and client id, and the OkHttpClient; most
 * other methods dereference storage or context with !! and throw before that. activate posts a
 * fresh carrier id, stores the returned virtual card id and then chains into
 * updateSecurityElement, which fetches and stores the security element. deactivate deletes the
 * remote account and then resets or wipes the store. getQrCodeString combines the stored carrier
 * id, virtual card id and security element into an HMAC-signed payload, and outcomes come back as
 * ActivationResult or MobileAccountResponse error codes rather than exceptions.
 */
package app.calsara

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ch.sbb.spc.ActivityResultObserver
import ch.sbb.spc.R
import ch.sbb.spc.CalsaRaMobileSecurityElement
import ch.sbb.spc.CalsaRaMobileSettings
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.GeneralSecurityException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import network.await
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Access point to the CalsaRaMobile Library.
 */
class CalsaRaMobileManager private constructor() {
    /**
     * Null until initWithClient runs; every member that uses storage!! throws NullPointerException
     * before then.
     */
    private var storage: CalsaRaStore? = null
    private var context: Context? = null
    private var clientId: String? = null

    /**
     * Reading this before initWithClient throws UninitializedPropertyAccessException, so every
     * network call depends on init having run.
     */
    private lateinit var httpClient: OkHttpClient
    /**
     * Invoked with true after storeSecurityElement has stored an element and with false after
     * deactivateClient has reset the store.
     */
    private var callback: ((isDeactivatedCallback: Boolean) -> Unit)? = null

    /**
     * Starts false and is posted true by initWithClient; nothing in this class sets it back to
     * false, so it only tells observers that init has happened.
     */
    private val activationState = MutableLiveData(false)
    val activationLiveData: LiveData<Boolean> = activationState

    /**
     * Initializes the library.
     *
     * @param context context to be used for the library
     * @param clientId client id sent in the `client_id` header of every request
     */
    fun init(context: Context?, clientId: String) {
        // Read and write timeouts are raised to 60 seconds; the connect timeout keeps the OkHttp
        // default.
        val httpClient: OkHttpClient = OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
        initWithClient(context, clientId, httpClient)
    }

    /**
     * Initialization when using a custom OkHttpClient.
     * For the standard initialization use [init].
     */
    fun initWithClient(
        context: Context?,
        clientId: String,
        httpClient: OkHttpClient
    ) {
        this.context = context
        // A null context throws here after the context field is already assigned but before
        // storage, client and client id are set, so a failed call leaves the manager unusable.
        this.storage = CalsaRaStore(context!!, clientId)
        this.httpClient = httpClient
        this.clientId = clientId
        // postValue lets init run on any thread, but observers see true only after the main thread
        // processes it, not synchronously on return.
        activationState.postValue(true)
    }

    /**
     * Checks if keystore is available.
     *
     * @return true if keystore is available and works properly
     */
    fun isKeystoreAvailable(): Boolean {
        // Returns false before init instead of throwing, unlike the other storage-backed members.
        return storage?.isKeyStoreAvailable() ?: false
    }

    /**
     * Checks the current authentication state of the user.
     *
     * @return true if user has successfully registered to activate mobile ID
     */
    fun isActivated(): Boolean {
        val securityElement = getStoredSecurityElement()
        val virtualCardId = getVirtualCardId()

        // Needs both a stored virtual card with a non-empty id and a stored security element; an
        // expired element still counts as activated.
        return hasVirtualCard(virtualCardId) && securityElement != null
    }

    /**
     * Store freshly fetched security element HTTP endpoint.
     *
     * @param securityElement contains security element fetched from the backend
     */
    @Throws(UnsupportedEncodingException::class, GeneralSecurityException::class)
    fun storeSecurityElement(securityElement: CalsaRaMobileSecurityElement) {
        // If the store throws one of the declared exceptions, the callback below is skipped and
        // the exception reaches the caller.
        storage!!.storeSecurityElement(securityElement)

        callback?.invoke(true)
    }

    /**
     * Because of the short-circuit ||, the terms screen is launched only when terms are not yet
     * accepted, and a null result from the screen counts as declined. The outcome is persisted and
     * the return value is read back from storage, so it reflects what was actually stored.
     */
    suspend fun showAgbIfNeeded(agbUrl: String): Boolean {
        val isActivate: Boolean =
            storage!!.isAgbAccepted() || (ActivityResultObserver.instance.launchAgb(agbUrl).await() == true)

        setTermsAccepted(isActivate)

        return isAgbAccepted()
    }

    suspend fun updateSecurityElement(
        settings: CalsaRaMobileSettings,
        accessToken: String
    ): ActivationResult {
        log.info("update security element")
        val baseUrl = settings.calsaRaMobileBaseUrl
        // A null, empty or unparsable base URL ends the update with code 20007 before any storage
        // or network access.
        if (!isValidUrl(baseUrl)) {
            return ActivationResult(20007, "Invalid url")
        }
        val virtualCard = getVirtualCardId()
        // A missing virtual card gives a null id, which isNullOrEmpty also treats as not
        // registered.
        if (virtualCard?.id.isNullOrEmpty()) {
            return ActivationResult(
                20007,
                "Device is not registered to CalsaRa Mobile"
            )
        }
        val existingSecurityElement = getStoredSecurityElement()
        // "0" is sent when no element is stored yet; with a stored element its photo id is sent,
        // falling back to "0" when the photo or its id is null.
        var photoId = "0"
        if (existingSecurityElement != null) {
            // A stored element fetched within the last day short-circuits to a success result
            // without any request.
            if (!isSecurityElementUpdateNeeded()) {
                // SecurityElement exists and not expired yet
                return ActivationResult()
            }
            photoId = existingSecurityElement.photo?.photoId ?: photoId
        }
        // Example: base B, card id abc and no stored element give the GET target
        // B/abc/securityelement?photoId=0.
        val secElementUrl = baseUrl.toString() + "/" + virtualCard?.id + "/securityelement?photoId=" + photoId
        val builder: Request.Builder = Request.Builder().url(secElementUrl)
        builder.addHeader("Authorization", "Bearer $accessToken")
            .addHeader("auth-idp", "CalsaRa")
        addClientIdHeader(builder)

        // getSecurityElement performs the call and maps the status; a 200 stores the element and
        // fires the callback with true.
        return getSecurityElement(settings, accessToken, builder.get().build())
    }

    /**
     * Activate mobile ID with accessToken on Spm backend. An active internet connection is required to register to CalsaRa Mobile.
     *
     * @param accessToken access token from CalsaRa Token
     * @return on success the result containing an error code `0` and no error message.
     *         In all error cases it returns an non zero error code, an error message and further details.
     */
    suspend fun activate(settings: CalsaRaMobileSettings, accessToken: String): ActivationResult {
        log.info("activate CalsaRaMobile")
        // Checks run in a fixed order: keystore, already activated (success with no request), base
        // URL, then terms acceptance, each returning its own error code.
        if (!isKeystoreAvailable()) {
            log.warn("CalsaRaMobile cannot be activated because Keystore is not available")
            return ActivationResult(
                50005,
                "CalsaRaMobile cannot be activated because Keystore is not available"
            )
        }
        if (isActivated()) {
            return ActivationResult()
        }
        val baseUrl = settings.calsaRaMobileBaseUrl
        if (!isValidUrl(baseUrl)) {
            return ActivationResult(20007, "Invalid url")
        }
        if (!isAgbAccepted()) {
            return ActivationResult(50000, "AGB was not accepted")
        }
        // The new carrier id is stored before the request so the QR payload can later use it; a
        // failed activation leaves it stored, and every new activation attempt replaces it.
        val carrierId = createCarrierId()
        storeCarrierId(carrierId)

        val data: MutableMap<String, String?> = HashMap()
        data["carrierId"] = carrierId.id
        data["deviceName"] = deviceName(context!!)
        data["appName"] = appName(context!!)
        // The map becomes a JSON object with the carrierId, deviceName and appName keys, sent as
        // the POST body.
        val json = JSONObject(data)
        val body = RequestBody.create("application/json; Charset=UTF-8".toMediaTypeOrNull(), json.toString())
        val builder: Request.Builder = Request.Builder().url(baseUrl.toString())
            .addHeader("Authorization", "Bearer $accessToken")
            .addHeader("Content-Type", "text/json; Charset=UTF-8")
            .addHeader("auth-idp", "CalsaRa")
        addClientIdHeader(builder)

        // The POST goes to the base URL itself; on a 200, activateClient stores the virtual card
        // id and then runs updateSecurityElement.
        return activateClient(settings, accessToken, builder.post(body).build())
    }

    /**
     * Checks the current account status of the user.
     *
     * @param accessToken access token from CalsaRa Token
     * @param carrierId carrier id to check, a new one is created when null
     * @return the account status on success, otherwise an error code, an error message and further details.
     */
    suspend fun checkCalsaRaMobileAccountStatus(
        settings: CalsaRaMobileSettings,
        accessToken: String,
        carrierId: CarrierId?
    ): MobileAccountResponse {
        log.info("checkCalsaRaMobileAccountStatus")
        // With no carrier id given, a random one is used only for this request and is not stored,
        // so the check never changes stored state.
        val car = carrierId ?: createCarrierId()
        // The carrier id and a fixed status path are appended to the base URL; no URL validation
        // is done here, so a malformed URL fails inside Request.Builder.url.
        val accountStatusUrl = settings.calsaRaMobileBaseUrl.toString() + "/" + car.id + "/checkswisspassmobilestatus"

        val builder: Request.Builder = Request.Builder().url(accountStatusUrl)
        builder.addHeader("Authorization", "Bearer $accessToken")
            .addHeader("auth-idp", "CalsaRa")
        addClientIdHeader(builder)

        // Known statuses come back as MobileAccountStatus values, and all other outcomes as error
        // codes.
        return checkAccountStatus(builder.get().build())
    }

    /**
     * Deactivates CalsaRa Mobile.
     * Networking errors are not returned to the caller.
     *
     * @param deleteAll when set to true all stored data will be deleted,
     * when false the stored state is reset to the inactive state.
     */
    suspend fun deactivate(
        settings: CalsaRaMobileSettings?,
        accessToken: String,
        deleteAll: Boolean
    ): ActivationResult {
        log.info("deactivate CalsaRaMobile")
        // Terms and data-sharing acceptance are cleared first, so they stay cleared even when the
        // URL check below fails.
        setTermsAccepted(false)
        setDataSharingAccepted(false)
        // Without a stored card or a token, deactivation is local only: the store is wiped or
        // reset and success is returned with no request.
        if (!hasVirtualCard(getVirtualCardId()) || accessToken.isEmpty()) {
            // Not deactivated to backend
            if (deleteAll) {
                storage!!.deleteCalsaRaData()
            } else {
                storage!!.inactivateCalsaRa()
            }
            return ActivationResult()
        }
        // An invalid URL returns 20007 without touching the store, so the card and element stay
        // stored while only the two acceptance flags have been cleared.
        if (!isValidUrl(settings?.calsaRaMobileBaseUrl)) {
            log.error("base url not valid, cannot deactivate")
            return ActivationResult(20007, "Invalid url")
        }
        // The card id was checked non-empty above, and it is re-read from storage to build
        // base/<card id>.
        val accountUrl: String = settings?.calsaRaMobileBaseUrl.toString() + "/" + getVirtualCardId()!!.id
        val builder: Request.Builder = Request.Builder().url(accountUrl)
        builder.addHeader("Authorization", "Bearer $accessToken")
            .addHeader("auth-idp", "CalsaRa")
        addClientIdHeader(builder)

        // The DELETE result is never reported back; deactivateClient always resets local state and
        // returns success.
        return deactivateClient(deleteAll, builder.delete().build())
    }

    /**
     * Returns the bitmap for further displays of the barcode to the user.
     * The bitmap is created in 128x50 pixel size.
     *
     * @param securityElement security element fetched from `updateSecurityElement()`
     * @return null if the card number is missing or the barcode cannot be created
     */
    fun getCalsaRaMobileSecurityBitmap(securityElement: CalsaRaMobileSecurityElement): Bitmap? {
        var barcodeBitmap: Bitmap? = null
        // An empty card number skips encoding and returns null.
        val cardNumber = getCardNumber(securityElement)
        if (cardNumber.isNotEmpty()) {
            try {
                val hintMap: MutableMap<EncodeHintType, String> = HashMap(1)
                // The card number is encoded with the ISO-8859-1 character set.
                hintMap[EncodeHintType.CHARACTER_SET] = "ISO-8859-1"
                // Code128Writer returns a matrix at least 128x50; toBarcodeBitmap then samples
                // only its first 128 columns and 50 rows.
                val matrix: com.google.zxing.common.BitMatrix = com.google.zxing.oned.Code128Writer().encode(
                    cardNumber, BarcodeFormat.CODE_128, 128, 50,
                    hintMap
                )
                barcodeBitmap = toBarcodeBitmap(matrix, 128, 50)
            } catch (e: WriterException) {
                log.error("Failed to create Bitmap message: " + e.message + ", cause: " + e.cause, e)
            }
        }

        return barcodeBitmap
    }

    /**
     * Returns the QR code bitmap for further displays of the QR code to the user.
     * The bitmap is created in 200x200 pixel size.
     *
     * @param securityElement the security element
     * @param virtualCardId the created virtual card id
     * @return null if the security element, the virtual card id or the carrier id is missing
     */
    fun createQrCodeBitmap(securityElement: CalsaRaMobileSecurityElement?, virtualCardId: CalsaRaMobileVirtualCardId?): Bitmap? {
        // The current time is used as the timestamp, so each call yields a different payload and
        // signature.
        val qrCodeData = getQrCodeString(
            virtualCardId,
            getCarrierId(),
            securityElement,
            now
        )
        var qrCodeBitmap: Bitmap? = null
        // The payload is empty when token, virtual card id or carrier id is missing, or when
        // building it threw IOException.
        if (qrCodeData.isNotEmpty()) {
            try {
                // Error correction level M is used; encodeMatrix scales the modules toward 200x200
                // and matrixToBitmap builds the final bitmap from that matrix.
                val qrCode: com.google.zxing.qrcode.encoder.QRCode = com.google.zxing.qrcode.encoder.Encoder.encode(qrCodeData, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.M)
                qrCodeBitmap = qrCodeToBitmap(qrCode, 200, 200)
            } catch (e: WriterException) {
                log.error("Failed to create Bitmap message: " + e.message + ", cause: " + e.cause, e)
            }
        }

        return qrCodeBitmap
    }

    /**
     * Returns the QR code bitmap in that contains an URL for further displays of the QR code to the user.
     * The bitmap is created in 200x200 pixel size.
     *
     * @param securityElement the security element
     * @return null if the card number is missing
     */
    fun createQrCodeLinkBitmap(securityElement: CalsaRaMobileSecurityElement): Bitmap? {
        var qrCodeBitmap: Bitmap? = null
        val cardNumber = getCardNumber(securityElement)
        // The prefix alone is 20 characters, so any non-empty card number makes the length exceed
        // 20.
        val linkUrl = "http://qr.example?S=$cardNumber"
        // longer than the prefix only when a card number is present
        if (linkUrl.length > 20) {
            try {
                val qrCode: com.google.zxing.qrcode.encoder.QRCode = com.google.zxing.qrcode.encoder.Encoder.encode(linkUrl, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.M)
                qrCodeBitmap = qrCodeToBitmap(qrCode, 200, 200)
            } catch (e: WriterException) {
                log.error("Failed to create Bitmap message: " + e.message + ", cause: " + e.cause, e)
            }
        }

        return qrCodeBitmap
    }

    fun getCardNumber(securityElement: CalsaRaMobileSecurityElement): String {
        // Returns an empty string when either the card or its number is null; callers treat empty
        // as no barcode.
        return securityElement.card?.sNumber ?: ""
    }

    /**
     * Checks if the security element is currently valid.
     *
     * @param securityElement fetched securityElement
     * @return true if securityElement is expired
     */
    fun isSecurityElementExpired(securityElement: CalsaRaMobileSecurityElement?): Boolean {
        // A null element counts as not expired; otherwise expiry means strictly after the token
        // validity date, so equal to the date is still valid.
        val currentDate = Date(now)
        if (securityElement != null && currentDate.after(securityElement.getTokenValidity())) {
            log.warn("isSecurityElementExpired true")
            return true
        }
        log.info("isSecurityElementExpired false")
        return false
    }

    /**
     * Indicates if it is time to refresh the security element.
     *
     * @return true if 24 hours passed since the last fetch of the securityElement HTTP endpoint.
     */
    fun isSecurityElementUpdateNeeded(): Boolean {
        // Null metadata means no fetch was recorded, which forces an update.
        val lastUpdate = storage!!.loadSecurityElementMetadata()
        // one day in milliseconds
        val shouldUpdate: Boolean =
            lastUpdate != null && lastUpdate.timestamp + 86_400_000L >= now
        // A true shouldUpdate means the last fetch is still within its day, so false is returned.
        if (shouldUpdate) {
            log.info("isSecurityElementUpdateNeeded false")
            return false
        } else {
            log.info("isSecurityElementUpdateNeeded true")
            return true
        }
    }

    fun getCallback(): ((isDeactivatedCallback: Boolean) -> Unit)? {
        return callback
    }

    fun getVirtualCardId(): CalsaRaMobileVirtualCardId? {
        return storage!!.loadVirtualCardId()
    }

    fun isAgbAccepted(): Boolean {
        return storage!!.isAgbAccepted()
    }

    fun isOptedIn(): Boolean {
        return storage!!.isInfoDialogAccepted()
    }

    /**
     * Same test as isActivated, but on the values passed in instead of the stored ones.
     */
    fun isVirtualCardReady(securityElement: CalsaRaMobileSecurityElement?, virtualCardId: CalsaRaMobileVirtualCardId?): Boolean {
        return hasVirtualCard(virtualCardId) && securityElement != null
    }

    fun setTermsAccepted(accepted: Boolean) {
        storage!!.setAgbAccepted(accepted)
    }

    fun setDataSharingAccepted(accepted: Boolean) {
        storage!!.setInfoDialogAccepted(accepted)
    }

    fun setCallback(callback: ((isDeactivatedCallback: Boolean) -> Unit)?) {
        this.callback = callback
    }

    /**
     * Schedules the automatic daily update.
     *
     * @param settings settings used by the update
     */
    fun startSettings(settings: CalsaRaMobileSettings?) {
        // Throws before init or when settings is null, because of the two !! operators.
        DailyUpdateScheduler.scheduleDailyUpdate(context!!, settings!!, true)
    }

    /**
     * Cancels the automatic daily update.
     */
    fun clearData() {
        // Only the scheduled update is cancelled; stored card, carrier id and security element
        // remain.
        DailyUpdateScheduler.cancelDailyUpdate(context!!)
    }

    fun getStoredSecurityElement(): CalsaRaMobileSecurityElement? {
        return storage!!.loadSecurityElement()
    }

    // region private functions

    private val now: Long
        get() = System.currentTimeMillis()

    /**
     * Null or empty fails early; otherwise OkHttp must parse it, which also requires an http or
     * https scheme.
     */
    private fun isValidUrl(urlString: String?): Boolean {
        if (urlString.isNullOrEmpty()) {
            log.error("CalsaRaMobile isValidUrl false")
            return false
        }
        return urlString.toHttpUrlOrNull() != null
    }

    private fun hasVirtualCard(virtualCardId: CalsaRaMobileVirtualCardId?): Boolean {
        // A card object with a null or empty id counts as no card.
        val hasVirtualCard = virtualCardId != null && !virtualCardId.id.isNullOrEmpty()
        if (hasVirtualCard) {
            log.info("virtualCard exists")
            return true
        }
        log.warn("virtualCard does not exists")
        return false
    }

    /**
     * The client_id header is added only once init has set a client id; before that, requests go
     * out without it.
     */
    private fun addClientIdHeader(builder: Request.Builder) {
        val id = clientId
        if (id != null) {
            builder.addHeader("client_id", id)
        }
    }

    private fun getCarrierId(): CarrierId? {
        return storage!!.loadCarrierId()
    }

    private fun createCarrierId(): CarrierId {
        // A new random UUID string on each call; two calls never reuse an id.
        return CarrierId(UUID.randomUUID().toString())
    }

    private fun storeVirtualCardId(virtualCardId: CalsaRaMobileVirtualCardId) {
        storage!!.storeVirtualCardId(virtualCardId)
    }

    private fun storeCarrierId(carrierId: CarrierId) {
        storage!!.storeCarrierId(carrierId)
    }

    /**
     * On a 200 the body is parsed into the virtual card id and stored, and the result then comes
     * from updateSecurityElement, so a successful activation also depends on the security element
     * fetch.
     */
    private suspend fun activateClient(
        settings: CalsaRaMobileSettings,
        accessToken: String,
        request: Request
    ): ActivationResult {
        var errorCode: Int
        var errorMessage: String? = null
        var details: String? = null
        try {
            val response = httpClient.newCall(request).await()
            val httpCode = response.code
            log.info("Request activate mobile, response: {}", httpCode)
            if (httpCode == 200) {
                errorCode = 0
                // A missing body or a body that parses to null throws here; the catch below then
                // replaces the 0 error code with one mapped from the exception.
                val id: CalsaRaMobileVirtualCardId? = gson.fromJson(response.body!!.charStream(), CalsaRaMobileVirtualCardId::class.java)
                storeVirtualCardId(id!!)
            } else {
                errorMessage = "Activate $httpCode ${response.message}"
                // 409, 429, 403 and 404 map to fixed codes 50004, 50003, 50001 and 50002 with
                // their own messages; other statuses get a code from ErrorMapper and the 409
                // message with an empty argument.
                details = when (httpCode) {
                    409 -> {
                        errorCode = 50004
                        context!!.resources.getString(R.string.error_spm_register_409, httpCode.toString())
                    }
                    429 -> {
                        errorCode = 50003
                        context!!.resources.getString(R.string.error_spm_register_429)
                    }
                    403 -> {
                        errorCode = 50001
                        context!!.resources.getString(R.string.error_spm_register_403)
                    }
                    404 -> {
                        errorCode = 50002
                        context!!.resources.getString(R.string.error_spm_register_404)
                    }
                    else -> {
                        errorCode = ErrorMapper.errorCodeFromResponse(response)
                        context!!.resources.getString(R.string.error_spm_register_409, "")
                    }
                }
            }
        } catch (e: Exception) {
            // Catching Exception covers I/O failures, JSON parse errors and the null checks above
            // alike.
            log.error("Request activate mobile failed: message: " + e.message + ", cause: " + e.cause, e)
            errorCode = ErrorMapper.errorCodeFromException(e)
            // The exception's message, which may be null, is passed on as the error message.
            errorMessage = e.message
        }
        // Update security element in case of success
        if (errorCode == 0) {
            // The stored virtual card is what lets updateSecurityElement pass its registration
            // check.
            return updateSecurityElement(settings, accessToken)
        }

        return ActivationResult(errorCode, errorMessage, details)
    }

    /**
     * The HTTP outcome is only logged; the finally block resets or wipes the store regardless.
     * IOException and JsonParseException are swallowed, while any other exception still runs the
     * finally and then propagates, skipping the callback and the success result.
     */
    private suspend fun deactivateClient(deleteAll: Boolean, request: Request): ActivationResult {
        try {
            val response = httpClient.newCall(request).await()
            val httpCode = response.code
            if (httpCode == 200) {
                log.info("Got deactivate mobile response")
            } else {
                log.error("Request deactivate mobile failed: {}", httpCode)
            }
        } catch (e: IOException) {
            log.error("Request deactivate mobile failed: message: " + e.message + ", cause: " + e.cause, e)
        } catch (e: JsonParseException) {
            log.error("Request deactivate mobile failed: message: " + e.message + ", cause: " + e.cause, e)
        } finally {
            if (deleteAll) {
                storage!!.deleteCalsaRaData() // Deactivation is concluded, also delete cache
            } else {
                storage!!.inactivateCalsaRa()
            }
        }
        getCallback()?.invoke(false)

        return ActivationResult()
    }

    /**
     * A 200 parses and stores the element, which also fires the callback with true.
     */
    private suspend fun getSecurityElement(
        settings: CalsaRaMobileSettings,
        accessToken: String,
        request: Request
    ): ActivationResult {
        var errorCode: Int
        var errorMessage: String? = null
        var details: String? = null
        try {
            val response = httpClient.newCall(request).await()
            val httpCode = response.code
            log.info("Got SecurityElement response code " + httpCode)
            if (httpCode == 200) {
                errorCode = 0
                storeSecurityElement(gson.fromJson(
                    response.body!!.charStream(),
                    CalsaRaMobileSecurityElement::class.java
                ))
            } else if (httpCode == 409 || httpCode == 429 || httpCode == 403 || httpCode == 404) {
                // These errors require a deactivation
                deactivate(settings, accessToken, false)

                // The deactivation above runs while the card is still stored, so it sends a DELETE
                // and resets the store to inactive; its own result is ignored.
                errorMessage = "SecurityElement update failed $httpCode"
                // 409 falls into the else branch here, giving 50004, the same code activateClient
                // uses.
                details = when (httpCode) {
                    404 -> {
                        errorCode = 50002
                        context!!.resources.getString(R.string.error_spm_register_404)
                    }
                    403 -> {
                        errorCode = 50001
                        context!!.resources.getString(R.string.error_spm_register_403)
                    }
                    429 -> {
                        errorCode = 50003
                        context!!.resources.getString(R.string.error_spm_register_429)
                    }
                    else -> {
                        errorCode = 50004
                        context!!.resources.getString(R.string.error_spm_register_409, httpCode.toString())
                    }
                }
            } else {
                // Other statuses keep the stored element and map the code through ErrorMapper.
                errorCode = ErrorMapper.errorCodeFromResponse(response)
                errorMessage = "SecurityElement update $httpCode ${response.message}"
                details = context!!.resources.getString(R.string.error_spm_update_invalid)
            }
        } catch (e: Exception) {
            // This also catches the security exceptions thrown by storeSecurityElement when
            // storing the parsed element.
            log.error("Request SecurityElement failed: message: " + e.message + ", cause: " + e.cause, e)
            errorCode = ErrorMapper.errorCodeFromException(e)
            errorMessage = "SecurityElement update " + e.message
            details = context!!.resources.getString(R.string.error_spm_update_invalid)
        }

        return ActivationResult(errorCode, errorMessage, details)
    }

    private suspend fun checkAccountStatus(request: Request): MobileAccountResponse {
        var errorCode: Int
        var errorMessage: String? = null
        var details: String? = null
        try {
            val response: Response = httpClient.newCall(request).await()
            log.info("Got status check mobile response code + " + response.code)
            // 200, 429, 403 and 404 return a status immediately; only 409 and unexpected codes
            // fall through to the error result below.
            when (response.code) {
                200 -> return MobileAccountResponse(MobileAccountStatus.ACTIVATION_POSSIBLE)
                429 -> return MobileAccountResponse(MobileAccountStatus.TOO_MANY_ACTIVATION)
                403 -> return MobileAccountResponse(MobileAccountStatus.ACCOUNT_BLOCKED)
                404 -> return MobileAccountResponse(MobileAccountStatus.NO_SWISSPASSCARD)
                409 -> {
                    errorCode = 50004
                    errorMessage = "AccountStatus technical error, medium id already in use"
                    details = context!!.resources.getString(R.string.error_spm_register_409, response.code.toString())
                }
                else -> {
                    errorCode = ErrorMapper.errorCodeFromResponse(response)
                    errorMessage = "AccountStatus http error " + response.code
                    details = context!!.resources.getString(R.string.error_spm_register_409, response.code.toString())
                }
            }
        } catch (e: Exception) {
            log.error("Request status check mobile failed: message: " + e.message + ", cause: " + e.cause, e)
            errorCode = ErrorMapper.errorCodeFromException(e)
            errorMessage = "AccountStatus error " + e.message
            details = context!!.resources.getString(R.string.error_spm_register_409, "")
        }

        // Reached only for 409, unexpected codes or exceptions.
        return MobileAccountResponse(errorCode, errorMessage, details)
    }

    /**
     * Returns an empty string rather than throwing when any input is missing, so
     * createQrCodeBitmap can test for emptiness.
     */
    private fun getQrCodeString(
        virtualCardId: CalsaRaMobileVirtualCardId?,
        carrierId: CarrierId?,
        securityElement: CalsaRaMobileSecurityElement?,
        timestamp: Long
    ): String {
        var qrCodeString = ""
        val securityCode = securityElement?.token
        if (securityCode.isNullOrEmpty()) {
            return qrCodeString
        }
        val virtualCardIdString = virtualCardId?.id
        if (virtualCardIdString.isNullOrEmpty()) {
            return qrCodeString
        }
        val carrierIdString = carrierId?.id
        if (carrierIdString.isNullOrEmpty()) {
            return qrCodeString
        }
        try {
            // version, virtual card id, timestamp and decoded token, followed by an HMAC keyed with the carrier id
            val version = byteArrayOf(1)
            // Eight bytes, big-endian, from longToBytes.
            val timestampBytes = longToBytes(timestamp)
            val securityCodeBytes = securityCode.toByteArray(Charset.forName("UTF-8"))
            val virtualCardIdBytes = virtualCardIdString.toByteArray(Charsets.UTF_8)
            val data = concatBytes(
                version,
                virtualCardIdBytes,
                timestampBytes,
                Base64.decode(securityCodeBytes, Base64.DEFAULT)
            )
            val carrierIdBytes = carrierIdString.toByteArray(Charsets.UTF_8)
            // HmacSHA1 adds 20 bytes. Example: a 3-byte card id and a token decoding to 16 bytes
            // give 1+3+8+16 = 28 data bytes plus 20, so 48 bytes and 64 Base64 characters.
            val hmacBytes: ByteArray? = calculateHmac(data, carrierIdBytes)
            // A null HMAC throws NullPointerException here, which the IOException catch does not
            // handle.
            val qrCodeBytes = concatBytes(data, hmacBytes!!)
            // NO_WRAP keeps the Base64 text on one line with no newlines inside the QR content.
            qrCodeString = Base64.encodeToString(qrCodeBytes, Base64.NO_WRAP)
        } catch (e: IOException) {
            log.error("getQRCodeString failed message: " + e.message + ", cause: " + e.cause, e)
        }

        return qrCodeString
    }

    private fun toBarcodeBitmap(matrix: com.google.zxing.common.BitMatrix, width: Int, height: Int): Bitmap {
        // Samples a fixed width by height region from the matrix's top-left corner.
        return matrixToSizedBitmap(matrix, width, height)
    }

    private fun qrCodeToBitmap(qrCode: com.google.zxing.qrcode.encoder.QRCode, width: Int, height: Int): Bitmap {
        // encodeMatrix scales the modules up by an integer factor before conversion.
        val matrix = encodeMatrix(qrCode, width, height)

        return matrixToBitmap(matrix)
    }

    /**
     * The bitmap's size comes from the rectangle enclosing the set bits; pixels are written row by
     * row, black for set bits and white otherwise, in ARGB_8888.
     */
    private fun matrixToBitmap(matrix: com.google.zxing.common.BitMatrix): Bitmap {
        // the third and fourth entries give the bitmap's width and height
        val rectangle = matrix.enclosingRectangle
        val width = rectangle[2]
        val height = rectangle[3]
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)

        return bitmap
    }

    private fun matrixToSizedBitmap(matrix: com.google.zxing.common.BitMatrix, width: Int, height: Int): Bitmap {
        // Reads exactly width times height cells, so the matrix must be at least that size;
        // Code128Writer meets this for the 128x50 request.
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)

        return bitmap
    }

    private fun calculateHmac(data: ByteArray, key: ByteArray): ByteArray? {
        // The carrier id bytes are the key; HmacSHA1 yields a 20-byte result.
        val signingKey = SecretKeySpec(key, "HmacSHA1")
        return try {
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(signingKey)
            mac.doFinal(data)
        } catch (e: NoSuchAlgorithmException) {
            log.error("calculateRFC2104HMAC failed message: " + e.message + ", cause: " + e.cause, e)
            // Returning null on either failure makes the !! in getQrCodeString throw.
            null
        } catch (e: InvalidKeyException) {
            log.error("calculateRFC2104HMAC failed message: " + e.message + ", cause: " + e.cause, e)
            null
        }
    }

    /** The device's maker and model, as the travel-card server lists the devices of an account. */
    private fun deviceName(context: Context): String = "${android.os.Build.MANUFACTURER} ${android.os.Build.MODEL}"

    /**
     * The app's visible label from its ApplicationInfo, sent as appName during activation.
     */
    private fun appName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    // endregion private functions

    companion object {
        // Created eagerly with the private constructor; all callers share this one instance and
        // its state.
        val instance = CalsaRaMobileManager()
        private val log: Logger = LoggerFactory.getLogger(CalsaRaMobileManager::class.java)
        // One Gson instance parses both the virtual card id and the security element responses.
        private val gson: Gson = Gson()

        @Throws(IOException::class)
        private fun concatBytes(vararg bytes: ByteArray): ByteArray {
            val output = ByteArrayOutputStream()
            for (array in bytes) {
                output.write(array)
            }

            return output.toByteArray()
        }

        private fun longToBytes(value: Long): ByteArray {
            // ByteBuffer defaults to big-endian, so 1 becomes seven zero bytes followed by 0x01.
            val buffer: ByteBuffer = ByteBuffer.allocate(java.lang.Long.BYTES)
            buffer.putLong(value)

            return buffer.array()
        }

        // Scales each module to a square of minSize pixels, with minSize the integer ratio of the
        // target to the module count. Example: 29 modules and a 200-pixel target give 200/29 = 6,
        // so the code fills 174 pixels at the top-left of a 200x200 matrix. A code wider than the
        // target keeps its own size with scale 1.
        private fun encodeMatrix(code: com.google.zxing.qrcode.encoder.QRCode, width: Int, height: Int): com.google.zxing.common.BitMatrix {
            // A QRCode with no matrix yet throws IllegalStateException.
            val input: com.google.zxing.qrcode.encoder.ByteMatrix = code.matrix ?: throw IllegalStateException()
            val maxWidth = Math.max(width, input.width)
            val maxHeight = Math.max(height, input.height)
            val minSize = Math.min(maxWidth / input.width, maxHeight / input.height)
            val output: com.google.zxing.common.BitMatrix = com.google.zxing.common.BitMatrix(maxWidth, maxHeight)
            var inputY = 0
            var outputY = 0
            while (inputY < input.height) {
                var inputX = 0
                var outputX = 0
                while (inputX < input.width) {
                    // Only modules with value 1 are dark; every other value leaves the square
                    // unset, which becomes white.
                    if (input.get(inputX, inputY) == 1.toByte()) {
                        output.setRegion(outputX, outputY, minSize, minSize)
                    }
                    inputX++
                    outputX += minSize
                }
                inputY++
                outputY += minSize
            }

            return output
        }
    }
}
