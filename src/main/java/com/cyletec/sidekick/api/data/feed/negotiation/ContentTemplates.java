/*
 * Lists each content template with its identifier and version, and joins them into one negotiation
 * string through asString. The static asString forwards to the Companion, which emits the
 * constants in declaration order. Each constant appears as "identifier:version", and the entries
 * are separated by semicolons.
 */
package com.cyletec.sidekick.api.data.feed.negotiation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum ContentTemplates {
    BASIC("basic", 1),
    NUDGE("nudge", 1),
    STYLING("styling", 1),
    ACTIVE_TRANSIT("activeTransit", 1),
    BOOKMARKED_TRANSIT("bookmarkedTransit", 1),
    TRANSIT_GUIDANCE("transitGuidance", 1),
    TRANSIT_OPTIONS("transitOptions", 1);

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    private final String identifier;

    private final int version;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A separator goes before every entry but the first, found by checking whether the builder
         * is still empty. With the seven constants here the result is
         * "basic:1;nudge:1;styling:1;activeTransit:1;bookmarkedTransit:1;transitGuidance:1;transitOptions:1",
         * with no trailing semicolon.
         */
        public final String asString() {
            StringBuilder sb = new StringBuilder();
            for (ContentTemplates contentTemplates : values()) {
                boolean hasEntries = true;
                if (sb.length() <= 0) {
                    hasEntries = false;
                }
                if (hasEntries) {
                    sb.append(";");
                }
                sb.append(contentTemplates.getIdentifier() + ':' + contentTemplates.getVersion());
            }
            String result = sb.toString();
            Intrinsics.checkNotNullExpressionValue((Object) result, "sb.toString()");
            return result;
        }
    }

    private ContentTemplates(String identifier, int version) {
        Intrinsics.checkNotNullParameter(identifier, "identifier");
        this.identifier = identifier;
        this.version = version;
    }

    public static final String asString() {
        return Companion.asString();
    }

    public final String getIdentifier() {
        return this.identifier;
    }

    public final int getVersion() {
        return this.version;
    }
}
