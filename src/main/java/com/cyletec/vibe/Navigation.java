/*
 * Declares the navigation feed contract. It has four get/set property pairs (two boolean toggles,
 * a config and a strings manager), plus methods that start the feed, fill it from a journey,
 * refresh it and remove journeys, most of them taking the current device state.
 */
package com.cyletec.vibe;

import com.cyletec.navigation.strings.StringsManager;
import com.cyletec.model.api.data.vibedatamodel.VibeJourney;
import com.cyletec.model.domain.VibeDeviceState;
import com.cyletec.model.domain.navigation.CoreNavigationConfig;

public interface Navigation {

    boolean getAutomaticUpdatesEnabled();

    CoreNavigationConfig getConfig();

    boolean getScheduleNotificationsEnabled();

    StringsManager getStringsManager();

    void populateFeed(VibeJourney journey, VibeDeviceState deviceState);

    void refreshFeed(VibeDeviceState vibeDeviceState);

    /**
     * Removes by the journey's remote identifier string rather than by a journey object.
     */
    void removeJourneyFromFeed(String remoteJourneyId);

    void setAutomaticUpdatesEnabled(boolean enabled);

    void setConfig(CoreNavigationConfig config);

    void setScheduleNotificationsEnabled(boolean enabled);

    void setStringsManager(StringsManager strings);

    void start(VibeDeviceState vibeDeviceState);

    /**
     * Holds four empty static methods, one per property pair above; calling any of them has no
     * effect.
     */
    public static final class DefaultImpls {
        public static void automaticUpdatesEnabled$annotations() {
        }

        public static void config$annotations() {
        }

        public static void scheduleNotificationsEnabled$annotations() {
        }

        public static void stringsManager$annotations() {
        }
    }
}
