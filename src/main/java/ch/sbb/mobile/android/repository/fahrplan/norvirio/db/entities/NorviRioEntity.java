/*
 * Mutable record pairing a departure StandortDto and a direction StandortDto with a filter string
 * under a numeric id. The fields are package-private, so code in this package can skip the
 * accessors. The primitive id stays 0 until setId is called.
 */
package ch.sbb.mobile.android.repository.fahrplan.norvirio.db.entities;

import ch.sbb.mobile.android.repository.fahrplan.dto.StandortDto;

public class NorviRioEntity {
    long id;
    StandortDto departure;
    StandortDto direction;
    String filter;

    public StandortDto getDeparture() {
        return departure;
    }

    public StandortDto getDirection() {
        return direction;
    }

    public String getFilter() {
        return filter;
    }

    public long getId() {
        return id;
    }

    public void setDeparture(StandortDto departure) {
        this.departure = departure;
    }

    public void setDirection(StandortDto direction) {
        this.direction = direction;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setId(long id) {
        this.id = id;
    }
}
