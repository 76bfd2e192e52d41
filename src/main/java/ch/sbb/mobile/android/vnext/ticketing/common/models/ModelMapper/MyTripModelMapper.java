/*
 * Converts stored trip entities to trip models and back. Each direction first converts the
 * embedded connection through VerbindungModel.create and gives up on the trip when that yields
 * null. It then copies the dossier ids, the past-trip flag and the entity's settings. The settings
 * flags are paired by position between applySettings and createFromModel, so the two lists must
 * stay in step for a round trip to keep every flag. Only the entity-list path sorts its result.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models.ModelMapper;

import android.util.Log;

import ch.sbb.mobile.android.repository.fahrplan.dto.VerbindungDto;
import ch.sbb.mobile.android.repository.fahrplan.mytrip.MyTripEntity;
import ch.sbb.mobile.android.vnext.fahrplan.models.MyTripModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel;
import ch.sbb.mobile.android.vnext.mytrip.MyTripComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class MyTripModelMapper implements ModelMapperInterface<MyTripModel, MyTripEntity> {

    private static final String TAG = MyTripModelMapper.class.getName();

    /**
     * Must run after the model has been built around its VerbindungModel, because the label is
     * written into that object; a null settings object throws NullPointerException here. Each
     * entity flag lands on the model field beside it, e.g. isCancelled goes to the Monday flag,
     * and createFromModel reads them back in the same pairing.
     */
    private void applySettings(MyTripEntity entity, MyTripModel model) {
        MyTripEntity.TripSettings settings = entity.getSettings();
        model.setAlarm(settings.isReserved());
        model.setMondaySelected(settings.isCancelled());
        model.setTuesdaySelected(settings.isNotify());
        model.setWednesdaySelected(settings.isPinned());
        model.setThursdaySelected(settings.isArchived());
        model.setFridaySelected(settings.isActive());
        model.setSaturdaySelected(settings.isHidden());
        model.setSundaySelected(settings.isDeleted());
        model.setStarting(settings.getZone());
        model.getVerbindungModel().setSearchSummaryString(entity.getSettings().getLabel());
    }

    @Override
    public List<MyTripModel> createFromDtos(Collection<MyTripEntity> tripEntities) {
        if (tripEntities == null) {
            Log.e(TAG, "List VerbindungDto was invalid.");
            return null;
        }

        List<MyTripModel> result = new ArrayList<>();

        for (MyTripEntity myTripEntity: tripEntities) {
            // As in createFromDto, an entity whose VerbindungModel is null is not turned into a
            // trip model; it is skipped.
            VerbindungModel verbindungModel = VerbindungModel.create(myTripEntity.getVerbindungDto());
            if (verbindungModel == null) {
                Log.e(TAG, "VerbindungDto was invalid.");
                continue;
            }
            MyTripModel model = new MyTripModel(verbindungModel);
            model.setDossierIds(myTripEntity.getDossierIds());
            model.setIsPastTrip(myTripEntity.isPastTrip());
            applySettings(myTripEntity, model);
            result.add(model);
        }
        // The returned order comes from MyTripComparator.comparator, not from the input order.
        Collections.sort(result, MyTripComparator.comparator);

        return result;
    }

    @Override
    public MyTripModel createFromDto(MyTripEntity myTripEntity) {
        if (myTripEntity == null) {
            Log.e(TAG, "MyTripEntity was invalid.");
            return null;
        }

        VerbindungModel verbindungModel = VerbindungModel.create(myTripEntity.getVerbindungDto());
        if (verbindungModel == null) {
            Log.e(TAG, "VerbindungDto was invalid.");
            return null;
        }

        MyTripModel model = new MyTripModel(verbindungModel);
        model.setDossierIds(myTripEntity.getDossierIds());
        model.setIsPastTrip(myTripEntity.isPastTrip());
        applySettings(myTripEntity, model);
        model.setDossierIds(myTripEntity.getDossierIds());

        return model;
    }

    @Override
    public MyTripEntity createFromModel(MyTripModel model) {
        if (model == null) {
            Log.e(TAG, "MyTripModel was invalid.");
            return null;
        }

        VerbindungModel verbindungModel = model.getVerbindungModel();
        // This VerbindungModel.create overload goes from model to DTO; a null result stops the
        // conversion with a logged null.
        VerbindungDto verbindungDto = VerbindungModel.create(verbindungModel);
        if (verbindungDto == null) {
            Log.e(TAG, "VerbindungModel was invalid.");
            return null;
        }

        // Reverses applySettings field by field. The label comes from the connection model's
        // search summary string, which is where applySettings put it.
        MyTripEntity.TripSettings settings = new MyTripEntity.TripSettings();
        settings.setReserved(model.isAlarm());
        settings.setCancelled(model.isMondaySelected());
        settings.setNotify(model.isTuesdaySelected());
        settings.setPinned(model.isWednesdaySelected());
        settings.setArchived(model.isThursdaySelected());
        settings.setActive(model.isFridaySelected());
        settings.setHidden(model.isSaturdaySelected());
        settings.setDeleted(model.isSundaySelected());
        settings.setZone(model.getStarting());
        settings.setLabel(verbindungModel.getSearchSummaryString());

        return new MyTripEntity(verbindungDto, settings, model.getDossierIds(), model.isPastTrip());
    }

    @Override
    public List<MyTripEntity> createFromModels(Collection<MyTripModel> models) {
        // Unlike createFromDtos, this path does no skipping or sorting of its own; it hands the
        // collection to ModelListMapper along with this mapper.
        return ModelListMapper.mapModels(this, models);
    }
}
