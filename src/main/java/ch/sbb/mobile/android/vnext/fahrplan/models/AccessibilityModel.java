/*
 * Pairs an AccessibilityCode with its legende text; both stay null until set.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import ch.sbb.mobile.android.vnext.fahrplan.AccessibilityCode;

public class AccessibilityModel {

    private AccessibilityCode icon;
    private String legende;

    public AccessibilityCode getIcon() {
        return icon;
    }

    public String getLegende() {
        return legende;
    }

    public void setIcon(final AccessibilityCode icon) {
        this.icon = icon;
    }

    public void setLegende(final String legende) {
        this.legende = legende;
    }
}
