package ch.sbb.spc

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.calsara.CalsaRaMobileViewModel
import app.calsara.CustomerData

/**
 * The virtual travel card: its front and its back as two pages of a pager inside a card. Once
 * attached it shows the customer data of the CalsaRaMobileViewModel of its view tree.
 */
class CalsaRaMobileCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val front = CalsaRaMobileCardFrontView(context)
    private val back = CalsaRaMobileCardBackView(context)
    private val pager = WrapContentHeightViewPager(context, null)

    init {
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 2

            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                (if (position == 0) front else back).also { container.addView(it) }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)

            override fun isViewFromObject(view: View, item: Any) = view === item
        }
        val card = CardView(context).apply { id = R.id.cardview }
        card.addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(card, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun addOnPageChangeListener(listener: ViewPager.OnPageChangeListener) = pager.addOnPageChangeListener(listener)

    fun showCustomerData(customerData: CustomerData?) {
        front.showCustomerData(customerData)
        back.showCustomerData(customerData)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
        val owner = findViewTreeLifecycleOwner() ?: return
        val store = findViewTreeViewModelStoreOwner() ?: return
        val viewModel = ViewModelProvider(store, viewModelFactory { initializer { CalsaRaMobileViewModel() } })[CalsaRaMobileViewModel::class.java]
        viewModel.customerData.observe(owner) { showCustomerData(it) }
        viewModel.immediateCalsaRaUpdate(context, forceUpdate = false)
    }
}
