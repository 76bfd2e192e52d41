/*
 * Deserializes a card JSON object into CardData, reading each optional key on its own and leaving
 * absent ones null; images are the exception and default to an empty list. Nested values go back
 * to the Gson context, or to ImageMapJsonAdapter for images. Transit entries come from
 * "transit"/"altTransit" or, only when both are absent, are built from an "sbbTrain" object as
 * train-mode TransitInfo. A NullPointerException anywhere in reading is rethrown as
 * JsonParseException.
 */
package com.cyletec.model.jsonadapters;

import com.cyletec.model.domain.Journey;
import com.cyletec.model.domain.Location;
import com.cyletec.model.domain.ModeOfTransport;
import com.cyletec.model.domain.sidekick.TransitInfo;
import com.cyletec.model.domain.sidekick.card.CardData;
import com.cyletec.model.domain.sidekick.card.CardInfo;
import com.cyletec.sidekick.api.data.SbbTrainInfo;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class CardDataJsonAdapter implements JsonDeserializer<CardData> {

    /**
     * Returns null for a null or non-object element. An object with none of the known keys still
     * yields a CardData with null fields and an empty image list.
     */
    @Override
    public CardData deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        try {
            JsonObject card = json.getAsJsonObject();
            CardInfo info = null;
            if (card.has("info")) {
                JsonElement element = card.get("info");
                info = context.deserialize(element, CardInfo.class);
            }
            String notification = null;
            if (card.has("notification")) {
                notification = card.get("notification").getAsString();
            }

            // Starts as an empty ArrayList so the card never carries a null image list. Its
            // runtime class is also the type handed to ImageMapJsonAdapter below.
            List images = new ArrayList<>();
            if (card.has("images")) {
                images = new ImageMapJsonAdapter().deserialize(card.get("images"), images.getClass(), context);
            }

            Journey journey = null;
            if (card.has("journey")) {
                journey = context.deserialize(card.get("journey"), Journey.class);
            }
            TransitInfo transit = null;
            TransitInfo altTransit = null;
            // Explicit transit objects take precedence: if either key exists, "sbbTrain" is
            // ignored, and a missing partner stays null.
            if (card.has("transit") || card.has("altTransit")) {
                if (card.has("transit")) {
                    transit = context.deserialize(card.get("transit"), TransitInfo.class);
                }
                if (card.has("altTransit")) {
                    altTransit = context.deserialize(card.get("altTransit"), TransitInfo.class);
                }
            } else if (card.has("sbbTrain")) {
                long departureTimestamp;
                // A JSON null here gives a null sbbTrain, and the calls on it below then end in
                // JsonParseException.
                SbbTrainInfo sbbTrain = context.deserialize(card.get("sbbTrain"), SbbTrainInfo.class);

                // The departure date has no time part, so it is parsed in UTC with a fixed locale.
                // The result is midnight UTC of that day in epoch milliseconds, whatever the
                // device zone.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    Date date = formatter.parse(sbbTrain.getDepartureDate());
                    departureTimestamp = date.getTime();
                } catch (ParseException ex) {
                    // A date that does not parse falls back to the current time rather than
                    // failing the card.
                    departureTimestamp = System.currentTimeMillis();
                }

                // The reconstruction id becomes the source id. Actual and planned departure both
                // get the parsed day, and both arrival times are 0. Platforms, stations and
                // bookmark are null, and the mode is TRAIN. A missing id leaves that slot null.
                if (sbbTrain.getOriginalReconstructionId() != null) {
                    transit = new TransitInfo(sbbTrain.getOriginalReconstructionId(), departureTimestamp,
                            departureTimestamp, 0, 0, null, null, null, ModeOfTransport.TRAIN,
                            null, null, null);
                }
                if (sbbTrain.getAlternativeReconstructionId() != null) {
                    altTransit = new TransitInfo(sbbTrain.getAlternativeReconstructionId(), departureTimestamp,
                            departureTimestamp, 0, 0, null, null, null, ModeOfTransport.TRAIN,
                            null, null, null);
                }
            }
            Location location = null;
            if (card.has("location")) {
                location = context.deserialize(card.get("location"), Location.class);
            }

            // One type token serves both string maps and keeps the generic parameters that a plain
            // Map.class would lose.
            Type strMapType = new TypeToken<Map<String, String>>() { }.getType();
            Map<String, String> messages = null;
            if (card.has("messages")) {
                messages = context.deserialize(card.get("messages"), strMapType);
            }

            Map<String, String> references = null;
            if (card.has("references")) {
                references = context.deserialize(card.get("references"), strMapType);
            }

            return new CardData(info, notification, images, journey, transit, altTransit, location, messages, references);
        } catch (NullPointerException e) {
            // Only NullPointerException is converted; other runtime exceptions pass through
            // unchanged.
            throw new JsonParseException("Failed to parse", e);
        }
    }
}
