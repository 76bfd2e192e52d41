/*
 * Holds one quick access entry: an item string fixed at construction and a visibility flag that
 * can be changed later. QuickAccessSetting$$Parcelable writes and reads exactly these two values.
 */
package ch.sbb.mobile.android.vnext.startscreen.modules.quickaccess;

public class QuickAccessSetting {

    private final String quickAccessItem;
    private boolean visible;

    public QuickAccessSetting(String quickAccessItem, boolean visible) {
        this.quickAccessItem = quickAccessItem;
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getQuickAccessItem() {
        return quickAccessItem;
    }
}
