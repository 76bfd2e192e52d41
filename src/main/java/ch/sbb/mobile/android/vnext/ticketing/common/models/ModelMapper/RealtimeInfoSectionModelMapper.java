/*
 * Converts realtime information for a journey section between DTO and model. It creates an empty
 * target object and sets each field from the other side. Departure fields and arrival fields are
 * copied in separate groups, followed by the cancellation message pair and the realtime message
 * list. The message list is the only nested value, and it goes through ModelMapper, which
 * dispatches to the mapper registered for the message type.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import ch.sbb.mobile.android.repository.fahrplan.dto.RealtimeInfoSectionDto;
import ch.sbb.mobile.android.vnext.fahrplan.models.RealtimeInfoSectionModel;

import java.util.Collection;
import java.util.List;

public class RealtimeInfoSectionModelMapper implements ModelMapperInterface<RealtimeInfoSectionModel, RealtimeInfoSectionDto> {

    @Override
    public RealtimeInfoSectionModel createFromDto(RealtimeInfoSectionDto dto) {
        // A null dto throws NullPointerException at the first getter; ModelMapper.fromDto filters
        // out null before reaching here.
        RealtimeInfoSectionModel model = new RealtimeInfoSectionModel();
        model.setAbfahrtIstZeit(dto.getAbfahrtIstZeit());
        model.setAbfahrtIstDatum(dto.getAbfahrtIstDatum());
        model.setAnkunftIstZeit(dto.getAnkunftIstZeit());
        model.setAnkunftIstDatum(dto.getAnkunftIstDatum());
        model.setAbfahrtDelay(dto.getAbfahrtDelay());
        model.setAbfahrtDelayAccessibility(dto.getAbfahrtDelayAccessibility());
        model.setAbfahrtDelayUndefined(dto.isAbfahrtDelayUndefined());
        model.setAbfahrtCancellation(dto.isAbfahrtCancellation());
        model.setAbfahrtPlatformChange(dto.isAbfahrtPlatformChange());
        model.setAbfahrtDelayUndefined(dto.isAbfahrtDelayUndefined());
        model.setAnkunftDelay(dto.getAnkunftDelay());
        model.setAnkunftDelayAccessibility(dto.getAnkunftDelayAccessibility());
        model.setAnkunftDelayUndefined(dto.isAnkunftDelayUndefined());
        model.setAnkunftCancellation(dto.isAnkunftCancellation());
        model.setAnkunftPlatformChange(dto.isAnkunftPlatformChange());
        model.setAnkunftDelayUndefined(dto.isAnkunftDelayUndefined());
        model.setCancellationMsg(dto.getCancellationMsg());
        model.setCancellationMsgAccessibility(dto.getCancellationMsgAccessibility());
        // Nested messages go through ModelMapper.fromDtoCollection. A null list stays null and an
        // empty list becomes a new empty list; otherwise the first message's class picks the
        // mapper, which must be registered in ModelMapper or the call throws
        // IllegalArgumentException.
        model.setRealtimeMeldungen(ModelMapper.fromDtoCollection(dto.getRealtimeMeldungen()));

        return model;
    }

    @Override
    public RealtimeInfoSectionDto createFromModel(RealtimeInfoSectionModel model) {
        // Mirror of createFromDto. The model's cancellation and platform-change flags are read
        // through get-prefixed accessors, while the DTO's use is-prefixed ones, so renaming either
        // side needs matching edits in both methods.
        RealtimeInfoSectionDto dto = new RealtimeInfoSectionDto();
        dto.setAbfahrtIstZeit(model.getAbfahrtIstZeit());
        dto.setAbfahrtIstDatum(model.getAbfahrtIstDatum());
        dto.setAnkunftIstZeit(model.getAnkunftIstZeit());
        dto.setAnkunftIstDatum(model.getAnkunftIstDatum());
        dto.setAbfahrtDelay(model.getAbfahrtDelay());
        dto.setAbfahrtDelayAccessibility(model.getAbfahrtDelayAccessibility());
        dto.setAbfahrtDelayUndefined(model.isAbfahrtDelayUndefined());
        dto.setAbfahrtCancellation(model.getAbfahrtCancellation());
        dto.setAbfahrtPlatformChange(model.getAbfahrtPlatformChange());
        dto.setAbfahrtDelayUndefined(model.isAbfahrtDelayUndefined());
        dto.setAnkunftDelay(model.getAnkunftDelay());
        dto.setAnkunftDelayAccessibility(model.getAnkunftDelayAccessibility());
        dto.setAnkunftDelayUndefined(model.isAnkunftDelayUndefined());
        dto.setAnkunftCancellation(model.getAnkunftCancellation());
        dto.setAnkunftPlatformChange(model.getAnkunftPlatformChange());
        dto.setAnkunftDelayUndefined(model.isAnkunftDelayUndefined());
        dto.setCancellationMsg(model.getCancellationMsg());
        dto.setCancellationMsgAccessibility(model.getCancellationMsgAccessibility());
        // Messages convert back through ModelMapper.fromModelCollection, with the same null, empty
        // and first-element dispatch rules as the DTO direction.
        dto.setRealtimeMeldungen(ModelMapper.fromModelCollection(model.getRealtimeMeldungen()));

        return dto;
    }

    @Override
    public List<RealtimeInfoSectionModel> createFromDtos(Collection<RealtimeInfoSectionDto> dtos) {
        // List conversion is delegated to ModelListMapper with this mapper instance.
        return ModelListMapper.mapDtos(this, dtos);
    }

    @Override
    public List<RealtimeInfoSectionDto> createFromModels(Collection<RealtimeInfoSectionModel> models) {
        return ModelListMapper.mapModels(this, models);
    }
}
