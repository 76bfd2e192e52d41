/*
 * Shows a full-screen dialog where the user enters a promo code, prefilled from the arguments, and
 * passes the code the view model returns back to the caller before closing. The apply button asks
 * the view model to check the current text, and is enabled only while that text is non-empty. The
 * view model's viewState drives the loading and error look of the input and button. An error opens
 * an ErrorDialog under errorDialogKey, and that dialog's positive result runs the same check again
 * with whatever text is in the field.
 */
package promocode

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TicketPromoCodeScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.state.ViewState
import app.data.MobservRepository
import app.extensions.showDialog
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.setLoading
import app.preferences.UserAccountStore
import tracking.AtiTrackingHelper
import app.binding.PromoCodeBinding

class PromoCodeDialog : BaseDialogFragment<PromoCodeBinding>() {

    /**
     * Built lazily on first access because it needs a context, so it must not be touched before
     * the fragment is attached; the dialog itself is passed as the SavedStateRegistryOwner.
     */
    private val viewModel: PromoCodeViewModel by viewModels {
        val context = requireContext()
        PromoCodeViewModel.ViewModelFactory(
            MobservRepository.getInstance(context),
            UserAccountStore.getInstance(context),
            this
        )
    }

    override val layoutResId: Int
        get() = R.layout.dialog_promocode

    override val title: String
        get() = getString(R.string.label_promocode_redeem)

    override val isFullScreen: Boolean = true

    override fun bindView(view: View): PromoCodeBinding =
        PromoCodeBinding.bind(view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate under the same key given to ErrorDialog.create below, so the
        // retry result reaches this dialog.
        setFragmentResultListener(errorDialogKey) { _, bundle ->
            // result 1 from the error dialog runs the check again
            when (bundle.getInt("KEY_ERROR_DIALOG_RESULT")) {
                ErrorDialog.ERROR_DIALOG_POSITIVE -> viewModel.checkPromoCode(binding.promoCode.text.toString())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        with(AtiTrackingHelper.getInstance(requireContext())) {
            trackScreen(TicketPromoCodeScreen)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments, none of the view wiring below happens: no prefill, click handler or
        // collectors.
        val arguments = arguments ?: return
        val binding = binding.also {
            // Prefills only on first creation, so restored text the user edited is not replaced by
            // the argument.
            if (savedInstanceState == null) {
                it.promoCode.text = arguments.getString("ARG_PROMOCODE")
            }
        }

        with(binding.apply) {
            // Sets the starting state before any text change has been collected.
            isEnabled = !binding.promoCode.text.isNullOrEmpty()
            setOnClickListener { viewModel.checkPromoCode(binding.promoCode.text.toString()) }
        }

        viewLifecycleOwner.collectWhenStarted(binding.promoCode.textChanges()) {
            binding.apply.isEnabled = it.isNotEmpty()
        }

        // The view model never sets viewState back to Success after a good check, so delivering
        // the code and dismissing here is what ends the loading state.
        viewLifecycleOwner.collectWhenStarted(viewModel.promoCode) {
            setFragmentResult("REQUEST_PROMOCODE", bundleOf("RESULT_PROMOCODE" to it))
            dismiss()
        }

        viewLifecycleOwner.collectWhenStarted(viewModel.viewState) {
            when (it) {
                is ViewState.Loading -> {
                    with(this@PromoCodeDialog.binding) {
                        promoCode.isEnabled = false
                        apply.setLoading(true)
                    }
                }
                is ViewState.Error -> {
                    binding.promoCode.isEnabled = true
                    binding.apply.setLoading(false)
                    showDialog(
                        ErrorDialog.create(
                            errorDialogKey,
                            it.exception.toUiError(),
                            dialogTitle = getString(R.string.label_promocode)
                        ),
                        ErrorDialog.TAG
                    )
                }
                // Success is also the view model's starting value, so this is the idle look.
                ViewState.Success -> {
                    with(this@PromoCodeDialog.binding) {
                        promoCode.isEnabled = true
                        apply.setLoading(false)
                    }
                }
            }
        }
    }


    companion object Companion {
        val className: String = PromoCodeDialog::class.java.canonicalName!!

        /**
         * For example, promocode.PromoCodeDialog gives the key
         * promocode.PromoCodeDialogKEY_ERROR_DIALOG.
         */
        val errorDialogKey: String = "${className}KEY_ERROR_DIALOG"

        /**
         * The code is stored under ARG_PROMOCODE, which onViewCreated reads back on first
         * creation.
         */
        fun newInstance(promoCode: String): PromoCodeDialog =
            PromoCodeDialog().apply {
                arguments = bundleOf("ARG_PROMOCODE" to promoCode)
            }
    }
}
