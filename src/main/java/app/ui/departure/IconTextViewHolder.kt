package app.ui.departure

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ConnectionRealtimeInfoBinding
import app.connection.items.ConnectionRealtimeInfoItem
import app.dates.IconResolver

/**
 * ViewHolder for displaying an icon with description text.
 */
class IconTextViewHolder(private val binding: ConnectionRealtimeInfoBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * One resolver per holder, reused across binds so it is not recreated each time a row is
     * recycled.
     */
    private val iconResolver = IconResolver.NoPrefixIconResolver()

    /**
     * Binds the connection realtime info item to the view.
     * Resolves the icon from the item's icon name and displays it with the description text.
     *
     * @param item The realtime info item containing icon and description data.
     */
    fun bind(item: ConnectionRealtimeInfoItem) {
        val context = binding.root.context
        // The icon name is passed as is; the resolver of this kind adds no prefix to it.
        val icon = iconResolver.resolveIcon(context, item.iconName)
        binding.eventIcon.setImageResource(icon.iconResourceId)
        binding.eventDescription.text = item.description
    }
}
