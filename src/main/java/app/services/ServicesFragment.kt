/*
 * A screen of external service links. Tapping a link resolves a URL string resource, opens it
 * through a browser view intent, and records the matching tracking click. Every resume records a
 * screen view. The tracker is created lazily and shared by both paths.
 */
package app.services

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import app.binding.ExternalLinksBinding
import app.connection.mapper.BrowserIntents
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.ServicesBikeSelfLoadingClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.ServicesCateringClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.ServicesDelayConfirmationClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.ServicesLostPropertyClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.ServicesLuggageClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.ServicesRailTrafficInfoClick
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.ServicesTrainStationsClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ServicesScreen
import tracking.AtiTrackingHelper

class ServicesFragment : BaseBindingFragment<ExternalLinksBinding>(R.layout.fragment_services) {

    companion object Factory {
        private val prefix = ServicesFragment::class.java.canonicalName!!
        fun create() = ServicesFragment()
    }

    /**
     * Lazy, so requireContext runs only on first use in onResume or a click, once the fragment is
     * attached, and not during construction.
     */
    private val tracker by lazy { AtiTrackingHelper.get(requireContext()) }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from an opened link records another screen view.
        tracker.trackScreen(ServicesScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The click is recorded only after startActivity returns, so if starting the intent
        // throws, no click is tracked.
        fun openUrlAndTrack(@StringRes urlRes: Int, click: TrackingClick) {
            startActivity(BrowserIntents.createViewUrlIntent(getString(urlRes)))
            tracker.trackClick(click)
        }

        // Each link pairs one URL resource with its own click object. Adding a link means adding a
        // view to the layout and another pair here.
        with(binding) {
            trainstationsLink.setOnClickListener {
                openUrlAndTrack(R.string.url_mystation, ServicesTrainStationsClick)
            }
            railTrafficInfoLink.setOnClickListener {
                openUrlAndTrack(R.string.url_railtrafficinfo, ServicesRailTrafficInfoClick)
            }
            lostPropertyLink.setOnClickListener {
                openUrlAndTrack(R.string.url_lostpropertyservice_accordion, ServicesLostPropertyClick)
            }
            cateringLink.setOnClickListener {
                openUrlAndTrack(R.string.url_rail_catering, ServicesCateringClick)
            }
            luggageLink.setOnClickListener {
                openUrlAndTrack(R.string.url_commerce_luggage, ServicesLuggageClick)
            }
            bikeSelfLoadingLink.setOnClickListener {
                openUrlAndTrack(R.string.url_bike_self_loading, ServicesBikeSelfLoadingClick)
            }

            delayConfirmationLink.setOnClickListener {
                openUrlAndTrack(R.string.url_delay_confirmation, ServicesDelayConfirmationClick)
            }
        }
    }

    /**
     * Binds to the view already inflated from the layout passed to the base constructor. bind does
     * not inflate a new view.
     */
    override fun createBinding(view: View): ExternalLinksBinding = ExternalLinksBinding.bind(view)

}
