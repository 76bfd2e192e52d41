/*
 * Hands out the sensing DAOs, creating each implementation on first request and caching it, so
 * callers share one instance per DAO type built over the single SensingDatabaseHelper.
 * deleteAllData wipes stored data through the helper and then resets the DAOs, creating any that
 * had not been requested yet. The transit region DAO is built on top of the transit node DAO, so
 * this class links the two.
 */
package com.cyletec.sensing.persistence;

import com.cyletec.sensing.persistence.database.ApplicationEventDaoImpl;
import com.cyletec.sensing.persistence.database.BatteryStateDaoImpl;
import com.cyletec.sensing.persistence.database.GeofenceEventDaoImpl;
import com.cyletec.sensing.persistence.database.GeofenceInfoDaoImpl;
import com.cyletec.sensing.persistence.database.LocationDaoImpl;
import com.cyletec.sensing.persistence.database.MonitorStateEventDaoImpl;
import com.cyletec.sensing.persistence.database.MotionDaoImpl;
import com.cyletec.sensing.persistence.database.PedometerDaoImpl;
import com.cyletec.sensing.persistence.database.PressureDaoImpl;
import com.cyletec.sensing.persistence.database.SensingDatabaseHelper;
import com.cyletec.sensing.persistence.database.SensingRegionDaoImpl;
import com.cyletec.sensing.persistence.database.TransitNodeDaoImpl;
import com.cyletec.sensing.persistence.database.TransitRegionDaoImpl;
import com.cyletec.sensing.persistence.database.TrekDaoImpl;
import com.cyletec.sensing.persistence.database.VisitDaoImpl;

@SuppressWarnings("WeakerAccess")
public class SensingDatabase {

    /**
     * The one helper passed to every DAO constructor here. It is also called directly to delete
     * stored data.
     */
    private final SensingDatabaseHelper databaseHelper;

    /**
     * Each DAO field stays null until its accessor first runs. Read them through the accessors
     * rather than directly, or they may be null.
     */
    private ApplicationEventDao applicationEventDao;
    private BatteryStateDao batteryStateDao;
    private GeofenceInfoDao geofenceInfoDao;
    private GeofenceEventDao geofenceEventDao;
    private LocationDao locationDao;
    private MonitorStateEventDao monitorStateEventDao;
    private MotionDao motionDao;
    private PedometerDao pedometerDao;
    private PressureDao pressureDao;
    private SensingRegionDao sensingRegionDao;
    private TransitNodeDao transitNodeDao;
    private TransitRegionDao transitRegionDao;
    private TrekDao trekDao;
    private VisitDao visitDao;

    /**
     * Takes only the helper; no DAO is created until its accessor is called.
     */
    public SensingDatabase(SensingDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * Lazy getter pattern shared by every accessor below: the first call builds the
     * implementation, and later calls return that same object.
     */
    public ApplicationEventDao applicationEventDao() {
        if (applicationEventDao == null) {
            applicationEventDao = new ApplicationEventDaoImpl(this.databaseHelper);
        }
        return applicationEventDao;
    }

    public BatteryStateDao batteryDao() {
        if (batteryStateDao == null) {
            batteryStateDao = new BatteryStateDaoImpl(this.databaseHelper);
        }
        return batteryStateDao;
    }

    /**
     * Clears stored data through the helper first, then asks the DAOs to reset.
     */
    public void deleteAllData() {
        databaseHelper.deleteAllData();
        // Because this goes through accessors rather than fields, any DAO not requested before is
        // created here just to be reset.
        applicationEventDao().reset();
        batteryDao().reset();
        geofenceInfoDao().reset();
        geofenceEventDao().reset();
        locationDao().reset();
        monitorStateDao().reset();
        motionDao().reset();
        pedometerDao().reset();
        pressureDao().reset();
        transitNodeDao().reset();
        transitRegionDao().reset();
        trekDao().reset();
        visitDao().reset();
        // Reads the field directly. It is not null at this point because monitorStateDao() above
        // has just created it if needed, so this line must stay after that call.
        monitorStateEventDao.reset();
    }

    public GeofenceEventDao geofenceEventDao() {
        if (geofenceEventDao == null) {
            geofenceEventDao = new GeofenceEventDaoImpl(this.databaseHelper);
        }
        return geofenceEventDao;
    }

    public GeofenceInfoDao geofenceInfoDao() {
        if (geofenceInfoDao == null) {
            geofenceInfoDao = new GeofenceInfoDaoImpl(this.databaseHelper);
        }
        return geofenceInfoDao;
    }

    public LocationDao locationDao() {
        if (locationDao == null) {
            locationDao = new LocationDaoImpl(this.databaseHelper);
        }
        return locationDao;
    }

    /**
     * Named monitorStateDao, but it backs the monitorStateEventDao field that deleteAllData also
     * reads directly.
     */
    public MonitorStateEventDao monitorStateDao() {
        if (monitorStateEventDao == null) {
            monitorStateEventDao = new MonitorStateEventDaoImpl(this.databaseHelper);
        }
        return monitorStateEventDao;
    }

    public MotionDao motionDao() {
        if (motionDao == null) {
            motionDao = new MotionDaoImpl(this.databaseHelper);
        }
        return motionDao;
    }

    public PedometerDao pedometerDao() {
        if (pedometerDao == null) {
            pedometerDao = new PedometerDaoImpl(this.databaseHelper);
        }
        return pedometerDao;
    }

    public PressureDao pressureDao() {
        if (pressureDao == null) {
            pressureDao = new PressureDaoImpl(this.databaseHelper);
        }
        return pressureDao;
    }

    public SensingRegionDao sensingRegionDao() {
        if (sensingRegionDao == null) {
            sensingRegionDao = new SensingRegionDaoImpl(this.databaseHelper);
        }
        return sensingRegionDao;
    }

    public TransitNodeDao transitNodeDao() {
        if (transitNodeDao == null) {
            transitNodeDao = new TransitNodeDaoImpl(this.databaseHelper);
        }
        return transitNodeDao;
    }

    public TransitRegionDao transitRegionDao() {
        if (transitRegionDao == null) {
            // Passes the cached transit node DAO, creating it first if needed, so the region DAO
            // and transitNodeDao() share one instance.
            transitRegionDao = new TransitRegionDaoImpl(this.databaseHelper, transitNodeDao());
        }
        return transitRegionDao;
    }

    public TrekDao trekDao() {
        if (trekDao == null) {
            trekDao = new TrekDaoImpl(this.databaseHelper);
        }
        return trekDao;
    }

    public VisitDao visitDao() {
        if (visitDao == null) {
            visitDao = new VisitDaoImpl(this.databaseHelper);
        }
        return visitDao;
    }
}
