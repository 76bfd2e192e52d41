/*
 * Sends AT Internet analytics hits for screens, clicks and the purchase flow, through one instance
 * that the companion builds from a Context. Each public track call launches on the IO dispatcher
 * in the application scope. It first waits for the latest reset job, which loads traveler and
 * preference figures into persistent tracker properties. It then builds its properties and
 * dispatches while holding a lock on the helper, so hits from different calls don't interleave.
 * trackScreen records the last screen as the referrer for the next screen hit and can switch on
 * queueing, which holds screens until flushQueuedScreens replays them.
 */
package tracking

import android.content.Context
import app.coroutines.ApplicationScope
import app.db.tables.TravelersDbTable
import app.extensions.createLocalizedContext
import app.pass.TicketType
import app.preferences.AppPreferences
import app.preferences.PushPreferences
import app.preferences.UserAccountStore
import app.state.ArgLazy
import app.ui.helpers.booleanToInt
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.TrackingScreen
import ch.sbb.mobile.android.vnext.common.dto.ProductOfferDto
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import ch.sbb.mobile.android.vnext.common.model.PaymentMethod2
import ch.sbb.mobile.android.vnext.common.model.displayName
import ch.sbb.mobile.android.vnext.uicomponents.model.PurchaseInfo
import com.atinternet.tracker.ATInternet
import com.atinternet.tracker.Tracker
import com.atinternet.tracker.ecommerce.objectproperties.ECommerceCart
import com.atinternet.tracker.ecommerce.objectproperties.ECommerceProduct
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The constructor is private, so instances come only from the companion, which wraps the
 * constructor reference and takes a Context.
 */
class AtiTrackingHelper private constructor(context: Context) {

    companion object : ArgLazy<AtiTrackingHelper, Context>(::AtiTrackingHelper)

    private val tracker: Tracker
    private val settings: UserAccountStore
    private val disruptionSettings: PushPreferences
    private val permissionSettings: AppPreferences
    private val travelerRepository: TravelersDbTable
    /**
     * Holds screens passed to trackScreen while queueing is set; flushQueuedScreens replays and
     * clears them.
     */
    private val pendingScreens: MutableList<TrackingScreen> = mutableListOf()

    /**
     * Stays null until the first screen that is not marked ignoreAsReferrer, then is sent as
     * s:referrer with the following screen hits.
     */
    private var referrer: String? = null
    /**
     * Only trackScreen with startQueueing sets this, and only flushQueuedScreens clears it.
     */
    private var queueing: Boolean = false
    private var language: String
    /**
     * Until reset runs for the first time this is null, and the track calls skip the join.
     */
    private var trackingJob: Job? = null

    init {
        val originalTracker = ATInternet.getInstance().getTracker("vnextTracker")
        // Throws ClassCastException during construction if the application object is not a
        // FeatureAwareApplication.
        val applicationContext = context.applicationContext as FeatureAwareApplication

        originalTracker.setConfig(
            hashMapOf<String, Any>(
                "logSSL" to "zug",
                "domain" to "transit.example",
                "pixelPath" to "/",
                "site" to applicationContext.pendingCount,
                "secure" to true,
                "identifier" to "UUID",
                "storage" to "required",
                "enableBackgroundTask" to true,
                "hashUserId" to true,
                "persistIdentifiedVisitor" to true,
                "plugins" to "",
                "campaignLifetime" to 30,
                "campaignLastPersistence" to false,
                "sessionBackgroundDuration" to 60,
                "sendOnApplicationState" to "all",
                "ignoreLimitedAdTracking" to true,
                "sendHitWhenOptOut" to true,
                "UUIDDuration" to 397,
                "UUIDExpirationMode" to "relative"
            ),
            {}, true
        )

        tracker = originalTracker
        settings = UserAccountStore.getInstance(context)
        disruptionSettings = PushPreferences.getInstance(context)
        permissionSettings = AppPreferences.getInstance(context)
        travelerRepository = TravelersDbTable(context)
        language = context.getString(R.string.language_tag_simple)
    }

