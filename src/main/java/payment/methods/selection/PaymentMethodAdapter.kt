/*
 * Binds a list of method options to a RecyclerView using three row kinds: labeled rows, a Google
 * Pay row for each OtherOption, and a trailing "other" row that exists only while otherClickAction
 * is set. getItemViewType picks the kind and onCreateViewHolder inflates the matching layout. The
 * labeled and Google Pay holders look up their option by bindingAdapterPosition when clicked and
 * run its selectionAction. The other row runs otherClickAction.
 */
package payment.methods.selection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.support.setUiText
import ch.datatrans.payment.R

internal class PaymentMethodAdapter(
    private val values: List<MethodOption>

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only labeled rows get bound data; the other two layouts are static.
        holder as? ItemViewHolder ?: return

        // This cast requires that every value shown with the default view type is a LabeledOption.
        // A plain MethodOption reaching this row would throw ClassCastException.
        val item = values[position] as LabeledOption
        holder.icon.setImageResource(item.iconRes)

        holder.text.setUiText(item.name)

        holder.text.contentDescription = item.contentDescription
    }

    /**
     * While this is non-null, one extra row is counted at position values.size. getItemCount and
     * getItemViewType both read it, so they agree on that row.
     */
    var otherClickAction: (() -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {

                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.dtpl_other_payment_method_item, parent, false)
                OtherItemViewHolder(view)

            }
            2 -> {

                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.dtpl_google_pay_native_item, parent, false)
                GooglePayViewHolder(view)
            }
            else -> {

                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.dtpl_payment_method_item, parent, false)

                val icon = view.findViewById<ImageView>(R.id.icon)
                // This lets the icon be clipped to the outline of its background shape.
                icon.clipToOutline = true
                ItemViewHolder(view)
            }
        }
    }


    override fun getItemCount(): Int {

        // an extra trailing row when an "other" action is set
        return if (otherClickAction != null)
            // For example, 4 options plus an action give 5 rows, and the extra row sits at
            // position 4.
            values.size + 1
        else
            values.size
    }


    override fun getItemViewType(position: Int): Int {

        return when {
            // This is tested before values is indexed, because position values.size lies past the
            // end of the list.
            otherClickAction != null && position == values.size -> 1
            values[position] is OtherOption -> 2
            else -> super.getItemViewType(position)
        }
    }



    private inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.icon)
        val text: TextView = view.findViewById(R.id.text)
        init {
            view.setOnClickListener { onItemClick(it) }
        }
        private fun onItemClick(view: View) {

            // The position is read at click time, so it reflects the holder's current place in the
            // adapter.
            values[bindingAdapterPosition].run {
                selectionAction()
            }
        }
    }

    private inner class OtherItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                onItemClick(it)
            }
        }
        private fun onItemClick(view: View) {

            // This holder is only created for the trailing row, which exists only while
            // otherClickAction is non-null.
            otherClickAction!!.invoke()
        }
    }
    private inner class GooglePayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val payButton : View = view.findViewById(R.id.buy_with_google_pay_button)
        init {
            // Only the pay button reacts to clicks, not the whole row.
            payButton.setOnClickListener{ onItemClick(it) }
        }

        private fun onItemClick(view: View) {

            values[bindingAdapterPosition].run {
                selectionAction()
            }
        }
    }
}
