/*
 * Field-less list row whose only behaviour is to report the ANGEBOTE_NA item type.
 */
package ch.sbb.mobile.android.vnext.ticketing.angebote.overview.models;

import ch.sbb.mobile.android.vnext.ticketing.shared.items.ListItem;

public class AngeboteNotAvailableModel implements ListItem {
    @Override
    public ItemType getItemType() {
        return ItemType.ANGEBOTE_NA;
    }
}
