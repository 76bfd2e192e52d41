/*
 * Converts a days-of-operation entry between the timetable DTO and the app model by passing its
 * mainline and subline to the other side's constructor; list conversion goes through
 * ModelListMapper with this mapper.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import ch.sbb.mobile.android.repository.fahrplan.dto.DaysOfOperationDto;
import ch.sbb.mobile.android.vnext.fahrplan.models.DaysOfOperationModel;

import java.util.Collection;
import java.util.List;

public class DaysOfOperationModelMapper implements ModelMapperInterface<DaysOfOperationModel, DaysOfOperationDto> {
    @Override
    public DaysOfOperationModel createFromDto(DaysOfOperationDto daysOfOperation) {
        // Mainline comes first and subline second in both constructors, so swapping them here
        // would silently swap the two values.
        return new DaysOfOperationModel(daysOfOperation.getMainline(), daysOfOperation.getSubline());
    }

    @Override
    public DaysOfOperationDto createFromModel(DaysOfOperationModel daysOfOperationModel) {
        return new DaysOfOperationDto(daysOfOperationModel.getMainline(), daysOfOperationModel.getSubline());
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
