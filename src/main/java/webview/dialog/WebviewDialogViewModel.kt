/*
 * Fetches the general terms text for a web view dialog and exposes both the text and a
 * Loading/Success/Error state as LiveData. loadTerms sets Loading, cancels any earlier request and
 * fetches on the IO dispatcher. It strips div tags before posting the terms and then Success, and
 * turns any failure into a user-facing error. The nested Factory supplies the repository.
 */
package webview.dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.MobservRepository
import app.extensions.stripDivTags
import app.tabs.BaseViewModelFactory
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.state.ViewState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WebviewDialogViewModel(private val mobservRepository: MobservRepository) : ViewModel() {

    private val mutableState = MutableLiveData<ViewState>(ViewState.Loading())
    val state: LiveData<ViewState> = mutableState

    private val mutableTerms = MutableLiveData<String>()
    val terms: LiveData<String> = mutableTerms

    private var termsJob: Job? = null

    override fun onCleared() {
        super.onCleared()
        termsJob?.cancel()
    }

    fun loadTerms() {
        // setValue must run on the main thread, so loadTerms must be called there. Inside the
        // coroutine, postValue is used because that code runs on IO.
        mutableState.value = ViewState.Loading(false)
        termsJob?.cancel()
        termsJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val gtcs = mobservRepository.getUserConsentGtc()
                mutableTerms.postValue(gtcs.gtcsText.stripDivTags())
                mutableState.postValue(ViewState.Success)
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                mutableState.postValue(
                    ViewState.Error(UserFacingException.fromThrowable(exception)))
            }
        }
    }

    class Factory(private val mobservRepository: MobservRepository) :
        BaseViewModelFactory<WebviewDialogViewModel>() {
        override fun createViewModel(): WebviewDialogViewModel {
            return WebviewDialogViewModel(mobservRepository)
        }
    }
}
