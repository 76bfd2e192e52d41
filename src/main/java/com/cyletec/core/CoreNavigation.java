/*
 * The one Navigation that DeviceStateProvider creates: start, refreshFeed and populateFeed all
 * push the given device state into DeviceStateProvider, and populateFeed also records the journey
 * in memory and, when a journey DAO is available, persists it under the same id. The other members
 * are plain holders for flags, config and strings, read and written without locking.
 */
package com.cyletec.core;

import com.cyletec.model.api.data.vibedatamodel.VibeJourney;
import com.cyletec.model.domain.VibeDeviceState;
import com.cyletec.model.domain.navigation.CoreNavigationConfig;
import com.cyletec.navigation.strings.StringsManager;
import com.cyletec.sidekick.data.VibeJourneyDao;
import com.cyletec.sidekick.sdk.dagger.SidekickModule;
import com.cyletec.vibe.Navigation;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the journeys the host put into the feed and the device state they are computed against;
 * a journey is stored under its id so its feed group can read it back.
 */
class CoreNavigation implements Navigation {

    /**
     * LinkedHashMap keeps journeys in first-insertion order; putting an id again replaces the
     * journey but keeps its original position.
     */
    private final Map<String, VibeJourney> feedJourneys = new LinkedHashMap<>();
    /**
     * Both flags start enabled until the host turns them off.
     */
    private boolean automaticUpdatesEnabled = true;
    private boolean scheduleNotificationsEnabled = true;
    private CoreNavigationConfig config = new CoreNavigationConfig();
    /**
     * Null until setStringsManager is called.
     */
    private StringsManager stringsManager;

    @Override
    public boolean getAutomaticUpdatesEnabled() {
        return automaticUpdatesEnabled;
    }

    @Override
    public CoreNavigationConfig getConfig() {
        return config;
    }

    @Override
    public boolean getScheduleNotificationsEnabled() {
        return scheduleNotificationsEnabled;
    }

    @Override
    public StringsManager getStringsManager() {
        return stringsManager;
    }

    @Override
    public synchronized void populateFeed(VibeJourney journey, VibeDeviceState deviceState) {
        // The device state is set before the journey is stored, so anything reading
        // DeviceStateProvider already sees the state this journey arrived with.
        DeviceStateProvider.INSTANCE.setDeviceState(deviceState);
        feedJourneys.put(journey.getId(), journey);
        // A null DAO leaves the journey only in the in-memory map.
        VibeJourneyDao dao = SidekickModule.provideVibeJourneyDao();
        if (dao != null) {
            dao.save(journey.getId(), journey);
        }
    }

    @Override
    public void refreshFeed(VibeDeviceState vibeDeviceState) {
        DeviceStateProvider.INSTANCE.setDeviceState(vibeDeviceState);
    }

    @Override
    public synchronized void removeJourneyFromFeed(String remoteJourneyId) {
        feedJourneys.remove(remoteJourneyId);
    }

    @Override
    public void setAutomaticUpdatesEnabled(boolean enabled) {
        automaticUpdatesEnabled = enabled;
    }

    @Override
    public void setConfig(CoreNavigationConfig config) {
        this.config = config;
    }

    @Override
    public void setScheduleNotificationsEnabled(boolean enabled) {
        scheduleNotificationsEnabled = enabled;
    }

    @Override
    public void setStringsManager(StringsManager strings) {
        stringsManager = strings;
    }

    @Override
    public void start(VibeDeviceState vibeDeviceState) {
        DeviceStateProvider.INSTANCE.setDeviceState(vibeDeviceState);
    }
}
