/*
 * Wraps one inflated layout: the constructor applies the XML title and subtitle through the same
 * properties callers use, button taps are forwarded to the row's own click, and the loading switch
 * trades the button for a spinner.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ExternalLinkBinding
import ch.sbb.mobile.android.vnext.uicomponents.R

/**
 * A row that opens an address outside the app: title, subtitle, icon and a link button; the
 * whole row and the button share one click listener.
 */
class ExternalLinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ExternalLinkBinding.inflate(LayoutInflater.from(context), this)

    init {
        isClickable = true
        isFocusable = true
        binding.linkButton.setOnClickListener { performClick() }
        // An attribute left out of the XML reads as null, so the subtitle starts hidden.
        context.obtainStyledAttributes(attrs, R.styleable.ExternalLinkView).apply {
            title = getText(R.styleable.ExternalLinkView_title)
            subtitle = getText(R.styleable.ExternalLinkView_subtitle)
            recycle()
        }
    }

    var title: CharSequence?
        get() = binding.title.text
        set(value) {
            binding.title.text = value
        }

    var subtitle: CharSequence?
        get() = binding.subtitle.text
        set(value) {
            binding.subtitle.text = value
            // GONE rather than INVISIBLE, so a missing subtitle leaves no empty gap under the
            // title.
            binding.subtitle.visibility = if (value.isNullOrEmpty()) GONE else VISIBLE
        }

    /** While the link's address is fetched, a spinner stands in place of the link button. */
    fun setLoadingIndicatorVisible(visible: Boolean) {
        binding.loadingIndicator.visibility = if (visible) VISIBLE else GONE
        // INVISIBLE keeps the button's space, so the row does not shift while the spinner shows.
        binding.linkButton.visibility = if (visible) INVISIBLE else VISIBLE
    }
}
