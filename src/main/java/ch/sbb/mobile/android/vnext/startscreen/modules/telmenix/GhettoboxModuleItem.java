/*
 * A start-screen module item that holds a message box's title, text, link URL, link title and a
 * caller-supplied id. Every instance shares the one static DEFINITION, which the constructor hands
 * to ModuleItem. The getters only return the constructor arguments, so an item never changes after
 * it is built.
 */
package ch.sbb.mobile.android.vnext.startscreen.modules.telmenix;

import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleDefinition;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleItem;

/**
 * Start-screen message box; every field is fixed at construction, and each may be null.
 */
public class GhettoboxModuleItem extends ModuleItem {

    /**
     * One instance, created when the class loads, serves every box.
     */
    public static final ModuleDefinition DEFINITION = new ModuleDefinition("TELMENIX", true);
    private final String mTitle;
    private final String mText;
    private final String mLinkUrl;
    private final String mLinkTitle;
    private final String mId;

    public GhettoboxModuleItem(String title, String text, String linkUrl, String linkTitle, String id) {
        super(DEFINITION);
        mTitle = title;
        mText = text;
        mLinkUrl = linkUrl;
        mLinkTitle = linkTitle;
        mId = id;
    }

    /**
     * The id comes from the caller, not from DEFINITION, so two boxes differ by this value.
     */
    @Override
    public String getId() {
        return mId;
    }

    public String getLinkTitle() {
        return mLinkTitle;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }
}
