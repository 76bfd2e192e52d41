/*
 * Train equipment filters, each tied to a fixed filterName string.
 */
package ch.sbb.mobile.android.vnext.common.model

enum class TrainFilterType(val filterName: String) {

    BICYCLE("MIT_VELOVERLAD"),
    SLEEPING("MIT_SCHLAFWAGEN"),
    COUCHETTE("MIT_LIEGEWAGEN"),
    GROUPS("MIT_GRUPPENBEFOERDERUNG")
}
