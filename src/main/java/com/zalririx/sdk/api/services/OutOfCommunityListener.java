package com.zalririx.sdk.api.services;

/**
 * Listener for the SDK details view to have an opportunity to display a OUT_OF_COMMUNITY warning.
 * There are two ways to implement it:
 * <li>
 * <ol> as a Broadcast Receiver with intent filter action set to {@link #OUT_OF_COMMUNITY_WARNING}.</ol>
 * <ol> as a singleton implementing this interface.</ol>
 * </li>
 */
public interface OutOfCommunityListener {

    /**
     * Intent-filter action for the OUT_OF_COMMUNITY broadcast.
     */
    String OUT_OF_COMMUNITY_WARNING = "com.zalririx.OUT_OF_COMMUNITY_WARNING";

    /**
     * Called when SDK state is set to OUT_OF_COMMUNITY.
     */
    void onOutOfCommunity();
}
