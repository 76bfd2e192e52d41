/*
 * Stores FeedItemBasicContent as a JSON string, using a fresh Gson for each call and taking the
 * read type from the companion TypeToken subclass.
 */
package com.cyletec.sidekick.db.converter;

import com.cyletec.model.domain.sidekick.feed.content.FeedItemBasicContent;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class FeedItemBasicConverter {

    public final FeedItemBasicContent stringToFeedItemBasicContent(String value) {
        // A null column value returns null without parsing.
        if (value == null) {
            return null;
        } else {
            Type listType = (new FeedItemBasicConverter$stringToFeedItemBasicContent$listType$1()).getType();
            return (new Gson()).<FeedItemBasicContent>fromJson(value, listType);
        }
    }

    public final String feedItemBasicContentToString(FeedItemBasicContent itemContent) {
        // Gson writes a null argument as the JSON text null, not as a null String.
        return (new Gson()).toJson(itemContent);
    }
}
