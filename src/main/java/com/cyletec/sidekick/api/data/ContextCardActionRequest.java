/*
 * Immutable request body for a card action. The constructor fixes a type string, a
 * CardAction.ActionKey and a long timestamp, which Gson writes under the JSON names type, key and
 * timestamp; afterwards they are only read back through the getters.
 */
package com.cyletec.sidekick.api.data;

import com.cyletec.model.domain.sidekick.card.CardAction;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the request body associated with a card action
 */
public class ContextCardActionRequest {

    @SerializedName("type")
    private final String type;

    @SerializedName("key")
    private final CardAction.ActionKey key;

    @SerializedName("timestamp")
    private final long timestamp;

    /**
     * Each argument is stored exactly as given, including null for type or key.
     */
    public ContextCardActionRequest(
            String type,
            CardAction.ActionKey key,
            long timestamp
    ) {
        this.type = type;
        this.key = key;
        this.timestamp = timestamp;
    }

    public CardAction.ActionKey getKey() {
        return key;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }
}
