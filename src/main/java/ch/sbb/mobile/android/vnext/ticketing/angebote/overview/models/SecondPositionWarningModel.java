/*
 * List row model carrying a warning text fixed at construction, reported as the
 * SECOND_POSITION_WARNING item type.
 */
package ch.sbb.mobile.android.vnext.ticketing.angebote.overview.models;

import ch.sbb.mobile.android.vnext.ticketing.shared.items.ListItem;

public class SecondPositionWarningModel implements ListItem {

    /**
     * Final, so the parcel wrapper has to pass it through the constructor.
     */
    private final String text;

    public SecondPositionWarningModel(String text) {
        this.text = text;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.SECOND_POSITION_WARNING;
    }

    public String getText() {
        return text;
    }
}
