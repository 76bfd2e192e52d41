/*
 * Inflates the card and gives its pager a two-page adapter over the front and back views of the
 * layout. On attach it finds the view tree's lifecycle and view-model owners, takes the
 * CalsaRaMobileViewModel from that store, observes its customer data into showCustomerData and
 * asks for an update without forcing one. showCustomerData fills the header and passes the same
 * data to both pages.
 */
package ch.sbb.spc

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.bindings.spc.CalsaraCardViewBinding
import app.calsara.CalsaRaMobileViewModel
import app.calsara.CustomerData

/**
 * The virtual travel card: a header with the holder's name, then its front and its back as two
 * pages of a pager inside a card. Once attached it shows the customer data of the
 * CalsaRaMobileViewModel of its view tree.
 */
class CalsaRaMobileCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val binding = CalsaraCardViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // the pages are the pager's own children (front, back), kept for its lifetime
        binding.viewPager.adapter = object : PagerAdapter() {
            override fun getCount() = 2

            override fun instantiateItem(container: ViewGroup, position: Int): Any = if (position == 0) binding.front else binding.back

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = Unit

            // The identity check works because instantiateItem returns the page view itself as its
            // key.
            override fun isViewFromObject(view: View, item: Any) = view === item
        }
    }

    fun addOnPageChangeListener(listener: ViewPager.OnPageChangeListener) = binding.viewPager.addOnPageChangeListener(listener)

    fun showCustomerData(customerData: CustomerData?) {
        val customer = customerData?.securityElement?.customer
        binding.firstname.text = customer?.firstname
        binding.lastname.text = customer?.lastname
        // Missing parts are dropped before joining: values a and b give "a, b", only a gives "a",
        // and neither gives an empty line.
        binding.birthdayGender.text = listOfNotNull(customer?.birthday, customer?.gender).joinToString(", ")
        binding.front.showCustomerData(customerData)
        binding.back.showCustomerData(customerData)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Layout previews stop here, before any view-model lookup.
        if (isInEditMode) return
        val owner = findViewTreeLifecycleOwner() ?: return
        val store = findViewTreeViewModelStoreOwner() ?: return
        // The provider hands back the model already in the store; the factory runs only when there
        // is none.
        val viewModel = ViewModelProvider(store, viewModelFactory { initializer { CalsaRaMobileViewModel() } })[CalsaRaMobileViewModel::class.java]
        viewModel.customerData.observe(owner) { showCustomerData(it) }
        viewModel.immediateCalsaRaUpdate(context, forceUpdate = false)
    }
}
