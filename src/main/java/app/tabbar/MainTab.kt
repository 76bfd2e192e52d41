/*
 * Pairs each main tab's Section with the BaseBindingFragment subclass that backs it, and
 * findFragmentClass looks up the class from a Section.
 */
package app.tabbar

import app.bravazo.BravaZoFragment
import app.profile.ProfileFragment
import app.tabs.BaseBindingFragment
import app.trips.TripsFragment
import navigation.Section
import plan.PlanFragment
import galvemex.ShopAndServicesFragment
import elvifen.TicketsAndTravelcardsFragment
import kotlin.reflect.KClass

enum class MainTab(val fancyTab: Section, val fragmentClass: KClass<out BaseBindingFragment<*>>) {
        PLAN(Section.PLAN, PlanFragment::class),
        TRIPS(Section.TRIPS, TripsFragment::class),
        BRAVAZO(Section.BRAVAZO, BravaZoFragment::class),
        TICKETS_AND_TRAVELCARDS(
                Section.TICKETS_AND_TRAVELCARDS,
                TicketsAndTravelcardsFragment::class
        ),
        SHOP_AND_SERVICES(Section.SHOP_AND_SERVICES, ShopAndServicesFragment::class),
        PROFILE(Section.PROFILE, ProfileFragment::class);

        companion object {
                /**
                 * Scans values() in declaration order and returns the first tab whose Section
                 * matches. Each Section appears once, so Section.TRIPS gives TripsFragment::class.
                 * A Section with no tab throws IllegalStateException instead of returning null.
                 */
                fun findFragmentClass(fancyTab: Section): KClass<out BaseBindingFragment<*>> {
                        val mainTab = values().firstOrNull { it.fancyTab == fancyTab }
                        return mainTab?.fragmentClass
                                ?: throw IllegalStateException("FragmentClass of FancyTab not found")
                }
        }
}
