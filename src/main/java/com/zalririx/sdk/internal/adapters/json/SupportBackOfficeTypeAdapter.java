/*
 * Chooses the concrete SupportBackOffice class from the object's "type" field when reading; when
 * writing, it serializes the runtime class and, for ZendeskSupportBackOffice, puts dispatchKey
 * into the object explicitly.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.lab.SupportBackOffice;
import com.zalririx.sdk.api.domains.lab.ZendeskSupportBackOffice;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class SupportBackOfficeTypeAdapter
        implements JsonDeserializer<SupportBackOffice>, JsonSerializer<SupportBackOffice> {
    @Override
    public SupportBackOffice deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // getAsJsonObject throws for non-object input, and a missing "type" is rejected with
        // JsonParseException before any further parsing.
        JsonElement typeElement = json.getAsJsonObject().get("type");
        if (typeElement == null) {
            throw new JsonParseException("'type' not found in SupportBackOffice JSON");
        }

        // A type value that the context maps to null, such as JSON null, ends deserialization with
        // null.
        SupportBackOffice.Type type = context.deserialize(typeElement, SupportBackOffice.Type.class);
        if (type == null) {
            return null;
        }

        switch (type) {
            case ZENDESK:
                // The whole object, "type" included, is parsed as ZendeskSupportBackOffice; every
                // other type value gives null.
                return context.deserialize(json, ZendeskSupportBackOffice.class);
            default:
                return null;
        }
    }

    @Override
    public JsonElement serialize(SupportBackOffice src, Type typeOfSrc, JsonSerializationContext context) {
        // serialize(Object) uses the runtime class, so subclass fields are written; add then
        // places dispatchKey, replacing any member of that name.
        JsonElement backOfficeJson = context.serialize(src);
        if (backOfficeJson instanceof JsonObject) {
            JsonObject backOfficeJsonObject = (JsonObject) backOfficeJson;
            if (src instanceof ZendeskSupportBackOffice) {
                backOfficeJsonObject.add("dispatchKey",
                        context.serialize(((ZendeskSupportBackOffice) src).dispatchKey()));
            }
        }
        return backOfficeJson;
    }
}
