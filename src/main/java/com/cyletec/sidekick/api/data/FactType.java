/*
 * Compile-time string constants for fact type names, plus an empty nested Companion class with one
 * static instance, laid out like a Kotlin companion object. The Companion holds no members, so the
 * constants are read straight from this class.
 */
package com.cyletec.sidekick.api.data;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Contains the {@link FactResponse#type} values.
 */
public final class FactType {

    public static final Companion Companion = new Companion(null);

    public static final String JOURNEY = "Journey";

    public static final String POI = "Poi";

    public static final String TIMELINE_INITIATIVE = "TimelineInitiative";

    public static final String TRANSIT_BOOKMARK = "TransitBookmark";

    public static final String TRANSIT_INTENT = "TransitIntent";

    public static final String VOUCHER = "Voucher";


    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker parameter is never used; the static field passes null, and the constructor
         * just delegates to the private one.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
