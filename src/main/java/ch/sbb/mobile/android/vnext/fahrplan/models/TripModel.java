/*
 * Plain bean for a trip query: departure, destination, up to three via points and a last query
 * date. It is parcelled field by field through these getters and setters.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class TripModel {

  private String departure;
  private String destination;
  private String via1;
  private String via2;
  private String via3;
  private String lastQueryDate;

  @SuppressWarnings("unused")
  public String getDeparture() {
    return departure;
  }

  @SuppressWarnings("unused")
  public String getDestination() {
    return destination;
  }

  @SuppressWarnings("unused")
  public String getLastQueryDate() {
    return lastQueryDate;
  }

  public String getVia1() {
    return via1;
  }

  public String getVia2() {
    return via2;
  }

  @SuppressWarnings("unused")
  public String getVia3() {
    return via3;
  }

  /**
   * Builds a new list on each call, holding the non-null vias in the order via1, via2, via3. A
   * null in the middle is skipped: via1 "A", via2 null and via3 "C" give [A, C]. All null gives an
   * empty list, and empty strings are kept.
   */
  public List<String> getVias() {
    List<String> vias = new ArrayList<>();

    if (via1 != null) {
      vias.add(via1);
    }

    if (via2 != null) {
      vias.add(via2);
    }

    if (via3 != null) {
      vias.add(via3);
    }

    return vias;
  }

  @SuppressWarnings("unused")
  public void setDeparture(String departure) {
    this.departure = departure;
  }

  @SuppressWarnings("unused")
  public void setDestination(String destination) {
    this.destination = destination;
  }

  public void setLastQueryDate(String lastQueryDate) {
    this.lastQueryDate = lastQueryDate;
  }

  @SuppressWarnings("unused")
  public void setVia1(String via1) {
    this.via1 = via1;
  }

  @SuppressWarnings("unused")
  public void setVia2(String via2) {
    this.via2 = via2;
  }

  @SuppressWarnings("unused")
  public void setVia3(String via3) {
    this.via3 = via3;
  }
}
