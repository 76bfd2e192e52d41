/*
 * View holder that forwards legend data to the legend view in its binding and keeps no state
 * beyond the binding.
 */
package app.journey.common

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ConnectionDetailLegendBinding
import ch.sbb.mobile.android.vnext.uicomponents.views.LegendView

/**
 * The legend below a stop list.
 */
class LegendViewHolder(private val binding: ConnectionDetailLegendBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(legendData: LegendView.LegendData) = binding.connectionLegend.setData(legendData)
}
