package com.cyletec.model.domain.profile;

import org.jetbrains.annotations.NotNull;

/**
 * Enum class to handle subscription status.
 */
public enum SubscriptionStatus {

    /**
     * The string values must match the wire form exactly, since fromString compares them
     * case-sensitively.
     */
    Subscribed("SUBSCRIBED"),
    NotSubscribed("NOT_SUBSCRIBED"),
    Unknown("UNKNOWN");

    public static final Companion Companion = new Companion();

    private final String stringValue;

    SubscriptionStatus(@NotNull String value) {
        stringValue = value;
    }

    /**
     * Returns the SubscriptionStatus instance matching to the provided string
     *
     * @param string the string to be converted into a SubscriptionStatus
     * @return corresponding SubscriptionStatus
     */
    public static final SubscriptionStatus fromString(@NotNull String string) {
        return Companion.fromString(string);
    }

    public final String getStringValue() {
        return stringValue;
    }

    public static final class Companion {

        private Companion() {
        }

        public final SubscriptionStatus fromString(@NotNull String string) {
            for (SubscriptionStatus value : SubscriptionStatus.values()) {
                // A null argument throws NullPointerException here, despite the Unknown fallback.
                if (string.equals(value.getStringValue()))
                    return value;
            }
            return SubscriptionStatus.Unknown;
        }
    }

}
