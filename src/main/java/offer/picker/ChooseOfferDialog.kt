/*
 * Shows a titled list of offers in a dialog, reports the chosen offer's main line through the
 * fragment result API under the request code, and closes shortly after. newInstance puts the
 * offers and the initially selected index into the arguments, and the index survives recreation
 * through saved state. In onViewCreated that index marks the matching row. A click goes from the
 * adapter to onOptionSelected, which updates the index through selectByMainLine, sets the result
 * and posts the delayed dismissal.
 */
package offer.picker

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.model.ticketing.ChooseOffer
import app.binding.OptionsBinding
import decoration.SpacingItemDecoration
import app.extensions.requireParcelableArrayList
import app.extensions.toArrayList

class ChooseOfferDialog : BaseDialogFragment<OptionsBinding>(), ChooseOfferAdapter.OnOptionSelectedListener {

    private lateinit var adapter: ChooseOfferAdapter
    /**
     * Key for the fragment result; stays empty until onCreate reads it from the arguments.
     */
    private var requestCode: String = ""
    /**
     * -1 means no row selected; it also becomes -1 when selectByMainLine finds no match.
     */
    private var selectedIndex = -1
    /**
     * Kept as one instance so the pending dismissal can be removed by identity in onDestroyView.
     */
    private val dismissAfterSelection = Runnable { dismissAllowingStateLoss() }

    override fun isCancelable() = true

    override val layoutResId = R.layout.dialog_choose_ticket_offer

    override val title: String get() = getString(R.string.label_choosevariant)

    override fun onOptionSelected(mainLine: String) {
        selectedIndex = adapter.selectByMainLine(mainLine)
        setFragmentResult(requestCode, bundleOf(RESULT_SELECTED_OPTION_MAINLINE to mainLine))

        // The dismissal is delayed 450 ms so the selection change can be seen before the dialog
        // closes; by then the state may be saved, and a destroyed view drops it.
        binding.root.postDelayed(dismissAfterSelection, 450L)
    }

    override fun onDestroyView() {
        binding.root.removeCallbacks(dismissAfterSelection)
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { args ->
            requestCode = args.getString(ARG_REQUEST_CODE, "")
            // A saved index from a recreated dialog takes precedence over the argument; without
            // arguments, requestCode stays empty and selectedIndex stays -1.
            selectedIndex = savedInstanceState?.getInt(STATE_SELECTED_OPTION_INDEX)
                ?: args.getInt(ARG_SELECTED_OPTION_INDEX)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_SELECTED_OPTION_INDEX, selectedIndex)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { args ->
            val options = args.requireParcelableArrayList<ChooseOffer>(ARG_OFFERS).mapIndexed { index, offer ->
                OfferItem(offer, index == selectedIndex)
            }.toMutableList()
            adapter = ChooseOfferAdapter(options, this)

            binding.title.text = args.getString(ARG_TITLE)
            binding.description.text = args.getString(ARG_DESCRIPTION)
            binding.optionsList.adapter = adapter
            binding.optionsList.addItemDecoration(SpacingItemDecoration(R.dimen.dp8))
        }
    }

    override fun bindView(view: View) = OptionsBinding.bind(view)

    companion object {
        private const val ARG_REQUEST_CODE = "ARG_REQUEST_CODE"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_OFFERS = "ARG_OFFERS"
        private const val ARG_SELECTED_OPTION_INDEX = "ARG_SELECTED_OPTION_INDEX"

        private const val STATE_SELECTED_OPTION_INDEX = "STATE_SELECTED_OPTION_INDEX"

        const val RESULT_SELECTED_OPTION_MAINLINE = "RESULT_SELECTED_OPTION_MAINLINE"
        private const val ARG_DESCRIPTION = "ARG_DESCRIPTION"

        val tag: String = ChooseOfferDialog::class.java.canonicalName

        fun newInstance(
            requestCode: String,
            title: String,
            description: String?,
            offers: List<ChooseOffer>,
            selectedOptionIndex: Int
        ): ChooseOfferDialog {
            return ChooseOfferDialog().apply {
                // description may be null, which is stored as a null string, so the description
                // view is then shown empty.
                arguments = bundleOf(
                    ARG_REQUEST_CODE to requestCode,
                    ARG_TITLE to title,
                    ARG_DESCRIPTION to description,
                    ARG_OFFERS to offers.toArrayList(),
                    ARG_SELECTED_OPTION_INDEX to selectedOptionIndex
                )
            }
        }
    }
}
