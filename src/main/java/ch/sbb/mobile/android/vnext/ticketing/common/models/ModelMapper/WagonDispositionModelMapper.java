/*
 * Converts one wagon's disposition between DTO and model. Wagon type, sector, wagon number and
 * occupancy are copied as they are, and the service attribute list is copied into a new ArrayList
 * only when it is present. List conversion goes through ModelListMapper.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import ch.sbb.mobile.android.repository.fahrplan.dto.WagonDispositionDto;
import ch.sbb.mobile.android.vnext.fahrplan.models.WagonDispositionModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WagonDispositionModelMapper implements ModelMapperInterface<WagonDispositionModel, WagonDispositionDto> {

    @Override
    public WagonDispositionModel createFromDto(WagonDispositionDto dto) {
        WagonDispositionModel wagonDispositionModel = new WagonDispositionModel();
        wagonDispositionModel.setWagenType(dto.getWagenType());
        wagonDispositionModel.setSektor(dto.getSektor());
        wagonDispositionModel.setWagennummer(dto.getWagennummer());
        // The null check avoids the NullPointerException the ArrayList copy constructor throws on
        // null. With a null list the setter is not called, and the model keeps its constructor
        // default for that field.
        if (dto.getServiceAttributes() != null) {
            wagonDispositionModel.setServiceAttributes(new ArrayList<>(dto.getServiceAttributes()));
        }
        wagonDispositionModel.setOccupancy(dto.getOccupancy());
        return wagonDispositionModel;
    }

    @Override
    public WagonDispositionDto createFromModel(WagonDispositionModel model) {
        WagonDispositionDto dto = new WagonDispositionDto();
        dto.setWagenType(model.getWagenType());
        dto.setSektor(model.getSektor());
        dto.setWagennummer(model.getWagennummer());
        // The same guard applies toward the DTO, so a model without service attributes maps to a
        // DTO whose field keeps its constructor default.
        if (model.getServiceAttributes() != null) {
            dto.setServiceAttributes(new ArrayList<>(model.getServiceAttributes()));
        }

        dto.setOccupancy(model.getOccupancy());
        return dto;
    }

    @Override
    public List<WagonDispositionModel> createFromDtos(Collection<WagonDispositionDto> dtos) {
        return ModelListMapper.fromDtos(this, dtos);
    }

    @Override
    public List<WagonDispositionDto> createFromModels(Collection<WagonDispositionModel> models) {
        return ModelListMapper.fromModels(this, models);
    }
}
