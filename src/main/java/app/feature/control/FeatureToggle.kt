/*
 * Lists feature toggles; each carries an optional kill-switch id, null for WIDGETS, SHOWCASE and
 * INDOOR_ROUTING.
 */
package app.feature.control

enum class FeatureToggle(val killSwitchId: String?) {
    WIDGETS(null),
    SHOWCASE(null),
    SILENT_PUSH_LOGGING("PUSH_FEEDBACK"),
    INDOOR_ROUTING(null),
    EASTEREGG("EASTER_EGG"),
    BRAVAZO("EASY_RIDE"),
    COCKPIT("COCKPIT")
}
