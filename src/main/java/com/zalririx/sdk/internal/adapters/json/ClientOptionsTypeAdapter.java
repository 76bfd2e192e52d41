/*
 * Deserializes ClientOptions, keeping JSON null as null and turning any other input that parses to
 * null into ClientOptions.UNKNOWN, so an absent value and an unrecognized one stay
 * distinguishable.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.internal.domains.ClientOptions;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ClientOptionsTypeAdapter implements JsonDeserializer<ClientOptions> {
    @Override
    public ClientOptions deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) {
            return null;
        }

        // A fresh Gson ignores registered adapters, so this call cannot re-enter this
        // deserializer.
        ClientOptions clientOptions = new Gson().fromJson(json, ClientOptions.class);
        return clientOptions == null ? ClientOptions.UNKNOWN : clientOptions;
    }
}
