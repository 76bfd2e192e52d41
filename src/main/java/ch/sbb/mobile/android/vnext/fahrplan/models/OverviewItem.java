package ch.sbb.mobile.android.vnext.fahrplan.models;

import ch.sbb.mobile.android.repository.common.AppError;

/**
 * Represents an item of an overview list.
 */
public interface OverviewItem {
    /**
     * ERROR is the type an item takes on once setError is called.
     */
    enum ItemType {
        LOAD, VERBINDUNG, HEADER, ERROR
    }

    long getId();

    ItemType getItemType();

    void setError(AppError appError);
}
