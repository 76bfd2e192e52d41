/*
 * Maps a billette account container by converting its nested billette list through ModelMapper,
 * which picks the element mapper from the list's first entry.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import ch.sbb.mobile.android.repository.ticketing.purchasedtickets.dto.MyAccountBilletteDto;
import ch.sbb.mobile.android.vnext.ticketing.common.models.MyAccountBilletteModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MyAccountBilletteModelMapper implements ModelMapperInterface<MyAccountBilletteModel, MyAccountBilletteDto> {

    @Override
    public MyAccountBilletteModel createFromDto(MyAccountBilletteDto dto) {
        // A null billette list stays null and an empty one becomes a new empty list, per
        // ModelMapper.fromDtoCollection; a null dto throws here.
        return new MyAccountBilletteModel(ModelMapper.fromDtoCollection(dto.getBillette()));
    }

    @Override
    public MyAccountBilletteDto createFromModel(MyAccountBilletteModel model) {
        // The DTO's second constructor argument is always a new empty list, because the model
        // holds nothing to fill it.
        return new MyAccountBilletteDto(ModelMapper.fromModelCollection(model.getBillette()), new ArrayList<>());
    }

    @Override
    public List<MyAccountBilletteModel> createFromDtos(Collection<MyAccountBilletteDto> dtos) {
        return ModelListMapper.mapDtos(this, dtos);
    }

    @Override
    public List<MyAccountBilletteDto> createFromModels(Collection<MyAccountBilletteModel> models) {
        return ModelListMapper.mapModels(this, models);
    }
}
