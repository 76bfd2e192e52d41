/*
 * Holds the departure and arrival of a section as two longs plus a cancellation flag, fixed at
 * construction.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

/**
 * !!! DONT ADD ANY FIELDS. <p>
 * OTHERWISE READ AND WRITE METHODS FROM {@link SectionTimestamps$$Parcelable} MUST BE ADAPTED!
 */
public class SectionTimestamps {

    public final long departure;
    public final long arrival;
    /**
     * Boxed from the constructor's primitive, so it is never null and getCancellation can unbox
     * it.
     */
    public final Boolean cancellation;

    public SectionTimestamps(long departure, long arrival, boolean cancellation) {
        this.departure = departure;
        this.arrival = arrival;
        this.cancellation = cancellation;
    }

    public long getArrival() {
        return arrival;
    }

    public boolean getCancellation() {
        return cancellation;
    }

    public long getDeparture() {
        return departure;
    }

    @Override
    public boolean equals(Object o) {
        // Equality looks only at departure and arrival, so two instances that differ only in
        // cancellation are equal; hashCode uses the same two values to stay consistent.
        if (o != null && SectionTimestamps.class.equals(o.getClass())) {
            SectionTimestamps s = (SectionTimestamps) o;
            return s.departure == departure && s.arrival == arrival;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // XOR of the two Long hashes, so equal departure and arrival cancel out; for example, 100
        // and 100 give 0.
        return Long.valueOf(departure).hashCode()
               ^ Long.valueOf(arrival).hashCode();
    }

}
