package ch.sbb.mobile.android.vnext.fahrplan.models;

import ch.sbb.mobile.android.preview.R;

/**
 * Represents a mean of transport, that users select to filter a search.
 */
public enum MeansOfTransport {

    // main class
    TRAIN(R.string.search_filter_zug, "ZUG", R.drawable.sbb_oev_b_t02),
    // sub-classes
    TRAIN_ICE(R.string.search_filter_zug_ice_tgv_rj, "BAHN_ICE_TGV_RJ"),
    /**
     * The position of each constant is its ordinal and is used by get(int); reordering or
     * inserting constants changes what stored ordinals resolve to.
     */
    TRAIN_EC(R.string.search_filter_zug_ec_ic, "BAHN_EC_IC"),
    TRAIN_IR(R.string.search_filter_zug_ir, "BAHN_IR"),
    TRAIN_RE(R.string.search_filter_zug_re, "BAHN_RE_D"),
    TRAIN_S(R.string.search_filter_zug_s_sn_r, "BAHN_S_SN_R"),
    TRAIN_EXT(R.string.search_filter_zug_autoreise_extrazug, "BAHN_ARZ_EXT"),
    // other types
    BUS(R.string.search_filter_bus, "BUS", R.drawable.sbb_oev_b_t06),
    SHIP(R.string.search_filter_schiff, "SCHIFF", R.drawable.sbb_oev_b_t12),
    CABLEWAY(R.string.search_filter_seilbahn, "SEILBAHN", R.drawable.sbb_oev_b_t22),
    TRAMWAY(R.string.search_filter_tram_meto, "TRAM_METRO", R.drawable.sbb_oev_b_t04),
    ;

    /**
     * Cached once, because values() returns a new array on each call.
     */
    private static final MeansOfTransport[] VALUES = MeansOfTransport.values();

    /**
     * Compute a mean of transport from an ordinal value.
     *
     * @param value The mean of transport ordinal value.
     * @return The corresponding mean of transport.
     */
    public static MeansOfTransport get(final int value) {
        // Out-of-range ordinals give null rather than an exception, so callers must handle null.
        if ((value > -1) && (value < VALUES.length)) {
            return VALUES[value];
        }
        return null;
    }

    private final int mIcon;
    private final String mFilter;
    private final int mTitle;

    /**
     * Sub-classes get icon 0, meaning no icon.
     */
    MeansOfTransport(final int title, final String filter) {
        this(title, filter, 0);
    }

    MeansOfTransport(final int title, final String filter, final int icon) {
        mTitle = title;
        mFilter = filter;
        mIcon = icon;
    }

    /**
     * @return The filter related to this mean of transport.
     */
    public String getFilter() {
        return mFilter;
    }

    /**
     * Provide the icon for the element. Might be 0 if no icon can be associated.
     *
     * @return The icon used to display this element.
     */
    public int getIcon() {
        return mIcon;
    }

    public int getTitle() {
        return mTitle;
    }
}
