package recycler

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ConnectionDetailLegendBinding
import ch.sbb.mobile.android.vnext.uicomponents.views.LegendView

/**
 * The legend row at the end of the connection detail list.
 */
class LegendViewHolder(private val binding: ConnectionDetailLegendBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(legend: LegendView.LegendData) {
        binding.connectionLegend.setData(legend)
    }
}
