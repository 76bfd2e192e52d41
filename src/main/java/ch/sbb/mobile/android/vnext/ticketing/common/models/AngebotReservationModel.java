/*
 * Groups reservation elements for an offer into platzwunschen and verbindungSegmenten, two lists
 * that start empty, plus a reservationId and a verbindungsId. The setters may replace either list
 * with null. hasShownVerbinungsSegment tolerates a null verbindungSegmenten, and the Parcelable
 * wrapper restores a null list as null.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AngebotReservationModel implements Serializable {
    private List<AngebotReservationElementModel> platzwunschen = new ArrayList<>();
    private String reservationId;
    private List<AngebotReservationElementModel> verbindungSegmenten = new ArrayList<>();
    private String verbindungsId;

    public List<AngebotReservationElementModel> getPlatzwunschen() {
        return platzwunschen;
    }

    public String getReservationId() {
        return reservationId;
    }

    public List<AngebotReservationElementModel> getVerbindungSegmenten() {
        return verbindungSegmenten;
    }

    public String getVerbindungsId() {
        return verbindungsId;
    }

    /**
     * Returns true as soon as any segment's showOption holds, meaning that segment has at least
     * two werten. A null or empty list, or segments with at most one wert each, give false.
     * Example: segments with 1 and then 3 werten return true at the second.
     */
    public boolean hasShownVerbinungsSegment() {
        if (verbindungSegmenten != null) {
            for (AngebotReservationElementModel elementModel : verbindungSegmenten) {
                if (elementModel.showOption()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setPlatzwunschen(List<AngebotReservationElementModel> platzwunschen) {
        this.platzwunschen = platzwunschen;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }

    public void setVerbindungSegmenten(List<AngebotReservationElementModel> verbindungSegmenten) {
        this.verbindungSegmenten = verbindungSegmenten;
    }

    public void setVerbindungsId(String verbindungsId) {
        this.verbindungsId = verbindungsId;
    }
}
