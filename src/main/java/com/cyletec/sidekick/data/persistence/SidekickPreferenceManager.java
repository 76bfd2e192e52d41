/*
 * Keeps two separate kinds of state in one private SharedPreferences file, each stored as a JSON
 * string made by the injected Gson. The set of blocked card ids lives under a single key. Each
 * journey lives under its own key, built from a prefix plus the feed group id. Every blocked-id
 * change reads the whole set, modifies it and writes it back with apply(), so the in-memory value
 * updates at once while the disk write happens later. clear wipes both kinds of data together.
 */
package com.cyletec.sidekick.data.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyletec.model.api.data.vibedatamodel.VibeJourney;
import com.cyletec.sidekick.data.BlockedCardsDao;
import com.cyletec.sidekick.data.VibeJourneyDao;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Set;

/**
 * Implementation of the {@link BlockedCardsDao} and {@link VibeJourneyDao} using a {@link
 * SharedPreferences}.
 */
public class SidekickPreferenceManager implements BlockedCardsDao, VibeJourneyDao {

    private static final String BLOCKED_CARD_ID = "blocked_card_id";
    /**
     * Prefix for per-feed-group journey keys; feed group "abc" maps to
     * "journey_for_feed_group_abc", and a null id becomes the literal suffix "null".
     */
    private static final String FEED_GROUP_JOURNEY_ID = "journey_for_feed_group_";
    private static final String
            PREFERENCES_FILE = "com.cyletec.sidekick.sdk.persistence.SidekickPreferenceManager";
    private SharedPreferences preferences;
    private Gson gson;

    /**
     * @param context application context.
     * @param gson The GSON object to serialize or deserialize data.
     */
    public SidekickPreferenceManager(final Context context, final Gson gson) {
        this.preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        this.gson = gson;
    }

    /**
     *  Clear the shared preferences.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }

    @Override
    public void deleteBlockedCardIds(String... blockedCardIds) {
        // Null or empty input returns before any read or write, leaving the stored ids untouched.
        if (blockedCardIds == null || blockedCardIds.length == 0) {
            return;
        }
        Set<String> blockedCardIdSet = getBlockedCardIds();
        blockedCardIdSet.removeAll(Arrays.asList(blockedCardIds));

        preferences.edit().putString(BLOCKED_CARD_ID, gson.toJson(blockedCardIdSet)).apply();
    }

    @Override
    public VibeJourney get(final String feedGroupId) {
        final String feedGroupSpecificId = FEED_GROUP_JOURNEY_ID + feedGroupId;
        // A missing key yields null here, and Gson turns a null string into a null journey, which
        // matches the contract's "null if none is stored".
        final String journeyJson = preferences.getString(feedGroupSpecificId, null);
        return gson.fromJson(journeyJson, VibeJourney.class);
    }

    @Override
    public Set<String> getBlockedCardIds() {
        final Type type = new TypeToken<Set<String>>() {
        }.getType();
        // The "[]" default makes a never-written key parse to an empty set, which
        // saveBlockedCardId and deleteBlockedCardIds then add to or remove from.
        return gson.fromJson(preferences.getString(BLOCKED_CARD_ID, "[]"), type);
    }

    @Override
    public void save(final String feedGroupId, final VibeJourney vibeJourney) {
        final String feedGroupSpecificId = FEED_GROUP_JOURNEY_ID + feedGroupId;
        final String journeyJson = gson.toJson(vibeJourney);
        preferences.edit().putString(feedGroupSpecificId, journeyJson).apply();
    }

    @Override
    public void saveBlockedCardId(final String blockedCardId) {
        final Set<String> current = getBlockedCardIds();
        // Adding an id that is already blocked leaves the set unchanged, so duplicates never pile
        // up in the stored array.
        current.add(blockedCardId);
        preferences.edit().putString(BLOCKED_CARD_ID, gson.toJson(current)).apply();
    }
}
