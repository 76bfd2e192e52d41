/*
 * Converts realtime messages between the fahrplan DTO and the view model in both directions. Type,
 * texts, sort order and the display-icon flag are copied unchanged, and the URL collection goes
 * through ModelMapper's collection helpers. List conversion is delegated to ModelListMapper,
 * together with this mapper instance.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import ch.sbb.mobile.android.repository.fahrplan.dto.RealtimeMeldungDto;
import ch.sbb.mobile.android.vnext.fahrplan.models.RealtimeMeldungModel;

import java.util.Collection;
import java.util.List;

public class RealtimeMeldungModelMapper implements ModelMapperInterface<RealtimeMeldungModel, RealtimeMeldungDto> {

    @Override
    public RealtimeMeldungModel createFromDto(RealtimeMeldungDto dto) {
        // The arguments are positional, so their order must match the RealtimeMeldungModel
        // constructor's parameter order. Two swapped arguments of the same type would still
        // compile and end up in the wrong fields.
        return new RealtimeMeldungModel(dto.getType(),
                dto.getSummaryText(),
                dto.getTitle(),
                dto.getText(),
                dto.getSortOrder(),
                ModelMapper.fromDtoCollection(dto.getUrls()),
                dto.isDisplayIcon());
    }

    @Override
    public RealtimeMeldungDto createFromModel(RealtimeMeldungModel model) {
        return new RealtimeMeldungDto(model.getType(),
                model.getSummaryText(),
                model.getTitle(),
                model.getText(),
                model.getSortOrder(),
                ModelMapper.fromModelCollection(model.getUrls()),
                model.isDisplayIcon());
    }

    @Override
    public List<RealtimeMeldungModel> createFromDtos(Collection<RealtimeMeldungDto> dtos) {
        return ModelListMapper.fromDtos(this, dtos);
    }

    @Override
    public List<RealtimeMeldungDto> createFromModels(Collection<RealtimeMeldungModel> models) {
        return ModelListMapper.fromModels(this, models);
    }
}
