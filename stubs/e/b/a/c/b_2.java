/*
 * Stand-in for the entry point of the cockpit's analytics SDK (unknown, not served): it sends
 * nothing and keeps the events, screens and attributes it is given in memory.
 */
package e.b.a.c;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class b_2 {

    public static final List<String> EVENTS = new ArrayList<>();
    public static final n USER_ATTRIBUTES = new n();
    public static String screen;
    public static String language;
    public static String deviceId;
    public static boolean started;

    private b_2() {
    }

    /** Sets the current screen. */
    public static void c(String screenName) {
        screen = screenName;
    }

    /** Sets the language. */
    public static void d(String lang) {
        language = lang;
    }

    /** Sets the device's unique id. */
    public static void e(String id) {
        deviceId = id;
    }

    /** Records an event without attributes. */
    public static synchronized void f(String action) {
        EVENTS.add(screen + "/" + action);
    }

    /** Records an event with attributes. */
    public static synchronized void a(String action, n attributes) {
        EVENTS.add(screen + "/" + action + attributes);
    }

    /** Sets user attributes. */
    public static void a(Map<String, String> attributes) {
        USER_ATTRIBUTES.putAll(attributes);
    }

    /** Configuration of the SDK for one app id. */
    public static final class a_2 {
        private final String appId;

        private a_2(String appId) {
            this.appId = appId;
        }

        public static a_2 a(Context context, String appId) {
            return new a_2(appId);
        }

        /** Starts the SDK with this configuration. */
        public void a() {
            started = appId != null;
        }
    }
}
