package app.connections.adapter

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.BrareDexForceScrollingBinding

/**
 * Holds the binding only; the layout needs no data, so there is no bind step.
 */
class SimpleViewHolder(
    private val binding: BrareDexForceScrollingBinding,
) : RecyclerView.ViewHolder(binding.root)
