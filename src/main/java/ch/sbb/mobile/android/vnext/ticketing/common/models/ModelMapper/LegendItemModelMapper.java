/*
 * Converts a legend item, a code with its description, between the timetable DTO and the app model
 * by passing both values, code first, to the other side's constructor; list conversion goes
 * through ModelListMapper with this mapper.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import ch.sbb.mobile.android.repository.fahrplan.dto.LegendItemDto;
import ch.sbb.mobile.android.vnext.fahrplan.models.LegendItemModel;

import java.util.Collection;
import java.util.List;

public class LegendItemModelMapper implements ModelMapperInterface<LegendItemModel,LegendItemDto> {
    @Override
    public LegendItemModel createFromDto(LegendItemDto dto) {
        return new LegendItemModel(dto.getCode(), dto.getDescription());
    }

    @Override
    public LegendItemDto createFromModel(LegendItemModel model) {
        return new LegendItemDto(model.getCode(), model.getDescription());
    }

    @Override
    public List createFromDtos(Collection dtos) {
        return ModelListMapper.fromDtos(this,dtos);
    }

    @Override
    public List createFromModels(Collection models) {
        return ModelListMapper.fromModels(this,models);
    }
}
