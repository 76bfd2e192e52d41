package app.calsara

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class CalsaRaMobileViewModel internal constructor(
        val customerData: MutableLiveData<CustomerData> = MutableLiveData(),
        private val customerDataSource: CustomerDataSource = CustomerDataSource()
): ViewModel() {

    init {
        viewModelScope.launch {
            customerDataSource.customerDataFlow.collect {
                // The value is set directly, which relies on viewModelScope running collection on
                // the main thread.
                customerData.value = it
            }
        }
    }

    fun immediateCalsaRaUpdate(context: Context, forceUpdate: Boolean, immediate: Boolean = true) {
        if (!immediate) {
            // Only reset the customer data, no update is scheduled.
            viewModelScope.launch {
                // Nothing is fetched in this branch, so calsaRaAvailable is left in whatever
                // state a default CustomerData has.
                customerData.value = CustomerData()
            }
            return
        }
        val securityElement = CalsaRaMobileManager.instance.getStoredSecurityElement()
        val securityElementExpired = CalsaRaUpdateScheduler.updateIfNeeded(
                context,
                MobileTaskManager.settings,
                securityElement,
                forceUpdate)
        // When an update was enqueued, local data is not rebuilt here; fresh values are expected
        // to arrive through the flow.
        if (securityElementExpired) return
        // The data is built from the stored element only once. After calsaRaAvailable is set,
        // later calls skip this step.
        if (customerData.value?.calsaRaAvailable == null) {
            viewModelScope.launch {
                customerData.value = customerDataSource.toCustomerData(securityElement)
            }
        }
    }

}
