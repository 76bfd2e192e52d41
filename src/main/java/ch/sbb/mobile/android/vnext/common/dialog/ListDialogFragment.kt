/*
 * Shows a titled, full-screen dialog that lists strings and reports which one was tapped.
 * newInstance stores the title resource, options, request code and optional tracking screen in the
 * arguments, and the lifecycle methods read them back. onViewCreated builds the adapter and
 * divider from those arguments. A tap posts the tapped row's index as a fragment result under the
 * caller's request code, then dismisses the dialog. onResume reports the screen on every resume
 * when one was supplied. The nested adapter gives the first and last rows rounded backgrounds.
 */
package ch.sbb.mobile.android.vnext.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.RecyclerView
import app.binding2.RecyclerViewBinding
import app.ui.binding.ListItemBinding
import decoration.DividerItemDecoration
import app.ui.helpers.getDrawableOrThrow
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.atinternet.TrackingScreen
import app.extensions.toArrayList
import tracking.AtiTrackingHelper

class ListDialogFragment : BaseDialogFragment<RecyclerViewBinding>() {
    
    companion object Factory {
        /**
         * Returned by getTag as the tag for this dialog.
         */
        private val className: String = ListDialog::class.java.canonicalName!!
        fun getTag(): String = className
        
        private const val ARG_LIST_ITEMS = "ARG_LIST_ITEMS"
        private const val ARG_REQUEST_CODE = "ARG_REQUEST_CODE"
        private const val ARG_TITLE_RES = "ARG_TITLE_RES"
        private const val ARG_TRACKING_SCREEN = "ARG_TRACKING_SCREEN"
        
        /**
         * Public so that the caller can read the chosen index from the result bundle it gets back.
         */
        const val KEY_LIST_DIALOG_RESULT = "KEY_LIST_DIALOG_RESULT"
        
        fun newInstance(
            @StringRes titleRes: Int,
            options: List<String>,
            requestCode: String,
            trackingScreen: TrackingScreen?,
        ): ListDialogFragment {
            return ListDialogFragment().apply {
                arguments = bundleOf(
                    ARG_TITLE_RES to titleRes,
                    ARG_LIST_ITEMS to options.toArrayList(),
                    ARG_REQUEST_CODE to requestCode,
                    ARG_TRACKING_SCREEN to trackingScreen
                )
            }
        }
    }
    
    /**
     * Always true, so isFullScreen always reports full-screen mode to the base class.
     */
    private val fullScreen = true
    private lateinit var adapter: ItemAdapter
    
    override fun onResume() {
        super.onResume()
        // Tracking happens only when newInstance got a non-null screen, and it runs again on each
        // resume, not once per dialog.
        arguments
            ?.getParcelable<TrackingScreen>(ARG_TRACKING_SCREEN)
            ?.let {
                AtiTrackingHelper.getInstance(requireContext()).trackScreen(it)
            }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // The result carries the row index, not the option text, so the caller has to map it back
        // to its own options list; the listener registered for the request code passed to
        // newInstance receives it.
        adapter = ItemAdapter(onClickListener = {
            val requestCode = requireArguments().getString(ARG_REQUEST_CODE, "")
            setFragmentResult(
                requestKey = requestCode,
                result = bundleOf(KEY_LIST_DIALOG_RESULT to it)
            )
            dismiss()
        })
        
        // A missing list falls back to an empty list, so the dialog still opens, just with no
        // rows.
        val items = requireArguments().getStringArrayList(ARG_LIST_ITEMS) ?: emptyList()
        with(binding.recyclerView) {
            // Passes 0 and items.lastIndex as the divider range, for example 0 and 2 for three
            // options.
            addItemDecoration(
                DividerItemDecoration(drawable = requireContext().getDrawableOrThrow(R.drawable.divider_recyclerview_cloud_or_iron_horizontal))
                    .apply { setDividerRange(0, items.lastIndex, this@with) }
            )
            adapter = this@ListDialogFragment.adapter
        }
        // Fills the adapter only after it is attached to the RecyclerView; notifyDataSetChanged
        // then binds every row.
        adapter.setItems(items)
    }
    
    /**
     * Looked up on each access from the resource id that newInstance stored, so it follows the
     * current configuration's strings.
     */
    override val title: String? get() = arguments?.getInt(ARG_TITLE_RES)?.let { getString(it) }
    
    override val scrollView: View get() = binding.recyclerView
    
    override fun bindView(view: View): RecyclerViewBinding = RecyclerViewBinding.bind(view)
    
    override val layoutResId: Int get() = R.layout.dialog_fullscreen_list
    
    override val isFullScreen get() = fullScreen
    
    private class ItemAdapter(
        private val onClickListener: (position: Int) -> Unit
    ) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {
        
        private val items = mutableListOf<String>()
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val binding = ListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ItemViewHolder(binding)
        }
        
        /**
         * Replaces the whole list and redraws every row; there is no per-item diff.
         */
        fun setItems(newItems: List<String>) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }
        
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // The click lambda captures the position at bind time, and setItems rebinds every row,
            // so the index reported on tap matches the current list.
            holder.bind(items[position]) { onClickListener(position) }
        }
        
        override fun getItemCount(): Int {
            return items.size
        }
        
        inner class ItemViewHolder(
            private val binding: ListItemBinding,
        ) : RecyclerView.ViewHolder(binding.root) {
            
            fun bind(title: String, onItemClickedListener: () -> Unit) {
                binding.optionName.text = title
                binding.root.setOnClickListener {
                    onItemClickedListener.invoke()
                }
                // Removes every compound drawable from the text, so rows show text only.
                binding.optionName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                // Picks the shape from the adapter position: with three items, row 0 is rounded on
                // top, row 2 on the bottom, and row 1 is plain; with one item, position 0 matches
                // first, so that single row is rounded only on top.
                binding.root.background =
                    when (bindingAdapterPosition) {
                        0 -> binding.root.context.getDrawableOrThrow(R.drawable.background_white_or_charcoal_ripple_round_top)
                        items.lastIndex -> binding.root.context.getDrawableOrThrow(R.drawable.background_white_or_charcoal_ripple_round_bottom)
                        else -> binding.root.context.getDrawableOrThrow(R.drawable.background_white_or_charcoal_ripple)
                    }
            }
        }
    }
}
