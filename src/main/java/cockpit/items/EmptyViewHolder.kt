/*
 * Wraps the row's root view only; it sets no data or listeners.
 */
package cockpit.items

import androidx.recyclerview.widget.RecyclerView
import app.binding.NoJourneysItemBinding

class EmptyViewHolder(binding: NoJourneysItemBinding) : RecyclerView.ViewHolder(binding.root)
