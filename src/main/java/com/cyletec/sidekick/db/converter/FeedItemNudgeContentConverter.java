/*
 * Stores FeedItemNudgeContent as a JSON string, using a fresh Gson for each call and taking the
 * read type from the companion TypeToken subclass.
 */
package com.cyletec.sidekick.db.converter;

import com.cyletec.model.domain.sidekick.feed.content.FeedItemNudgeContent;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class FeedItemNudgeContentConverter {

    public final FeedItemNudgeContent stringToFeedItemNudgeContent(String value) {
        // A null column value returns null without parsing.
        if (value == null) {
            return null;
        } else {
            Type listType = (new FeedItemNudgeContentConverter$stringToFeedItemNudgeContent$listType$1()).getType();
            return (new Gson()).<FeedItemNudgeContent>fromJson(value, listType);
        }
    }

    public final String feedItemNudgeContentToString(FeedItemNudgeContent itemContent) {
        // Gson writes a null argument as the JSON text null, not as a null String.
        return (new Gson()).toJson(itemContent);
    }
}
