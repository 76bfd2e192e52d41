/*
 * Models one row of an overview list, identified by an id fixed at construction. Equality and
 * hashing rely on the id alone, so rows with the same id match whatever their text, type or error.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import ch.sbb.mobile.android.repository.common.AppError;

public class OverviewItemModel implements OverviewItem {
    private final long id;
    private ItemType itemType;
    private String mText;
    private String mAccessibilityText;
    private AppError mAppError;

    public OverviewItemModel(ItemType itemType, long id) {
        this.id = id;
        this.itemType = itemType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || OverviewItemModel.class != obj.getClass())
            return false;

        final OverviewItem other = (OverviewItem)obj;

        // Only objects of exactly this class with equal ids are equal.
        return getId() == other.getId();
    }

    public String getAccessibilityText() {
        return mAccessibilityText;
    }

    public AppError getAppError() {
        return mAppError;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public ItemType getItemType() {
        return itemType;
    }

    public String getText() {
        return mText;
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits, so ids 1 and 4294967297 both hash to 1, which stays
        // consistent with equals.
        return (int)id;
    }

    public void setAccessibilityText(final String value) {
        mAccessibilityText = value;
    }

    @Override
    public void setError(final AppError error) {
        // Even a null error switches the item type to ERROR.
        setItemType(ItemType.ERROR);

        mAppError = error;
    }

    public void setItemType(final ItemType itemType) {
        this.itemType = itemType;
    }

    public void setText(final String value) {
        mText = value;
    }
}
