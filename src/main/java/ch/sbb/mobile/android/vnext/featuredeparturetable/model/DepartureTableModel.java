/*
 * Holds a departure board's settings and its latest fetch result, and converts the settings to and
 * from the NorviRioEntity row. create and createEntity move stop, direction, id and filter, with
 * the filter stored as a JSON array of MeansOfTransport names. equals compares only the settings,
 * and shouldRefresh decides from the error, mLastRefresh and MIN_REFRESH_TIME whether a new fetch
 * is due.
 */
package ch.sbb.mobile.android.vnext.featuredeparturetable.model;

import ch.sbb.mobile.android.repository.common.AppError;
import ch.sbb.mobile.android.repository.common.JsonConverter;
import ch.sbb.mobile.android.repository.fahrplan.norvirio.db.entities.NorviRioEntity;
import ch.sbb.mobile.android.repository.fahrplan.dto.StandortDto;
import ch.sbb.mobile.android.vnext.fahrplan.models.MeansOfTransport;
import ch.sbb.mobile.android.vnext.fahrplan.models.StandortModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.temporal.ChronoUnit;

/**
 * One departure board as kept in the app: the stop, an optional direction and transport filter,
 * plus the last fetched departures, which are never written to the database entity.
 */
public class DepartureTableModel {

    // 2 minute
    private final static long MIN_REFRESH_TIME = 2 * 1000 * 60;

    /**
     * The stop the board shows departures for; create always sets it from the entity's departure.
     */
    private StandortModel abHaltestelle;

    /**
     * True when the board follows the device location; parcelled and compared in equals, but not
     * stored in the entity.
     */
    private boolean fromCurrentLocation = false;

    private StandortModel direction;

    /**
     * Null means no filter, which createEntity leaves unstored and getMeansOfTransportFilterAsList
     * reports as null; an empty list is a filter with no entries and is stored as an empty JSON
     * array.
     */
    private List<MeansOfTransport> filter;

    /**
     * Copied to and from the entity; equals ignores it, so two boards with different ids can be
     * equal.
     */
    private long id;

    /**
     * Departures of the last fetch, null until set; parcelled but never stored in the entity.
     */
    private List<DepartureModel> abfahrts = null;

    /**
     * Example: with no error and no forcing, a last refresh at 08:00:00 keeps shouldRefresh false
     * up to and including 08:02:00, and true just after, because 120000 ms must have strictly
     * passed. Only setLastRefresh sets it.
     */
    private LocalDateTime mLastRefresh;

    /**
     * A set error makes shouldRefresh true regardless of the refresh time.
     */
    private AppError error;
    private String trackLabel;

    /**
     * Builds a model from a stored entity; departures, error, track label and last refresh stay
     * unset, so shouldRefresh returns true for a freshly loaded board.
     */
    public static DepartureTableModel create(NorviRioEntity departureTable) {
        DepartureTableModel model = new DepartureTableModel();
        model.setAbHaltestelle(StandortModel.create(departureTable.getDeparture()));
        StandortDto direction = departureTable.getDirection();
        // A missing direction leaves the field null, which createEntity then also leaves unset.
        if (direction != null) {
            model.setDirection(StandortModel.create(direction));
        }
        model.setId(departureTable.getId());
        String filter = departureTable.getFilter();
        if (filter != null) {
            // The filter is stored as a JSON array of enum names; entries that are not strings are
            // skipped.
            @SuppressWarnings("unchecked") List<Object> fromJson = JsonConverter
                    .GSON
                    .fromJson(filter, List.class);
            List<MeansOfTransport> list = new ArrayList<>();
            // Example: a stored array of two names gives a two-element list in the same order; a
            // number in the array is parsed as a non-string and dropped.
            for (Object object : fromJson) {
                if (object instanceof String) {

                    // valueOf throws IllegalArgumentException on a name no longer in
                    // MeansOfTransport, so one unknown stored name makes the whole create call
                    // fail.
                    MeansOfTransport valueOf = MeansOfTransport.valueOf(((String) object));
                    list.add(valueOf);
                }
            }
            // An empty stored array still sets an empty list, so the model keeps a filter that
            // matches the stored one.
            model.setFilter(list);


        }

        return model;
    }

