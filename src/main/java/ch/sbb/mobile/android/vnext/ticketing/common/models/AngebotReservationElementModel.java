/*
 * Describes one reservation element: an elementId, the chosen wahl, the list of werten it can
 * take, and mainLine and subLine texts. It is Serializable. werten starts as an empty list, but
 * setWerten accepts null.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AngebotReservationElementModel implements Serializable {

    private String elementId;
    private List<AngebotReservationWahlModel> werten = new ArrayList<>();
    private AngebotReservationWahlModel wahl;

    private String mainLine;
    private String subLine;

    public String getElementId() {
        return elementId;
    }

    public String getMainLine() {
        return mainLine;
    }

    public String getSubLine() {
        return subLine;
    }

    public AngebotReservationWahlModel getWahl() {
        return wahl;
    }

    public List<AngebotReservationWahlModel> getWerten() {
        return werten;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public void setWahl(AngebotReservationWahlModel wahl) {
        this.wahl = wahl;
    }

    public void setWerten(List<AngebotReservationWahlModel> werten) {
        this.werten = werten;
    }

    /**
     * True only when werten holds at least two entries. Null, empty or a single entry gives false;
     * for example, one wert gives false and two give true.
     */
    public boolean showOption() {
        return getWerten() != null && getWerten().size() > 1;
    }
}
