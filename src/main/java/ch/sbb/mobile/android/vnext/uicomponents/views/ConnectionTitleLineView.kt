/*
 * Renders a connection title string as a left-aligned horizontal Flow of separate segment views,
 * with arrow symbols shown as images instead of text. Setting text, singleLine or bold rebuilds
 * every child, reusing existing text and arrow views where it can. After each layout, a
 * single-line title whose children pass the right padding edge sets hasEllipsis. That triggers
 * another rebuild, which pins an ellipsis view to the right edge, colored like the nearest
 * ancestor's solid background. The icon, when set, is drawn on the first segment if that segment
 * is text.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import ch.sbb.mobile.android.vnext.uicomponents.R
import app.ui.binding.ConnectionTitleLineArrowBinding
import app.ui.binding.ConnectionTitleLineSegmentBinding
import app.ui.helpers.dpToPx
import java.util.LinkedList
import app.dates.ErrorIllustration
import androidx.core.widget.TextViewCompat

public class ConnectionTitleLineView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : ConstraintLayout(context, attrs, defStyleAttr) {
        private val layoutInflater = LayoutInflater.from(context)

        public var bold: Boolean = true
            set(value) {
                // Font weight is applied only when a text view is inflated, so all children are
                // removed first. rebuildSegments then finds nothing to reuse and inflates every
                // segment with the new weight.
                if (field == value) return
                field = value
                removeAllViews()
                rebuildSegments()
            }

        public var singleLine: Boolean = false
            set(value) {
                field = value
                rebuildSegments()
            }

        public var text: String? = null
            set(value) {
                field = value
                rebuildSegments()
            }

        // Changes here are not observed: a new icon only appears at the next rebuild, so set it
        // before text.
        public var icon: Int = 0

        // Computed in onLayout. A change triggers a rebuild, and the equality check stops later
        // layouts with the same result from rebuilding again.
        private var hasEllipsis: Boolean = false
            set(value) {
                if (field == value) return
                field = value
                rebuildSegments()
            }

        init {
            readAttributes(attrs)
        }

        private fun findBackgroundColor(): Int {
            // Walks up from this view through its parents and returns the first solid color
            // background. If no ancestor has one, it throws.
            var view: View? = this

            while (view != null) {
                val background = view.background
                if (background is ColorDrawable) return background.color
                view = view.parent as? View
            }

            throw IllegalStateException("No background color found")
        }

        private fun rebuildSegments() {
            // Existing children are sorted into text and arrow pools before removal, so they can
            // be reused instead of inflated again.
            val recycledSegmentViews = children.filterIsInstance<TextView>().toCollection(LinkedList())
            val recycledArrowViews = children.filterIsInstance<ImageView>().toCollection(LinkedList())

            removeAllViews()

            val flow =
                Flow(context).apply {
                    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    setOrientation(Flow.HORIZONTAL)
                    // Single-line mode keeps every segment in one row and lets it overflow;
                    // otherwise segments wrap onto new rows.
                    setWrapMode(
                        if (singleLine) Flow.WRAP_NONE else Flow.WRAP_CHAIN,
                    )
                    setHorizontalGap(8.dpToPx(context).toInt())
                    setHorizontalStyle(Flow.CHAIN_PACKED)
                    setHorizontalBias(0f) // Left align
                    setVerticalAlign(Flow.VERTICAL_ALIGN_CENTER)
                }

            addView(flow)

            // The split keeps each arrow as its own entry. "Bern → Basel" splits before and after
            // the arrow into "Bern ", "→" and " Basel", which are trimmed into three segments. A
            // null text gives no segments.
            val segments = text?.split(splitPattern)?.map { it.trim() } ?: emptyList()

            segments
                .forEachIndexed { i, segment ->
                    val view: View

                    if (arrowIcons.keys.contains(segment)) {
                        view = (recycledArrowViews.poll() ?: inflateArrowSegment())
                            .apply { setImageResource(arrowIcons.getValue(segment)) }
                    } else {
                        view = recycledSegmentViews.poll() ?: inflateTextSegment()
                        with(view as TextView) {
                            text = segment
                            // The icon is placed only at index 0, and only when that entry is text
                            // rather than an arrow.
                            if (icon != 0 && i == 0) {
                                compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.dp8)
                                setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
                            }
                        }
                    }

                    // Each view gets an id named after its position, which the Flow uses to
                    // reference it.
                    view.id = ErrorIllustration.getResourceId("segment_$i", "id", context)
                    view.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                    addView(view)
                    // Added both as a child of this layout and as a Flow reference, so the Flow
                    // positions it.
                    flow.addView(view)
                }

            // The ellipsis view is not added to the Flow. It is pinned to the parent's end and
            // given an opaque background, so it covers the clipped segments there.
            if (hasEllipsis) {
                val view = recycledSegmentViews.poll() ?: inflateTextSegment()
                with(view) {
                    text = "…"
                    importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO

                    layoutParams =
                        (layoutParams as LayoutParams).apply { endToEnd = LayoutParams.PARENT_ID }

                    // Set background to the same as the parent
                    setBackgroundColor(findBackgroundColor())
                }
                addView(view)
            }
        }

        private fun inflateTextSegment() =
            ConnectionTitleLineSegmentBinding
                .inflate(layoutInflater, this, false)
                .root
                .apply {
                    // Weight is fixed at inflation from the current bold value, which is why the
                    // bold setter discards all old views.
                    if (bold) {
                        ErrorIllustration.setBoldFont(this, R.style.SbbTextView_Medium)
                    } else {
                        TextViewCompat.setTextAppearance(this, R.style.SbbTextView_Medium)
                    }
                }

        private fun inflateArrowSegment() =
            ConnectionTitleLineArrowBinding
                .inflate(layoutInflater, this, false)
                .root

        private fun readAttributes(attrs: AttributeSet?) {
            val ta =
                context.theme.obtainStyledAttributes(
                    attrs,
                    R.styleable.ConnectionTitleLineView,
                    0,
                    0,
                )
            // Each assignment goes through its setter, so reading the attributes can rebuild the
            // segments more than once.
            text = ta.getString(R.styleable.ConnectionTitleLineView_android_text)
            singleLine = ta.getBoolean(R.styleable.ConnectionTitleLineView_android_singleLine, false)
            bold = ta.getBoolean(R.styleable.ConnectionTitleLineView_bold, true)
            ta.recycle()
        }

        override fun onMeasure(
            widthMeasureSpec: Int,
            heightMeasureSpec: Int,
        ) {
            // Height is always measured as unspecified, so the view grows to fit all wrapped rows
            // whatever height the parent offers. The width spec is passed through unchanged.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        }

        override fun onLayout(
            changed: Boolean,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
        ) {
            super.onLayout(changed, left, top, right, bottom)

            // Checked only in single-line mode: any child whose right edge passes the inner right
            // edge means the row is clipped. A changed result re-runs rebuildSegments.
            hasEllipsis =
                singleLine &&
                    children.any { it.right > width - paddingRight }
        }

        public companion object {
            /**
             * Arrow symbols that become image segments instead of text.
             */
            private val arrowIcons: Map<String, Int> =
                mapOf(
                    "→" to R.drawable.ic_arrow_long_single,
                    "⇆" to R.drawable.ic_arrow_long_retour,
                )

            private val symbolAlternation: String =
                arrowIcons.keys.joinToString(prefix = "(", separator = "|", postfix = ")")

            /**
             * Zero-width lookbehind and lookahead around the alternation split just before and
             * after each arrow, so the arrow itself is kept rather than removed.
             */
            private val splitPattern: Regex =
                "(?<=$symbolAlternation)|(?=$symbolAlternation)".toRegex()
        }
    }
