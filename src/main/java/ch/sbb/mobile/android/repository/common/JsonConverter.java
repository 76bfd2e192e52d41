/*
 * Keeps one shared Gson instance, which may be used from any thread, in a class that cannot be
 * instantiated; it also nests the transition enum.
 */
package ch.sbb.mobile.android.repository.common;

import com.google.gson.Gson;

/**
 * The Gson instance the legacy repositories use to copy DTOs into their stored entities and back.
 */
public final class JsonConverter {

    public static final Gson GSON = new Gson();

    private JsonConverter() {
    }

    /**
     * How a legacy activity animates a fragment it pushes.
     */
    public enum TransitionType {
        SLIDE_IN_SIDE, SLIDE_IN_BOTTOM, FADE
    }
}
