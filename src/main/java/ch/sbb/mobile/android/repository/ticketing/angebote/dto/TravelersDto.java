/*
 * Splits the travelers into the user, held in me, and a list of others. Neither field is
 * initialized, so both getters may return null.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import java.util.List;

public class TravelersDto {
    private TravelerDto me;
    private List<TravelerDto> others;

    public TravelerDto getMe() {
        return me;
    }

    public List<TravelerDto> getOthers() {
        return others;
    }

    public void setMe(TravelerDto me) {
        this.me = me;
    }

    public void setOthers(List<TravelerDto> others) {
        this.others = others;
    }
}
