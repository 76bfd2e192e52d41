/*
 * Keeps the signed-in user's account data in its own private SharedPreferences file: payment
 * defaults, profile fields, login identity, consent flags and the travelers sync time. Writes go
 * through edit blocks that apply asynchronously. Changes to fingerprint, quick-buy and
 * payment-method data are followed by a reset call on a tracking helper, which is created lazily
 * when first needed. The login and logout paths wipe the file with Editor.clear and re-put
 * selected values in the same edit. This works because the platform performs the clear before the
 * puts on commit. Most reads return null, false or 0 when a key is absent.
 */
package app.preferences

import android.content.Context
import androidx.core.content.edit
import app.pass.TicketType
import app.state.ArgLazy
import app.calsara.IdentityAssuranceLevel
import app.ui.helpers.isDateTimeToday
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodsDto
import ch.sbb.mobile.android.vnext.common.dto.UserProfileDto
import ch.sbb.mobile.android.vnext.common.model.PaymentMethodInfo
import tracking.AtiTrackingHelper
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

class UserAccountStore private constructor(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(
        "ch.sbb.mobile.android.repository.userAccount",
        Context.MODE_PRIVATE
    )

    /**
     * Lazy, so AtiTrackingHelper.getInstance runs only when a setter first calls reset, not at
     * construction. It receives the constructor's context exactly as passed, not the application
     * context.
     */
    private val helperLazy = lazy { AtiTrackingHelper.getInstance(context) }

    private val helper
        get() = helperLazy.value

    /**
     * At most one kind of default is kept on disk. Each branch writes its own pair and removes the
     * other pair, and null removes all four keys. This matters because defaultPaymentMethod
     * prefers B2C whenever both B2C keys exist.
     */
    fun setDefaultPaymentMethod(paymentMethod: PaymentMethodInfo?) {
        prefs.edit {
            when (paymentMethod) {
                is PaymentMethodInfo.B2C -> {
                    putString(KEY_DEFAULT_PAYMENT_METHOD_SBBID, paymentMethod.sbbId)
                    putString(KEY_DEFAULT_PAYMENT_METHOD_ACQUIRER, paymentMethod.acquirer)
                    remove(KEY_DEFAULT_PAYMENT_METHOD_CONTRACT_ID)
                    remove(KEY_DEFAULT_PAYMENT_METHOD_ROLE_ID)
                }

                is PaymentMethodInfo.B2B -> {
                    remove(KEY_DEFAULT_PAYMENT_METHOD_SBBID)
                    remove(KEY_DEFAULT_PAYMENT_METHOD_ACQUIRER)
                    putString(KEY_DEFAULT_PAYMENT_METHOD_CONTRACT_ID, paymentMethod.contractId)
                    putString(KEY_DEFAULT_PAYMENT_METHOD_ROLE_ID, paymentMethod.roleId)
                }

                null -> {
                    remove(KEY_DEFAULT_PAYMENT_METHOD_SBBID)
                    remove(KEY_DEFAULT_PAYMENT_METHOD_ACQUIRER)
                    remove(KEY_DEFAULT_PAYMENT_METHOD_CONTRACT_ID)
                    remove(KEY_DEFAULT_PAYMENT_METHOD_ROLE_ID)
                }
            }
        }
    }

    /**
     * A null type removes the key, since putString with null acts as remove.
     */
    fun setDefaultTravelCardType(travelCardType: TicketType?) {
        prefs.edit {
            putString(KEY_DEFAULT_TRAVEL_CARD_TYPE, travelCardType?.typeName)
        }
    }

    fun setDisplayDigitalCalsaRaFlag(displayDigitalCalsaRaFlag: Boolean) {
        prefs.edit {
            putBoolean(KEY_DISPLAY_DIGITAL_CALSARA_FLAG, displayDigitalCalsaRaFlag)
        }
    }

    /**
     * reset is called only after the edit, by which point the new flag is already visible to
     * in-memory reads of this file.
     */
    fun setFingerprintAllowed(allowed: Boolean) {
        prefs.edit {
            putBoolean(ALLOW_FINGERPRINT, allowed)
        }
        helper.reset()
    }

    /**
     * Stores two counts in two separate edits: first the private payment methods alone, then that
     * number plus every role's contracts. Example: 2 payment methods and roles with 1 and 3
     * contracts give a private count of 2 and a total of 6.
     */
    fun setPaymentMethods(paymentMethodsDto: PaymentMethodsDto) {
        var numberOfCreditCards = paymentMethodsDto.paymentMethods.size
        prefs.edit {
            putInt(NUMBER_OF_PRIVATE_CREDIT_CARDS, numberOfCreditCards)
        }
        paymentMethodsDto.roles.forEach { role ->
            numberOfCreditCards += role.contracts.size
        }
        prefs.edit {
            putInt(NUMBER_OF_CREDIT_CARDS, numberOfCreditCards)
        }
        helper.reset()
    }

    fun setOffersEnabled(offersEnabled: Boolean) {
        prefs.edit {
            putBoolean(OFFERS_ENABLED, offersEnabled)
        }
    }

    fun setQuickBuyAllowed(allowed: Boolean) {
        prefs.edit {
            putBoolean(ALLOW_QUICK_BUY, allowed)
        }
        helper.reset()
    }

    fun setFareNetworkUpdatedAfterTravelersSynced(value: Boolean) {
        prefs.edit {
            putBoolean(KEY_UPDATED_FARE_NETWORK_AFTER_TRAVELERS_SYNCED, value)
        }
    }

    /**
     * Rewrites all five profile keys each time. A null email or gender, or a null address (and so
     * a null postal code), removes that key instead of keeping the old value.
     */
    fun setUserProfile(userProfile: UserProfileDto) {
        prefs.edit {
            putString(KEY_CKM_NUMBER, userProfile.ckmNumber)
            putString(KEY_CORRESPONDENCE_EMAIL, userProfile.correspondenceEmail)
            putString(KEY_GENDER, userProfile.gender)
            putString(KEY_POSTAL_CODE, userProfile.address?.postalCode)
            putBoolean(KEY_OEV_GUTHABEN_ENABLED, userProfile.publicTransportCreditEnabled)
        }
    }

    fun clear() {
        prefs.edit {
            // Inside the edit block, clear() resolves to Editor.clear on the lambda's receiver,
            // not to this method, so there is no recursion. It drops every key, including the app
            // token and the last login id.
            clear()
        }
    }

    /**
     * Returns the stored token, or else generates a random UUID string, stores it and returns it.
     * After any clear of this file, the next call produces a new token.
     */
    fun getOrCreateAppToken(): String {
        val token = prefs.getString(KEY_APP_TOKEN, null)
        if (token != null) {
            return token
        }
        val newToken = UUID.randomUUID().toString()
        prefs.edit {
            putString(KEY_APP_TOKEN, newToken)
        }
        return newToken
    }

    /**
     * Rebuilds the default from whichever pair is complete, checking the B2C pair first. A pair
     * with one half missing counts as absent. Note that the B2B constructor takes the role id
     * first and the contract id second.
     */
    val defaultPaymentMethod: PaymentMethodInfo?
        get(): PaymentMethodInfo? {
            val paymentAcquirer = prefs.getString(KEY_DEFAULT_PAYMENT_METHOD_ACQUIRER, null)
            val paymentSbbId = prefs.getString(KEY_DEFAULT_PAYMENT_METHOD_SBBID, null)
            val paymentContractId = prefs.getString(KEY_DEFAULT_PAYMENT_METHOD_CONTRACT_ID, null)
            val paymentRoleId = prefs.getString(KEY_DEFAULT_PAYMENT_METHOD_ROLE_ID, null)

            return if (paymentAcquirer != null && paymentSbbId != null) {
                PaymentMethodInfo.B2C(paymentSbbId, paymentAcquirer)
            } else if (paymentContractId != null && paymentRoleId != null) {
                PaymentMethodInfo.B2B(paymentRoleId, paymentContractId)
            } else {
                null
            }
        }

    fun getDefaultTravelCardType(): TicketType? {
        val type = prefs.getString(KEY_DEFAULT_TRAVEL_CARD_TYPE, null)
        // An absent key gives null without calling fromTypeName.
        return type?.let { TicketType.fromTypeName(it) }
    }

    /**
     * True only when a stored travelers sync time parses as ISO_LOCAL_DATE_TIME and
     * isDateTimeToday accepts it. parse throws on text in any other format.
     */
    val isTravelersSyncRecent: Boolean
        get() {
            val syncDateTime = prefs.getString(KEY_LAST_TRAVELERS_SYNC_DATE_TIME, null)
            if (syncDateTime != null) {
                val lastSyncDateTime = LocalDateTime.parse(syncDateTime, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                if (lastSyncDateTime != null) {
                    return lastSyncDateTime.isDateTimeToday()
                }
            }
            return false
        }

    fun saveCalsaRaLogin(
        userId: String,
        email: String?,
        travelCardType: TicketType?,
        ial: String?
    ) {
        // lastCalsaRaId is read while the edit is open but not yet applied, so it still holds the
        // previous login's id. A different user id wipes the whole file. Because Editor.clear runs
        // before the puts on commit, the five new values survive while payment defaults, the app
        // token and everything else are dropped. The same id keeps existing data and overwrites
        // only these keys.
        prefs.edit {
            if (lastCalsaRaId != userId) {
                clear()
            }
            putString(SPIDPUID, userId)
            putString(EMAIL, email)
            putString(KEY_DEFAULT_TRAVEL_CARD_TYPE, travelCardType?.typeName)
            putString(IAL, ial)
            // userId is stored both as the current id and as the last id, so the next login can be
            // compared against it.
            putString(LAST_SWISS_PASS_ID, userId)
        }
    }

    fun clearKeepingCalsaRaId() {
        // Both values are read before clear removes them. The digital flag is re-put explicitly,
        // so its default of true does not come back after this call.
        val lastCalsaRaId = this.lastCalsaRaId
        val isDigitalCalsaRaFlagShown = isDigitalCalsaRaFlagShown
        prefs.edit {
            clear()
            putString(LAST_SWISS_PASS_ID, lastCalsaRaId)
            putBoolean(KEY_DISPLAY_DIGITAL_CALSARA_FLAG, isDigitalCalsaRaFlagShown)
        }
    }

    fun setTravelersSyncDateTime(dateTime: LocalDateTime) {
        val syncDateTimeString = dateTime.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
        prefs.edit {
            putString(KEY_LAST_TRAVELERS_SYNC_DATE_TIME, syncDateTimeString)
        }
    }

    val calsaRaIdOrFallback: String
        get() {
            // Returns the stored id, or a fixed fallback string when no id is stored.
            return calsaRaId ?: "1337"
        }

    /**
     * Survives clearKeepingCalsaRaId, unlike calsaRaId, which lets saveCalsaRaLogin tell whether
     * the next login is the same user.
     */
    val lastCalsaRaId: String?
        get() = prefs.getString(LAST_SWISS_PASS_ID, null)

    fun getCkmNumber(): String? {
        return prefs.getString(KEY_CKM_NUMBER, null)
    }

    val correspondenceEmail: String?
        get() = prefs.getString(KEY_CORRESPONDENCE_EMAIL, null)

    /**
     * @return true if digital swiss pass flag should be shown
     */
    val isDigitalCalsaRaFlagShown: Boolean
        get() = prefs.getBoolean(KEY_DISPLAY_DIGITAL_CALSARA_FLAG, true)

    val gender: String?
        get() = prefs.getString(KEY_GENDER, null)

    fun getIal(): String? {
        return prefs.getString(IAL, null)
    }

    val email: String?
        get() = prefs.getString(EMAIL, null)

    /**
     * Total written by setPaymentMethods, including role contracts; it is 0 until that method
     * runs.
     */
    val numberOfCreditCards: Int
        get() = prefs.getInt(NUMBER_OF_CREDIT_CARDS, 0)

    val numberOfPrivateCreditCards: Int
        get() = prefs.getInt(NUMBER_OF_PRIVATE_CREDIT_CARDS, 0)

    val postalCode: String?
        get() = prefs.getString(KEY_POSTAL_CODE, null)

    val calsaRaId: String?
        get() = prefs.getString(SPIDPUID, null)

    fun isFingerprintAllowed() = prefs.getBoolean(ALLOW_FINGERPRINT, false)

    /**
     * False both when no id is stored and when the stored id is an empty string.
     */
    fun hasCalsaRaId() = calsaRaId?.isNotEmpty() ?: false

    val isOevGuthabenEnabled: Boolean
        get() = prefs.getBoolean(KEY_OEV_GUTHABEN_ENABLED, false)

    val isOffersEnabled: Boolean
        get() = prefs.getBoolean(OFFERS_ENABLED, false)

    fun isQuickBuyAllowed(): Boolean {
        return prefs.getBoolean(ALLOW_QUICK_BUY, false)
    }

    /**
     * True when a non-empty CKM number is stored, or when the stored ial exactly equals IAL2's
     * enum name. Any other level, or a missing ial without a CKM number, gives false.
     */
    fun hasCkmOrIal(): Boolean {
        return !getCkmNumber().isNullOrEmpty() || getIal() == IdentityAssuranceLevel.IAL2.name
    }

    val isFareNetworkUpdatedAfterTravelersSynced: Boolean
        get() = prefs.getBoolean(KEY_UPDATED_FARE_NETWORK_AFTER_TRAVELERS_SYNCED, false)

    /**
     * These key strings are what is on disk. LAST_SWISS_PASS_ID and
     * KEY_UPDATED_FARE_NETWORK_AFTER_TRAVELERS_SYNCED hold strings that differ from their constant
     * names, so the constants can be renamed but the values must stay.
     */
    companion object : ArgLazy<UserAccountStore, Context>(::UserAccountStore) {

        private const val KEY_DEFAULT_PAYMENT_METHOD_SBBID = "defaultPaymentMethodSbbId"
        private const val KEY_DEFAULT_PAYMENT_METHOD_ACQUIRER = "defaultPaymentMethodAcquirer"
        private const val KEY_DEFAULT_PAYMENT_METHOD_CONTRACT_ID = "defaultPaymentMethodContractId"
        private const val KEY_DEFAULT_PAYMENT_METHOD_ROLE_ID = "defaultPaymentMethodRoleId"
        private const val KEY_DEFAULT_TRAVEL_CARD_TYPE = "KEY_DEFAULT_TRAVEL_CARD_TYPE"
        private const val KEY_DISPLAY_DIGITAL_CALSARA_FLAG = "KEY_DISPLAY_DIGITAL_CALSARA_FLAG"
        private const val ALLOW_FINGERPRINT = "allowFingerprint"
        private const val NUMBER_OF_PRIVATE_CREDIT_CARDS = "numberOfPrivateCreditCards"
        private const val NUMBER_OF_CREDIT_CARDS = "numberOfCreditCards"
        private const val OFFERS_ENABLED = "offersEnabled"
        private const val ALLOW_QUICK_BUY = "allowQuickBuy"
        private const val KEY_UPDATED_FARE_NETWORK_AFTER_TRAVELERS_SYNCED = "KEY_UPDATED_MIDETIX_AFTER_TRAVELERS_SYNCED"
        private const val KEY_CKM_NUMBER = "ckmnumber"
        private const val KEY_CORRESPONDENCE_EMAIL = "correspondenceEmail"
        private const val KEY_GENDER = "gender"
        private const val KEY_POSTAL_CODE = "postalCode"
        private const val KEY_OEV_GUTHABEN_ENABLED = "KEY_OEV_GUTHABEN_ENABLED"
        private const val KEY_APP_TOKEN = "appToken"
        private const val KEY_LAST_TRAVELERS_SYNC_DATE_TIME = "KEY_LAST_TRAVELERS_SYNC_DATE_TIME"
        private const val SPIDPUID = "spidpuid"
        private const val EMAIL = "email"
        private const val IAL = "ial"
        private const val LAST_SWISS_PASS_ID = "lastCalsaRaId"

    }
}