    /**
     * Example: an offer with two fellow passengers gives three products with variants "1", "2" and
     * "3". All three go out in one add-products hit, followed by a separate display-cart hit with
     * the totals.
     */
    fun trackStartPaymentProcess(purchaseInfo: PurchaseInfo, offer: ProductOfferDto) = ApplicationScope.scope.launch(Dispatchers.IO) {
        // Waiting here ensures the persistent properties from reset are set before this hit is
        // built.
        trackingJob?.join()
        synchronized(this@AtiTrackingHelper) {
            (listOf(offer) + offer.fellowPassengerOffers).forEachIndexed { i, o ->
                val add = tracker.ECommerce().AddProducts().add()
                // The id comes from the outer offer, not from o, so every product lands in the
                // same cart.
                add.Cart().set("id", offer.processId)
                val products = add.Product()
                buildProductProps(purchaseInfo, o, products, i + 1)
            }
            tracker.dispatch()

            val displayCart = tracker.ECommerce().DisplayCarts().add()
            buildCartProps(displayCart.Cart(), offer, offer.processId)
            tracker.dispatch()
        }
    }

    fun trackEndPaymentProcess(
        purchaseInfo: PurchaseInfo,
        offer: ProductOfferDto,
        cartUuid: String?,
        paymentMethod: PaymentMethod2?,
        isB2B: Boolean,
        dossierId: String,
    ) = ApplicationScope.scope.launch(Dispatchers.IO) {
        trackingJob?.join()
        synchronized(this@AtiTrackingHelper) {
            val transaction = tracker.ECommerce().TransactionConfirmations().add()
            // Unlike trackStartPaymentProcess, the cart id here is cartUuid, not processId.
            buildCartProps(transaction.Cart(), offer, cartUuid)

            (listOf(offer) + offer.fellowPassengerOffers).mapIndexedTo(transaction.Products()) { index, o ->
                ECommerceProduct().also { buildProductProps(purchaseInfo, o, it, index + 1) }
            }
            transaction.Transaction().setProps(mapOf("id" to dossierId))
            transaction.Payment().setProps(mapOf("mode" to paymentMethod.displayName(isB2B)))

            // Passes false for persistence, unlike the reset properties, so the user type is not
            // kept on later hits.
            tracker.setProp("s:user_type", if (isB2B) "B2B" else "B2C", false)
            tracker.dispatch()
        }
    }

    fun trackScreen(trackingScreen: TrackingScreen, startQueueing: Boolean = false) = ApplicationScope.scope.launch(Dispatchers.IO) {
        // Queueing is checked before the join and outside the lock.
        if (queueing) {
            pendingScreens.add(trackingScreen)
        } else {
            trackingJob?.join()
            synchronized(this@AtiTrackingHelper) {
                val calsaraLoggedIn = settings.hasCalsaRaId()
                // login_status is sent as "1" or "0". login_type is added only when the user is
                // logged in.
                val props = mutableMapOf("s:content_language" to language, "s:login_status" to calsaraLoggedIn.booleanToInt().toString())
                referrer?.let { props["s:referrer"] = it }
                if (calsaraLoggedIn) props["s:login_type"] = "Calsara"
                // Custom properties are merged last, so they replace the defaults that have the
                // same key.
                trackingScreen.customProps?.let { props.putAll(it) }
                tracker.setProps(props, false)
                tracker.Screens().add(trackingScreen.screen)
                tracker.dispatch()

                // The referrer changes after dispatch, so the hit just sent carried the previous
                // screen as its referrer.
                if (!trackingScreen.ignoreAsReferrer) {
                    referrer = trackingScreen.screen
                }

                // Queueing starts only after this screen has been dispatched, so the screen that
                // triggers it is never queued itself.
                if (startQueueing) {
                    queueing = true
                }
            }
        }
    }

    fun trackClick(trackingClick: TrackingClick) = ApplicationScope.scope.launch(Dispatchers.IO) {
        trackingJob?.join()
        synchronized(this@AtiTrackingHelper) {
            val props = mutableMapOf<String, Any>(
                "s:click" to trackingClick.click,
                "s:page" to trackingClick.screen.screen,
                "s:content_language" to language
            )
            trackingClick.customProps?.let { props.putAll(it) }
            tracker.Events().add("click.action", props)
            tracker.dispatch()
        }
    }

