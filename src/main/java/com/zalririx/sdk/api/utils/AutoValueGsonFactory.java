/*
 * Gson TypeAdapterFactory base whose static create() returns a new GeneratedGsonFactory, the
 * subclass that implements the per-type lookup.
 */
package com.zalririx.sdk.api.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public abstract class AutoValueGsonFactory implements TypeAdapterFactory {
    public static TypeAdapterFactory create() {
        return new GeneratedGsonFactory();
    }

    @Override
    public abstract <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
