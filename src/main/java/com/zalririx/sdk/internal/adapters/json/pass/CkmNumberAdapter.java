/*
 * Lets Gson treat a CkmNumber as its bare value: reading builds one with CkmNumber.create from the
 * element's string text, and writing serializes value() through the context.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.zalririx.sdk.api.domains.pass.calsara.CkmNumber;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class CkmNumberAdapter implements JsonDeserializer<CkmNumber>, JsonSerializer<CkmNumber> {

    @Override
    public CkmNumber deserialize(
        JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        // A JSON number is accepted as well, as getAsString returns its text.
        return CkmNumber.create(json.getAsString());
    }

    @Override
    public JsonElement serialize(CkmNumber src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src.value());
    }
}
