/*
 * Keeps the application in one static field. getApplication, getInstance and get all return that
 * same field, so they are interchangeable.
 */
package ch.sbb.mobile.android.vnext.common;

import android.app.Application;
import android.content.Context;

/**
 * Gives the legacy screens, views and features the running application. The application registers
 * itself with init when it is created; callers cast it to the contract they need (SbbApplication2,
 * FeatureApplication, Tracker, ...).
 */
public final class ServiceLocator {

    private static Application application;

    private ServiceLocator() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Application getInstance() {
        return application;
    }

    public static Application get() {
        return application;
    }

    public static Context getContext() {
        // Throws NullPointerException when called before init, whereas the three getters simply
        // return null at that point.
        return application.getApplicationContext();
    }
}
