/*
 * Converts graphic elements between the purchased-ticket DTO and the app model by passing the same
 * five values (type, option, payload, height and width) to the other side's constructor.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import ch.sbb.mobile.android.repository.ticketing.purchasedtickets.dto.BillettGraphicElementDto;
import ch.sbb.mobile.android.vnext.ticketing.common.models.BillettGraphicElementModel;

import java.util.Collection;
import java.util.List;

public class BillettGraphicElementModelMapper implements ModelMapperInterface<BillettGraphicElementModel, BillettGraphicElementDto> {

    public BillettGraphicElementModelMapper() {
    }

    @Override
    public BillettGraphicElementModel createFromDto(BillettGraphicElementDto dto) {
        // Arguments go in the same order in both directions, so a model converted to a DTO and
        // back keeps all five values.
        return new BillettGraphicElementModel(dto.getType(), dto.getOption(), dto.getPayload(), dto.getHeight(), dto.getWidth());
    }

    @Override
    public BillettGraphicElementDto createFromModel(BillettGraphicElementModel model) {
        return new BillettGraphicElementDto(model.getType(), model.getOption(), model.getPayload(), model.getHeight(), model.getWidth());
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