    public DepartureTableModel() {
    }


    /**
     * Only stop, direction, id and filter are persisted; a null stop or filter leaves the entity
     * field unset rather than stored as empty.
     */
    public NorviRioEntity createEntity() {
        NorviRioEntity entity = new NorviRioEntity();
        if (abHaltestelle != null) {
            entity.setDeparture(abHaltestelle.createDto());
        }
        if (direction != null) {
            entity.setDirection(direction.createDto());
        }
        // The id is always copied, including 0 for a board that was never given one.
        entity.setId(id);
        if (filter != null) {
            entity.setFilter(JsonConverter.GSON.toJson(filter));
        }
        return entity;
    }

    /**
     * Two boards count as equal when location mode, stop, direction and filter match; id,
     * departures, error and refresh time are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof DepartureTableModel) {
            DepartureTableModel temp = (DepartureTableModel) o;
            // ObjectUtils.equals treats two nulls as equal, and list equality is order-sensitive,
            // so the same transport types in another order make two boards unequal.
            return fromCurrentLocation == temp.fromCurrentLocation &&
                    ObjectUtils.equals(this.abHaltestelle, temp.abHaltestelle) &&
                    ObjectUtils.equals(this.direction, temp.direction) &&
                    ObjectUtils.equals(this.filter, temp.filter);
        }
        return false;
    }

    public StandortModel getAbHaltestelle() {
        return abHaltestelle;
    }

    public List<DepartureModel> getAbfahrts() {
        return abfahrts;
    }

    public StandortModel getDirection() {
        return direction;
    }

    public AppError getError() {
        return error;
    }

    public List<MeansOfTransport> getFilter() {
        return filter;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns null, not an empty list, when no filter is set, so callers must tell "no filter"
     * apart from "empty filter".
     */
    public Iterable<String> getMeansOfTransportFilterAsList() {
        // Each entry is mapped through MeansOfTransport.getFilter, keeping the filter's order.
        if (filter != null) {
            LinkedList<String> filterValues = new LinkedList<>();
            for (MeansOfTransport meansOfTransport : filter)
                filterValues.add(meansOfTransport.getFilter());
            return filterValues;
        }
        return null;
    }

    public String getTrackLabel() {
        return trackLabel;
    }

    public boolean isFromCurrentLocation() {
        return fromCurrentLocation;
    }

    public void setAbHaltestelle(StandortModel abHaltestelle) {
        this.abHaltestelle = abHaltestelle;
    }

    public void setAbfahrts(List<DepartureModel> abfahrts) {
        this.abfahrts = abfahrts;
    }


    public void setDirection(StandortModel direction) {
        this.direction = direction;
    }

    public void setError(AppError error) {
        this.error = error;
    }

    public void setFilter(List<MeansOfTransport> filter) {
        this.filter = filter;
    }

    public void setFromCurrentLocation(boolean fromCurrentLocation) {
        this.fromCurrentLocation = fromCurrentLocation;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Without a call here after a fetch, mLastRefresh stays null and shouldRefresh keeps returning
     * true.
     */
    public void setLastRefresh(LocalDateTime lastRefresh) {
        this.mLastRefresh = lastRefresh;
    }

    public void setTrackLabel(String trackLabel) {
        this.trackLabel = trackLabel;
    }

    /**
     * True when forced, after an error, before any refresh, or once lastRefresh plus
     * MIN_REFRESH_TIME lies before now.
     */
    public boolean shouldRefresh(boolean alwaysOverWriteData) {
        // refresh once the last refresh is older than MIN_REFRESH_TIME
        return alwaysOverWriteData || error != null || mLastRefresh == null || (
                mLastRefresh.plus(MIN_REFRESH_TIME, ChronoUnit.MILLIS).isBefore(LocalDateTime.now()));
    }

}
