/*
 * Converts a train group between DTO and model by creating an empty target, copying the travel
 * destination and converting the wagon disposition collection through ModelMapper's collection
 * helpers; list conversion goes through ModelListMapper.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import ch.sbb.mobile.android.repository.fahrplan.dto.TrainGroupDto;
import ch.sbb.mobile.android.vnext.fahrplan.models.TrainGroupModel;

import java.util.Collection;
import java.util.List;

public class TrainGroupModelMapper implements ModelMapperInterface<TrainGroupModel, TrainGroupDto> {

    @Override
    public TrainGroupModel createFromDto(TrainGroupDto dto) {
        // The model is built through setters, so any TrainGroupModel field not set below keeps
        // whatever its no-argument constructor gives it.
        TrainGroupModel trainGroupModel = new TrainGroupModel();
        trainGroupModel.setReiseZiel(dto.getReiseZiel());
        trainGroupModel.setWagenDisposition(ModelMapper.fromDtoCollection(dto.getWagenDisposition()));
        return trainGroupModel;
    }

    @Override
    public TrainGroupDto createFromModel(TrainGroupModel model) {
        TrainGroupDto dto = new TrainGroupDto();
        dto.setReiseZiel(model.getReiseZiel());
        dto.setWagenDisposition(ModelMapper.fromModelCollection(model.getWagenDisposition()));
        return dto;
    }

    @Override
    public List<TrainGroupModel> createFromDtos(Collection<TrainGroupDto> dtos) {
        return ModelListMapper.fromDtos(this, dtos);
    }

    @Override
    public List<TrainGroupDto> createFromModels(Collection<TrainGroupModel> models) {
        return ModelListMapper.fromModels(this, models);
    }
}
