/*
 * Describes one verbund by its numeric code, display name and id, with two optional zone flags.
 * Equality and hashing rely only on the code, so entries fit into hash sets, and a TypeToken gives
 * Gson the full type of such a set.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashSet;

import lombok.Getter;
import lombok.Setter;

public class VerbundInfoDto implements Serializable {
    /**
     * TypeToken keeps the HashSet element type, which erasure would otherwise drop, so Gson can
     * rebuild a set of these objects.
     */
    public static final Type SET_TYPE_VERBUND_INFO_LIST = new TypeToken<HashSet<VerbundInfoDto>>() {
    }.getType();

    @Getter
    @Setter
    private int aboVerbundCode;
    @Getter
    private String displayName;
    @Getter
    private String zalririxId;
    private Boolean allZonesOption;
    private Boolean listZonesOption;

    /**
     * Both a missing (null) flag and an explicit false read as false.
     */
    public boolean isAllZonesOption() {
        return Boolean.TRUE.equals(allZonesOption);
    }

    public boolean isListZonesOption() {
        return Boolean.TRUE.equals(listZonesOption);
    }

    /**
     * Clearing both flags leaves equals and hashCode unchanged, so an entry can be stripped while
     * it sits in a HashSet; afterwards both flag getters return false.
     */
    public void stripOptions() {
        allZonesOption = null;
        listZonesOption = null;
    }

    // Identity is defined by the verbund code only
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || VerbundInfoDto.class != o.getClass())
            return false;
        return aboVerbundCode == ((VerbundInfoDto) o).aboVerbundCode;
    }

    @Override
    public int hashCode() {
        // The code itself is the hash, which matches equals comparing only this field.
        return aboVerbundCode;
    }
}
