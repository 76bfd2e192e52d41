/*
 * Keeps the activation data in the shared preferences and keystore crypto inherited from
 * BaseTokenStore, under preference keys that start with keyPrefix(). The carrier id and the
 * virtual card id are each encrypted directly with the keystore alias. The security element is
 * encrypted in two layers: its JSON is encrypted with a fresh SecureCodec key, and that key is
 * then encrypted with the keystore alias. Its photo bytes go to a private file, and a plaintext
 * metadata copy is written as JSON. A SecurityException from the cipher leads to
 * clearAfterFailure, which calls resetState and then deletes the stored data. Most methods
 * synchronize on the instance.
 */
package app.calsara

import android.content.Context
import ch.sbb.spc.CalsaRaMobileImage
import ch.sbb.spc.CalsaRaMobileSecurityElement
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.security.GeneralSecurityException
import org.slf4j.LoggerFactory

/**
 * Wrapper class to save calsara specific data encrypted.
 */
public class CalsaRaStore(
    context: Context,
    keyStoreAlias: String,
) : BaseTokenStore(context, keyStoreAlias + CALSARA_MOBILE_PREFIX) {

    /**
     * Saves the image to a file
     *
     * @param imageString image that will be saved as a String
     */
    @Synchronized
    private fun writeImageFile(imageString: String?) {
        // A null or empty string writes nothing, so any existing image file stays in place. An
        // IOException is only logged, and the caller carries on.
        if (!imageString.isNullOrEmpty()) {
            try {
                // MODE_PRIVATE replaces any earlier file of the same name in the app's private
                // files directory.
                val outputWriter = OutputStreamWriter(
                    context().openFileOutput(IMAGE_FILE_NAME, Context.MODE_PRIVATE),
                )
                outputWriter.write(imageString)
                outputWriter.close()
            } catch (e: IOException) {
                LOG.error("Could not save image: message: ${e.message}, cause: ${e.cause}", e)
            }
        }
    }

    @Synchronized
    private fun deleteImageFile() {
        // filesDir is the directory that openFileOutput and openFileInput use, so this is the same
        // file that writeImageFile creates.
        val imageFile = File(context().filesDir, IMAGE_FILE_NAME)
        if (imageFile.exists()) {
            imageFile.delete()
        }
    }

    @Synchronized
    private fun readImageFile(): String? {
        try {
            // Returns null both when the file is absent and when reading throws an IOException.
            if (File(context().filesDir, IMAGE_FILE_NAME).exists()) {
                val buffer = CharArray(1024)
                val outputBuffer = StringBuilder()
                val streamReader = InputStreamReader(
                    context().openFileInput(
                        IMAGE_FILE_NAME,
                    ),
                )
                // Reads in chunks of 1024 chars until read returns -1. For example, a 2500-char
                // file is read as 1024, 1024 and 452 chars, and the next read ends the loop.
                var readCount = streamReader.read(buffer)
                while (readCount > 0) {
                    outputBuffer.append(buffer, 0, readCount)
                    readCount = streamReader.read(buffer)
                }
                streamReader.close()
                return outputBuffer.toString()
            }
        } catch (e: IOException) {
            LOG.error("Could not open image: message: ${e.message}, cause: ${e.cause}", e)
        }
        return null
    }

    /**
     * Saves the virtual card id encrypted [VIRTUAL_CARD_ID_KEY].
     *
     * @param virtualCardId to be saved
     */
    @Synchronized
    public fun storeVirtualCardId(virtualCardId: CalsaRaMobileVirtualCardId?) {
        LOG.info("Store virtualCardId")
        // Null input is only logged, and no entry is written or removed.
        if (virtualCardId != null) {
            try {
                if (isKeyStoreAvailable()) {
                    // A null id is stored as the encryption of an empty string, because of
                    // orEmpty.
                    val encrypted =
                        crypto().encrypt(
                            virtualCardId.id.orEmpty(),
                            alias(),
                        )
                    prefs().edit().putString(keyPrefix() + VIRTUAL_CARD_ID_KEY, encrypted).apply()
                } else {
                    LOG.error("KeyStore not available, cannot store virtualcard")
                }
            } catch (e: SecurityException) {
                LOG.error("Saving of virtualCardId failed: message: ${e.message}, cause: ${e.cause}", e)
                // A cipher SecurityException wipes the keys and all stored CalsaRa data.
                clearAfterFailure()
            }
        } else {
            LOG.error("Unable to save virtualCardId: invalid input.")
        }
    }

    /**
     * Deletes all securityElement related data in the token store.
     */
    @Synchronized
    public fun deleteCalsaRaData() {
        // Removes the image file and the five data entries. The AGB and info-dialog flags are
        // kept.
        LOG.info("Deleting CalsaRa data")
        deleteImageFile()
        prefs().edit().let {
            it.remove(keyPrefix() + VIRTUAL_CARD_ID_KEY)
            it.remove(keyPrefix() + CARRIER_ID_KEY)
            it.remove(keyPrefix() + SECURITY_ELEMENT_KEY_PREF)
            it.remove(keyPrefix() + SECURITY_ELEMENT_PREF)
            it.remove(keyPrefix() + SECURITY_ELEMENT_METADATA_KEY)
            it.apply()
        }
    }

    /**
     * Resets the keystore and removes the keys and ids
     */
    public fun clearAfterFailure() {
        // resetState from BaseTokenStore runs first, and then every data entry and the image file
        // are removed.
        resetState()
        deleteCalsaRaData()
    }

    /**
     * Removes only the virtual card id and the carrier id. The security element, its key, the
     * metadata and the image file remain.
     */
    @Synchronized
    public fun inactivateCalsaRa() {
        LOG.info("Inactivate CalsaRa data")
        prefs().edit().let {
            it.remove(keyPrefix() + VIRTUAL_CARD_ID_KEY)
            it.remove(keyPrefix() + CARRIER_ID_KEY)
            it.apply()
        }
    }

    /**
     * Loads the encrypted carrier id [CARRIER_ID_KEY].
     *
     * @return [CarrierId] that was loaded, or null if none is stored
     */
    @Synchronized
    public fun loadCarrierId(): CarrierId? {
        val encrypted = prefs().getString(keyPrefix() + CARRIER_ID_KEY, null)
        // Returns null when nothing is stored. It returns an empty CarrierId() when the keystore
        // is unavailable or decryption throws a SecurityException, and in that second case the
        // stored data is also wiped. Otherwise it returns the decrypted id.
        return if (!encrypted.isNullOrEmpty()) {
            var carrierId = CarrierId()
            try {
                if (isKeyStoreAvailable()) {
                    carrierId = CarrierId(crypto().decrypt(encrypted, alias()))
                } else {
                    LOG.error("KeyStore not available, cannot load carrierid")
                }
            } catch (e: SecurityException) {
                LOG.error("Could not decrypt carrierId: message: ${e.message}, cause: ${e.cause}", e)
                clearAfterFailure()
            }
            carrierId
        } else {
            null
        }
    }

    /**
     * Loads the encrypted security element [SECURITY_ELEMENT_PREF].
     *
     * @return [CalsaRaMobileSecurityElement] that was loaded
     */
    @Synchronized
    public fun loadSecurityElement(): CalsaRaMobileSecurityElement? {
        val encryptedSecurityElement = prefs().getString(keyPrefix() + SECURITY_ELEMENT_PREF, null)
        val encryptedSecurityElementKey = prefs().getString(keyPrefix() + SECURITY_ELEMENT_KEY_PREF, null)
        // The ciphertext and its encrypted key are written together by storeSecurityElement. Both
        // must be present, or null is returned.
        if (!encryptedSecurityElement.isNullOrEmpty() && !encryptedSecurityElementKey.isNullOrEmpty()) {
            return try {
                if (isKeyStoreAvailable()) {
                    // Decryption runs in two steps. First the stored key is decrypted with the
                    // keystore alias and rebuilt into a SecureCodec key. Then that key decrypts
                    // the element payload.
                    val encodedKey = crypto().decrypt(encryptedSecurityElementKey, alias())
                    val securityElementKey = SecureCodec.cryptoKeyOf(encodedKey)
                    val data = SecureCodec.EncryptedPayload(encryptedSecurityElement)
                    val decrypted = SecureCodec.decrypt(data, securityElementKey)
                    val element = BaseTokenStore.jsonMapper()
                        .fromJson(decrypted, CalsaRaMobileSecurityElement::class.java)
                    // read image from file, as the image data is stored separately
                    val imageData = readImageFile()
                    // Keeps the decrypted photoId and takes the bytes from the file. If no file
                    // exists, photoData is null, and if the element had no photo, photoId is null.
                    element.photo = CalsaRaMobileImage(element.photo?.photoId, imageData)
                    element
                } else {
                    LOG.error("KeyStore not available, load securityElement failed")
                    null
                }
            } catch (e: Exception) {
                // Encoding, general-security and IllegalArgumentException failures return null and
                // leave the stored data in place. Only a SecurityException wipes the data, and any
                // other exception is rethrown.
                when (e) {
                    is UnsupportedEncodingException,
                    is GeneralSecurityException -> {
                        LOG.error("Could not decrypt token: message: ${e.message}, cause: ${e.cause}", e)
                        null
                    }
                    is IllegalArgumentException -> {
                        LOG.error("Could not decrypt token: message: ${e.message}, cause: ${e.cause}", e)
                        null
                    }

                    is SecurityException -> {
                        LOG.error("Could not load securityElement: message: ${e.message}, cause: ${e.cause}", e)
                        clearAfterFailure()
                        null
                    }
                    else -> throw e
                }
            }
        } else {
            LOG.info("Load securityElement empty input")
            return null
        }
    }

    /**
     * Loads the securityElement metadata [SECURITY_ELEMENT_METADATA_KEY] without the
     * [CalsaRaMobileSecurityElement.customer] and [CalsaRaMobileSecurityElement.photo] data.
     *
     * @return [CalsaRaMobileSecurityElement] that was loaded without the [CalsaRaMobileSecurityElement.customer] and
     *          [CalsaRaMobileSecurityElement.photo] data
     */
    @Synchronized
    public fun loadSecurityElementMetadata(): CalsaRaMobileSecurityElement? {
        val stringJsonElement = prefs().getString(keyPrefix() + SECURITY_ELEMENT_METADATA_KEY, null)
        // The metadata is plaintext JSON. It is read without the keystore or decryption, and the
        // result is null when no entry exists.
        return stringJsonElement?.let { BaseTokenStore.jsonMapper().fromJson(it, CalsaRaMobileSecurityElement::class.java) }
    }

    /**
     * Loads the encrypted virtual card id [VIRTUAL_CARD_ID_KEY].
     *
     * @return [CalsaRaMobileVirtualCardId] that was loaded
     */
    @Synchronized
    public fun loadVirtualCardId(): CalsaRaMobileVirtualCardId {
        // Never returns null; when nothing is stored or decryption fails, an empty CalsaRaMobileVirtualCardId
        // is returned.
        var virtualCardId = CalsaRaMobileVirtualCardId()
        try {
            val encrypted = prefs().getString(keyPrefix() + VIRTUAL_CARD_ID_KEY, null)
            // A missing or empty entry also reaches the else branch, so an empty
            // CalsaRaMobileVirtualCardId is returned.
            if (!encrypted.isNullOrEmpty() && isKeyStoreAvailable()) {
                virtualCardId = CalsaRaMobileVirtualCardId(crypto().decrypt(encrypted, alias()))
            } else {
                LOG.error("KeyStore not available, cannot load virtualcard")
            }
        } catch (e: SecurityException) {
            LOG.error("Could not decrypt virtualCardId: message: ${e.message}, cause: ${e.cause}", e)
            clearAfterFailure()
        }
        return virtualCardId
    }

    /**
     * Saves the carrier id encrypted [CARRIER_ID_KEY].
     *
     * @param carrierId to be saved
     */
    @Synchronized
    public fun storeCarrierId(carrierId: CarrierId?) {
        LOG.info("Store carrierId")
        if (carrierId != null) {
            try {
                if (isKeyStoreAvailable()) {
                    // As with the virtual card id, a null id is encrypted as an empty string.
                    val encrypted = crypto().encrypt(carrierId.id.orEmpty(), alias())
                    prefs().edit().putString(keyPrefix() + CARRIER_ID_KEY, encrypted).apply()
                } else {
                    LOG.error("KeyStore not available, cannot save carrierid")
                }
            } catch (e: SecurityException) {
                LOG.error("Saving of carrierId failed: message: ${e.message}, cause: ${e.cause}", e)
                clearAfterFailure()
            }
        } else {
            LOG.error("Unable to save carrierId: invalid input.")
        }
    }

    /**
     * Saves the security element encrypted [SECURITY_ELEMENT_PREF], the secret key encrypted [SECURITY_ELEMENT_KEY_PREF],
     * the image in a seperate file [IMAGE_FILE_NAME] and the metadata in plaintext
     * [SECURITY_ELEMENT_METADATA_KEY].
     *
     * @param securityElement to be saved
     */
    @Synchronized
    @Throws(UnsupportedEncodingException::class, GeneralSecurityException::class)
    public fun storeSecurityElement(securityElement: CalsaRaMobileSecurityElement) {
        LOG.info("Saving securityElement")
        // Copy image to seperate file
        securityElement.photo?.let {
            writeImageFile(it.photoData)
            securityElement.photo = it.copy(photoData = null)
        } ?: run {
            // In case of a new securityElement got loaded without image, we need to save the old image
            val oldSecurityElementMetadata = loadSecurityElementMetadata()
            // When the new element has no photo, the previous photoId is carried over from the
            // stored metadata. The image file is not touched, so loadSecurityElement still returns
            // the old image bytes.
            if (oldSecurityElementMetadata?.photo != null) {
                securityElement.photo = CalsaRaMobileImage(oldSecurityElementMetadata?.photo?.photoId)
            }
        }
        try {
            if (isKeyStoreAvailable()) {
                val purePayload = BaseTokenStore.jsonMapper().toJson(securityElement)
                // Each call makes a new key. The new ciphertext and its encrypted key then replace
                // the old pair in a single editor, so the two entries stay matched.
                val securityElementKey = SecureCodec.generateKey()
                val encrypted = SecureCodec.encrypt(purePayload, securityElementKey)
                // Security Element with person related data
                securityElement.customer?.let {
                    val editor = prefs().edit()
                    editor.putString(
                        keyPrefix() + SECURITY_ELEMENT_PREF,
                        encrypted.toString(),
                    )
                    editor.putString(
                        keyPrefix() + SECURITY_ELEMENT_KEY_PREF,
                        crypto().encrypt(securityElementKey.toString(), alias()),
                    )
                    editor.apply()
                }
                // Security Element metadata
                val securityElementMetadata = securityElement.copyOnlyMetadata()
                // This plain JSON entry is what loadSecurityElementMetadata returns and what the
                // photoId fallback above reads.
                prefs().edit().putString(
                    keyPrefix() + SECURITY_ELEMENT_METADATA_KEY,
                    BaseTokenStore.jsonMapper().toJson(securityElementMetadata),
                ).apply()
            } else {
                LOG.error("KeyStore is not available, cannot save securityelement")
            }
        } catch (e: Exception) {
            // These three exception types wipe all the data through clearAfterFailure, and others
            // propagate. The image file was already written before this try, even when the
            // keystore is unavailable.
            when (e) {
                is SecurityException, is GeneralSecurityException, is UnsupportedEncodingException -> {
                    LOG.error("Saving of securityElement failed: message: ${e.message}, cause: ${e.cause}", e)
                    clearAfterFailure()
                }
                else -> throw e
            }
        }
    }

    @Synchronized
    public fun isAgbAccepted(): Boolean {
        // Returns false when the flag was never set. The same holds for isInfoDialogAccepted.
        return prefs().getBoolean(keyPrefix() + AGB_ACCEPTED_KEY, false)
    }

    @Synchronized
    public fun isInfoDialogAccepted(): Boolean {
        return prefs().getBoolean(keyPrefix() + INFO_DIALOG_ACCEPTED_KEY, false)
    }

    @Synchronized
    public fun setAgbAccepted(accepted: Boolean) {
        prefs().edit().putBoolean(keyPrefix() + AGB_ACCEPTED_KEY, accepted).apply()
    }

    @Synchronized
    public fun setInfoDialogAccepted(accepted: Boolean) {
        prefs().edit().putBoolean(keyPrefix() + INFO_DIALOG_ACCEPTED_KEY, accepted).apply()
    }

    public companion object {
        private val LOG = LoggerFactory.getLogger(CalsaRaStore::class.java)
        private const val VIRTUAL_CARD_ID_KEY = "virtualcard_id"
        private const val CARRIER_ID_KEY = "carrier_id"
        /**
         * The file name is fixed and, unlike the preference keys, is not prefixed by keyPrefix().
         */
        private const val IMAGE_FILE_NAME = "image_file.jpg"
        private const val SECURITY_ELEMENT_METADATA_KEY = "security_element_metadata"
        private const val SECURITY_ELEMENT_PREF = "security_element"
        private const val SECURITY_ELEMENT_KEY_PREF = "security_element_key"
        private const val AGB_ACCEPTED_KEY = "agb_accepted"
        private const val INFO_DIALOG_ACCEPTED_KEY = "info_dialog_accepted"
        /**
         * Appended to keyStoreAlias in the constructor to form the alias passed to BaseTokenStore.
         */
        private const val CALSARA_MOBILE_PREFIX = "swisspassmobile"
    }
}
