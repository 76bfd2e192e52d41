/*
 * Converts objects between their transfer form (DTO or entity) and their app model form. It looks
 * up a mapper class by the argument's runtime class and delegates to a fresh instance of that
 * mapper. A static table, filled once when the class loads, maps both the model class and the DTO
 * class of each pair to the same ModelMapperInterface implementation, so one registration serves
 * both directions. All four public methods turn null into null, reject an unregistered class with
 * IllegalArgumentException, and log a reflection failure while creating the mapper and then return
 * null. Mappers such as the billette-account and realtime-section ones call back into these
 * methods for nested lists, so a nested type converts only if it is registered here too.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import android.util.Log;

import ch.sbb.mobile.android.repository.fahrplan.dto.AccessibilityDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.DaysOfOperationDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.FahrInformationenHaltestelle;
import ch.sbb.mobile.android.repository.fahrplan.dto.FahrtInformationenDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.GeoKoordinatenDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.LegendItemDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.RealtimeInfoHaltestelleDto;
import ch.sbb.mobile.android.vnext.common.dto.RealtimeInfoLinkDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.RealtimeInfoSectionDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.RealtimeMeldungDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.TrainFormationDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.TrainGroupDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.TransportBezeichnungDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.VerbindungSectionDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.WagonDispositionDto;
import ch.sbb.mobile.android.repository.fahrplan.mytrip.MyTripEntity;
import ch.sbb.mobile.android.repository.ticketing.purchasedtickets.dto.BillettDto;
import ch.sbb.mobile.android.repository.ticketing.purchasedtickets.dto.BillettGraphicElementDto;
import ch.sbb.mobile.android.repository.ticketing.purchasedtickets.dto.MyAccountBilletteDto;
import ch.sbb.mobile.android.vnext.fahrplan.models.AccessibilityModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.DaysOfOperationModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.FahrtInformationenHaltestelleModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.FahrtInformationenModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.GeoKoordinatenModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.LegendItemModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.MyTripModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.RealtimeInfoHaltestelleModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.RealtimeInfoLinkModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.RealtimeInfoSectionModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.RealtimeMeldungModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.TrainFormationModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.TrainGroupModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.TransportBezeichnungModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungSectionModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.WagonDispositionModel;
import ch.sbb.mobile.android.vnext.ticketing.common.models.BillettGraphicElementModel;
import ch.sbb.mobile.android.vnext.ticketing.common.models.BillettModel;
import ch.sbb.mobile.android.vnext.ticketing.common.models.MyAccountBilletteModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ModelMapper {

    /**
     * Log tag used when a registered mapper class cannot be instantiated.
     */
    public static final String TAG = ModelMapper.class.getName();

    /**
     * Keys are exact runtime classes, either a model or its DTO or entity, and each value is the
     * mapper class for that pair. Lookups use getClass() with containsKey, so a subclass of a
     * registered type is not found and is rejected. The table is written only in the static
     * initializer below, which the JVM runs once before any caller can reach the public methods.
     */
    private static HashMap<Class, Class> mapperMapping = new HashMap<>();

    static {

        // Each mapper is registered twice, under its model class and its DTO class. A new mapper
        // needs both lines, or one conversion direction throws IllegalArgumentException. The table
        // does not record direction, so callers must pick the method that matches the side the
        // argument belongs to.
        mapperMapping.put(BillettModel.class, BillettModelMapper.class);
        mapperMapping.put(BillettDto.class, BillettModelMapper.class);

        mapperMapping.put(BillettGraphicElementModel.class, BillettGraphicElementModelMapper.class);
        mapperMapping.put(BillettGraphicElementDto.class, BillettGraphicElementModelMapper.class);

        mapperMapping.put(MyAccountBilletteModel.class, MyAccountBilletteModelMapper.class);
        mapperMapping.put(MyAccountBilletteDto.class, MyAccountBilletteModelMapper.class);

        mapperMapping.put(FahrtInformationenModel.class, FahrtinformationenModelMapper.class);
        mapperMapping.put(FahrtInformationenDto.class, FahrtinformationenModelMapper.class);

        mapperMapping.put(LegendItemModel.class, LegendItemModelMapper.class);
        mapperMapping.put(LegendItemDto.class, LegendItemModelMapper.class);

        mapperMapping.put(DaysOfOperationModel.class, DaysOfOperationModelMapper.class);
        mapperMapping.put(DaysOfOperationDto.class, DaysOfOperationModelMapper.class);

        mapperMapping.put(TransportBezeichnungModel.class, TransportBezeichnungModelMapper.class);
        mapperMapping.put(TransportBezeichnungDto.class, TransportBezeichnungModelMapper.class);

        mapperMapping.put(FahrtInformationenHaltestelleModel.class, FahrtInformationenHaltestelleModelMapper.class);
        mapperMapping.put(FahrInformationenHaltestelle.class, FahrtInformationenHaltestelleModelMapper.class);

        mapperMapping.put(RealtimeInfoHaltestelleModel.class, RealtimeInfoHaltestelleModelMapper.class);
        mapperMapping.put(RealtimeInfoHaltestelleDto.class, RealtimeInfoHaltestelleModelMapper.class);

        mapperMapping.put(RealtimeMeldungModel.class, RealtimeMeldungModelMapper.class);
        mapperMapping.put(RealtimeMeldungDto.class, RealtimeMeldungModelMapper.class);

        mapperMapping.put(RealtimeInfoLinkModel.class, RealtimeInfoLinkModelMapper.class);
        mapperMapping.put(RealtimeInfoLinkDto.class, RealtimeInfoLinkModelMapper.class);

        mapperMapping.put(RealtimeInfoSectionModel.class, RealtimeInfoSectionModelMapper.class);
        mapperMapping.put(RealtimeInfoSectionDto.class, RealtimeInfoSectionModelMapper.class);

        mapperMapping.put(MyTripModel.class, MyTripModelMapper.class);
        mapperMapping.put(MyTripEntity.class, MyTripModelMapper.class);

        mapperMapping.put(VerbindungSectionModel.class, VerbindungSectionModelMapper.class);
        mapperMapping.put(VerbindungSectionDto.class, VerbindungSectionModelMapper.class);

        mapperMapping.put(GeoKoordinatenModel.class, GeoKoordinatenModelMapper.class);
        mapperMapping.put(GeoKoordinatenDto.class, GeoKoordinatenModelMapper.class);

        mapperMapping.put(TrainFormationModel.class, TrainFormationModelMapper.class);
        mapperMapping.put(TrainFormationDto.class, TrainFormationModelMapper.class);

        mapperMapping.put(TrainGroupModel.class, TrainGroupModelMapper.class);
        mapperMapping.put(TrainGroupDto.class, TrainGroupModelMapper.class);

        mapperMapping.put(WagonDispositionModel.class, WagonDispositionModelMapper.class);
        mapperMapping.put(WagonDispositionDto.class, WagonDispositionModelMapper.class);

        mapperMapping.put(AccessibilityModel.class, AccessibilityModelMapper.class);
        mapperMapping.put(AccessibilityDto.class, AccessibilityModelMapper.class);
    }

    /**
     * Converts one DTO or entity to its model. M and D are inferred at the call site and checked
     * only by unchecked casts, so a wrong target type shows up as a ClassCastException where the
     * result is assigned, not here. Example: a MyTripEntity finds MyTripModelMapper, and this
     * method returns whatever that mapper's createFromDto returns, which may itself be null.
     */
    public static <M, D> M fromDto(D dto) {
        if (dto == null)
            return null;

        Class dtoClass = dto.getClass();

        if (mapperMapping.containsKey(dtoClass)) {
            try {
                // A new mapper is created on every call through Class.newInstance, which needs an
                // accessible no-argument constructor; the mappers shown declare no constructor, so
                // they get the implicit public one.
                ModelMapperInterface<M, D> modelMapper = (ModelMapperInterface<M, D>) mapperMapping.get(dtoClass).newInstance();
                return modelMapper.createFromDto(dto);
            } catch (IllegalAccessException e) {
                // Instantiation failures are only logged and then fall through to the final null
                // return, so a caller cannot tell them apart from a null input.
                Log.e(TAG, e.getMessage(), e);
            } catch (InstantiationException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        } else {
            // Unregistered classes are rejected with an exception rather than null. This call
            // always throws, so the return below is reached only after a logged reflection
            // failure.
            throwNotSupportException(dtoClass);
        }

        return null;
    }

    /**
     * Converts a whole collection with one call to the mapper's createFromDtos. A null collection
     * gives null, and an empty one gives a new empty list without any lookup, since there is no
     * element to choose a mapper from.
     */
    public static <M, D> List<M> fromDtoCollection(Collection<D> dtos) {
        if (dtos == null)
            return null;
        if (dtos.isEmpty())
            return new ArrayList<>(0);

        // The mapper is chosen from the first element alone and applied to the whole collection,
        // so every element is expected to be of that class. A null first element makes getClass
        // throw NullPointerException. Example: a list whose first item is a RealtimeMeldungDto is
        // handed entirely to RealtimeMeldungModelMapper.
        Class dtoClass = dtos.iterator().next().getClass();

        if (mapperMapping.containsKey(dtoClass)) {
            try {
                ModelMapperInterface<M, D> modelMapper = (ModelMapperInterface<M, D>) mapperMapping.get(dtoClass).newInstance();
                return modelMapper.createFromDtos(dtos);
            } catch (IllegalAccessException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (InstantiationException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        } else {
            throwNotSupportException(dtoClass);
        }

        return null;
    }

    /**
     * Mirror of fromDto for the model-to-DTO direction, using the same table and the same handling
     * of null input, unsupported classes and reflection failures.
     */
    public static <M, D> D fromModel(M model) {
        if (model == null)
            return null;

        Class modelClass = model.getClass();

        if (mapperMapping.containsKey(modelClass)) {
            try {
                ModelMapperInterface<M, D> modelMapper = (ModelMapperInterface<M, D>) mapperMapping.get(modelClass).newInstance();
                return modelMapper.createFromModel(model);
            } catch (IllegalAccessException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (InstantiationException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        } else {
            throwNotSupportException(modelClass);
        }
        return null;
    }

    /**
     * Mirror of fromDtoCollection. Null gives null, empty gives a new empty list, and the first
     * model's class picks the mapper for all elements.
     */
    public static <M, D> List<D> fromModelCollection(Collection<M> models) {
        if (models == null)
            return null;
        if (models.isEmpty())
            return new ArrayList<>(0);

        Class modelClass = models.iterator().next().getClass();

        if (mapperMapping.containsKey(modelClass)) {
            try {
                ModelMapperInterface<M, D> modelMapper = (ModelMapperInterface<M, D>) mapperMapping.get(modelClass).newInstance();
                return modelMapper.createFromModels(models);
            } catch (IllegalAccessException e) {
                Log.e(TAG, e.getMessage(), e);
            } catch (InstantiationException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        } else {
            throwNotSupportException(modelClass);
        }

        return null;
    }

    /**
     * Declared void but never returns normally; it always throws IllegalArgumentException naming
     * the rejected class.
     */
    private static void throwNotSupportException(Class modelClass) {
        throw new IllegalArgumentException("The class '"
                + modelClass
                + "' is not supported by the ModelMapper. If a mapper is available, has it been added to the supported types properly?");
    }
}
