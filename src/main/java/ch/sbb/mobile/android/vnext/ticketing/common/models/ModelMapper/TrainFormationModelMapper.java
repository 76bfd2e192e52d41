/*
 * Converts one train formation between its repository DTO and its app model, and whole collections
 * of them through ModelListMapper. Each direction creates an empty target object and fills it
 * field by field. The three list fields are handed to ModelMapper's collection helpers, which
 * convert their elements in turn.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import ch.sbb.mobile.android.repository.fahrplan.dto.TrainFormationDto;
import ch.sbb.mobile.android.vnext.fahrplan.models.TrainFormationModel;

import java.util.Collection;
import java.util.List;

/**
 * Maps train formation data; the three nested lists go through the shared collection mapper, the
 * two scalar fields are copied as is.
 */
public class TrainFormationModelMapper implements ModelMapperInterface<TrainFormationModel, TrainFormationDto> {

    /**
     * dto must not be null, because it is read at once; the collection path through
     * ModelListMapper never passes a null element here.
     */
    @Override
    public TrainFormationModel createFromDto(TrainFormationDto dto) {
        // Built with setters, so any field not set here keeps the model's default value.
        TrainFormationModel trainFormationModel = new TrainFormationModel();
        trainFormationModel.setHaltestelleName(dto.getHaltestelleName());
        trainFormationModel.setFahrtrichtung(dto.getFahrtrichtung());
        trainFormationModel.setLegende(ModelMapper.fromDtoCollection(dto.getLegende()));
        trainFormationModel.setLegendOccupancyItems(ModelMapper.fromDtoCollection(dto.getLegendOccupancyItems()));
        trainFormationModel.setZuggruppen(ModelMapper.fromDtoCollection(dto.getZuggruppen()));
        return trainFormationModel;
    }

    @Override
    public TrainFormationDto createFromModel(TrainFormationModel model) {
        // Mirror of createFromDto; keep both setter lists in step so a DTO to model to DTO round
        // trip keeps every field.
        TrainFormationDto trainFormationDto = new TrainFormationDto();
        trainFormationDto.setHaltestelleName(model.getHaltestelleName());
        trainFormationDto.setFahrtrichtung(model.getFahrtrichtung());
        trainFormationDto.setLegende(ModelMapper.fromModelCollection(model.getLegende()));
        trainFormationDto.setLegendOccupancyItems(ModelMapper.fromModelCollection(model.getLegendOccupancyItems()));
        trainFormationDto.setZuggruppen(ModelMapper.fromModelCollection(model.getZuggruppen()));
        return trainFormationDto;
    }

    /**
     * Raw List and Collection types match the interface signature. The work goes to
     * ModelListMapper, so a null collection returns null and null elements stay null.
     */
    @Override
    public List createFromDtos(Collection dtos) {
        return ModelListMapper.fromDtos(this, dtos);
    }

    @Override
    public List createFromModels(Collection models) {
        return ModelListMapper.fromModels(this, models);
    }
}
