/*
 * Lists the accessibility contact pages that can be tracked: phone, mailto and link.
 */
package ch.sbb.mobile.android.vnext.common.tracking;

/**
 * Tracked pages of the legacy screens.
 */
public enum Page {
    ACCESSIBILITY_PHONE, ACCESSIBILITY_MAILTO, ACCESSIBILITY_LINK
}
