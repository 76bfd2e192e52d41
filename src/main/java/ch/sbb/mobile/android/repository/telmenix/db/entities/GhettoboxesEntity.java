/*
 * Stores a teaser list of GhettoboxEntity as the entity form of GhettoboxesDto. create builds it
 * by serializing the DTO to JSON and parsing that JSON back as this class. As a result, fields
 * carry over only where their JSON names match between the DTO and entity types.
 */
package ch.sbb.mobile.android.repository.telmenix.db.entities;

import ch.sbb.mobile.android.repository.common.JsonConverter;
import ch.sbb.mobile.android.repository.telmenix.dto.GhettoboxesDto;

import java.util.List;

public class GhettoboxesEntity {
    private List<GhettoboxEntity> teaser;

    // Copies the DTO's fields by a JSON round trip
    public static GhettoboxesEntity create(GhettoboxesDto ghettoboxesDto) {
        GhettoboxesEntity entity;

        // Renaming teaser here or in GhettoboxesDto makes that list silently empty on conversion.
        String json = JsonConverter.GSON.toJson(ghettoboxesDto);
        entity = JsonConverter.GSON.fromJson(json, GhettoboxesEntity.class);

        return entity;
    }

    public List<GhettoboxEntity> getTeaser() {
        return teaser;
    }

    public void setTeaser(List<GhettoboxEntity> teaser) {
        this.teaser = teaser;
    }
}
