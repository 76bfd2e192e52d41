/*
 * Holds one shared comparator for sorting saved trips; the class has no public constructor.
 */
package ch.sbb.mobile.android.vnext.mytrip;

import java.util.Comparator;

import org.threeten.bp.LocalDateTime;

import ch.sbb.mobile.android.vnext.fahrplan.models.MyTripModel;

/**
 * Orders saved trips by the planned departure of their connection, earliest first; a trip without
 * a connection or departure goes last.
 */
public final class MyTripComparator {

    public static final Comparator<MyTripModel> comparator = (a, b) -> {
        LocalDateTime departureA = a.getVerbindungModel() == null ? null : a.getVerbindungModel().getAbfahrtSollDateTime();
        LocalDateTime departureB = b.getVerbindungModel() == null ? null : b.getVerbindungModel().getAbfahrtSollDateTime();
        if (departureA == null || departureB == null) {
            // A null departure sorts after any time, and two nulls are equal: null against 08:00
            // gives 1, and 08:00 against null gives -1.
            return departureA == null ? (departureB == null ? 0 : 1) : -1;
        }
        // Compares local date-times as they stand, without a time zone.
        return departureA.compareTo(departureB);
    };

    private MyTripComparator() {
    }
}
