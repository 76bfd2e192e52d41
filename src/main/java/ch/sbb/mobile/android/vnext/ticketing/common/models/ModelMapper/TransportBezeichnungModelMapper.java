/*
 * Converts a transport designation between DTO and model by calling each type's all-argument
 * constructor with values read from the other. The values cover icons, label, text, name,
 * direction and label colours. List conversion goes through ModelListMapper.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import ch.sbb.mobile.android.repository.fahrplan.dto.TransportBezeichnungDto;
import ch.sbb.mobile.android.vnext.fahrplan.models.TransportBezeichnungModel;

import java.util.Collection;
import java.util.List;

public class TransportBezeichnungModelMapper implements ModelMapperInterface<TransportBezeichnungModel, TransportBezeichnungDto> {

    @Override
    public TransportBezeichnungModel createFromDto(TransportBezeichnungDto dto) {
        // All nine arguments are positional, and the compiler checks only their types. Two swapped
        // values of the same type would compile and land in the wrong model field.
        return new TransportBezeichnungModel(dto.getOevIcon(),
                dto.getTransportIcon(),
                dto.getTransportLabel(),
                dto.getTransportText(),
                dto.getTransportName(),
                dto.getTransportIconSuffix(),
                dto.getTransportDirection(),
                dto.getTransportLabelBgColor(),
                dto.getTransportLabelTextColor());
    }

    @Override
    public TransportBezeichnungDto createFromModel(TransportBezeichnungModel model) {
        // Each value is read through a model getter, and the DTO constructor's parameter order
        // decides which field receives each position.
        return new TransportBezeichnungDto(model.getOevIcon(),
                model.getTransportIcon(),
                model.getTransportLabel(),
                model.getTransportIconSuffix(),
                model.getTransportText(),
                model.getTransportName(),
                model.getTransportDirection(),
                model.getTransportLabelBgColor(),
                model.getTransportLabelTextColor());
    }

    @Override
    public List<TransportBezeichnungModel> createFromDtos(Collection<TransportBezeichnungDto> dtos) {
        return ModelListMapper.fromDtos(this, dtos);
    }

    @Override
    public List<TransportBezeichnungDto> createFromModels(Collection<TransportBezeichnungModel> models) {
        return ModelListMapper.fromModels(this, models);
    }
}
