package ch.sbb.mobile.android.vnext.fahrplan.models;

import ch.sbb.mobile.android.vnext.common.tracking.Page;

import d.b.a.a.d.e.e_2;

/**
 * Each action type pairs an icon resource with the tracking page for that action.
 */
public enum AccessibilityActionType {
    PHONE(e_2.sbb_phone_24, Page.ACCESSIBILITY_PHONE),
    MAILTO(e_2.sbb_mail_24, Page.ACCESSIBILITY_MAILTO),
    LINK(e_2.sbb_website_24, Page.ACCESSIBILITY_LINK);

    private final int mIcon;

    private final Page mPage;

    AccessibilityActionType(final int icon, final Page page) {
        mIcon = icon;
        mPage = page;
    }

    public int getIcon() {
        return mIcon;
    }

    public Page getPage() {
        return mPage;
    }
}
