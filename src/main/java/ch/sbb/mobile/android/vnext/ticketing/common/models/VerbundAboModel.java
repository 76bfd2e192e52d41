/*
 * Holds a numeric aboVerbundCode with a display name, Klasse, zone set, all-zones flag and
 * zalririxId, and can be read by Gson as a HashSet via SET_TYPE_VERBUND_ABO. Sorting uses
 * displayName only, independent of the code that equality relies on.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

/**
 * Identity rests on aboVerbundCode alone. Display name, class, zones and zalririxId do not affect
 * equality or hashing.
 */
public class VerbundAboModel implements Serializable, Comparable<VerbundAboModel> {

    /**
     * Gson type token for HashSet<VerbundAboModel>, capturing the element type that erasure would
     * otherwise hide.
     */
    public static final Type SET_TYPE_VERBUND_ABO = new TypeToken<HashSet<VerbundAboModel>>() {
    }.getType();

    private int aboVerbundCode;
    private String displayName;
    /**
     * Boxed, but the constructor and setter accept only a primitive, so those paths never store
     * null.
     */
    private Boolean allZones;
    private Set<String> zones;
    private Klasse klasse;

    private String zalririxId;

    public VerbundAboModel(int aboVerbundCode, String displayName, String zalririxId, Klasse klasse, boolean allZones, Set<String> zones) {
        super();
        this.aboVerbundCode = aboVerbundCode;
        this.displayName = displayName;
        this.zalririxId = zalririxId;
        this.allZones = allZones;
        this.zones = zones;
        this.klasse = klasse;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so subclasses never compare equal.
        if (VerbundAboModel.class != obj.getClass())
            return false;
        VerbundAboModel other = (VerbundAboModel) obj;

        if (aboVerbundCode != other.aboVerbundCode)
            return false;
        return true;
    }

    public int getAboVerbundCode() {
        return aboVerbundCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getZalririxId() {
        return zalririxId;
    }

    public Klasse getKlasse() {
        return klasse;
    }

    public Set<String> getZones() {
        return zones;
    }

    @Override
    public int hashCode() {
        // The code itself is the hash, consistent with equals; e.g. code 11 hashes to 11
        // regardless of the other fields.
        return aboVerbundCode;
    }

    public boolean isAllZones() {
        return allZones;
    }

    public void setAboVerbundCode(int aboVerbundCode) {
        this.aboVerbundCode = aboVerbundCode;
    }

    public void setAllZones(boolean allZones) {
        this.allZones = allZones;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setKlasse(Klasse klasse) {
        this.klasse = klasse;
    }

    public void setZones(Set<String> zones) {
        this.zones = zones;
    }

    @Override
    public int compareTo(VerbundAboModel another) {
        // A null displayName on this object returns -1 whatever the other holds; only when this
        // one is non-null does a null on the other give 1. Otherwise names compare
        // case-insensitively.
        return (displayName == null) ? -1 : (another.getDisplayName() == null) ? 1 : displayName.compareToIgnoreCase(another.getDisplayName());
    }
}
