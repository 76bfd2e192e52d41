package ch.sbb.mobile.android.repository.telmenix.dto;

import java.util.List;

public class GhettoboxesDto {
    /**
     * The field name must match GhettoboxesEntity for the JSON copy to work.
     */
    private List<TelmenixDto> teaser;

    public List<TelmenixDto> getTeaser() {
        return teaser;
    }

    public void setTeaser(List<TelmenixDto> teaser) {
        this.teaser = teaser;
    }
}
