/*
 * Response wrapper that holds ContextCard items under the JSON key data and copies the given cards
 * into its own list.
 */
package com.cyletec.sidekick.api.data;

import com.cyletec.model.api.data.Response;
import com.cyletec.model.domain.sidekick.card.ContextCard;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the response from a context-cards request
 */
public class ContextCardsResponse extends Response {

    @SerializedName("data")
    private final List<ContextCard> data = new ArrayList<>();

    /**
     * A null argument leaves data as an empty list instead of null. getData returns that internal
     * list itself, so changes a caller makes to it stay in this response.
     */
    public ContextCardsResponse(List<ContextCard> cards) {
        if (cards != null) {
            data.addAll(cards);
        }
    }

    public List<ContextCard> getData() {
        return data;
    }
}
