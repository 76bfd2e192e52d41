/*
 * Connection search filters, each pairing a string resource title with a filterName and, for the
 * top-level modes only, a TransportType for the icon; the train subcategories leave icon null.
 */
package ch.sbb.mobile.android.vnext.common.model

import androidx.annotation.StringRes
import ch.sbb.mobile.android.vnext.common.R

enum class SearchFilter(
    @StringRes val titleId: Int,
    val filterName: String,
    val icon: TransportType? = null
) {
    TRAIN(R.string.search_filter_zug, "ZUG", TransportType.TRAIN),
    TRAIN_ICE(R.string.search_filter_zug_ice_tgv_rj, "BAHN_ICE_TGV_RJ"),
    TRAIN_EC(R.string.search_filter_zug_ec_ic, "BAHN_EC_IC"),
    TRAIN_IR(R.string.search_filter_zug_ir, "BAHN_IR"),
    TRAIN_RE(R.string.search_filter_zug_re, "BAHN_RE_D"),
    TRAIN_S(R.string.search_filter_zug_s_sn_r, "BAHN_S_SN_R"),
    TRAIN_EXT(R.string.search_filter_zug_autoreise_extrazug, "BAHN_ARZ_EXT"),
    BUS(R.string.search_filter_bus, "BUS", TransportType.BUS),
    SHIP(R.string.search_filter_schiff, "SCHIFF", TransportType.SHIP),
    CABLECAR(R.string.search_filter_seilbahn, "SEILBAHN", TransportType.CABLECAR),
    TRAM(R.string.search_filter_tram_meto, "TRAM_METRO", TransportType.TRAM);

    companion object {
        fun findByFilterName(filterName: String?): SearchFilter? {
            // Matches either the constant name or filterName, case-sensitively, so "TRAIN" and
            // "ZUG" both give TRAIN; the first match in declaration order wins, and null or
            // unknown input returns null.
            return values().find { it.toString() == filterName || it.filterName == filterName }
        }
    }
}
