/*
 * Holds the guest profile form as state flows, validates each field through its change callback
 * and combines everything into isComplete. Each field starts from a bundle stored in
 * SavedStateHandle under one key, then falls back to the traveller passed in, and then to an empty
 * value. The saved state provider registered in init writes all the fields back into that bundle.
 * Factory builds the model from the owner's SavedStateHandle. toGuestUserData turns the finished
 * form into the object the purchase process submits.
 */
package solneza

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import app.dates.DateFormats
import app.common.types.DatePattern
import app.extensions.isValidEmail
import app.extensions.isValidName
import app.tabs.ViewModelFactory
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.TravelerDto
import ch.sbb.mobile.android.vnext.main.plan.ticketing.solneza.GuestUserData
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class GuestPurchaseProfileViewModel(
    traveler: TravelerDto?, private val savedState: SavedStateHandle
) : ViewModel() {

    /**
     * Lookup order is the saved bundle, then the traveller, then empty. For example, a traveller
     * with a first name and no saved state starts with that name.
     */
    val firstName: MutableStateFlow<String> = MutableStateFlow(
        savedState.get<Bundle>(SAVED_STATE_KEY)?.getString(KEY_FIRST_NAME) ?: traveler?.firstName ?: ""
    )
    /**
     * Null means no error; a string resource id is the message the field shows.
     */
    val firstNameError = MutableStateFlow<Int?>(null)
    /**
     * Emptiness is checked before the pattern, so an empty name reports the required-field message
     * rather than the pattern message.
     */
    val onFirstNameChanged: (String) -> Unit = {
        firstNameError.value = when {
            it.isEmpty() -> R.string.label_form_error_requiredField
            !it.isValidName() -> R.string.error_name_input_allowed_pattern
            else -> null
        }
    }

    val lastName: MutableStateFlow<String> = MutableStateFlow(
        savedState.get<Bundle>(SAVED_STATE_KEY)?.getString(KEY_LAST_NAME) ?: traveler?.lastName ?: ""
    )
    val lastNameError = MutableStateFlow<Int?>(null)
    /**
     * Same rules as the first name.
     */
    val onLastNameChanged: (String) -> Unit = {
        lastNameError.value = when {
            it.isEmpty() -> R.string.label_form_error_requiredField
            !it.isValidName() -> R.string.error_name_input_allowed_pattern
            else -> null
        }
    }

    /**
     * The birthdate is stored as a Serializable LocalDate; a missing or non-LocalDate entry falls
     * through to the traveler's date, and an empty traveler date gives null instead of a parse
     * attempt.
     */
    val birthdate = MutableStateFlow<LocalDate?>(
        savedState.get<Bundle>(SAVED_STATE_KEY)?.getSerializable(KEY_BIRTHDATE) as? LocalDate ?:
        traveler?.dateOfBirth?.takeUnless { it.isEmpty() }?.let {
            // Parsed with the same day-month-year pattern that toGuestUserData and the dialog use
            // for formatting.
            DateFormats.parseDate(it, DatePattern.PATTERN_DAY_MONTH_YEAR)
        }
    )
    val birthdateError = MutableStateFlow<Int?>(null)
    /**
     * Only emptiness is checked here; the date itself is not validated.
     */
    val onBirthdateChanged: (String) -> Unit = {
        birthdateError.value = when {
            it.isEmpty() -> R.string.label_form_error_requiredField
            else -> null
        }
    }
    /**
     * Keeps today's month and day but moves the year to 1983; on 29 February the day becomes 28
     * because 1983 is not a leap year.
     */
    val defaultBirthdate: LocalDate = LocalDate.now().withYear(1983)

    /**
     * Email has no traveler fallback, so without saved state it always starts empty.
     */
    val email: MutableStateFlow<String> = MutableStateFlow(
        savedState.get<Bundle>(SAVED_STATE_KEY)?.getString(KEY_EMAIL) ?: ""
    )
    val emailError = MutableStateFlow<Int?>(null)
    /**
     * The required-field error takes precedence over the email pattern error when the text is
     * empty.
     */
    val onEmailChanged: (String) -> Unit = {
        emailError.value = when {
            it.isEmpty() -> R.string.label_form_error_requiredField
            !it.isValidEmail() -> R.string.error_validation_mail
            else -> null
        }
    }

    /**
     * getBoolean returns false for a missing key, so the Elvis fallback applies only when no
     * bundle was saved.
     */
    val acceptedAgb: MutableStateFlow<Boolean> = MutableStateFlow(
        savedState.get<Bundle>(SAVED_STATE_KEY)?.getBoolean(KEY_ACCEPTED_AGB) ?: false
    )

    // Complete when no field has an error, all text fields are filled, a birthdate is set and the AGB are accepted
    val isComplete: StateFlow<Boolean> = run {
        // True only while all four error flows hold null.
        val noErrors = combine(firstNameError, lastNameError, birthdateError, emailError) { errors: Array<Int?> ->
            errors.all { error -> error == null }
        }
        // Only isNotEmpty is checked, so whitespace-only text counts as filled.
        val nonEmpty = combine(firstName, lastName, email) { fields: Array<String> ->
            fields.all { field -> field.isNotEmpty() }
        }
        val birthdateSet = birthdate.map { it != null }

        // Errors start as null before any edit, so the separate non-empty and birthdate checks are
        // what keep an untouched form from counting as complete.
        combine(noErrors, nonEmpty, birthdateSet, acceptedAgb) { values: Array<Boolean> ->
            values.all { isComplete -> isComplete }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    }

    /**
     * Call only when a birthdate is set, such as after isComplete is true; a null birthdate throws
     * IllegalArgumentException.
     */
    fun toGuestUserData(): GuestUserData {
        // The names and the email are passed exactly as typed, with no trimming.
        return GuestUserData(
            firstName = firstName.value,
            lastName = lastName.value,
            email = email.value,
            birthdate = DateFormats.formatDate(requireNotNull(birthdate.value), DatePattern.PATTERN_DAY_MONTH_YEAR)
        )
    }

    init {
        // The provider runs only when state is saved, so the bundle always holds the latest field
        // values; on recreation each field reads its key back before falling back to the traveler,
        // so restored edits win over the traveler's data.
        savedState.setSavedStateProvider(SAVED_STATE_KEY) {
            // The birthdate goes in as a Serializable LocalDate, which is why the birthdate field
            // reads it back with getSerializable and a safe cast.
            bundleOf(
                KEY_FIRST_NAME to firstName.value,
                KEY_LAST_NAME to lastName.value,
                KEY_BIRTHDATE to birthdate.value,
                KEY_EMAIL to email.value,
                KEY_ACCEPTED_AGB to acceptedAgb.value
            )
        }
    }

    /**
     * createViewModel receives the handle, and the traveller comes from the factory's own field.
     */
    class Factory(private val traveler: TravelerDto?, savedStateRegistryOwner: SavedStateRegistryOwner) :
        ViewModelFactory<GuestPurchaseProfileViewModel>(savedStateRegistryOwner) {
        override fun createViewModel(savedStateHandle: SavedStateHandle): GuestPurchaseProfileViewModel {
            return GuestPurchaseProfileViewModel(traveler, savedStateHandle)
        }
    }

    companion object {
        /**
         * A single bundle under this key holds all five fields, so restoring reads one entry.
         */
        private const val SAVED_STATE_KEY = "SAVED_STATE_GUEST_PURCHASE"
        private const val KEY_FIRST_NAME = "KEY_FIRST_NAME"
        private const val KEY_LAST_NAME = "KEY_LAST_NAME"
        private const val KEY_BIRTHDATE = "KEY_BIRTHDATE"
        private const val KEY_EMAIL = "KEY_EMAIL"
        private const val KEY_ACCEPTED_AGB = "KEY_ACCEPTED_AGB"
    }

}
