/*
 * Supplies the onboarding pages to the dialog's ViewPager2. Each item inflates a
 * PagingOnboardingBinding and fills in the page's image, subtitle and body text. The page title is
 * not bound here, because the dialog sets it as its own title while scrolling. The item count and
 * positions map directly onto the given list.
 */
package app.onboarding2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.bindings.mobile.PagingOnboardingBinding
import ch.sbb.mobile.android.vnext.common.onboarding.OnboardingPageItem

class OnboardingPagesAdapter(
    private val pages: List<OnboardingPageItem>,
    private val layoutInflater: LayoutInflater,
) : RecyclerView.Adapter<OnboardingPagesAdapter.PageViewHolder>() {

    /**
     * Uses the list position as the item id, so ids match page indices.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val itemBinding = PagingOnboardingBinding.inflate(layoutInflater, parent, false)

        return PageViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val page = pages[position]
        holder.binding.run {
            image.setImageResource(page.imageRes)
            subtitle.setText(page.subtitleRes)
            text.setText(page.textRes)
        }
    }

    override fun getItemCount() = pages.size

    class PageViewHolder(val binding: PagingOnboardingBinding): RecyclerView.ViewHolder(binding.root)
}
