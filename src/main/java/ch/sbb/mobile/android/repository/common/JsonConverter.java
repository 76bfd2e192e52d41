package ch.sbb.mobile.android.repository.common;

import com.google.gson.Gson;

/**
 * The Gson instance the legacy repositories use to copy DTOs into their stored entities and back.
 */
public final class JsonConverter {

    public static final Gson GSON = new Gson();

    private JsonConverter() {
    }
}
