/*
 * Converts a whole journey's information between the timetable DTO and the app model. The lists of
 * occupancy legend items, legend items, verkehrstage, stations and realtimeMeldungen go through
 * ModelMapper's collection methods. The single TransportBezeichnung goes through ModelMapper with
 * a cast, service attributes are copied into a new list, and the virtual-station flag and refresh
 * URL are passed as they are.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import ch.sbb.mobile.android.repository.fahrplan.dto.FahrtInformationenDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.TransportBezeichnungDto;
import ch.sbb.mobile.android.vnext.fahrplan.models.FahrtInformationenModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.TransportBezeichnungModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FahrtinformationenModelMapper implements ModelMapperInterface<FahrtInformationenModel, FahrtInformationenDto> {
    @Override
    public FahrtInformationenModel createFromDto(FahrtInformationenDto dto) {

        // The cast assumes ModelMapper returns a TransportBezeichnungModel for the DTO, and any
        // other type throws ClassCastException. new ArrayList gives the model its own copy of the
        // service attribute list.
        return new
                FahrtInformationenModel(
                ModelMapper.fromDtoCollection(dto.getLegendOccupancyItems()),
                ModelMapper.fromDtoCollection(dto.getLegendItems()),
                ModelMapper.fromDtoCollection(dto.getVerkehrstage()),
                (TransportBezeichnungModel) ModelMapper.fromDto(dto.getTransportBezeichnung()),
                new ArrayList<>(dto.getServiceAttributes()),
                ModelMapper.fromDtoCollection(dto.getStations()),
                dto.isVirtualStation(),
                dto.getRefreshUrl(),
                ModelMapper.fromDtoCollection(dto.getRealtimeMeldungen()));
    }

    @Override
    public FahrtInformationenDto createFromModel(FahrtInformationenModel model) {
        // Mirror of createFromDto with the arguments in the same order, so a model converted to a
        // DTO keeps each collection in its position.
        return new FahrtInformationenDto(
                ModelMapper.fromModelCollection(model.getLegendOccupancyItems()),
                ModelMapper.fromModelCollection(model.getLegendItems()),
                ModelMapper.fromModelCollection(model.getVerkehrstage()),
                (TransportBezeichnungDto) ModelMapper.fromModel(model.getTransportBezeichnung()),
                new ArrayList<>(model.getServiceAttributes()),
                ModelMapper.fromModelCollection(model.getStations()),
                model.isVirtualStation(),
                model.getRefreshUrl(),
                ModelMapper.fromModelCollection(model.getRealtimeMeldungen()));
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
