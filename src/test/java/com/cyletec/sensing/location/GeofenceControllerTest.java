/*
 * Checks GeofenceController in two ways: the initial trigger it puts on a GeofencingRequest
 * depending on whether the device is already inside, and how stored fences are read back by type
 * from a GeofenceInfoDaoImpl over a SensingDatabaseHelper. Every fence comes from one builder
 * helper and differs from the others only in id and type.
 */
package com.cyletec.sensing.location;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cyletec.sensing.model.GeofenceInfo;
import com.cyletec.sensing.persistence.database.GeofenceInfoDaoImpl;
import com.cyletec.sensing.persistence.database.SensingDatabaseHelper;
import com.google.android.gms.location.GeofencingRequest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Region geofences: how they are requested from Play Services and read back by type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeofenceControllerTest {

    private static GeofenceInfo fence(String id, String type) {
        // Every fence shares the same centre, 200 m radius and creation time.
        return new GeofenceInfo.Builder().withId(id).ofType(type).setCircularRegion(46.949, 7.439, 200f)
                .createdAt(1000L).build();
    }

    @Test
    public void aFenceAlreadyInsideIsNotEnteredAgainAndFencesAreKeptPerType() {
        GeofenceInfoDaoImpl dao = new GeofenceInfoDaoImpl(new SensingDatabaseHelper(RuntimeEnvironment.getApplication()));
        GeofenceController controller = new GeofenceController(dao);
        Set<GeofenceInfo> fences = new HashSet<>(Arrays.asList(fence("bern", "region"), fence("olten", "region")));

        GeofencingRequest inside = controller.createGeofencingRequest(true, fences);
        GeofencingRequest outside = controller.createGeofencingRequest(false, fences);
        // When inside, exit and dwell are triggered at once but enter is not; when outside, enter
        // and dwell are. The flags are combined with a bitwise or.
        assertEquals(GeofencingRequest.INITIAL_TRIGGER_EXIT | GeofencingRequest.INITIAL_TRIGGER_DWELL, inside.getInitialTrigger());
        assertEquals(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_DWELL, outside.getInitialTrigger());
        // Both fences of the set go into one request.
        assertEquals(2, inside.getGeofences().size());

        dao.insertAll(fences);
        dao.insertAll(new HashSet<>(Arrays.asList(fence("stationary", "user"))));
        // Reading "region" returns exactly the two region fences and "user" only the one, so each
        // type is read back on its own. Comparing the values as a HashSet ignores the map keys and
        // the order.
        assertEquals(fences, new HashSet<>(controller.getCurrentGeofencesByType("region").values()));
        assertEquals(1, controller.getCurrentGeofencesByType("user").size());
    }
}
