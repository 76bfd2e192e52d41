/*
 * Gson type token whose getType captures FeedItemBasicContent, so the basic converter can pass an
 * explicit Type to fromJson.
 */
package com.cyletec.sidekick.db.converter;

import com.cyletec.model.domain.sidekick.feed.content.FeedItemBasicContent;
import com.google.gson.reflect.TypeToken;

public final class FeedItemBasicConverter$stringToFeedItemBasicContent$listType$1 extends TypeToken<FeedItemBasicContent> {
    FeedItemBasicConverter$stringToFeedItemBasicContent$listType$1() {
        super();
    }
}
