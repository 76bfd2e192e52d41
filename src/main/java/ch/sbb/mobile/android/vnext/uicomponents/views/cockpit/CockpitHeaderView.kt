/*
 * Renders a trip cockpit header: a transport identifier with its direction, a title and an
 * optional metadata line chosen from the stop state, and an optional clock. Setting
 * transportIdentifier or state re-renders everything through updateViews. The showClock flag comes
 * from an XML attribute read once during init. In layout-editor preview it fills in a sample
 * identifier so the header shows content.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.cockpit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.tracking.state.StopState
import app.tracking.state.StopState.ArrivingAt as ArrivingAtState
import app.tracking.state.StopState.CurrentStop as CurrentStopState
import app.tracking.state.StopState.Default as DefaultState
import app.ui.binding.CockpitHeaderBinding
import app.ui.helpers.isNotNullOrEmpty
import app.ui.helpers.startRepeatingAnimatedVectorDrawable
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.model.Side
import ch.sbb.mobile.android.vnext.uicomponents.model.TransportIdentifier

class CockpitHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * This is set only from the XML attribute (and reset in preview), so it cannot change during
     * the view's lifetime.
     */
    private var showClock = false

    var transportIdentifier: TransportIdentifier? = null
        set(value) {
            field = value
            updateViews()
        }

    /**
     * The default is assigned straight to the backing field, so the setter and updateViews do not
     * run before binding exists.
     */
    var state: StopState = DefaultState(isShared = false)
        set(value) {
            field = value
            updateViews()
        }

    private val binding: CockpitHeaderBinding

    /**
     * Order matters here. The binding must be inflated before readAttributes and updateViews run,
     * and the property setters call updateViews, so they are only usable after this point.
     */
    init {
        binding = CockpitHeaderBinding.inflate(LayoutInflater.from(context), this)
        setBackgroundResource(R.drawable.background_white_or_charcoal_ripple)
        val padding = resources.getDimensionPixelSize(R.dimen.dp16)
        setPadding(padding, padding, padding, padding)
        readAttributes(attrs)
        updateViews()
        // In preview, assigning transportIdentifier runs updateViews again with the sample data
        // and with the clock hidden.
        if (isInEditMode) {
            showClock = false
            transportIdentifier = TransportIdentifier(
                "IC", "1", null, null, null, "728", null,
                "Genève-Aéroport", R.drawable.sbb_oev_b_t02, "ZUG"
            )
        }
        binding.cockpitLiveBadge.liveBadgeIndicator.startRepeatingAnimatedVectorDrawable()
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val typedAttributes =
            context.theme.obtainStyledAttributes(attrs, R.styleable.CockpitHeaderView, 0, 0)

        showClock = typedAttributes.getBoolean(R.styleable.CockpitHeaderView_showClock, false)

        // The typed array must be recycled once its values are read.
        typedAttributes.recycle()
    }

    private fun updateViews() {
        binding.cockpitClock.visibility = if (showClock) View.VISIBLE else View.GONE
        // With a null identifier, the previously shown identifier and direction text are left as
        // they were.
        transportIdentifier?.let {
            binding.cockpitTransportIdentifier.bindIdentifier(it, false, false)
            binding.cockpitTransportDirection.text = context.getString(R.string.mytrip_notification_content_direction) + " " + it.transportDirection
        }
        // Copying the mutable property into a local lets each branch smart-cast it to its state
        // subtype.
        when (val state = state) {
            is DefaultState -> {
                binding.cockpitMetadata.visibility = View.GONE
                // A shared state always gets the live-information title. Otherwise the welcome
                // title is used as is when the clock is shown, or with its newline characters
                // removed when it is not.
                binding.cockpitTitle.text = if (state.isShared) {
                    context.getString(R.string.cockpit_live_information_title)
                } else if (showClock) {
                    context.getString(R.string.cockpit_welcome_aboard_title)
                } else {
                    context.getString(R.string.cockpit_welcome_aboard_title).replace("\n", "")
                }
            }
            is ArrivingAtState -> {
                // A shared state wins. Otherwise the platform variant is used only when the track
                // is neither null nor empty.
                binding.cockpitTitle.text = if (state.isShared) {
                    context.getString(R.string.cockpit_live_information_title)
                } else if (state.station.track.isNotNullOrEmpty()) {
                    context.getString(R.string.cockpit_header_arriving_at_station_on_platform_title, state.station.stationName, state.station.track)
                } else {
                    context.getString(R.string.cockpit_header_arriving_at_station_title, state.station.stationName)
                }
                // The exit side picks the metadata label. A null side hides the metadata line.
                when (state.exitSide) {
                    Side.RIGHT -> {
                        binding.cockpitMetadata.visibility = View.VISIBLE
                        binding.cockpitMetadata.text = context.getString(R.string.cockpit_header_exit_side_right_label)
                    }
                    Side.LEFT -> {
                        binding.cockpitMetadata.visibility = View.VISIBLE
                        binding.cockpitMetadata.text = context.getString(R.string.cockpit_header_exit_side_left_label)
                    }
                    null -> {
                        binding.cockpitMetadata.visibility = View.GONE
                    }
                }

            }
            is CurrentStopState -> {
                binding.cockpitTitle.text = if (state.isShared) {
                    context.getString(R.string.cockpit_live_information_title)
                } else {
                    context.getString(R.string.cockpit_header_current_stop_title, state.station.stationName)
                }
                val departureTime = state.station.departureTime
                // The metadata line is visible only when a departure time exists. Its text is
                // formatted in either case.
                binding.cockpitMetadata.visibility = if (departureTime != null) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                binding.cockpitMetadata.text = context.getString(R.string.cockpit_header_departure_in_label, departureTime)
            }
        }
    }
}
