/*
 * Displays the list row that holds the add-traveler button. It binds no data and reports each
 * click to the shared TravelerActionListener through onAddTravelerClicked.
 */
package app.travelers2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.AddTravelerButtonBinding

/**
 * [RecyclerView.ViewHolder] for list entry with button to add new traveler.
 */
class AddTravelerButtonViewHolder(binding: AddTravelerButtonBinding, private val listener: TravelerListAdapter.TravelerActionListener) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.addTravelerButton.setOnClickListener(::onAddClicked)
    }

    private fun onAddClicked(view: View) {
        listener.onAddTravelerClicked()
    }

}
