/*
 * Plain bean describing one wagon: sector, wagon number, type, occupancy level and service
 * attribute strings. Its Parcelable wrapper copies it field by field through these getters and
 * setters, and builds it with the implicit no-argument constructor.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import ch.sbb.mobile.android.repository.fahrplan.dto.Belegung;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class WagonDispositionModel {

  private String sektor;

  private String wagennummer;

  private String wagenType;

  private Belegung occupancy;

  /**
   * May be null, and the parcel keeps null distinct from an empty list. setServiceAttributes
   * stores the passed list itself, not a copy.
   */
  private List<String> serviceAttributes;

  public Belegung getOccupancy() {
    return occupancy;
  }

  @SuppressWarnings("unused")
  public String getSektor() {
    return sektor;
  }

  public List<String> getServiceAttributes() {
    return serviceAttributes;
  }

  public String getWagenType() {
    return wagenType;
  }

  public String getWagennummer() {
    return wagennummer;
  }

  @SuppressWarnings("unused")
  public void setOccupancy(Belegung occupancy) {
    this.occupancy = occupancy;
  }

  @SuppressWarnings("unused")
  public void setSektor(String sektor) {
    this.sektor = sektor;
  }

  @SuppressWarnings("unused")
  public void setServiceAttributes(List<String> serviceAttribute) {
    this.serviceAttributes = serviceAttribute;
  }

  public void setWagenType(String wagenType) {
    this.wagenType = wagenType;
  }

  public void setWagennummer(String wagennummer) {
    this.wagennummer = wagennummer;
  }

}
