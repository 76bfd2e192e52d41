/*
 * Shows one real-time connection event as an icon plus a description. The icon name is turned into
 * a drawable resource by a no-prefix resolver that each view holder creates for itself.
 */
package viewholder

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ConnectionRealtimeInfoBinding
import app.zendalix.timeline.ConnectionRealtimeItem
import app.dates.IconResolver

class IconItemViewHolder(
    private val binding: ConnectionRealtimeInfoBinding,
) : RecyclerView.ViewHolder(binding.root) {

    private val transportIconMapper = IconResolver.NoPrefixIconResolver()
    fun bindItem(item: ConnectionRealtimeItem) = with(binding) {
      val iconInfo =  transportIconMapper.resolveIcon(root.context, item.iconName)
        eventIcon.setImageResource(iconInfo.iconResourceId)
        eventDescription.setText(item.description)
    }

}
