/*
 * Wraps a title row's root view only; it sets no data or listeners.
 */
package cockpit.items

import androidx.recyclerview.widget.RecyclerView
import app.binding.TripsTitleBinding

class LoadingViewHolder(binding: TripsTitleBinding) : RecyclerView.ViewHolder(binding.root)
