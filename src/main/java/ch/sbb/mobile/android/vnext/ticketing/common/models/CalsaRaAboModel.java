/*
 * Models one abo of a CalsaRaAboType, optionally tied to a VerbundAboModel or an AboType, with
 * optional validity strings and a subline. Equality picks one identity key in priority order
 * (verbundAbo, then aboType, then name) on top of type and the three nullable strings, and
 * hashCode follows the same priority. compareTo sorts GLOBAL first, GENERIC last and the rest
 * between, by name within a group.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashSet;

public class CalsaRaAboModel implements Serializable, Comparable<CalsaRaAboModel> {

    /**
     * Gson type token for HashSet<CalsaRaAboModel>, needed because generic type arguments are
     * erased at runtime and Gson could not otherwise rebuild the set's members.
     */
    public static final Type SET_TYPE_CALSARA_ABO = new TypeToken<HashSet<CalsaRaAboModel>>() {
    }.getType();

    private CalsaRaAboType type;
    private String name;
    private String subline;
    private String validUntil;
    private String validFrom;
    private VerbundAboModel verbundAbo;
    private AboType aboType;

    public CalsaRaAboModel(CalsaRaAboType type, String name) {
        super();
        this.type = type;
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a subclass instance is never equal to this one.
        if (CalsaRaAboModel.class != obj.getClass())
            return false;
        CalsaRaAboModel other = (CalsaRaAboModel) obj;

        if (type != other.type)
            return false;

        // A nullable field matches only when it is null on both objects or equal on both.
        if (validUntil == null ? other.validUntil != null : !validUntil.equals(other.validUntil))
            return false;
        if (validFrom == null ? other.validFrom != null : !validFrom.equals(other.validFrom))
            return false;
        if (subline == null ? other.subline != null : !subline.equals(other.subline))
            return false;
        // Once verbundAbo is set, its equals alone decides; name and aboType are not compared.
        // Example: two VERBUND models with the same Verbund code and validity strings but
        // different names are equal.
        if (verbundAbo != null)
            return verbundAbo.equals(other.verbundAbo);
        // Reached only without verbundAbo; the other must also lack one, and name is then ignored.
        if (aboType != null)
            return other.verbundAbo == null && aboType == other.aboType;

        // Name is the key only when neither verbundAbo nor aboType is set, and here it is compared
        // case-sensitively.
        return other.verbundAbo == null && other.aboType == null && name.equals(other.name);
    }

    public AboType getAboType() {
        return aboType;
    }

    public String getName() {
        return name;
    }

    public String getSubline() {
        return subline;
    }

    public CalsaRaAboType getType() {
        return type;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public VerbundAboModel getVerbundAbo() {
        return verbundAbo;
    }

    @Override
    public int hashCode() {
        // type must be non-null, and name too when neither verbundAbo nor aboType is set, otherwise
        // hashing throws. Strings are lowercased before hashing, so values differing only in case
        // hash alike.
        int result = type.hashCode();
        if (verbundAbo != null)
            result = 31 * result + verbundAbo.hashCode();
        else if (aboType != null)
            result = 31 * result + aboType.hashCode();
        else
            result = 31 * result + name.toLowerCase().hashCode();
        result = 31 * result + (validUntil != null ? validUntil.toLowerCase().hashCode() : 0);
        result = 31 * result + (validFrom != null ? validFrom.toLowerCase().hashCode() : 0);
        result = 31 * result + (subline != null ? subline.toLowerCase().hashCode() : 0);
        return result;
    }

    public void setAboType(AboType aboType) {
        this.aboType = aboType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubline(String subline) {
        this.subline = subline;
    }

    public void setType(CalsaRaAboType type) {
        this.type = type;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public void setVerbundAbo(VerbundAboModel verbundAbo) {
        this.verbundAbo = verbundAbo;
    }

    @Override
    public int compareTo(CalsaRaAboModel another) {
        // GLOBAL sorts before every other type and GENERIC after every other type, with VERBUND
        // between. Ties within a group fall back to case-insensitive name order, e.g. GLOBAL "ga"
        // before GLOBAL "Halbtax", and any VERBUND before any GENERIC.
        if (type == CalsaRaAboType.GLOBAL) {
            return another.type == CalsaRaAboType.GLOBAL ? getName().compareToIgnoreCase(another.getName()) : -1;
        } else {
            if (another.type == CalsaRaAboType.GLOBAL) {
                return 1;
            }
            if (type == CalsaRaAboType.GENERIC) {
                return another.type == CalsaRaAboType.GENERIC ? getName().compareToIgnoreCase(another.getName()) : 1;
            }
            if (another.type == CalsaRaAboType.GENERIC) {
                return -1;
            }
            return getName().compareToIgnoreCase(another.getName());
        }
    }
}
