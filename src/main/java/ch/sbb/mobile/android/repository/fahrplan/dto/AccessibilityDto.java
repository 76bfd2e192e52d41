/*
 * Mutable bean pairing a legend text with an AccessibilityFilter icon; both fields start null and
 * change only through the setters.
 */
package ch.sbb.mobile.android.repository.fahrplan.dto;

import ch.sbb.mobile.android.vnext.fahrplan.models.AccessibilityFilter;

public class AccessibilityDto {
    private String legende;
    private AccessibilityFilter icon;

    public AccessibilityFilter getIcon() {
        return icon;
    }

    public String getLegende() {
        return legende;
    }

    public void setIcon(AccessibilityFilter icon) {
        this.icon = icon;
    }

    public void setLegende(String legende) {
        this.legende = legende;
    }
}
