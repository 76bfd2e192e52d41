/*
 * Holds a static row with nothing to bind; the holder only wraps the inflated layout.
 */
package app.connections.adapter

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ConnectionOverviewForceScrollingBinding

class SimpleViewHolder(
    private val binding: ConnectionOverviewForceScrollingBinding,
) : RecyclerView.ViewHolder(binding.root)
