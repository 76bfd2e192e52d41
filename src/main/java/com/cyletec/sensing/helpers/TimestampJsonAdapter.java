/*
 * Gson adapter that maps Long epoch-millisecond timestamps to and from ISO 8601 date-time strings
 * through DateHelper.
 */
package com.cyletec.sensing.helpers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/** Json adapter to serialize and deserialize timestamps as time strings. */
public class TimestampJsonAdapter implements JsonDeserializer<Long>, JsonSerializer<Long> {

    @Override
    public Long deserialize(
            final JsonElement json,
            final Type typeOfT,
            final JsonDeserializationContext context) {
        // Any element Gson can render as a string is accepted here; a JSON number becomes its
        // digit string before parsing.
        String dateString = json.getAsString();
        Date date = DateHelper.parseIso8601DateTime(dateString);
        // DateHelper signals an unparseable string with null. That is turned into a
        // JsonParseException naming the text, so Gson reports a parse failure instead of returning
        // null.
        if (date == null) {
            throw new JsonParseException("Not a valid timestamp " + dateString);
        }
        return date.getTime();
    }

    @Override
    public JsonElement serialize(final Long src,
                                 final Type typeOfSrc,
                                 final JsonSerializationContext context) {
        // Writes the epoch milliseconds as an ISO 8601 string primitive, the same formatter
        // LogUtil uses for its line prefix.
        return new JsonPrimitive(DateHelper.formatIso8601DateTime(src));
    }
}
