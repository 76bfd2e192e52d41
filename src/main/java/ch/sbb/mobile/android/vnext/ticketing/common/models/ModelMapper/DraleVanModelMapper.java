package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import ch.sbb.mobile.android.repository.fahrplan.dto.DraleVanDto;
import ch.sbb.mobile.android.vnext.fahrplan.models.DraleVanModel;

import java.util.Collection;
import java.util.List;

/**
 * Maps train formation data; the three nested lists go through the shared collection mapper, the
 * two scalar fields are copied as is.
 */
public class DraleVanModelMapper implements ModelMapperInterface<DraleVanModel, DraleVanDto> {

    @Override
    public DraleVanModel createFromDto(DraleVanDto dto) {
        // Built with setters, so any field not set here keeps the model's default value.
        DraleVanModel draleVanModel = new DraleVanModel();
        draleVanModel.setHaltestelleName(dto.getHaltestelleName());
        draleVanModel.setFahrtrichtung(dto.getFahrtrichtung());
        draleVanModel.setLegende(ModelMapper.fromDtoCollection(dto.getLegende()));
        draleVanModel.setLegendOccupancyItems(ModelMapper.fromDtoCollection(dto.getLegendOccupancyItems()));
        draleVanModel.setZuggruppen(ModelMapper.fromDtoCollection(dto.getZuggruppen()));
        return draleVanModel;
    }

    @Override
    public DraleVanDto createFromModel(DraleVanModel model) {
        // Mirror of createFromDto; keep both setter lists in step so a DTO to model to DTO round
        // trip keeps every field.
        DraleVanDto draleVanDto = new DraleVanDto();
        draleVanDto.setHaltestelleName(model.getHaltestelleName());
        draleVanDto.setFahrtrichtung(model.getFahrtrichtung());
        draleVanDto.setLegende(ModelMapper.fromModelCollection(model.getLegende()));
        draleVanDto.setLegendOccupancyItems(ModelMapper.fromModelCollection(model.getLegendOccupancyItems()));
        draleVanDto.setZuggruppen(ModelMapper.fromModelCollection(model.getZuggruppen()));
        return draleVanDto;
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
