/*
 * Holds the shared state and the single send path used by the analytics helpers. initialise
 * configures b_2 from the configuration's analytics id and the device's primary language, then
 * sets a static flag. sendEvent checks that flag before every call. Because the flag is static,
 * one successful initialise enables sending for every helper instance, and events sent before that
 * are dropped silently.
 */
package com.cyletec.ui.sbb;

import android.content.Context;
import android.os.Build;

import com.cyletec.auth.util.Connectivity;
import com.cyletec.ui.sbb.configuration.TravelCockpitConfiguration;

import java.util.Locale;

import e.b.a.c.b_2;
import e.b.a.c.n;

public class BaseAnalyticsHelper {
    public enum Direction {

        up("up"),
        down("down"),
        left("left"),
        right("right");
        /**
         * This label is used as the DIRECTION attribute value; for example, left gives "left".
         */
        final String asString;

        Direction(String asString) {
            this.asString = asString;
        }
    }

    /**
     * The flag is static, so it is shared across all instances and subclasses. Only initialise
     * sets it, and nothing here clears it.
     */
    protected static boolean initialised;
    protected Context context;
    protected Connectivity connectivity;

    public BaseAnalyticsHelper(Context context, Connectivity connectivity) {
        this.context = context;
        this.connectivity = connectivity;
    }

    public void initialise(Context context, TravelCockpitConfiguration travelCockpitConfiguration) {
        String analyticsId = travelCockpitConfiguration.getAnalyticsId();
        if (analyticsId == null) {
            return; // analytics key is not set, analytics disabled
        }
        b_2.a_2 config = b_2.a_2.a(context, analyticsId);
        config.a();
        Locale primaryLocale;
        // Android N (API 24) introduced the locale list. On older versions the single locale field
        // is the only source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            primaryLocale = context.getResources().getConfiguration().getLocales().get(0);
        else primaryLocale = context.getResources().getConfiguration().locale;
        // Only the language code is passed on; for example, a de_CH locale gives "de".
        b_2.d(primaryLocale.getLanguage());
        initialised = true;
    }

    protected void sendEvent(AnalyticsScreen screen, AnalyticsAction action, n attributes) {
        sendEvent(screen.asString(), action.asString(), attributes);
    }

    /**
     * This is the path every event takes, through either the enum overload above or direct string
     * callers.
     */
    protected void sendEvent(String screenName, String actionName, n attributes) {
        if (!initialised) {
            return;
        }

        // A null screen name skips the b_2.c call, and only the action call below runs.
        if (screenName != null) {
            b_2.c(screenName.toLowerCase());

        }

        // Null attributes select the single-argument b_2.f. Every event that
        // InternalAnalyticsHelper sends without attributes takes this branch.
        if (attributes != null) {
            b_2.a(actionName.toLowerCase(), attributes);
        } else {
            b_2.f(actionName.toLowerCase());
        }
    }

    /**
     * This method does not check initialised, unlike sendEvent.
     */
    protected void setUserAttributes(n attributes) {
        b_2.a(attributes);
    }
}
