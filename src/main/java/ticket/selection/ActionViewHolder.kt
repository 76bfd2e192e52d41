package ticket.selection

import androidx.recyclerview.widget.RecyclerView
import app.binding.AddTravelerButtonBinding
import selvodor.SelvoDorAdapter

class ActionViewHolder(
    private val binding: AddTravelerButtonBinding,
    private val listener: SelvoDorAdapter.SelvoDorCallback
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // The listener is set once in init, not per bind, since the callback is fixed for the
        // lifetime of the holder.
        binding.addTravelerButton.setOnClickListener {
            listener.onReset()
        }
    }
}
