/*
 * Shows a list of selectable options in a dialog and sends the picked option back to the caller
 * through the fragment result API. The companion's create stores the title, the options and the
 * request key in the arguments, and onViewCreated inflates one row per option. A click publishes
 * the option's textId and text, plus any extra bundle. A normal option then closes the dialog. An
 * async option keeps it open, locked and showing progress, until the caller invokes finishLoading.
 */
package ch.sbb.mobile.android.vnext.common.dialog

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.setFragmentResult
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.atinternet.TrackingScreen
import ch.sbb.mobile.android.vnext.uicomponents.views.GradientProgressBar
import dialogbinding.ApBindingListItemBinding
import app.ui.helpers.setEnabledRecursively
import app.ui.binding.ListItemBinding
import kotlinx.parcelize.Parcelize
import app.extensions.toArrayList
import tracking.AtiTrackingHelper
import app.dates.ErrorIllustration as ResourceHelper

class ListDialog : BaseDialogFragment<ApBindingListItemBinding>() {

    companion object ListDialogFactory {
        val TAG: String = ListDialog::class.java.canonicalName

        /**
         * The options are stored as an ArrayList of parcelables so the list can be read back with
         * getParcelableArrayList after the fragment is recreated.
         */
        fun create(
            @StringRes titleRes: Int,
            options: List<ListDialogOption>,
            requestCode: String,
            trackingScreen: TrackingScreen? = null,
            extraResultBundle: Bundle? = null
        ): ListDialog {
            return ListDialog().apply {
                arguments = bundleOf(
                    ARG_TITLE_RES to titleRes,
                    ARG_OPTIONS to options.toArrayList(),
                    ARG_REQUEST_CODE to requestCode,
                    ARG_TRACKING_SCREEN to trackingScreen,
                    ARG_EXTRA_RESULT_BUNDLE to extraResultBundle
                )
            }
        }

        private const val ARG_TITLE_RES = "ARG_TITLE_RES"
        private const val ARG_OPTIONS = "ARG_OPTIONS"
        private const val ARG_REQUEST_CODE = "ARG_REQUEST_CODE"
        private const val ARG_TRACKING_SCREEN = "ARG_TRACKING_SCREEN"
        private const val ARG_EXTRA_RESULT_BUNDLE = "ARG_EXTRA_RESULT_BUNDLE"
        const val KEY_LIST_DIALOG_TEXT_ID_RESULT = "KEY_LIST_DIALOG_TEXT_ID_RESULT"
        const val KEY_LIST_DIALOG_TEXT_RESULT = "KEY_LIST_DIALOG_TEXT_RESULT"
        const val KEY_LIST_DIALOG_EXTRA_BUNDLE_RESULT = "KEY_LIST_DIALOG_EXTRA_BUNDLE_RESULT"
    }

    /**
     * One row of the list. textId wins over text for the label, but both are sent back on click.
     * isAsync keeps the dialog open after the click, and tintIcon false drops the tint from the
     * icon.
     */
    @Parcelize
    data class ListDialogOption(
        @DrawableRes val iconId: Int,
        @StringRes val textId: Int? = null,
        val text: String = "",
        val tintIcon: Boolean = true,
        val isAsync: Boolean = false,
        val isEnabled: Boolean = true
    ) : Parcelable

    var requestCode: String = ""
        private set

    private var loading = false

    /**
     * The title comes from the resource id in the arguments and is resolved through the context
     * each time it is read.
     */
    override val title get() = arguments?.getInt(ARG_TITLE_RES)?.let(requireContext()::getString)

    override val layoutResId get() = R.layout.dialog_list

    override val scrollView: View get() = binding.scrollView

    override fun bindView(view: View): ApBindingListItemBinding = ApBindingListItemBinding.bind(view)

    override val isLoading get() = loading

    override fun onResume() {
        super.onResume()

        arguments?.getParcelable<TrackingScreen>(ARG_TRACKING_SCREEN)?.let {
            AtiTrackingHelper.get(requireContext()).trackScreen(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // if we get a list of options we show them to users
        arguments?.let { args ->
            requestCode = args.getString(ARG_REQUEST_CODE, "")
            binding.run {
                // A missing options list yields an empty dialog rather than a crash.
                args.getParcelableArrayList<ListDialogOption>(ARG_OPTIONS)
                    .orEmpty()
                    .forEachIndexed { index, model ->
                        ListItemBinding.inflate(layoutInflater, binding.listItemContainer, false).run {
                            // A null textId falls back to the plain text, so a row with neither
                            // shows an empty label.
                            optionName.text = model.textId?.let(::getString) ?: model.text

                            optionName.setCompoundDrawablesWithIntrinsicBounds(model.iconId, 0, 0, 0)
                            if (!model.tintIcon) {
                                TextViewCompat.setCompoundDrawableTintList(optionName, null)
                            }

                            root.isEnabled = model.isEnabled
                            // The result is sent before the async check, so async options report
                            // the selection right away. Each click sends a new result under the
                            // same key.
                            root.setOnClickListener {
                                val bundleResult = bundleOf(
                                    KEY_LIST_DIALOG_TEXT_ID_RESULT to model.textId,
                                    KEY_LIST_DIALOG_TEXT_RESULT to model.text
                                )
                                args.getBundle(ARG_EXTRA_RESULT_BUNDLE)?.let {
                                    bundleResult.putBundle(KEY_LIST_DIALOG_EXTRA_BUNDLE_RESULT, it)
                                }
                                this@ListDialog.setFragmentResult(requestCode, bundleResult)

                                // The dialog can't be cancelled and every view is disabled, which
                                // blocks further picks until finishLoading. This row's progress
                                // bar is the only one made visible.
                                if (model.isAsync) {
                                    progressBar.visibility = View.VISIBLE
                                    setDialogCancelable(false)

                                    this@ListDialog.binding.root.setEnabledRecursively(false)
                                } else {
                                    dismiss()
                                }
                            }

                            // only the first ten items get a resource id
                            if (index < 10) {
                                root.id = ResourceHelper.getResourceId(
                                    "item_$index",
                                    "id",
                                    requireContext(),
                                )
                            }
                            binding.listItemContainer.addView(root)
                        }
                    }
            }
        }
    }

    /**
     * Undoes the async lock by hiding the progress bar in every row, making the dialog cancellable
     * again and re-enabling all views. It reads the binding, so it must be called while the
     * dialog's view exists. The dialog stays open.
     */
    fun finishLoading() {
        with(binding) {
            listItemContainer.children.forEach {
                it.findViewById<GradientProgressBar>(R.id.progressBar).visibility = View.GONE
            }
            setDialogCancelable(true)
            root.setEnabledRecursively(true)
        }
    }
}
