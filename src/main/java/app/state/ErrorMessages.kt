/*
 * Maps error code strings to string resource ids for a title and a message, plus a message type.
 * The codes are split into two lookup tables by their prefix. Both maps are built once, when the
 * object is first used, and are read-only. A caller looks a code up by its exact string and gets
 * the MappedErrorCode, or null when the code has no entry.
 */
package app.state

import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.uicomponents.model.MessageType

/**
 * Holds no state beyond the two tables. Keys are plain strings, so a lookup is case-sensitive and
 * needs the full prefix: "NTW-404" matches, but "404" or "ntw-404" does not.
 */
object ErrorMessages {
    /**
     * Holds five NTW codes, and several share one title and message pair. NTW-429 and NTW-509 give
     * the same capacity resources, and NTW-503 and NTW-504 give the same service-unavailable
     * resources. Because MappedErrorCode is a data class, the values within each pair compare
     * equal. Every entry keeps the default ERROR type.
     */
    val ntwErrors = mapOf(
        "NTW-429" to MappedErrorCode(
            titleRes = R.string.error_systematcapacity_title,
            messageRes = R.string.error_systematcapacity_message
        ),
        "NTW-503" to MappedErrorCode(
            titleRes = R.string.error_service_unavailable_title,
            messageRes = R.string.error_service_unavailable_message
        ),
        "NTW-504" to MappedErrorCode(
            titleRes = R.string.error_service_unavailable_title,
            messageRes = R.string.error_service_unavailable_message
        ),
        "NTW-509" to MappedErrorCode(
            titleRes = R.string.error_systematcapacity_title,
            messageRes = R.string.error_systematcapacity_message
        ),
        "NTW-404" to MappedErrorCode(
            titleRes = R.string.error_notfound_title,
            messageRes = R.string.error_notfound_message
        )
    )
    /**
     * Holds twenty-six VXA codes with no repeated key; with mapOf, a repeated key would keep only
     * its last value. Insertion order is kept but is not numeric, so VXA-7002 iterates after
     * VXA-7015 and VXA-7029 before VXA-7028. Only VXA-7012 and VXA-7015 set HINT, and every other
     * entry falls back to ERROR. Codes share resources in groups: 7003 to 7005, 7006 to 7008, 7009
     * with 7018, and 7033 with 7034. Gaps in the numbering, such as VXA-7011, have no entry and
     * return null.
     */
    val vxaErrors = mapOf(
        "VXA-7003" to MappedErrorCode(
            titleRes = R.string.error_connection_cannotconnect_title,
            messageRes = R.string.error_connection_cannotconnect_message
        ),
        "VXA-7004" to MappedErrorCode(
            titleRes = R.string.error_connection_cannotconnect_title,
            messageRes = R.string.error_connection_cannotconnect_message
        ),
        "VXA-7005" to MappedErrorCode(
            titleRes = R.string.error_connection_cannotconnect_title,
            messageRes = R.string.error_connection_cannotconnect_message
        ),
        "VXA-7006" to MappedErrorCode(
            titleRes = R.string.error_unknown_title,
            messageRes = R.string.error_unknown_message
        ),
        "VXA-7007" to MappedErrorCode(
            titleRes = R.string.error_unknown_title,
            messageRes = R.string.error_unknown_message
        ),
        "VXA-7008" to MappedErrorCode(
            titleRes = R.string.error_unknown_title,
            messageRes = R.string.error_unknown_message
        ),
        "VXA-7010" to MappedErrorCode(
            titleRes = R.string.error_service_unavailable_title,
            messageRes = R.string.error_service_unavailable_message
        ),
        "VXA-7012" to MappedErrorCode(
            titleRes = R.string.title_error_departure_and_destination_same,
            messageRes = R.string.message_error_departure_and_destination_same,
            errorType = MessageType.HINT
        ),
        "VXA-7015" to MappedErrorCode(
            titleRes = R.string.title_error_identical_consecutive_stations,
            messageRes = R.string.message_error_identical_consecutive_stations,
            errorType = MessageType.HINT
        ),
        "VXA-7002" to MappedErrorCode(
            titleRes = R.string.error_generic_title,
            messageRes = R.string.error_invalid_certificate_message
        ),
        "VXA-7009" to MappedErrorCode(
            titleRes = R.string.label_locationservicenotenabled,
            messageRes = R.string.label_location_activate
        ),
        "VXA-7018" to MappedErrorCode(
            titleRes = R.string.label_locationservicenotenabled,
            messageRes = R.string.label_location_activate
        ),
        "VXA-7022" to MappedErrorCode(
            titleRes = R.string.error_app_killed_low_memory_title,
            messageRes = R.string.error_app_killed_low_memory_message
        ),
        "VXA-7023" to MappedErrorCode(
            titleRes = R.string.easy_ride_no_location_alert_title,
            messageRes = R.string.easy_ride_no_location_alert_message_android
        ),
        "VXA-7024" to MappedErrorCode(
            titleRes = R.string.bravazo_checkout_elsewhere_failed_title,
            messageRes = R.string.bravazo_checkout_elsewhere_failed_message
        ),
        "VXA-7025" to MappedErrorCode(
            titleRes = R.string.easy_ride_authentication_failed_alert_title,
            messageRes = R.string.easy_ride_authentication_failed_alert_message
        ),
        "VXA-7026" to MappedErrorCode(
            titleRes = R.string.easy_ride_unreachable_service_alert_title,
            messageRes = R.string.easy_ride_unreachable_service_alert_message
        ),
        "VXA-7027" to MappedErrorCode(
            titleRes = R.string.easy_ride_zone_not_found_alert_title,
            messageRes = R.string.easy_ride_zone_not_found_alert_message
        ),
        "VXA-7029" to MappedErrorCode(
            titleRes = R.string.easy_ride_incomplete_profile_alert_title,
            messageRes = R.string.easy_ride_incomplete_profile_alert_message
        ),
        "VXA-7028" to MappedErrorCode(
            titleRes = R.string.bravazo_tracking_elsewhere_title,
            messageRes = R.string.bravazo_tracking_elsewhere_message
        ),
        "VXA-7030" to MappedErrorCode(
            titleRes = R.string.easy_ride_start_ride_used_by_unsettled_transactions_title,
            messageRes = R.string.easy_ride_start_ride_used_by_unsettled_transactions_message
        ),
        "VXA-7031" to MappedErrorCode(
            titleRes = R.string.easy_ride_start_ride_payment_method_rejected_title,
            messageRes = R.string.easy_ride_start_ride_payment_method_rejected_message
        ),
        "VXA-7032" to MappedErrorCode(
            titleRes = R.string.easy_ride_start_ride_pass_cannot_be_created_title,
            messageRes = R.string.easy_ride_start_ride_pass_cannot_be_created_message
        ),
        "VXA-7033" to MappedErrorCode(
            titleRes = R.string.error_calsara_login_failed_title,
            messageRes = R.string.error_calsara_login_failed_message
        ),
        "VXA-7034" to MappedErrorCode(
            titleRes = R.string.error_calsara_login_failed_title,
            messageRes = R.string.error_calsara_login_failed_message
        ),
        "VXA-7035" to MappedErrorCode(
            titleRes = R.string.notificationions_deactivated_label,
            messageRes = R.string.label_push_permissions_activate_android
        )
    )
}
