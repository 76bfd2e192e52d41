/*
 * Plain mutable holder of one legend contact action; every field may be null, and the parcel code
 * handles them in type, description, action order.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

/**
 * One contact action of an accessibility legend entry: call, mail or open a link.
 */
public class AccessibilityActionModel {

    /**
     * Parcelled by constant name, so renaming a constant breaks parcels holding the old name.
     */
    private AccessibilityActionType type;
    private String description;
    private String action;

    public AccessibilityActionType getType() {
        return type;
    }

    public void setType(final AccessibilityActionType type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getAction() {
        return action;
    }

    public void setAction(final String action) {
        this.action = action;
    }
}
