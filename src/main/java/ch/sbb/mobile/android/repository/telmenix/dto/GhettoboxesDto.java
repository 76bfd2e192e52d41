/*
 * Holds the teaser list of GhettoboxDto. GhettoboxesEntity.create copies it by JSON field name, so
 * the field name must stay aligned with the entity's field name.
 */
package ch.sbb.mobile.android.repository.telmenix.dto;

import java.util.List;

public class GhettoboxesDto {
    private List<GhettoboxDto> teaser;

    public List<GhettoboxDto> getTeaser() {
        return teaser;
    }

    public void setTeaser(List<GhettoboxDto> teaser) {
        this.teaser = teaser;
    }
}
