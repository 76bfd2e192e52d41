/*
 * Describes a stop's network data: string ids for the stop and zone, a numeric stop code, a label,
 * a list of HaltestelleProductDto and a VerbundInfoDto in mideTix. Because it is Serializable, the
 * runtime type of every non-transient field must be serializable too, or writing it fails with
 * NotSerializableException.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import java.io.Serializable;
import java.util.List;

public class HaltestelleVerbundInfoDto implements Serializable {

    /**
     * The fixed serialVersionUID keeps stored instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -2621641208138366706L;

    private String haltestelleId;
    private String zoneId;
    private Long haltestelleCode;
    private String bezeichnung;

    /**
     * Unlike the lists in the other classes here, produkte has no initial value and is null until
     * setProdukte is called.
     */
    private List<HaltestelleProductDto> produkte;

    private VerbundInfoDto mideTix;

    public String getBezeichnung() {
        return bezeichnung;
    }

    public VerbundInfoDto getMideTix() {
        return mideTix;
    }

    public Long getHaltestelleCode() {
        return haltestelleCode;
    }

    public String getHaltestelleId() {
        return haltestelleId;
    }

    public List<HaltestelleProductDto> getProdukte() {
        return produkte;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setBezeichnung(String bezeichnung) {
        this.bezeichnung = bezeichnung;
    }

    public void setHaltestelleCode(Long haltestelleCode) {
        this.haltestelleCode = haltestelleCode;
    }

    public void setHaltestelleId(String haltestelleId) {
        this.haltestelleId = haltestelleId;
    }

    public void setProdukte(List<HaltestelleProductDto> produkte) {
        this.produkte = produkte;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }
}
