/*
 * Shows the available payment methods and hands the user's choice back to the activity-scoped
 * PaymentViewModel. A fragment-scoped PaymentMethodViewModel works on a copy() of the shared
 * model. Each option's action writes into that model and fires refreshEvent, and onModelChanged
 * then assigns it back to the shared view model and asks it to pick the next screen. onResume sets
 * the shared title and loading state depending on whether saved methods can be used. Subclasses
 * may override the adapter, the title and the saved-method check.
 */
package payment.methods.selection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.error.ActivityViewModel
import app.ui.error.PaymentViewModel
import ch.datatrans.payment.R

internal open class PaymentMethodSelectionFragment : Fragment() {

    private val paymentViewModel by activityViewModels<PaymentViewModel>()
    private val transactionViewModel by viewModels<PaymentMethodViewModel> {
        // Options edit the result of copy(), not paymentViewModel.model, until onModelChanged
        // assigns it back.
        ViewModelFactory(paymentViewModel.model.copy())
    }

    private val sharedViewModel by activityViewModels<ActivityViewModel>()

    protected open val titleRes: Int = R.string.new_method_selection_title


    /**
     * This runs on each refreshEvent; the Unit payload is not used.
     */
    private fun onModelChanged(ignore: Unit) {
        val model = transactionViewModel.transactionModel
        paymentViewModel.model = model


        // A chosen saved method leads to the saved-method screen; otherwise the selected method
        // type decides the screen.
        if (model.selectedSavedMethod != null) {
            paymentViewModel.selectScreenForSavedMethod()
        } else {
            paymentViewModel.selectScreenForMethod()
        }
    }


    /**
     * Credit card types are merged into one generic row. otherClickAction is left unset, so no
     * trailing row appears.
     */
    open fun createAdapter(): PaymentMethodAdapter {
        val paymentMethods =
                transactionViewModel.withGenericCardItem(transactionViewModel.transactionModel.paymentMethods)

        return PaymentMethodAdapter(paymentMethods)
    }

    open fun hasNoSavedMethod(): Boolean {
        return !transactionViewModel.transactionModel.canPayWithSavedMethods
    }

    private fun observeViewModel() {
        transactionViewModel.refreshEvent.observe(this) {
            onModelChanged(it)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        observeViewModel()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // This asks the host to call onCreateOptionsMenu, which adds the cancel item.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.dtpl_payment_method_selection_fragment, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout root must be a RecyclerView, or this cast throws.
        return (inflater.inflate(
            R.layout.dtpl_payment_method_selection_list,
            container,
            false
        ) as RecyclerView).also { view ->

            view.layoutManager = LinearLayoutManager(view.context)


            // The !! throws if the divider drawable cannot be loaded.
            view.addItemDecoration(DividerDecoration(ContextCompat.getDrawable(view.context, R.drawable.dtpl_divider)!!))


            view.adapter = createAdapter()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.cancel) {
            // Cancel only hides loading and reports the item as handled.
            paymentViewModel.hideLoading()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()


        val viewModel = sharedViewModel
        // Without saved methods, the title shows the localized price, or an empty string if there
        // is no payment, with false as the second argument. With saved methods, the fixed title
        // resource is shown.
        if (hasNoSavedMethod()) {

            viewModel.setLoading(false)

            @Suppress("SpellCheckingInspection")
            val price = transactionViewModel.transactionModel.payment?.localizedPriceDescription ?: ""

            viewModel.showTitle(price, false)
        } else {

            // Loading is shown only while pendingAction is null.
            viewModel.setLoading(transactionViewModel.transactionModel.pendingAction == null)

            viewModel.showTitle(getString(titleRes))
        }
    }
}
