/*
 * Holds one ticket as eleven final fields: display name, class level, validity instants, the
 * ticket data, passes, validity texts, description, an additional-check flag and a language. Only
 * classLevel is required; the constructor rejects a null there and stores every other value as
 * given, null included. equals, hashCode and toString cover all eleven fields, so a change to the
 * field list has to reach each of them as well as the constructor and accessors. Because the class
 * is abstract, it is built through a subclass that calls this constructor.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassInfo;
import com.zalririx.sdk.api.domains.user.ClassLevel;

import java.util.List;

abstract class TicketValue extends Ticket {

    TicketValue(
        String fareTypeDisplayName,
        ClassLevel classLevel,
        Instant validFrom,
        Instant validUntil,
        TicketData ticketData,
        List<PassInfo> passes,
        String validityDescription,
        String validityDetails,
        String description,
        Boolean requiresAdditionalCheck,
        String language) {
        this.fareTypeDisplayName = fareTypeDisplayName;
        // classLevel is the only null check, so a ticket with no validity window and no ticket
        // data still constructs.
        if (classLevel == null) {
            throw new NullPointerException("Null classLevel");
        }
        this.classLevel = classLevel;
        this.validFrom = validFrom;
        this.validUntil = validUntil;
        // ticketData is typed as the general TicketData, so any of its variants can sit here, and
        // equality delegates to that variant's own equals.
        this.ticketData = ticketData;
        // passes is stored by reference without a copy, so later changes to the caller's list are
        // visible through passes() and change hashCode.
        this.passes = passes;
        this.validityDescription = validityDescription;
        this.validityDetails = validityDetails;
        this.description = description;
        // A Boolean has three states, true, false or null, and nothing in this class treats null
        // as false.
        this.requiresAdditionalCheck = requiresAdditionalCheck;
        this.language = language;
    }

    @com.google.gson.annotations.SerializedName("fareTypeDisplayName")
    @Override
    public String fareTypeDisplayName() {
        return fareTypeDisplayName;
    }

    @com.google.gson.annotations.SerializedName("classLevel")
    @Override
    public ClassLevel classLevel() {
        return classLevel;
    }

    @com.google.gson.annotations.SerializedName("validFrom")
    @Override
    public Instant validFrom() {
        return validFrom;
    }

    @com.google.gson.annotations.SerializedName("validUntil")
    @Override
    public Instant validUntil() {
        return validUntil;
    }

    @com.google.gson.annotations.SerializedName("ticketData")
    @Override
    public TicketData ticketData() {
        return ticketData;
    }

    @com.google.gson.annotations.SerializedName("passes")
    @Override
    public List<PassInfo> passes() {
        return passes;
    }

    @com.google.gson.annotations.SerializedName("validityDescription")
    @Override
    public String validityDescription() {
        return validityDescription;
    }

    @com.google.gson.annotations.SerializedName("validityDetails")
    @Override
    public String validityDetails() {
        return validityDetails;
    }

    @com.google.gson.annotations.SerializedName("description")
    @Override
    public String description() {
        return description;
    }

    @com.google.gson.annotations.SerializedName("requiresAdditionalCheck")
    @Override
    public Boolean requiresAdditionalCheck() {
        // Returns the boxed value; unboxing it in a condition throws NullPointerException when it
        // is null.
        return requiresAdditionalCheck;
    }

    @com.google.gson.annotations.SerializedName("language")
    @Override
    public String language() {
        return language;
    }

    @Override
    public String toString() {
        // Nested values such as ticketData and passes appear through their own toString, so names
        // and birth dates held in ticket user data can end up in this text.
        return "Ticket{"
            + "fareTypeDisplayName=" + fareTypeDisplayName + ", "
            + "classLevel=" + classLevel + ", "
            + "validFrom=" + validFrom + ", "
            + "validUntil=" + validUntil + ", "
            + "ticketData=" + ticketData + ", "
            + "passes=" + passes + ", "
            + "validityDescription=" + validityDescription + ", "
            + "validityDetails=" + validityDetails + ", "
            + "description=" + description + ", "
            + "requiresAdditionalCheck=" + requiresAdditionalCheck + ", "
            + "language=" + language
            + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares against any Ticket through its accessors; classLevel is compared directly
        // because it cannot be null, and every other field is compared null-safely.
        if (o instanceof Ticket) {
            Ticket that = (Ticket) o;
            return ((this.fareTypeDisplayName == null) ? (that.fareTypeDisplayName() == null) : this.fareTypeDisplayName.equals(that.fareTypeDisplayName()))
                && (this.classLevel.equals(that.classLevel()))
                && ((this.validFrom == null) ? (that.validFrom() == null) : this.validFrom.equals(that.validFrom()))
                && ((this.validUntil == null) ? (that.validUntil() == null) : this.validUntil.equals(that.validUntil()))
                && ((this.ticketData == null) ? (that.ticketData() == null) : this.ticketData.equals(that.ticketData()))
                && ((this.passes == null) ? (that.passes() == null) : this.passes.equals(that.passes()))
                && ((this.validityDescription == null) ? (that.validityDescription() == null) : this.validityDescription.equals(that.validityDescription()))
                && ((this.validityDetails == null) ? (that.validityDetails() == null) : this.validityDetails.equals(that.validityDetails()))
                && ((this.description == null) ? (that.description() == null) : this.description.equals(that.description()))
                && ((this.requiresAdditionalCheck == null) ? (that.requiresAdditionalCheck() == null) : this.requiresAdditionalCheck.equals(that.requiresAdditionalCheck()))
                && ((this.language == null) ? (that.language() == null) : this.language.equals(that.language()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same multiply-by-1000003-then-XOR scheme over the eleven fields in declaration
        // order, with each null contributing 0. Starting from 1, the first step gives 1000003 XOR
        // the display name's hash, or just 1000003 when the display name is null.
        int h = 1;
        h *= 1000003;
        h ^= (fareTypeDisplayName == null) ? 0 : this.fareTypeDisplayName.hashCode();
        h *= 1000003;
        h ^= this.classLevel.hashCode();
        h *= 1000003;
        h ^= (validFrom == null) ? 0 : this.validFrom.hashCode();
        h *= 1000003;
        h ^= (validUntil == null) ? 0 : this.validUntil.hashCode();
        h *= 1000003;
        h ^= (ticketData == null) ? 0 : this.ticketData.hashCode();
        h *= 1000003;
        h ^= (passes == null) ? 0 : this.passes.hashCode();
        h *= 1000003;
        h ^= (validityDescription == null) ? 0 : this.validityDescription.hashCode();
        h *= 1000003;
        h ^= (validityDetails == null) ? 0 : this.validityDetails.hashCode();
        h *= 1000003;
        h ^= (description == null) ? 0 : this.description.hashCode();
        h *= 1000003;
        h ^= (requiresAdditionalCheck == null) ? 0 : this.requiresAdditionalCheck.hashCode();
        h *= 1000003;
        h ^= (language == null) ? 0 : this.language.hashCode();
        return h;
    }

    private final String fareTypeDisplayName;
    private final ClassLevel classLevel;
    private final Instant validFrom;
    private final Instant validUntil;
    private final TicketData ticketData;
    private final List<PassInfo> passes;
    private final String validityDescription;
    private final String validityDetails;
    private final String description;
    private final Boolean requiresAdditionalCheck;
    private final String language;

}
