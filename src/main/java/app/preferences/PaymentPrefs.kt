/*
 * Keeps payment settings in two preferences files: the selected payment method, card aliases and
 * profile method id go to an encrypted store, and the remaining flags and travel class go to a
 * plain one. Both stores are opened lazily through property delegates. The past-trips flag is
 * mirrored into a StateFlow that only its setter updates.
 */
package app.preferences

import android.content.Context
import androidx.core.content.edit
import app.connection.mapper.EncryptedPreferences
import app.state.ArgLazy
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodDto
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PaymentPrefs private constructor(context: Context) {

    /**
     * Kept as a Lazy so the encrypted store is built only when an encrypted key is first read or
     * written.
     */
    private val encryptedPrefsLazy = lazy {
        EncryptedPreferences.getEncryptedPreferences(context, "ENCRYPTED_PREFERENCES")
    }
    private val encryptedPrefs by encryptedPrefsLazy

    private val plainPrefsLazy = lazy {
        context.applicationContext.getSharedPreferences(
            "PLAIN_PREFERENCES",
            Context.MODE_PRIVATE,
        )
    }
    private val plainPrefs by plainPrefsLazy

    /**
     * Reads the stored flag during construction, which opens the plain file right away; this must
     * stay below plainPrefsLazy, as an initializer placed above it would find that field still
     * null.
     */
    private val mutableHasPastTrips = MutableStateFlow(isHasPastTrips)
    val hasPastTripsFlow: StateFlow<Boolean> = mutableHasPastTrips.asStateFlow()

    /**
     * True once the key was ever written, even as false, which getBoolean's default alone cannot
     * tell apart.
     */
    val hasPastTripsSet: Boolean
        get() = plainPrefs.contains("KEY_HAS_PAST_TRIPS")

    fun clearAll() {
        encryptedPrefs.edit {
            clear()
        }
        plainPrefs.edit {
            clear()
        }
    }

    fun clearEncryptedPrefs() {
        encryptedPrefs.edit {
            clear()
        }
    }

    /**
     * Aliases are keyed per payment method by appending the id to a fixed prefix, so id 17 lives
     * under KEY_ALIAS_CC_PREFIX_17.
     */
    fun getAliasCc(paymentMethodId: String): String? =
        encryptedPrefs.getString("KEY_ALIAS_CC_PREFIX_$paymentMethodId", null)

    fun setAliasCc(paymentMethodId: String, aliasCC: String) {
        encryptedPrefs.edit {
            putString("KEY_ALIAS_CC_PREFIX_$paymentMethodId", aliasCC)
        }
    }

    fun getPaymentMethodId(): String? =
        paymentMethod?.run { identifier }

    /**
     * The id key alone decides whether a method is stored; missing expiry fields come back as 0
     * and missing line texts as empty strings.
     */
    var paymentMethod: PaymentMethodDto?
        get() =
            if (encryptedPrefs.contains("KEY_PAYMENT_METHOD_ID")) {
                encryptedPrefs.run {
                    PaymentMethodDto(
                        identifier = getString("KEY_PAYMENT_METHOD_ID", null)
                            ?: throw IllegalArgumentException("Required value was null."),
                        datatransPaymentMethodType = getString("KEY_DATATRANS_PAYMENT_METHOD_TYPE", null),
                        expiryMonth = getInt("KEY_EXPIRY_MONTH", 0),
                        expiryYear = getInt("KEY_EXPIRY_YEAR", 0),
                        mainLine = getString("KEY_MAINLINE", ""),
                        subLine = getString("KEY_SUBLINE", ""),
                    )
                }
            } else {
                null
            }
        set(value) {
            if (value == null) {
                // Setting null wipes the entire encrypted file, card aliases and the profile
                // method id included, not just the method keys.
                clearEncryptedPrefs()
            } else {
                encryptedPrefs.edit {
                    putString("KEY_PAYMENT_METHOD_ID", value.identifier)
                    putString("KEY_DATATRANS_PAYMENT_METHOD_TYPE", value.datatransPaymentMethodType)
                    // A null expiry is stored as 0, so reading it back returns 0 rather than null.
                    putInt("KEY_EXPIRY_MONTH", value.expiryMonth ?: 0)
                    putInt("KEY_EXPIRY_YEAR", value.expiryYear ?: 0)
                    putString("KEY_MAINLINE", value.mainLine)
                    putString("KEY_SUBLINE", value.subLine)
                    // Putting null removes the key, so saving any method drops the previously
                    // stored profile method id.
                    putString("KEY_PAYMENT_PROFILE_PAYMENT_METHOD_ID", null)
                }
            }
        }

    var isAgbAccepted: Boolean
        get() = plainPrefs.getBoolean("KEY_AGB_ACCEPTED", false)
        set(value) {
            plainPrefs.edit {
                putBoolean("KEY_AGB_ACCEPTED", value)
            }
        }

    var isHasPastTrips: Boolean
        get() = plainPrefs.getBoolean("KEY_HAS_PAST_TRIPS", false)
        set(value) {
            plainPrefs.edit {
                putBoolean("KEY_HAS_PAST_TRIPS", value)
            }
            // The flow is updated right after the write is queued, so collectors see the new value
            // even before it reaches disk.
            mutableHasPastTrips.value = value
        }

    var hasShownFirstUsageInfo: Boolean
        get() = plainPrefs.getBoolean("KEY_HAS_SHOWN_FIRST_USAGE_INFO", false)
        set(value) {
            plainPrefs.edit {
                putBoolean("KEY_HAS_SHOWN_FIRST_USAGE_INFO", value)
            }
        }

    var paymentProfilePaymentMethodId: String?
        get() = encryptedPrefs.getString("KEY_PAYMENT_PROFILE_PAYMENT_METHOD_ID", null)
        set(value) {
            encryptedPrefs.edit {
                putString("KEY_PAYMENT_PROFILE_PAYMENT_METHOD_ID", value)
            }
        }

    var isSliderInRightPosition: Boolean
        get() = plainPrefs.getBoolean("KEY_SLIDER_IS_IN_RIGHT_POSITION", false)
        set(value) {
            plainPrefs.edit {
                putBoolean("KEY_SLIDER_IS_IN_RIGHT_POSITION", value)
            }
        }

    /**
     * Unset reads as SECOND; an unknown stored name makes valueOf throw.
     */
    var travelClass: TravelClass
        get() =
            plainPrefs.getString("KEY_TRAVEL_CLASS", null)
                ?.run(TravelClass::valueOf)
                ?: TravelClass.SECOND
        set(value) {
            plainPrefs.edit {
                putString("KEY_TRAVEL_CLASS", value.name)
            }
        }

    var isPaymentMethodIncomplete: Boolean
        get() = plainPrefs.getBoolean("KEY_PAYMENT_METHOD_INCOMPLETE", false)
        set(value) {
            plainPrefs.edit {
                putBoolean("KEY_PAYMENT_METHOD_INCOMPLETE", value)
            }
        }

    companion object : ArgLazy<PaymentPrefs, Context>(::PaymentPrefs)
}
