/*
 * Holds an accessibility code, its description and its contact actions. getIcon builds an Icon
 * from the code on the first call and caches it.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import ch.sbb.mobile.android.vnext.common.Icon;
import ch.sbb.mobile.android.vnext.fahrplan.AccessibilityCode;

import java.util.List;

public class AccessibilityLegendItemModel {

    private List<AccessibilityActionModel> actions;
    private AccessibilityCode code;
    private String description;

    private Icon mIcon;

    public List<AccessibilityActionModel> getActions() {
        return actions;
    }

    public AccessibilityCode getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The code must be set before the first call. Later setCode calls do not change the cached
     * Icon.
     */
    public Icon getIcon() {
        if (mIcon == null) {
            mIcon = new Icon();
            mIcon.setWidth(code.getIcon());
        }
        return mIcon;
    }

    public void setActions(final List<AccessibilityActionModel> actions) {
        this.actions = actions;
    }

    public void setCode(final AccessibilityCode code) {
        this.code = code;
    }

    public void setDescription(final String description) {
        this.description = description;
    }
}
