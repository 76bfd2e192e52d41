/*
 * Converts one stop of a journey between the timetable DTO and the app model. Plain values are
 * passed positionally to the other side's constructor and the realtime info goes through the
 * generic ModelMapper with a cast. The PartialZuglauf enum is translated by ordinal, and service
 * attributes are copied into a new list.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import ch.sbb.mobile.android.repository.fahrplan.dto.FahrInformationenHaltestelle;
import ch.sbb.mobile.android.repository.fahrplan.dto.RealtimeInfoHaltestelleDto;
import ch.sbb.mobile.android.vnext.fahrplan.models.FahrtInformationenHaltestelleModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.RealtimeInfoHaltestelleModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FahrtInformationenHaltestelleModelMapper implements ModelMapperInterface<FahrtInformationenHaltestelleModel, FahrInformationenHaltestelle> {
    @Override
    public FahrtInformationenHaltestelleModel createFromDto(FahrInformationenHaltestelle dto) {

        // PartialZuglauf is translated by ordinal, so both enums must list their constants in the
        // same order: a DTO value with ordinal 2 becomes the model's values()[2], and a target
        // enum with fewer constants throws ArrayIndexOutOfBoundsException. new ArrayList gives the
        // model its own list of service attributes.
        return new FahrtInformationenHaltestelleModel(dto.getHaltestelleName(),
                dto.getGleis(),
                dto.getAbfahrtTime(),
                dto.getAnkunftTime(),
                dto.getBelegungErste(),
                dto.getBelegungZweite(),
                (RealtimeInfoHaltestelleModel) ModelMapper.fromDto(dto.getRealtimeInfo()),
                dto.isVirtual(),
                FahrtInformationenHaltestelleModel.PartialZuglauf.values()[dto.getPartialZuglauf().ordinal()],
                new ArrayList<>(dto.getServiceAttributes()),
                dto.getTrackLabelAccessibility(),
                dto.getTrackLabel());
    }

    @Override
    public FahrInformationenHaltestelle createFromModel(FahrtInformationenHaltestelleModel haltestelleModel) {
        // The DTO constructor takes the departure and arrival times before the gleis, while the
        // model constructor takes the gleis right after the name, so the argument order here
        // differs from createFromDto.
        return new FahrInformationenHaltestelle(
                haltestelleModel.getHaltestelleName(),
                haltestelleModel.getAbfahrtTime(),
                haltestelleModel.getAnkunftTime(),
                haltestelleModel.getGleis(),
                haltestelleModel.getBelegungErste(),
                haltestelleModel.getBelegungZweite(),
                (RealtimeInfoHaltestelleDto) ModelMapper.fromModel(haltestelleModel.getRealtimeInfo()),
                haltestelleModel.isVirtual(),
                FahrInformationenHaltestelle.PartialZuglauf.values()[haltestelleModel.getPartialZuglauf().ordinal()],
                new ArrayList<>(haltestelleModel.getServiceAttributes()),
                haltestelleModel.getTrackLabelAccessibility(),
                haltestelleModel.getTrackLabel()
        );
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
