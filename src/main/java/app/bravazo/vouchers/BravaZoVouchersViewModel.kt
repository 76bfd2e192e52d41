/*
 * Loads the signed-in user's first voucher on the IO dispatcher and publishes it as a view state
 * observed through a read-only flow. Loading starts when the view model is built and can be rerun;
 * each run sets Empty, then WithData or Failure. The nested factory builds the view model from the
 * manager and voucher API.
 */
package app.bravazo.vouchers

import app.weldario.UserDetailsProcess
import app.tabs.BaseViewModelFactory
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import ch.sbb.mobile.android.vnext.featureeasyride.dto.VoucherDto
import weldario.BravaZoApi
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import state.ViewState2

class BravaZoVouchersViewModel(
    private val bravaZoManager: BravaZoManager,
    private val bravaZoRepository: BravaZoApi,
) : ViewModel() {

    /**
     * Only this class writes the state; observers read it through vouchers.
     */
    private val voucherState = MutableStateFlow<ViewState2<VoucherDto>>(ViewState2.Empty)
    val vouchers: StateFlow<ViewState2<VoucherDto>> = voucherState.asStateFlow()

    init {
        loadVoucherBalance()
    }

    private suspend fun loadActiveVoucher(token: String, userId: String): VoucherDto =
        withContext(Dispatchers.IO) {

            // first() throws on an empty result, so having no voucher also ends in Failure.
            val voucherDto = bravaZoRepository.fetchVouchers(token, userId).first()

            return@withContext voucherDto
        }

    fun loadVoucherBalance() = viewModelScope.launch(Dispatchers.IO) {
        // Clears any earlier voucher or error so a reload does not show stale data while fetching.
        voucherState.value = ViewState2.Empty
        try {
            // Throws when no user is signed in; the catch below turns that into Failure.
            val user = requireNotNull(bravaZoManager.sessionStateFlow.value.user)
            val token = user.authorizationToken?.value() ?: ""
            val userDetails = UserDetailsProcess(user).fetchUserDetails()
            val userId = userDetails.id()
            val voucher = loadActiveVoucher(token, userId)
            voucherState.value = ViewState2.WithData(voucher)
        } catch (exception: Exception) {
            voucherState.value = ViewState2.Failure(UserFacingException.FACTORY.fromThrowable(exception))
        }
    }

    class BravaZoVouchersViewModelFactory(
        private val bravaZoManager: BravaZoManager,
        private val bravaZoRepository: BravaZoApi,
    ) : BaseViewModelFactory<BravaZoVouchersViewModel>() {
        override fun createViewModel(): BravaZoVouchersViewModel {
            return BravaZoVouchersViewModel(bravaZoManager, bravaZoRepository)
        }
    }
}
