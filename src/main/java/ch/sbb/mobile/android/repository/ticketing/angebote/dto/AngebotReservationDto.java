/*
 * Groups a reservation id and a connection id with two lists of reservation elements, and gives
 * them value equality over all four fields. Both lists start empty, so a new instance returns
 * empty lists rather than null, but the setters accept null and equals and hashCode handle that
 * case. The getters return the stored lists themselves, so changing a list through them changes
 * this object's equality and hash code.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Reservation (Platzwunsch) eines Angebots.
 */
public class AngebotReservationDto {

    private String reservationId;
    private String verbindungsId;
    /**
     * Starts empty so callers can add segments without a null check, until a setter replaces the
     * list.
     */
    private List<AngebotReservationElementDto> verbindungSegmenten = new ArrayList<>();
    private List<AngebotReservationElementDto> platzwunschen = new ArrayList<>();

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Only objects whose runtime class is exactly AngebotReservationDto can be equal, so an
        // instance of a subclass fails this test.
        if (o == null || AngebotReservationDto.class != o.getClass()) {
            return false;
        }

        final AngebotReservationDto that = (AngebotReservationDto) o;

        if (verbindungsId != null ? !verbindungsId.equals(that.verbindungsId) : that.verbindungsId != null) {
            return false;
        }
        if (reservationId != null ? !reservationId.equals(that.reservationId) : that.reservationId != null) {
            return false;
        }
        // List equality is element by element and depends on order, and it uses each element's own
        // equals. AngebotReservationElementDto keeps identity equality from Object, so lists match
        // only when they hold the same element instances in the same order.
        if (verbindungSegmenten != null ? !verbindungSegmenten.equals(that.verbindungSegmenten) : that.verbindungSegmenten != null) {
            return false;
        }
        return platzwunschen != null ? platzwunschen.equals(that.platzwunschen) : that.platzwunschen == null;
    }

    public List<AngebotReservationElementDto> getPlatzwunschen() {
        // Returns the live list, not a copy; mutating it while this object is a key in a
        // hash-based collection changes its hash code.
        return platzwunschen;
    }

    public String getReservationId() {
        return reservationId;
    }

    public List<AngebotReservationElementDto> getVerbindungSegmenten() {
        return verbindungSegmenten;
    }

    public String getVerbindungsId() {
        return verbindungsId;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields in the same order as equals, multiplying by 31 and counting
        // null as 0. For a fresh instance, with both ids null and both lists empty (each hashing
        // to 1), the steps are 0, 0, 1, then 32.
        int result = verbindungsId != null ? verbindungsId.hashCode() : 0;
        result = 31 * result + (reservationId != null ? reservationId.hashCode() : 0);
        result = 31 * result + (verbindungSegmenten != null ? verbindungSegmenten.hashCode() : 0);
        result = 31 * result + (platzwunschen != null ? platzwunschen.hashCode() : 0);
        return result;
    }

    public void setPlatzwunschen(List<AngebotReservationElementDto> platzwunschen) {
        this.platzwunschen = platzwunschen;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }

    public void setVerbindungSegmenten(List<AngebotReservationElementDto> verbindungSegmenten) {
        this.verbindungSegmenten = verbindungSegmenten;
    }

    public void setVerbindungsId(String verbindungsId) {
        this.verbindungsId = verbindungsId;
    }
}
