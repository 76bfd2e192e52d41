/*
 * Gson deserializer that builds a timeline item from a JSON object. It reads the object's type and
 * feedback fields, then parses the same whole object again as either a journey or a visit,
 * depending on that type.
 */
package com.cyletec.profile.sdk;

import com.cyletec.model.domain.Journey;
import com.cyletec.model.domain.Visit;
import com.cyletec.profile.api.data.Feedback;
import com.cyletec.profile.api.data.TimelineItem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class TimelineItemJsonAdapter implements JsonDeserializer<TimelineItem> {

    @Override public TimelineItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        TimelineItem item = null;
        // Input that is not an object, such as JSON null or an array, yields null instead of an
        // item.
        if (json instanceof JsonObject) {
            JsonObject object = (JsonObject) json;
            TimelineItem.ItemType type = context.deserialize(object.get("type"), TimelineItem.ItemType.class);
            Feedback feedback = context.deserialize(object.get("feedback"), Feedback.class);

            Journey journey = null;
            Visit visit = null;
            // Only the payload that matches the type is filled and the other stays null. Any other
            // type leaves both null.
            switch (type) {
                case JOURNEY:
                    journey = context.deserialize(json, Journey.class);
                    break;
                case VISIT:
                    visit = context.deserialize(json, Visit.class);
            }
            item = new TimelineItem(type, feedback, journey, visit);
        }
        return item;
    }
}
