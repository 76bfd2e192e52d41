/*
 * Each constant is a map key in ServiceLocatorImpl, which holds at most one source per constant.
 */
package events

/**
 * The kinds of data-event sources a [ServiceLocator] holds; each source is registered under the
 * type its getType() names, and listeners are routed to the source of their kind.
 */
enum class ComponentType {
    activity,
    beaconScan,
    clockInfo,
    connectivity,
    idleAnalytics,
    lifeCycle,
    position,
    power,
    trackingIdle,
    wifiScan,
}
