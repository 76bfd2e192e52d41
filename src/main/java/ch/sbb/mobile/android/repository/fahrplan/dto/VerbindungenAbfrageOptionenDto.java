/*
 * Holds the options for a connection query: a URL string, a list of transport-mode groups, and an
 * accessibility setting that starts as "SELBSTAENDIG". Each Verkehrsmittel has an icon, a name and
 * a display name. Its typed constructor stores the name as the text of a VerkehrsmittelSuchTyp
 * constant. VerkehrsmittelGruppe extends Verkehrsmittel with a list of sub-entries, which lets
 * groups nest under a single option.
 */
package ch.sbb.mobile.android.repository.fahrplan.dto;

import java.util.ArrayList;
import java.util.List;

public class VerbindungenAbfrageOptionenDto {
    private String von_nach_vias_ab_datum_url;
    private List<VerkehrsmittelGruppe> verkehrsmittel = new ArrayList<>();
    /**
     * This class has no setter for this field, so the value keeps its initial text.
     */
    private String barrierefreiheit = "SELBSTAENDIG";

    public String getBarrierefreiheit() {
        return barrierefreiheit;
    }

    /**
     * Returns the live list, so adding groups to it changes these options directly.
     */
    public List<VerkehrsmittelGruppe> getVerkehrsmittel() {
        return verkehrsmittel;
    }

    public String getVon_nach_vias_ab_datum_url() {
        return von_nach_vias_ab_datum_url;
    }

    public void setVon_nach_vias_ab_datum_url(String von_nach_vias_ab_datum_url) {
        this.von_nach_vias_ab_datum_url = von_nach_vias_ab_datum_url;
    }

    public VerbindungenAbfrageOptionenDto() {
    }

    /**
     * addAll copies the elements into the list created at declaration, so later changes to the
     * argument list don't reach this object. A null argument makes addAll throw a
     * NullPointerException.
     */
    public VerbindungenAbfrageOptionenDto(List<VerkehrsmittelGruppe> verkehrsmittel) {
        this.verkehrsmittel.addAll(verkehrsmittel);
    }

    public static class VerkehrsmittelGruppe extends Verkehrsmittel{
        private List<Verkehrsmittel> subelemente = new ArrayList<>();

        public List<Verkehrsmittel> getSubelemente(){
            return subelemente;
        }

        /**
         * Unlike the outer constructor, this setter stores the reference without copying it, and
         * it accepts null.
         */
        public void setSubelemente(List<Verkehrsmittel> subelemente) {
            this.subelemente = subelemente;
        }

        public VerkehrsmittelGruppe(){}

        public VerkehrsmittelGruppe(String oevIcon, VerkehrsmittelSuchTyp name, String displayName) {
            super(oevIcon, name, displayName);
        }
    }
    public static class Verkehrsmittel {
        private String oevIcon;
        private String name;
        private String displayName;


        public String getDisplayName() {
            return displayName;
        }

        public String getName() {
            return name;
        }

        public String getOevIcon() {
            return oevIcon;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOevIcon(String oevIcon) {
            this.oevIcon = oevIcon;
        }

        public Verkehrsmittel() {
        }

        public Verkehrsmittel(String oevIcon, VerkehrsmittelSuchTyp name, String displayName) {
            this.oevIcon = oevIcon;
            // Stores the enum's constant text, so VerkehrsmittelSuchTyp.BUS becomes "BUS". A null
            // name throws a NullPointerException here.
            this.name = name.name();
            this.displayName = displayName;
        }
    }

    public enum VerkehrsmittelSuchTyp {
        ZUG,
        BAHN_ICE_TGV_RJ,
        BAHN_EC_IC,
        BAHN_IR,
        BAHN_RE_D,
        BAHN_S_SN_R,
        BAHN_ARZ_EXT,
        BUS,
        SCHIFF,
        SEILBAHN,
        TRAM_METRO
    }
}
