/*
 * Gson model for a commuter card: a list of entries, each wrapping one TransitIntent taken from
 * the entry's value key.
 */
package com.cyletec.ui.sbb.data.model;

import com.cyletec.model.domain.sidekick.TransitIntent;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This class represent the model of CommuterCard.<br/>
 */
public class HomeWorkCard {

    /**
     * Read from commuter_transit_intent; Gson leaves it null when that key is missing, so callers
     * must check before iterating.
     */
    @SerializedName("commuter_transit_intent")
    private List<CommuterTransitIntent> intents;

    public List<CommuterTransitIntent> getIntents() {
        return intents;
    }

    public void setIntents(List<CommuterTransitIntent> intents) {
        this.intents = intents;
    }

    /**
     * @see com.cyletec.model.domain.sidekick.TransitIntent
     */
    public static class CommuterTransitIntent {
        /**
         * Holds null if the entry lacks a value key.
         */
        @SerializedName("value")
        private TransitIntent transitIntent;

        public TransitIntent getTransitIntent() {
            return transitIntent;
        }

        public void setTransitIntent(TransitIntent transitIntent) {
            this.transitIntent = transitIntent;
        }
    }

}
