/*
 * Converts a connection section between its DTO and its model in both directions, field by field,
 * by creating an empty target and calling one setter per value. Plain values such as times, dates,
 * station names, tracks, URLs, duration and distance are copied as they are. Coordinates,
 * transport designation, realtime info, train formations and accessibility details are each
 * converted through ModelMapper and cast to the target type. The service attribute list is copied
 * into a new ArrayList, and lists of sections are handled by ModelListMapper with this mapper.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import ch.sbb.mobile.android.repository.fahrplan.dto.AccessibilityDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.GeoKoordinatenDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.RealtimeInfoSectionDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.TrainFormationDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.TransportBezeichnungDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.VerbindungSectionDto;
import ch.sbb.mobile.android.vnext.fahrplan.models.AccessibilityModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.GeoKoordinatenModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.RealtimeInfoSectionModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.TrainFormationModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.TransportBezeichnungModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungSectionModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Declares no fields, so one instance can serve any number of conversions.
 */
public class VerbindungSectionModelMapper implements ModelMapperInterface<VerbindungSectionModel, VerbindungSectionDto> {

    @Override
    public VerbindungSectionModel createFromDto(VerbindungSectionDto dto) {
        // Any model field without a setter call below keeps the value its no-argument constructor
        // gives it. A new section field therefore has to be added here and in createFromModel.
        VerbindungSectionModel verbindungSectionModel = new VerbindungSectionModel();
        verbindungSectionModel.setAbfahrtTime(dto.getAbfahrtTime());
        verbindungSectionModel.setAbfahrtDatum(dto.getAbfahrtDatum());
        verbindungSectionModel.setAbfahrtName(dto.getAbfahrtName());
        verbindungSectionModel.setAbfahrtGleis(dto.getAbfahrtGleis());
        verbindungSectionModel.setDepartureTrackLabelAccessibility(dto.getDepartureTrackLabelAccessibility());
        verbindungSectionModel.setDepartureTrackLabel(dto.getDepartureTrackLabel());
        // The nested coordinates go through ModelMapper.fromDto, and the cast throws
        // ClassCastException if what it returns is not a GeoKoordinatenModel.
        verbindungSectionModel.setAbfahrtKoordinaten((GeoKoordinatenModel) ModelMapper.fromDto(dto.getAbfahrtKoordinaten()));
        verbindungSectionModel.setAnkunftTime(dto.getAnkunftTime());
        verbindungSectionModel.setAnkunftDatum(dto.getAnkunftDatum());
        verbindungSectionModel.setAnkunftName(dto.getAnkunftName());
        verbindungSectionModel.setAnkunftGleis(dto.getAnkunftGleis());
        verbindungSectionModel.setArrivalTrackLabelAccessibility(dto.getArrivalTrackLabelAccessibility());
        verbindungSectionModel.setArrivalTrackLabel(dto.getArrivalTrackLabel());
        verbindungSectionModel.setAnkunftKoordinaten((GeoKoordinatenModel) ModelMapper.fromDto(dto.getAnkunftKoordinaten()));
        verbindungSectionModel.setTransportBezeichnung((TransportBezeichnungModel) ModelMapper.fromDto(dto.getTransportBezeichnung()));
        // The copy constructor builds a new list with the same elements, so adding to or removing
        // from either side's list does not affect the other. It throws NullPointerException when
        // getTransportServiceAttributes returns null, because this call has no null check like the
        // one used for wagon service attributes.
        verbindungSectionModel.setTransportServiceAttributes(new ArrayList<>(dto.getTransportServiceAttributes()));
        verbindungSectionModel.setTransportHinweis(dto.getTransportHinweis());
        verbindungSectionModel.setBelegungErste(dto.getBelegungErste());
        verbindungSectionModel.setBelegungZweite(dto.getBelegungZweite());
        verbindungSectionModel.setType(dto.getType());
        verbindungSectionModel.setActionUrl(dto.getActionUrl());
        // The URL fields are copied as plain values, and nothing here checks or rewrites them.
        verbindungSectionModel.setFormationUrl(dto.getFormationUrl());
        verbindungSectionModel.setMyStationUrl(dto.getMyStationUrl());
        verbindungSectionModel.setDuspUrl(dto.getDuspUrl());
        verbindungSectionModel.setDuspPreviewUrl(dto.getDuspPreviewUrl());
        verbindungSectionModel.setDuspNativeUrl(dto.getDuspNativeUrl());
        verbindungSectionModel.setDuspNativeStyleUrl(dto.getDuspNativeStyleUrl());
        // The duration values and distance are copied unconverted, with no change of unit between
        // DTO and model.
        verbindungSectionModel.setDuration(dto.getDuration());
        verbindungSectionModel.setDurationProzent(dto.getDurationProzent());
        verbindungSectionModel.setDistance(dto.getDistance());
        // Realtime info, both train formations and both accessibility objects go through
        // ModelMapper.fromDto one at a time, each cast to the model type its setter expects.
        verbindungSectionModel.setRealtimeInfo((RealtimeInfoSectionModel) ModelMapper.fromDto(dto.getRealtimeInfo()));
        verbindungSectionModel.setAbfahrtZugformation((TrainFormationModel) ModelMapper.fromDto(dto.getAbfahrtZugformation()));
        verbindungSectionModel.setAnkunftZugformation((TrainFormationModel) ModelMapper.fromDto(dto.getAnkunftZugformation()));
        verbindungSectionModel.setAbfahrtBarriereFreiheit((AccessibilityModel) ModelMapper.fromDto(dto.getAbfahrtBarriereFreiheit()));
        verbindungSectionModel.setAnkunftBarriereFreiheit((AccessibilityModel) ModelMapper.fromDto(dto.getAnkunftBarriereFreiheit()));
        verbindungSectionModel.setWalkBezeichnung(dto.getWalkBezeichnung());
        verbindungSectionModel.setWalkBezeichnungAccessibility(dto.getWalkBezeichnungAccessibility());
        verbindungSectionModel.setPreviewType(dto.getPreviewType());
        verbindungSectionModel.setWalkIcon(dto.getWalkIcon());
        return verbindungSectionModel;
    }

