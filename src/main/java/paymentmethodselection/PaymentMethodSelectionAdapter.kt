/*
 * Shows the payment selection list in a RecyclerView: payment methods, contract rows, section
 * headers and a closing button, each with its own view holder. The adapter keeps its own copy of
 * the items, and submitItems replaces it after DiffUtil has compared old and new items by id.
 * getItemViewType passes each item's type ordinal to onCreateViewHolder, which picks the holder.
 * onBindViewHolder then casts the item to the class that holder expects. Payment-method and
 * contract rows also get a background resource id that depends on the row's position within its
 * own kind of item.
 */
package paymentmethodselection

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.PaymentMethodButtonBinding
import app.binding.PaymentMethodHeaderBinding2
import app.binding.PaymentMethodItemBinding
import app.dates.ErrorIllustration
import diff.SimpleDiffCallback
import app.payment.selection.HeaderItem
import app.payment.selection.ListItem
import app.payment.selection.ListItem.ItemType
import app.payment.selection.PaymentMethodSelectionB2BItem
import app.payment.selection.PaymentMethodSelectionItem
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodDto
import ch.sbb.mobile.android.vnext.common.dto.UserRoleDto
import itemtouch.SwipeDragCallback
import payment.holder.PaymentActionViewHolder
import payment.holder.PaymentMethodViewHolder
import payment.holder.PaymentOptionViewHolder
import payment.holder.PaymentTitleViewHolder

class PaymentMethodSelectionAdapter(private val listener: PaymentMethodSelectionListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Passed to the payment-method, contract and button holders, which report taps and swipes
     * through it.
     */
    interface PaymentMethodSelectionListener : SwipeDragCallback.SwipeListener {
        fun onPaymentMethodSelected(paymentMethod: PaymentMethodDto)
        fun onContractSelected(userRole: UserRoleDto, contractId: String)
        fun onButtonClicked()
    }

    /**
     * Owned by the adapter and changed only by submitItems; positions and stable ids are read from
     * it.
     */
    private val items = mutableListOf<ListItem>()

    init {
        // Stable ids come from getItemId, so every item in the list needs a distinct id.
        setHasStableIds(true)
    }


    /**
     * Counts position only among payment-method items, skipping headers, contracts and the button.
     * For example, the third payment method asks ErrorIllustration.getResourceId for "b2c_2" of
     * type id. The fifth one and later get null.
     */
    private fun resolveB2cId(
        item: PaymentMethodSelectionItem,
        holder: RecyclerView.ViewHolder
    ): Int? {
        val b2cItems: List<PaymentMethodSelectionItem> =
            items.filterIsInstance<PaymentMethodSelectionItem>()

        val b2cPos = b2cItems.indexOf(item)

        val maxBackgrounds = 4

        return if (b2cPos < maxBackgrounds) {
            val resourceName = "b2c_$b2cPos"
            ErrorIllustration.getResourceId(resourceName, "id", holder.itemView.context)
        } else null
    }

    /**
     * Numbers organizations by the order their roleId first appears among contract items, and
     * numbers contracts within their own organization. With contract roles A, A, B, B, B, C, the
     * second B contract asks for "b2b_1_1". Every C contract gets null because only two
     * organizations are numbered, and so does any fifth contract of an organization.
     */
    private fun resolveB2bId(
        item: PaymentMethodSelectionB2BItem,
        holder: RecyclerView.ViewHolder
    ): Int? {
        val b2bItems: List<PaymentMethodSelectionB2BItem> =
            items.filterIsInstance<PaymentMethodSelectionB2BItem>()

        val b2bNamesInOrganization = b2bItems.filter { it.userRoleDto.roleId == item.userRoleDto.roleId }

        val b2bPosInOrga = b2bNamesInOrganization.indexOf(item)
        val organizationPos = b2bItems.map { it.userRoleDto.roleId }.distinct().indexOf(item.userRoleDto.roleId)

        val maxBackgrounds = 4
        val maxOrganizations = 2

        return if (b2bPosInOrga < maxBackgrounds && organizationPos < maxOrganizations) {
            val resourceName = "b2b_${organizationPos}_$b2bPosInOrga"
            ErrorIllustration.getResourceId(resourceName, "id", holder.itemView.context)
        } else null
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // The casts rely on getItemViewType and onCreateViewHolder having paired each item type
        // with its holder. The button holder matches no branch and is not bound here.
        when (holder) {
            is PaymentMethodViewHolder -> {
                val resId: Int? = resolveB2cId(item as PaymentMethodSelectionItem, holder)
                holder.bind(item, resId)
            }
            is PaymentOptionViewHolder -> {
                val resId: Int? = resolveB2bId(item as PaymentMethodSelectionB2BItem, holder)
                holder.bind(item, resId)
            }
            is PaymentTitleViewHolder -> {
                holder.bind(item as HeaderItem)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // viewType is the ItemType ordinal produced by getItemViewType.
        return when (ItemType.values()[viewType]) {
            ItemType.PAYMENT_METHOD -> {
                val binding = PaymentMethodItemBinding.inflate(inflater, parent, false)
                PaymentMethodViewHolder(binding, listener)
            }
            // Contracts reuse the payment-method item layout but get their own holder, which binds
            // a B2B item.
            ItemType.PAYMENT_CONTRACT -> {
                val binding = PaymentMethodItemBinding.inflate(inflater, parent, false)
                PaymentOptionViewHolder(binding, listener)
            }
            ItemType.HEADER -> {
                val binding = PaymentMethodHeaderBinding2.inflate(inflater, parent, false)
                PaymentTitleViewHolder(binding)
            }
            ItemType.BUTTON -> {
                val binding = PaymentMethodButtonBinding.inflate(inflater, parent, false)
                PaymentActionViewHolder(binding, listener)
            }
        }
    }

    override fun getItemCount() = items.size

    /**
     * Must stay unique and stay the same for an item across submits, because the adapter declares
     * stable ids.
     */
    override fun getItemId(position: Int) = items[position].id

    fun submitItems(newItems: List<ListItem>) {
        // Items are matched by id, so an item whose id stays the same counts as the same row even
        // if its contents changed.
        val diffResult =
            DiffUtil.calculateDiff(SimpleDiffCallback(items, newItems) { it.id })
        diffResult.dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newItems)
    }

    override fun getItemViewType(position: Int) = items[position].type.ordinal
}
