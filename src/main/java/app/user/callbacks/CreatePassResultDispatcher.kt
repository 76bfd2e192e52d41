/*
 * Turns the outcome of a create-pass SDK call into either a Pass or an exception. It adds
 * pass-specific failure callbacks to the shared ones inherited from ContinuationDispatcher.
 */
package app.user.callbacks

import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxHasActiveTrackerException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxIncompleteProfileException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxPassCannotBeCreatedException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxZoneNotFoundException
import com.zalririx.sdk.api.domains.pass.Pass
import com.zalririx.sdk.api.services.User
import kotlinx.coroutines.CancellableContinuation

internal class CreatePassResultDispatcher(private val continuation: CancellableContinuation<Pass>)
    : ContinuationDispatcher<Pass>(continuation), User.CreatePassDispatcher {

    /**
     * A mismatch between personal and card data is reported as an incomplete profile.
     * SetUserDetailsResultDispatcher uses the same exception for a missing name.
     */
    override fun onPersonalDataNotMatchingCardData() {
        continuation.resumeWith(Result.failure(ZalririxIncompleteProfileException()))
    }

    /**
     * There is no dedicated exception type here, so callers can recognise a duplicate pass only by
     * the "AlreadyExists" message.
     */
    override fun onAlreadyExists() {
        continuation.resumeWith(Result.failure(ZalririxException("AlreadyExists")))
    }

    override fun onPassCannotBeCreated() {
        continuation.resumeWith(Result.failure(ZalririxPassCannotBeCreatedException()))
    }

    /**
     * This has its own exception type, kept apart from the generic onNotFound mapping in the base
     * class.
     */
    override fun onZoneNotFound() {
        continuation.resumeWith(Result.failure(ZalririxZoneNotFoundException()))
    }

    /**
     * Shares ZalririxHasActiveTrackerException with
     * DeletePaymentMethodResultDispatcher.onUserHasActiveTracker, so callers cannot distinguish
     * the two by type.
     */
    override fun onPassActiveOnAnotherDevice() {
        continuation.resumeWith(Result.failure(ZalririxHasActiveTrackerException()))
    }
}
