package paymentmethod.list

import app.binding.PaymentCardBinding
import app.binding.PaymentMethodEmptyBinding
import app.binding.PaymentMethodHeaderBinding
import diff.SimpleDiffCallback
import app.items.payment.PaymentMethodHeaderItem
import app.items.payment.PaymentItem
import app.items.payment.PaymentMethodItem
import app.summary.viewholders.EmptyViewHolder
import app.summary.viewholders.PaymentCardViewHolder
import app.summary.viewholders.TitleViewHolder
import app.util.ResourceUtils

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import itemtouch.SwipeDragCallback

class PaymentMethodListAdapter(private val paymentMethodListCallback: PaymentMethodListCallback): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: MutableList<PaymentItem> = ArrayList()

    init {
        // Item ids come from PaymentItem.id, so ids must be unique across headers, empty items and
        // payment methods, or animations and recycling mix rows up.
        setHasStableIds(true)
    }

    /**
     * The diff is computed against the old contents before they are replaced; swapping the list
     * first would diff the new list against itself and dispatch no changes.
     */
    fun updateItems(newItems: List<PaymentItem>) {
        val diffCallback = SimpleDiffCallback(this.items, newItems, PaymentItem::id)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(this)
        this.items.clear()
        this.items.addAll(newItems)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].id

    /**
     * The view type is the enum ordinal, and onCreateViewHolder maps it back through values(), so
     * reordering the enum stays consistent within one run.
     */
    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    /**
     * We want to find the correct resource identifier for every position
     * In our case there are maximum two organizations with four payment method of them
     * To request four b2c payment methods we have to use the identifier b2c_0 for the first item, b2c_1 for the seconds and so on.
     * Payment methods after the fourth one of a role get no identifier.
     * We do the same for the b2b payment methods. Only the first two organizations get an identifier.
     */
    private fun findItemResourceId(it: PaymentMethodItem, holder: RecyclerView.ViewHolder): Int? {
        // Indexes are recomputed from the whole list on every bind, which scans the list each
        // time, so binding cost grows with list size.
        val paymentItems = items.filterIsInstance<PaymentMethodItem>()
        //search the in the list of payment items for payment methods of the same role
        val itemsOfRole = paymentItems.filter { paymentItem -> paymentItem.roleId == it.roleId }
        //search the index of the selected payment method
        val indexOfItem = itemsOfRole.indexOf(it)
        //Collects all organization roleIds in the list
        val listDifferentRoleIds = paymentItems.map { paymentItem -> paymentItem.roleId }.distinct().filterNotNull()
        //search the index of the role of the selected payment method
        val indexOfRole = listDifferentRoleIds.indexOf(it.roleId)
        // For example, the third method of the second organization gives "b2b_1_2"; the fifth
        // method of any role gives no identifier.
        val fragmentGallery = if (indexOfItem < 4) {
            if (it.roleId == null) {
                //it is a private payment method (b2c)
                "b2c_${indexOfItem}"
            } else {
                //it is a business payment method (b2b)
                if (indexOfRole < 2)
                    "b2b_${indexOfRole}_${indexOfItem}"
                else null
            }
        } else null
        // A null result means no identifier is passed to the holder; the lookup is done by name at
        // runtime, so the names must exist as id resources.
        return fragmentGallery?.let { name -> ResourceUtils.getIdentifier(name, "id", holder.itemView.context) }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Empty holders need no data and are left unbound.
        when (holder) {
            is PaymentCardViewHolder -> {
                val paymentItem = items[position] as PaymentMethodItem
                holder.bind(paymentItem, findItemResourceId(paymentItem, holder))
            }
            is TitleViewHolder -> {
                holder.bind(items[position] as PaymentMethodHeaderItem)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (PaymentItem.PaymentItemType.values()[viewType]) {
            PaymentItem.PaymentItemType.PAYMENT_METHOD -> {
                val paymentBinding = PaymentCardBinding.inflate(inflater, parent, false)
                PaymentCardViewHolder(paymentBinding, paymentMethodListCallback)
            }
            PaymentItem.PaymentItemType.EMPTY -> {
                val emptyBinding = PaymentMethodEmptyBinding.inflate(inflater, parent, false)
                EmptyViewHolder(emptyBinding)
            }
            PaymentItem.PaymentItemType.HEADER -> {
                val headerBinding = PaymentMethodHeaderBinding.inflate(inflater, parent, false)
                TitleViewHolder(headerBinding)
            }
        }
    }

    interface PaymentMethodListCallback: SwipeDragCallback.SwipeListener {
        fun onRemovePaymentMethod(paymentMethodId: String, roleId: String?, paymentMethodName: String?)
    }

}
