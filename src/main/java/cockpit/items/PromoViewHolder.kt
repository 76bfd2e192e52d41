/*
 * Promo row set up entirely at construction: a tap calls onCockpitPreconditionsClicked, the badge
 * animation starts, and the label shows the promo string rendered from HTML.
 */
package cockpit.items

import androidx.core.text.parseAsHtml
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemCockpitOnboardingBinding
import app.trips.triplist2.TripListAdapter
import app.ui.helpers.startRepeatingAnimatedVectorDrawable
import ch.sbb.mobile.android.vnext.R

class PromoViewHolder(
    binding: ItemCockpitOnboardingBinding,
    private val listener: TripListAdapter.TripItemListener
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener {
            listener.onCockpitPreconditionsClicked()
        }
        val summary = binding.onboardingLabel
        val liveBadge = binding.liveBadgeIndicator
        liveBadge.startRepeatingAnimatedVectorDrawable()
        val text = binding.root.context.getString(R.string.cockpit_onboarding_feature_promo)
        // parseAsHtml turns the string resource's markup into styled text instead of showing the
        // tags literally.
        summary.text = text.parseAsHtml()
    }
}
