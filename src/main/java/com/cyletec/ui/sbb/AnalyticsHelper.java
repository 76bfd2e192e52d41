/*
 * Builds the home-card events, the voucher events and the voucher user attribute on top of
 * BaseAnalyticsHelper. Each method fills an n through b_5 calls and hands it to either sendEvent
 * or setUserAttributes. Events are dropped until initialise has set the static flag.
 */
package com.cyletec.ui.sbb;

import android.content.Context;

import com.cyletec.auth.util.Connectivity;
import com.cyletec.model.domain.sidekick.card.ContextCard;
import com.cyletec.ui.sbb.data.model.Voucher;

import e.b.a.c.n;

public class AnalyticsHelper extends BaseAnalyticsHelper {

    /**
     * This category value is attached to every voucher-viewed event, whatever the voucher is.
     */
    private static final String LONG_TIME_TRANSFER_CARD_CATEGORY = "LongTransfer";

    public AnalyticsHelper(Context context, Connectivity connectivity) {
        super(context, connectivity);
    }

    private boolean isJourneyBasedCard(ContextCard card) {
        return card.getData() != null && card.getData().getJourney() != null;
    }

    /**
     * The card's type and id go under the CARD_NAME and CARD_ID keys, and the event is filed under
     * the Home screen with the caller's action.
     */
    public void sendHomeCardEvent(ContextCard card, AnalyticsAction action) {
        n attributes = new n()
                .b_5(AnalyticsAttributeName.CARD_NAME, card.getType())
                .b_5(AnalyticsAttributeName.CARD_ID, card.getId());
        sendEvent(AnalyticsScreen.Home, action, attributes);
    }

    /**
     * Unlike the event methods, this one goes through setUserAttributes, which does not check the
     * initialised flag.
     */
    public void sendValoraVoucherUserAttribute(boolean valoraEnabled) {
        n attributes = new n();
        attributes.b_5(AnalyticsAttributeName.VALORA, valoraEnabled);
        setUserAttributes(attributes);
    }

    public void sendValoraVoucherViewedEvent(Voucher voucher) {
        n attributes = new n();
        attributes.b_5(AnalyticsAttributeName.CATEGORY, LONG_TIME_TRANSFER_CARD_CATEGORY);
        // The voucher's external id is attached as the VOUCHER_ID value, next to the fixed
        // category.
        attributes.b_5(AnalyticsAttributeName.VOUCHER_ID, voucher.getExternalId());
        sendEvent(AnalyticsScreen.VoucherValora, AnalyticsAction.Viewed, attributes);
    }

}
