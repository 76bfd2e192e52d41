/*
 * Gson type token capturing FeedItemNudgeContent, so the nudge converter can pass an explicit Type
 * to fromJson.
 */
package com.cyletec.sidekick.db.converter;

import com.cyletec.model.domain.sidekick.feed.content.FeedItemNudgeContent;
import com.google.gson.reflect.TypeToken;

public final class FeedItemNudgeContentConverter$stringToFeedItemNudgeContent$listType$1 extends TypeToken<FeedItemNudgeContent> {
    FeedItemNudgeContentConverter$stringToFeedItemNudgeContent$listType$1() {
        super();
    }
}
