/*
 * Holds one trip as a VerbindungDto, a TripSettings bundle, a list of dossier id strings and a
 * past-trip marker. The outer object's references are set once in the constructor and have no
 * setters. Callers change a trip's state through the TripSettings object that getSettings returns.
 * TripSettings holds eight boolean flags, a label string and a LocalDate zone; every flag starts
 * false and zone starts null.
 */
package ch.sbb.mobile.android.repository.fahrplan.mytrip;

import ch.sbb.mobile.android.repository.fahrplan.dto.VerbindungDto;

import java.util.List;

import org.threeten.bp.LocalDate;

public class MyTripEntity {

    /**
     * Mutable settings shared by reference: getSettings returns this same instance, so setter
     * calls on it change the owning MyTripEntity's state directly.
     */
    public static final class TripSettings {
        private boolean reserved;
        private boolean cancelled;
        private boolean notify;
        private boolean pinned;
        private boolean archived;
        private boolean active;
        private boolean hidden;
        private boolean deleted;
        /**
         * Not set by the initializer below, so it stays null until setLabel is called.
         */
        private String label;
        private LocalDate zone;

        {
            // These explicit assignments match Java's field defaults, so a fresh TripSettings has
            // all eight flags false and zone null.
            reserved = false;
            cancelled = false;
            notify = false;
            pinned = false;
            archived = false;
            active = false;
            hidden = false;
            deleted = false;
            zone = null;
        }

        public void setReserved(boolean reserved) {
            this.reserved = reserved;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public boolean isReserved() {
            return reserved;
        }

        public boolean isActive() {
            return active;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        // "reserved" is not counted as a flag here
        public boolean hasAnyFlag() {
            // Example: a new TripSettings after only setReserved(true) returns false; calling
            // setPinned(true) makes it return true.
            return cancelled || notify || pinned || archived || active || hidden || deleted;
        }

        public boolean isHidden() {
            return hidden;
        }

        public boolean isDeleted() {
            return deleted;
        }

        public boolean isArchived() {
            return archived;
        }

        public boolean isNotify() {
            return notify;
        }

        public boolean isPinned() {
            return pinned;
        }

        public LocalDate getZone() {
            return zone;
        }

        public String getLabel() {
            return label;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public void setDeleted(boolean deleted) {
            this.deleted = deleted;
        }

        public void setArchived(boolean archived) {
            this.archived = archived;
        }

        public void setNotify(boolean notify) {
            this.notify = notify;
        }

        public void setPinned(boolean pinned) {
            this.pinned = pinned;
        }

        /**
         * Accepts null, which is also the initial value, so getZone can return null.
         */
        public void setZone(LocalDate zone) {
            this.zone = zone;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    private final VerbindungDto mVerbindungDto;
    private final TripSettings mSettings;
    /**
     * The constructor stores the list it is given without copying it, and getDossierIds returns
     * that same list.
     */
    private final List<String> mDossierIds;
    /**
     * Not final, but only the constructor writes it, so it keeps the value passed in.
     */
    private boolean isPastTrip;

    /**
     * No argument is checked, so null references are stored and later returned as passed.
     */
    public MyTripEntity(VerbindungDto verbindungDto, TripSettings tripSettings, List<String> dossierIds, boolean pastTrip) {
        this.mVerbindungDto = verbindungDto;
        this.mSettings = tripSettings;
        this.mDossierIds = dossierIds;
        isPastTrip = pastTrip;
    }

    public List<String> getDossierIds() {
        return mDossierIds;
    }

    public TripSettings getSettings() {
        return mSettings;
    }

    public VerbindungDto getVerbindungDto() {
        return mVerbindungDto;
    }

    public boolean isPastTrip() {
        return isPastTrip;
    }
}
