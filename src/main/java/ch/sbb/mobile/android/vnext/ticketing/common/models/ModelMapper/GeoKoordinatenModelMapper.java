/*
 * Converts a geographic coordinate between the timetable DTO and the app model by creating an
 * empty object and copying longitude and latitude through setters; lists go through
 * ModelListMapper with this mapper.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import ch.sbb.mobile.android.repository.fahrplan.dto.GeoKoordinatenDto;
import ch.sbb.mobile.android.vnext.fahrplan.models.GeoKoordinatenModel;

import java.util.Collection;
import java.util.List;

public class GeoKoordinatenModelMapper implements ModelMapperInterface<GeoKoordinatenModel,GeoKoordinatenDto> {
    @Override
    public GeoKoordinatenModel createFromDto(GeoKoordinatenDto dto) {
        GeoKoordinatenModel model = new GeoKoordinatenModel();
        // Longitude and latitude are set independently, so their order does not matter, but each
        // getter must feed the setter of the same name.
        model.setLongitude(dto.getLongitude());
        model.setLatitude(dto.getLatitude());
        return model;
    }

    @Override
    public GeoKoordinatenDto createFromModel(GeoKoordinatenModel model) {
        GeoKoordinatenDto dto = new GeoKoordinatenDto();
        dto.setLongitude(model.getLongitude());
        dto.setLatitude(model.getLatitude());
        return dto;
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
