/*
 * Represents one timeline entry, which is a visit or a journey depending on its raw type string,
 * along with optional feedback. getType converts that string to an ItemType on every call, and
 * getId uses the result to pick which object to read.
 */
package com.cyletec.model.domain.profile;

import com.cyletec.model.domain.Journey;
import com.cyletec.model.domain.Visit;

public class TimelineItem {

    private Visit visit;
    private Journey journey;
    private String type;
    private Feedback feedback;

    public TimelineItem(Visit visit, Journey journey, String type, Feedback feedback) {
        this.visit = visit;
        this.journey = journey;
        this.type = type;
        this.feedback = feedback;
    }

    public Feedback getFeedback() {
        return this.feedback;
    }

    public String getId() {
        // A visit's long ID is turned into a string so that both kinds return the same ID type. A
        // type of unknown, a null type, or an unmatched type all return null.
        if (getType() == ItemType.Visit) return Long.toString(visit.getId());
        else if (getType() == ItemType.Journey) return journey.getId();
        return null;
    }

    public Journey getJourney() {
        return this.journey;
    }

    public ItemType getType() {
        return ItemType.fromString(type);
    }

    public Visit getVisit() {
        return this.visit;
    }

    public enum ItemType {
        Unknown("unknown"),
        Visit("visit"),
        Journey("journey");

        private final String type;

        ItemType(String type) {
            this.type = type;
        }

        /**
         * Matching is exact and case-sensitive. A string with no match, including null, returns
         * null rather than Unknown.
         */
        public static ItemType fromString(String string) {
            for (ItemType type : ItemType.values()) {
                if (type.getType().equals(string)) return type;
            }
            return null;
        }

        public final String getType() {
            return this.type;
        }
    }
}
