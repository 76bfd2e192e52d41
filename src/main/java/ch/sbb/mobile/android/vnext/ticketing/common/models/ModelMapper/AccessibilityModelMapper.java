/*
 * Translates accessibility entries between the timetable DTO and the app model in both directions.
 * Each single-item method builds a fresh object, maps the icon constant by name through a switch
 * and copies the legend text unchanged. The list methods pass this mapper and the whole collection
 * to ModelListMapper.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import ch.sbb.mobile.android.repository.fahrplan.dto.AccessibilityDto;
import ch.sbb.mobile.android.vnext.fahrplan.AccessibilityCode;
import ch.sbb.mobile.android.vnext.fahrplan.models.AccessibilityFilter;
import ch.sbb.mobile.android.vnext.fahrplan.models.AccessibilityModel;

import java.util.Collection;
import java.util.List;

public class AccessibilityModelMapper implements ModelMapperInterface<AccessibilityModel, AccessibilityDto> {
    @Override
    public AccessibilityModel createFromDto(AccessibilityDto dto) {
        AccessibilityModel model = new AccessibilityModel();
        // Each of the five icon constants maps to the AccessibilityCode of the same name. A
        // constant without a case leaves the model icon as the constructor left it, and a null
        // icon throws NullPointerException because a Java enum switch cannot take null.
        switch (dto.getIcon()) {
            case SELBSTAENDIG:
                model.setIcon(AccessibilityCode.SELBSTAENDIG);
                break;
            case FAHRPERSONAL:
                model.setIcon(AccessibilityCode.FAHRPERSONAL);
                break;
            case VORANMELDUNG:
                model.setIcon(AccessibilityCode.VORANMELDUNG);
                break;
            case NICHT_MOEGLICH:
                model.setIcon(AccessibilityCode.NICHT_MOEGLICH);
                break;
            case KEINE_ANGABEN:
                model.setIcon(AccessibilityCode.KEINE_ANGABEN);
                break;
        }
        model.setLegende(dto.getLegende());
        return model;
    }

    @Override
    public AccessibilityDto createFromModel(AccessibilityModel model) {
        AccessibilityDto dto = new AccessibilityDto();
        // Mirror of the switch above, mapping back to the AccessibilityFilter constant of the same
        // name, with the same behaviour for unlisted or null icons.
        switch (model.getIcon()) {
            case SELBSTAENDIG:
                dto.setIcon(AccessibilityFilter.SELBSTAENDIG);
                break;
            case FAHRPERSONAL:
                dto.setIcon(AccessibilityFilter.FAHRPERSONAL);
                break;
            case VORANMELDUNG:
                dto.setIcon(AccessibilityFilter.VORANMELDUNG);
                break;
            case NICHT_MOEGLICH:
                dto.setIcon(AccessibilityFilter.NICHT_MOEGLICH);
                break;
            case KEINE_ANGABEN:
                dto.setIcon(AccessibilityFilter.KEINE_ANGABEN);
                break;
        }
        dto.setLegende(model.getLegende());
        return dto;
    }

    @Override
    public List createFromDtos(Collection dtos) {
        return ModelListMapper.fromDtos(this, dtos);
    }

    @Override
    public List createFromModels(Collection models) {
        return ModelListMapper.fromModels(this, models);
    }
}
