/*
 * Describes one subscription of a traveler: class, zone coverage, an optional VerbundInfoDto,
 * name, subline, type, validity dates and a zone list. Type and class are stored as raw strings.
 * The nested enums turn those strings into constants with fromString and back into strings with
 * toString. isAllZones turns the boxed allZones into a primitive.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import com.annimon.stream.Stream;

import java.util.List;

public class TravelerAboDto {

    private String aboClass;
    private Boolean allZones;
    private VerbundInfoDto mideTix;
    private String name;
    /**
     * subline has a getter but no setter in this class, so it is only filled from outside, for
     * example by deserialization.
     */
    private String subline;
    private String type;
    private String validFrom;
    private String validTo;
    private List<String> zones;

    public String getAboClass() {
        return aboClass;
    }

    public VerbundInfoDto getMideTix() {
        return mideTix;
    }

    public String getName() {
        return name;
    }

    public String getSubline() {
        return subline;
    }

    public String getType() {
        return type;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public List<String> getZones() {
        return zones;
    }

    /**
     * Returns a primitive; a null allZones counts as false.
     */
    public boolean isAllZones() {
        return Boolean.TRUE.equals(allZones);
    }

    public void setAboClass(String aboClass) {
        this.aboClass = aboClass;
    }

    /**
     * Takes a primitive that is autoboxed, so this setter cannot put allZones back to null.
     */
    public void setAllZones(boolean allZones) {
        this.allZones = allZones;
    }

    public void setMideTix(VerbundInfoDto mideTix) {
        this.mideTix = mideTix;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public void setZones(List<String> zones) {
        this.zones = zones;
    }

    /**
     * Each constant wraps the string used for the abo type, and toString returns that string, not
     * the constant name: GA gives "GA", REGIONAL gives "REGIONAL_TRAVELCARD".
     */
    public enum BackendAboType {
        HALBTAX("HTA"),
        GA("GA"),
        REGIONAL("REGIONAL_TRAVELCARD"),
        GENERIC("GENERIC_TRAVELCARD");

        private final String backendAboType;

        BackendAboType(String type) {
            backendAboType = type;
        }

        /**
         * Matches case-insensitively, so "hta" and "HTA" both give HALBTAX. Text that matches no
         * constant, including null, gives null because equalsIgnoreCase(null) is false.
         */
        public static BackendAboType fromString(String text) {
            return Stream.of(BackendAboType.values())
                    .filter(bat -> bat.backendAboType.equalsIgnoreCase(text))
                    .findFirst().orElse(null);
        }

        @Override
        public String toString() {
            return backendAboType;
        }
    }

    public enum BackendAboClass {
        ZWEITE("SECOND_CLASS"),
        ERSTE("FIRST_CLASS");

        private final String backendAboClass;

        BackendAboClass(String aboClass) {
            backendAboClass = aboClass;
        }

        /**
         * Works the same way as BackendAboType.fromString: "first_class" gives ERSTE, while
         * unknown or null text gives null.
         */
        public static BackendAboClass fromString(String text) {
            return Stream.of(BackendAboClass.values())
                    .filter(bac -> bac.backendAboClass.equalsIgnoreCase(text))
                    .findFirst().orElse(null);
        }

        @Override
        public String toString() {
            return backendAboClass;
        }
    }
}
