/*
 * Handles the polymorphic PassInfo for Gson. Reading takes the object's "type" member, turns it
 * into a PassType through the context and deserializes the same JSON again as the matching
 * concrete info class; a missing or unrecognised type yields null rather than an error. Writing
 * serializes src through the context and, for zone infos, sets the zoneIds member explicitly from
 * the accessor.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.zalririx.sdk.api.domains.pass.PassInfo;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.generic.GenericPassInfo;
import com.zalririx.sdk.api.domains.pass.halffare.HalfFarePassInfo;
import com.zalririx.sdk.api.domains.pass.calsara.CalsaRaInfo;
import com.zalririx.sdk.api.domains.pass.tariff.TariffPassInfo;
import com.zalririx.sdk.api.domains.pass.card.VvvCardPassInfo;
import com.zalririx.sdk.api.domains.pass.zone.ZonePassInfo;
import com.zalririx.sdk.api.domains.pass.zvv.ZvvNightSupplementPassInfo;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class PassInfoTypeAdapter
    implements JsonDeserializer<PassInfo>, JsonSerializer<PassInfo> {

    @Override
    public PassInfo deserialize(
        JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws IllegalStateException when the element is not a JSON object, such
        // as an array or a bare string.
        JsonElement type = json.getAsJsonObject().get("type");
        if (type == null) {
            return null;
        }
        PassType passType = context.deserialize(type, PassType.class);
        // A type value that maps to no PassType constant can come back as null here.
        if (passType == null) {
            return null;
        }

        // SWISS_PASS maps to CalsaRaInfo, matching the type the CalsaRa REST factory sets.
        switch (passType) {
            case ZONES:
                return context.deserialize(json, ZonePassInfo.class);
            case TARIFF:
                return context.deserialize(json, TariffPassInfo.class);
            case ZVV_NIGHT_SUPPLEMENT:
                return context.deserialize(json, ZvvNightSupplementPassInfo.class);
            case VVV_CARD:
                return context.deserialize(json, VvvCardPassInfo.class);
            case HALF_FARE:
                return context.deserialize(json, HalfFarePassInfo.class);
            case GENERIC:
                return context.deserialize(json, GenericPassInfo.class);
            case SWISS_PASS:
                return context.deserialize(json, CalsaRaInfo.class);
            default:
                return null;
        }
    }

    @Override
    public JsonElement serialize(
        PassInfo src, Type typeOfSrc, JsonSerializationContext context) {
        // The one-argument serialize uses the runtime class of src, so the concrete info's own
        // fields are written.
        final JsonElement json = context.serialize(src);
        if (json instanceof JsonObject) {
            JsonObject object = (JsonObject) json;
            if (src instanceof ZonePassInfo) {
                // JsonObject.add replaces any zoneIds member already written.
                object.add("zoneIds", context.serialize(((ZonePassInfo) src).zoneIds()));
            }
        }

        return json;
    }
}
