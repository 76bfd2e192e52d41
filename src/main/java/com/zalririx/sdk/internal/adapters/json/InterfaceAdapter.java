/*
 * Redirects Gson from a declared type to the concrete class given at construction, so values of T
 * are read and written as that class whatever type Gson passed in.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class InterfaceAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {

    /**
     * The stored class must not itself be bound to this adapter, or the context calls would
     * dispatch straight back here.
     */
    private final Type type;

    public InterfaceAdapter(Class<T> type) {
        this.type = type;
    }

    @Override
    public T deserialize(JsonElement elm, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        return jdc.deserialize(elm, this.type);
    }

    @Override
    public JsonElement serialize(T type, Type type1, JsonSerializationContext jsc) {
        return jsc.serialize(type, this.type);
    }
}