    @Override
    public VerbindungSectionDto createFromModel(VerbindungSectionModel model) {
        // Each setter here matches one in createFromDto, so the two methods must be kept in step
        // for a DTO-to-model-to-DTO round trip to keep every field.
        VerbindungSectionDto verbindungSectionDto = new VerbindungSectionDto();
        verbindungSectionDto.setAbfahrtTime(model.getAbfahrtTime());
        verbindungSectionDto.setAbfahrtDatum(model.getAbfahrtDatum());
        verbindungSectionDto.setAbfahrtName(model.getAbfahrtName());
        verbindungSectionDto.setAbfahrtGleis(model.getAbfahrtGleis());
        verbindungSectionDto.setDepartureTrackLabelAccessibility(model.getDepartureTrackLabelAccessibility());
        verbindungSectionDto.setDepartureTrackLabel(model.getDepartureTrackLabel());
        // ModelMapper.fromModel converts the coordinates back, and the cast requires the result to
        // be a GeoKoordinatenDto.
        verbindungSectionDto.setAbfahrtKoordinaten((GeoKoordinatenDto) ModelMapper.fromModel(model.getAbfahrtKoordinaten()));
        verbindungSectionDto.setAnkunftTime(model.getAnkunftTime());
        verbindungSectionDto.setAnkunftDatum(model.getAnkunftDatum());
        verbindungSectionDto.setAnkunftName(model.getAnkunftName());
        verbindungSectionDto.setAnkunftGleis(model.getAnkunftGleis());
        verbindungSectionDto.setArrivalTrackLabelAccessibility(model.getArrivalTrackLabelAccessibility());
        verbindungSectionDto.setArrivalTrackLabel(model.getArrivalTrackLabel());
        verbindungSectionDto.setAnkunftKoordinaten((GeoKoordinatenDto) ModelMapper.fromModel(model.getAnkunftKoordinaten()));
        verbindungSectionDto.setTransportBezeichnung((TransportBezeichnungDto) ModelMapper.fromModel(model.getTransportBezeichnung()));
        // This is the same shallow list copy as in createFromDto, and it throws the same
        // NullPointerException when the model's list is null.
        verbindungSectionDto.setTransportServiceAttributes(new ArrayList<>(model.getTransportServiceAttributes()));
        verbindungSectionDto.setTransportHinweis(model.getTransportHinweis());
        verbindungSectionDto.setBelegungErste(model.getBelegungErste());
        verbindungSectionDto.setBelegungZweite(model.getBelegungZweite());
        verbindungSectionDto.setType(model.getType());
        verbindungSectionDto.setActionUrl(model.getActionUrl());
        verbindungSectionDto.setFormationUrl(model.getFormationUrl());
        verbindungSectionDto.setMyStationUrl(model.getMyStationUrl());
        verbindungSectionDto.setDuspUrl(model.getDuspUrl());
        verbindungSectionDto.setDuspPreviewUrl(model.getDuspPreviewUrl());
        verbindungSectionDto.setDuspNativeUrl(model.getDuspNativeUrl());
        verbindungSectionDto.setDuspNativeStyleUrl(model.getDuspNativeStyleUrl());
        verbindungSectionDto.setDuration(model.getDuration());
        verbindungSectionDto.setDurationProzent(model.getDurationProzent());
        verbindungSectionDto.setDistance(model.getDistance());
        // Nested objects are converted back one at a time and cast to their DTO types.
        verbindungSectionDto.setRealtimeInfo((RealtimeInfoSectionDto) ModelMapper.fromModel(model.getRealtimeInfo()));
        verbindungSectionDto.setAbfahrtZugformation((TrainFormationDto) ModelMapper.fromModel(model.getAbfahrtZugformation()));
        verbindungSectionDto.setAnkunftZugformation((TrainFormationDto) ModelMapper.fromModel(model.getAnkunftZugformation()));
        verbindungSectionDto.setAbfahrtBarriereFreiheit((AccessibilityDto) ModelMapper.fromModel(model.getAbfahrtBarriereFreiheit()));
        verbindungSectionDto.setAnkunftBarriereFreiheit((AccessibilityDto) ModelMapper.fromModel(model.getAnkunftBarriereFreiheit()));
        verbindungSectionDto.setWalkBezeichnung(model.getWalkBezeichnung());
        verbindungSectionDto.setWalkBezeichnungAccessibility(model.getWalkBezeichnungAccessibility());
        verbindungSectionDto.setPreviewType(model.getPreviewType());
        verbindungSectionDto.setWalkIcon(model.getWalkIcon());
        return verbindungSectionDto;
    }

    /**
     * The raw Collection and List carry no element type, so the compiler does not check that
     * elements are VerbindungSectionDto objects, which createFromDto requires.
     */
    @Override
    public List createFromDtos(Collection dtos) {
        return ModelListMapper.fromDtos(this, dtos);
    }

    @Override
    public List createFromModels(Collection models) {
        return ModelListMapper.fromModels(this, models);
    }
}
