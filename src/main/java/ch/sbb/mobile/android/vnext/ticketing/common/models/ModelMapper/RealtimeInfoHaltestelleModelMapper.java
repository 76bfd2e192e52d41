/*
 * Copies realtime data for a single stop between its DTO and model in both directions, with no
 * nested conversion through ModelMapper.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import ch.sbb.mobile.android.repository.fahrplan.dto.RealtimeInfoHaltestelleDto;
import ch.sbb.mobile.android.vnext.fahrplan.models.RealtimeInfoHaltestelleModel;

import java.util.Collection;
import java.util.List;

public class RealtimeInfoHaltestelleModelMapper implements ModelMapperInterface<RealtimeInfoHaltestelleModel, RealtimeInfoHaltestelleDto> {

    @Override
    public RealtimeInfoHaltestelleModel createFromDto(RealtimeInfoHaltestelleDto dto) {
        // All eighteen values are passed by position, so their order must match the model
        // constructor's parameters exactly; a swap between two parameters of the same type would
        // compile and silently exchange data. A null dto throws NullPointerException at the first
        // getter.
        return new RealtimeInfoHaltestelleModel(dto.getAbfahrtIstZeit(), dto.getAbfahrtIstDatum(),
                dto.getAnkunftIstZeit(), dto.getAnkunftIstDatum(), dto.getAbfahrtDelay(),
                dto.getAbfahrtDelayAccessibility(), dto.getAnkunftDelay(), dto.getAnkunftDelayAccessibility(), dto.getPlatformChange(),
                dto.getDelayed(), dto.getTransportNewStops(), dto.getTransportPassageStops(), dto.getAlternativeStop(),
                dto.getHasAlternativeStop(), dto.getCancellation(), dto.getCancellationMsg(), dto.getCancellationMsgAccessibility(), dto.isUndefinedDelay());
    }

    @Override
    public RealtimeInfoHaltestelleDto createFromModel(RealtimeInfoHaltestelleModel model) {
        // Uses the same eighteen-value order as createFromDto, so a change to one list needs the
        // same change in the other for a round trip to keep every field.
        return new RealtimeInfoHaltestelleDto(model.getAbfahrtIstZeit(), model.getAbfahrtIstDatum(),
                model.getAnkunftIstZeit(), model.getAnkunftIstDatum(), model.getAbfahrtDelay(),
                model.getAbfahrtDelayAccessibility(), model.getAnkunftDelay(), model.getAnkunftDelayAccessibility(), model.getPlatformChange(),
                model.getDelayed(), model.getTransportNewStops(), model.getTransportPassageStops(), model.getAlternativeStop(),
                model.getHasAlternativeStop(), model.getCancellation(), model.getCancellationMsg(), model.getCancellationMsgAccessibility(), model.isUndefinedDelay());
    }

    @Override
    public List<RealtimeInfoHaltestelleModel> createFromDtos(Collection<RealtimeInfoHaltestelleDto> dtos) {
        // List conversion is delegated to ModelListMapper with this mapper instance.
        return ModelListMapper.mapDtos(this, dtos);
    }

    @Override
    public List<RealtimeInfoHaltestelleDto> createFromModels(Collection<RealtimeInfoHaltestelleModel> models) {
        return ModelListMapper.mapModels(this, models);
    }
}