    /**
     * The flag is cleared before the replay so that the replayed trackScreen calls dispatch
     * instead of queueing again. Each replay is its own launched coroutine.
     */
    fun flushQueuedScreens() {
        queueing = false
        for (screen in pendingScreens) {
            trackScreen(screen)
        }
        pendingScreens.clear()
    }

    /**
     * quantity counts every traveler. nbdistinctproduct counts the distinct product ids among
     * fellow passengers whose id differs from the main offer, plus one. Example: main A, fellows
     * A, B, B gives quantity 4 and nbdistinctproduct 2.
     */
    private fun buildCartProps(cart: ECommerceCart, offer: ProductOfferDto, cartUuid: String?) {
        val fellowPassengers = offer.fellowPassengerOffers.filterNot { it.productId == offer.productId }
        val distinct = fellowPassengers.distinctBy { it.productId }

        cart.setProps(
            mapOf(
                "id" to (cartUuid ?: ""),
                "currency" to "CHF",
                "turnovertaxincluded" to offer.totalPrice.toFloat(),
                "quantity" to offer.fellowPassengerOffers.size + 1,
                "nbdistinctproduct" to distinct.size + 1
            )
        )
    }

    /**
     * Each product has quantity 1 and a 1-based variant. cartcreation is true only for index 1,
     * the main offer.
     */
    private fun buildProductProps(purchaseInfo: PurchaseInfo, offer: ProductOfferDto, product: ECommerceProduct, index: Int) {
        product.setProps(
            mapOf(
                "id" to (offer.productId ?: ""),
                "$" to (purchaseInfo.title ?: ""),
                "quantity" to 1,
                "variant" to index.toString(),
                "currency" to "CHF",
                "pricetaxincluded" to offer.effectivePrice.toFloat(),
                "cartcreation" to (index == 1) // first in list
            )
        )
    }

    fun updateLanguage(context: Context) {
        // The language tag is re-read from a localized context, and reset then refreshes the
        // persistent properties.
        language = context.createLocalizedContext().getString(R.string.language_tag_simple)
        reset()
    }

    fun reset() {
        // Any earlier job is cancelled and the field is replaced at once, so track calls launched
        // afterwards join the new job.
        trackingJob?.cancel()
        trackingJob = ApplicationScope.scope.launch(Dispatchers.IO) {
            val travelers = travelerRepository.queryAll(false)
            // Sums the fare-network cards of all travelers. Example: travelers with 2, 0 and 1
            // cards give 3.
            val regionalTravelcardCount = travelers.sumOf { it.fareNetworkTravelCards.size }

            // Every value is converted to a string. deposited_travelcards counts any card type
            // other than NONE, while the three fields after it count single types.
            val basicProps = mapOf(
                "n:deposited_payment_methods" to settings.numberOfCreditCards.toString(),
                "b:marketing_permission" to settings.isOffersEnabled.toString(),
                "b:advertisement_permission" to permissionSettings.isAdvertisementEnabled.toString(),
                "b:simplified_purchase" to settings.isQuickBuyAllowed().toString(),
                "b:disruption_notification" to disruptionSettings.isDisruptionPushEnabled().toString(),
                "b:disruption_change_notification" to disruptionSettings.isChangeAssistantPushEnabled().toString(),
                "b:disruption_commute_notification" to disruptionSettings.isCommuteDisruptionPushEnabled().toString(),
                "n:fellow_travellers" to travelers.size.toString(),
                "n:deposited_travelcards" to travelers.count { it.travelCardType != TicketType.NONE }.toString(),
                "n:deposited_half_fare_travelcards" to travelers.count { it.travelCardType == TicketType.HALBTAX }.toString(),
                "n:deposited_ga_2nd_class" to travelers.count { it.travelCardType == TicketType.GA_SECOND }.toString(),
                "n:deposited_ga_1st_class" to travelers.count { it.travelCardType == TicketType.GA_FIRST }.toString(),
                "n:deposited_regional_travelcards" to regionalTravelcardCount.toString(),
                "b:biometric_usage" to settings.isFingerprintAllowed().toString()
            )

            // Passing true keeps these properties on all following hits until the next reset
            // replaces them.
            tracker.setProps(basicProps, true)
        }
    }

}
