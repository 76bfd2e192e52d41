package com.cyletec.ui.sbb.data;

import com.cyletec.auth.api.api.ApiCallback;
import com.cyletec.model.domain.sidekick.card.ContextCard;
import com.cyletec.ui.sbb.GetTransitIntentListener;
import com.cyletec.ui.sbb.data.model.Voucher;

import java.util.List;

/**
 * Read-only access used for inspecting received cards, vouchers and transit intents; results
 * arrive through callbacks, not return values.
 */
public interface DebugRepository {
    /**
     * Load all the cards already received from SideKick
     *
     * @param callback callback when cards loaded
     */
    void loadCards(ApiCallback<List<ContextCard>> callback);

    /**
     * Get voucher List
     *
     * @param callback callback when vouchers is loaded
     */
    void getVouchers(ApiCallback<List<Voucher>> callback);

    /**
     * Get transit intent list
     *
     * @param listener callback when transit intents is loaded
     */
    void getTransitIntents(GetTransitIntentListener listener);
}
