/*
 * Builds a ContentTemplate from a JSON object. The optional sections "basic", "nudge",
 * "transitGuidance" and "transitOptions" are delegated to the Gson context. "styling" is parsed by
 * hand into Android color ints and a gradient drawable. Absent sections stay null, and so does
 * every delegated section when the context is null. Non-object input returns null, and a
 * NullPointerException during parsing is rethrown as JsonParseException.
 */
package com.cyletec.model.jsonadapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.cyletec.model.domain.sidekick.feed.content.ContentTemplate;
import com.cyletec.model.domain.sidekick.feed.content.CoreNavigationTransitGuidanceContent;
import com.cyletec.model.domain.sidekick.feed.content.FeedItemBasicContent;
import com.cyletec.model.domain.sidekick.feed.content.FeedItemNudgeContent;
import com.cyletec.model.domain.sidekick.feed.content.FeedItemStylingContent;
import com.cyletec.model.domain.sidekick.feed.content.FeedItemTransitOptionsContent;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.text.StringsKt;

public final class ContentTemplateJsonAdapter implements JsonDeserializer<ContentTemplate> {
    @Override
    public final ContentTemplate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            if ((json != null) && json.isJsonObject()) {
                JsonObject contentObject = json.getAsJsonObject();
                FeedItemBasicContent basicContent = null;
                FeedItemNudgeContent nudgeContent = null;
                FeedItemStylingContent stylingContent = null;
                CoreNavigationTransitGuidanceContent transitGuidanceContent = null;
                FeedItemTransitOptionsContent transitOptionsContent = null;

                // A null context is tolerated and yields null sections instead of a failure.
                if (contentObject.has("basic")) { basicContent = context == null ? null : context.deserialize(contentObject.get("basic"), FeedItemBasicContent.class); }
                if (contentObject.has("nudge")) { nudgeContent = context == null ? null : context.deserialize(contentObject.get("nudge"), FeedItemNudgeContent.class); }
                if (contentObject.has("styling")) {
                    Integer textColor = null;
                    String backgroundImageUrl = null;
                    Integer backgroundColor = null;
                    GradientDrawable backgroundLinearGradient = null;
                    JsonObject stylingObject = contentObject.getAsJsonObject("styling");
                    if (stylingObject.has("textColor")) {
                        // Colors arrive as comma-separated decimal red, green and blue components.
                        // For example, "255,128,0" splits into three parts and becomes
                        // Color.rgb(255, 128, 0), an opaque orange. The split has no limit, so
                        // parts after the third are ignored. Fewer than three parts, or a part
                        // with spaces or non-digits such as "255, 128, 0", throws an exception
                        // that is not a NullPointerException and so is not wrapped here.
                        String textColorString = stylingObject.get("textColor").getAsString();
                        List<String> colorArray = StringsKt.split(textColorString, new String[]{","}, false, 0);
                        textColor = Color.rgb(Integer.parseInt(colorArray.get(0)), Integer.parseInt(colorArray.get(1)), Integer.parseInt(colorArray.get(2)));
                    }
                    if (stylingObject.has("backgroundImageUrl")) { backgroundImageUrl = stylingObject.get("backgroundImageUrl").getAsString(); }
                    // Uses the same "r,g,b" format and the same failure rules as the text color.
                    if (stylingObject.has("backgroundColor")) {
                        String backgroundColorString = stylingObject.get("backgroundColor").getAsString();
                        List<String> colorArray = StringsKt.split(backgroundColorString, new String[]{","}, false, 0);
                        backgroundColor = Color.rgb(Integer.parseInt(colorArray.get(0)), Integer.parseInt(colorArray.get(1)), Integer.parseInt(colorArray.get(2)));
                    }
                    // The gradient is built only when both end colors are present; one alone is
                    // ignored. It runs top to bottom, with the start color at the top.
                    if (stylingObject.has("backgroundLinearGradientStartColor") && stylingObject.has("backgroundLinearGradientEndColor")) {
                        String gradientStartColorString = stylingObject.get("backgroundLinearGradientStartColor").getAsString();
                        List<String> startColorArray = StringsKt.split(gradientStartColorString, new String[]{","}, false, 0);
                        int startColor = Color.rgb(Integer.parseInt(startColorArray.get(0)), Integer.parseInt(startColorArray.get(1)), Integer.parseInt(startColorArray.get(2)));
                        String gradientEndColorString = stylingObject.get("backgroundLinearGradientEndColor").getAsString();
                        List<String> endColorArray = StringsKt.split(gradientEndColorString, new String[]{","}, false, 0);
                        int endColor = Color.rgb(Integer.parseInt(endColorArray.get(0)), Integer.parseInt(endColorArray.get(1)), Integer.parseInt(endColorArray.get(2)));
                        backgroundLinearGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
                    }
                    // Absent styling keys stay null, so a "styling" object with no known keys
                    // still yields a non-null FeedItemStylingContent.
                    stylingContent = new FeedItemStylingContent(textColor, backgroundImageUrl, backgroundColor, backgroundLinearGradient);
                }
                if (contentObject.has("transitGuidance")) {
                    transitGuidanceContent = context == null ?
                            null :
                            context.deserialize(contentObject.get("transitGuidance"), CoreNavigationTransitGuidanceContent.class);
                }
                if (contentObject.has("transitOptions")) { transitOptionsContent = context == null ? null : context.deserialize(contentObject.get("transitOptions"), FeedItemTransitOptionsContent.class); }
                // Sections are passed in fixed constructor order, and this adapter always passes
                // null as the last argument.
                return new ContentTemplate(basicContent, nudgeContent, stylingContent, transitGuidanceContent, transitOptionsContent, null);
            } else {
                return null;
            }
        } catch (NullPointerException e) {
            throw new JsonParseException("Failed to parse", e);
        }
    }
}
