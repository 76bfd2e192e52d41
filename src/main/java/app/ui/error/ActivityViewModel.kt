/*
 * Holds the observable state of a sheet-style screen: loading, enabled and cancelable flags, the
 * current error model, the toolbar title and two one-shot events. Every setter except
 * setCancelable assigns value, which LiveData only allows on the main thread.
 */
package app.ui.error

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.labels.SingleEventLiveData
import app.payment.process.WebProcess

class ActivityViewModel : ViewModel() {

    val loading = MutableLiveData<Boolean>()
    val enabled = MutableLiveData<Boolean>()
    val cancelable = MutableLiveData<Boolean>()
    val errorModel = MutableLiveData<PayPalSession>()
    val toolbarTitle = MutableLiveData<ToolbarTitleModel>()

    val dismissEvent = SingleEventLiveData<Unit>()
    val navigateEvent = SingleEventLiveData<Unit>()

    var pendingDialog: WebProcess? = null

    fun setCancelable(cancelable: Boolean) {
        // postValue hands the value over asynchronously, so this setter may be called from any
        // thread, and observers see it on a later main-thread pass.
        this.cancelable.postValue(cancelable)
    }

    fun clearError() {
        errorModel.value = null
    }

    fun setLoading(loading: Boolean) {
        this.loading.value = loading
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled.value = enabled
    }

    fun showError(errorModel: PayPalSession) {
        this.errorModel.value = errorModel
    }

    fun resetDismiss() {
        dismissEvent.value = null
    }

    data class ToolbarTitleModel(val title: CharSequence, val centered: Boolean, val contentDescription: String?)

    fun showTitle(title: CharSequence, centered: Boolean = true, contentDescription: String? = null) {
        /**
         * Omitted arguments give a centered title with no content description.
         */
        toolbarTitle.value = ToolbarTitleModel(title, centered, contentDescription)
    }

}
