/*
 * Lists each domain type with its identifier and version. It builds from them the same
 * semicolon-joined "identifier:version" string that ContentTemplates builds, through a static
 * asString that forwards to the Companion.
 */
package com.cyletec.sidekick.api.data.feed.negotiation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum DomainTypes {
    TRANSIT_INTENT("transitIntent", 1),
    JOURNEY("journey", 1),
    BOOKMARK("bookmark", 1),
    POI("poi", 1),
    TRANSIT_INFO("transitInfo", 1);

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
         * Walks values() in declaration order and puts a semicolon before each entry after the
         * first, so the five constants give
         * "transitIntent:1;journey:1;bookmark:1;poi:1;transitInfo:1".
         */
        public final String asString() {
            StringBuilder sb = new StringBuilder();
            for (DomainTypes domainTypes : values()) {
                boolean hasEntries = true;
                if (sb.length() <= 0) {
                    hasEntries = false;
                }
                if (hasEntries) {
                    sb.append(";");
                }
                sb.append(domainTypes.getIdentifier() + ':' + domainTypes.getVersion());
            }
            String result = sb.toString();
            Intrinsics.checkNotNullExpressionValue((Object) result, "sb.toString()");
            return result;
        }
    }

    private DomainTypes(String identifier, int version) {
        Intrinsics.checkNotNullParameter(identifier, "identifier");
        this.identifier = identifier;
        this.version = version;
    }

    /**
     * Lets callers skip the Companion; the string is rebuilt on every call.
     */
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
