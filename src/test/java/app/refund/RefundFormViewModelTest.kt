/*
 * Tests the refund form's readiness flag. viewModel builds a RefundFormViewModel for one screen
 * ticket with a single refund reason. takePhoto imitates the camera by writing into the file the
 * view model names. ready keeps readyToSend collected while it polls the main looper until the
 * flag takes the expected value.
 */
package app.refund

import app.cylatix.PickDepDestViewModelTest
import androidx.lifecycle.SavedStateHandle
import app.commuting2.TripManager
import app.data.MobservRepository
import app.db.tables.TicketsDbTable
import ch.sbb.mobile.android.vnext.common.dto.RefundReasonDto
import ch.sbb.mobile.android.vnext.common.dto.TicketDto
import elvifen.SharedBackend
import android.os.Looper
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** Form checks of the refund request: a reason, a message, valid contact data, and a photo when the reason asks for one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class RefundFormViewModelTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The only reason offered. The tests select it by its code "NOT_TRAVELLED".
     */
    private val photoReason = RefundReasonDto("NOT_TRAVELLED", "Journey not made", "", false, "Photo", true)

    /**
     * loggedIn decides whether the form is filled as a signed-in user or as a guest.
     * SharedBackend.use runs on the application before MobservRepository.get is called.
     */
    private fun viewModel(loggedIn: Boolean) = RefundFormViewModel(
        SavedStateHandle(), app.cacheDir,
        TicketDto(ticketId = "T", dossierId = "D", isScreenticket = true, b2b = false), listOf(photoReason),
        TicketsDbTable(app), TripManager.get(app), loggedIn, MobservRepository.get(app.also { SharedBackend.use(it) }),
    )

    /** The camera's answer: the photo is in the file the picker intent named, no data comes back. */
    private fun RefundFormViewModel.takePhoto() {
        // The file name comes from photoFileName, so the bytes land where the view model looks for
        // them; the null second argument stands for the camera returning no data.
        File(app.cacheDir, photoFileName()).writeBytes(byteArrayOf(1, 2, 3))
        onPickResult(app, null)
    }

    private fun RefundFormViewModel.ready(expected: Boolean) {
        // Keeps a collector running while waiting, and cancels it on both exits.
        val subscriber = viewModelScope.launch { readyToSend.collect {} }
        // Up to 100 rounds of idling the main looper and sleeping 10 ms. It returns as soon as the
        // value matches; otherwise the final assert reports the mismatch.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (readyToSend.value == expected) return subscriber.cancel()
            Thread.sleep(10)
        }
        subscriber.cancel()
        assertEquals(expected, readyToSend.value)
    }

    @Test
    fun aReasonThatAsksForAPhotoKeepsTheFormUnsentUntilOneIsAttached() {
        val vm = viewModel(loggedIn = true)
        vm.message.value = "I did not travel."
        // The validator is called explicitly with the current message, as the form field would.
        vm.messageValidator(vm.message.value)
        vm.ready(false)
        vm.selectRefundReason("NOT_TRAVELLED")
        vm.ready(false)
        vm.takePhoto()
        vm.ready(true)
    }

    @Test
    fun aGuestMustGiveAValidEmailAndAnEmptyRequiredFieldIsRefused() {
        val vm = viewModel(loggedIn = false)
        vm.selectRefundReason("NOT_TRAVELLED")
        vm.takePhoto()
        vm.message.value = "I did not travel."; vm.firstName.value = "Anna"; vm.lastName.value = "Muster"
        // The address has no "@", so the mail validation error is expected.
        vm.email.value = "anna-at-example"
        vm.emailValidator(vm.email.value)
        assertEquals(ch.sbb.mobile.android.vnext.R.string.error_validation_mail, vm.emailError.value)
        vm.ready(false)
        // An empty last name gives the required-field error; validating "Muster" clears the way
        // for the form to become ready.
        vm.lastNameValidator("")
        assertEquals(ch.sbb.mobile.android.vnext.R.string.label_form_error_requiredField, vm.lastNameError.value)
        vm.lastNameValidator("Muster")
        vm.email.value = "anna@example.com"
        vm.emailValidator(vm.email.value)
        vm.ready(true)
    }

    @Test
    fun aPhotoForAReasonWithoutTicketSelectorNamesNoDuplicateTicket() {
        val vm = viewModel(loggedIn = true)
        vm.selectRefundReason("NOT_TRAVELLED")
        vm.takePhoto()
        assertEquals(null, vm.selectedTicketIdFlow.value)
    }
}
