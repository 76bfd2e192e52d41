/*
 * Three accessibility contact action kinds, each pairing a drawable resource for its icon with the
 * tracking Page it reports.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import ch.sbb.mobile.android.vnext.common.tracking.Page;

import ch.sbb.mobile.android.preview.R;

public enum AccessibilityActionType {
    PHONE(R.drawable.sbb_phone_24, Page.ACCESSIBILITY_PHONE),
    MAILTO(R.drawable.sbb_mail_24, Page.ACCESSIBILITY_MAILTO),
    LINK(R.drawable.sbb_website_24, Page.ACCESSIBILITY_LINK);

    /**
     * Drawable resource id, not a bitmap.
     */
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
