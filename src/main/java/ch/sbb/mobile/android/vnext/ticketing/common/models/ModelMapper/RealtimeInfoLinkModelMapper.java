/*
 * Converts a realtime info link between DTO and model by copying its URL and title in both
 * directions.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import ch.sbb.mobile.android.vnext.common.dto.RealtimeInfoLinkDto;
import ch.sbb.mobile.android.vnext.fahrplan.models.RealtimeInfoLinkModel;

import java.util.Collection;
import java.util.List;

public class RealtimeInfoLinkModelMapper implements ModelMapperInterface<RealtimeInfoLinkModel, RealtimeInfoLinkDto> {

    @Override
    public RealtimeInfoLinkModel createFromDto(RealtimeInfoLinkDto dto) {
        // URL first and title second, the same order createFromModel uses; a null dto throws
        // NullPointerException at getUrl.
        return new RealtimeInfoLinkModel(dto.getUrl(), dto.getTitle());
    }

    @Override
    public RealtimeInfoLinkDto createFromModel(RealtimeInfoLinkModel model) {
        return new RealtimeInfoLinkDto(model.getUrl(), model.getTitle());
    }

    @Override
    public List<RealtimeInfoLinkModel> createFromDtos(Collection<RealtimeInfoLinkDto> dtos) {
        return ModelListMapper.mapDtos(this, dtos);
    }

    @Override
    public List<RealtimeInfoLinkDto> createFromModels(Collection<RealtimeInfoLinkModel> models) {
        return ModelListMapper.mapModels(this, models);
    }
}
