/*
 * Holds a departure StandortModel, an optional direction, an optional MeansOfTransport filter and
 * a numeric id, and converts them to and from a NorviRioEntity for storage. In the entity, the
 * stops are stored as StandortDto and the filter as a JSON string written and read through the
 * shared Gson instance.
 */
package ch.sbb.mobile.android.vnext.featuredeparturetable.model;

import ch.sbb.mobile.android.repository.common.JsonConverter;
import ch.sbb.mobile.android.repository.fahrplan.norvirio.db.entities.NorviRioEntity;
import ch.sbb.mobile.android.repository.fahrplan.dto.StandortDto;
import ch.sbb.mobile.android.vnext.fahrplan.models.MeansOfTransport;
import ch.sbb.mobile.android.vnext.fahrplan.models.StandortModel;

import java.util.ArrayList;
import java.util.List;

public class NorviRio {

    private StandortModel mDeparture;
    private StandortModel mDirection;
    private List<MeansOfTransport> mFilter;
    private long mId;

    public static NorviRio fromEntity(final NorviRioEntity entity) {
        NorviRio result = new NorviRio();

        result.setDeparture(StandortModel.create(entity.getDeparture()));

        final StandortDto direction = entity.getDirection();
        // Direction is optional. When the entity has none, the result keeps a null direction.
        if (direction != null) {
            result.setDirection(StandortModel.create(direction));
        }

        result.setId(entity.getId());

        final String filter = entity.getFilter();

        // A null filter string leaves the filter null rather than an empty list.
        if (filter != null) {
            final ArrayList<MeansOfTransport> meansOfTransports = new ArrayList<>();
            // Gson parses the string into an untyped List. Non-string items are skipped, and a
            // string that names no constant makes valueOf throw.
            final List elements = JsonConverter.GSON.fromJson(filter, List.class);

            for (Object item : elements) {
                if (item instanceof String) {
                    meansOfTransports.add(MeansOfTransport.valueOf((String) item));

                }
            }

            result.setFilter(meansOfTransports);
        }

        return result;
    }

    /**
     * A null departure, direction or filter leaves the matching entity field unset. Gson writes
     * enum constants by their names by default, which is the form fromEntity reads back with
     * valueOf.
     */
    public NorviRioEntity createEntity() {
        NorviRioEntity result = new NorviRioEntity();

        if (mDeparture != null) {
            result.setDeparture(mDeparture.createDto());
        }

        if (mDirection != null) {
            result.setDirection(mDirection.createDto());
        }

        result.setId(mId);

        if (mFilter != null) {
            result.setFilter(JsonConverter.GSON.toJson(mFilter));
        }

        return result;
    }

    public StandortModel getDeparture() {
        return mDeparture;
    }

    public StandortModel getDirection() {
        return mDirection;
    }

    public List<MeansOfTransport> getFilter() {
        return mFilter;
    }

    public long getId() {
        return mId;
    }

    public void setDeparture(StandortModel departure) {
        mDeparture = departure;
    }

    public void setDirection(StandortModel direction) {
        mDirection = direction;
    }

    public void setFilter(List<MeansOfTransport> filter) {
        mFilter = filter;
    }

    public void setId(long id) {
        mId = id;
    }
}
