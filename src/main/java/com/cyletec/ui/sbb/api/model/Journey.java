/*
 * Holds one train journey: a reconstruction id and, for both departure and arrival, a station id,
 * a station name and a long timestamp. A Journey is built only through its nested Builder. The
 * Builder's chained setters fill its own fields, and build() passes the Builder to the
 * constructor, which copies every field. The Journey exposes getters only, so its values cannot
 * change after construction.
 */
package com.cyletec.ui.sbb.api.model;

public class Journey {
  private String reconstructionId;
  private String departureStationId;
  private String departureStation;
  private long departureDateTime;
  private String arrivalStationId;
  private String arrivalStation;
  private long arrivalDateTime;

  /**
   * Copies the builder's fields, so changing the builder afterwards leaves this Journey unchanged;
   * any field never set stays null for strings and 0 for timestamps.
   */
  public Journey(Builder builder) {
    this.reconstructionId = builder.reconstructionId;
    this.departureStationId = builder.departureStationId;
    this.departureStation = builder.departureStation;
    this.departureDateTime = builder.departureDateTime;
    this.arrivalStationId = builder.arrivalStationId;
    this.arrivalStation = builder.arrivalStation;
    this.arrivalDateTime = builder.arrivalDateTime;
  }

  public long getArrivalDateTime() {
    return arrivalDateTime;
  }

  public String getArrivalStation() {
    return arrivalStation;
  }

  public String getArrivalStationId() {
    return arrivalStationId;
  }

  public long getDepartureDateTime() {
    return departureDateTime;
  }

  public String getDepartureStation() {
    return departureStation;
  }

  public String getDepartureStationId() {
    return departureStationId;
  }

  public String getReconstructionId() {
    return reconstructionId;
  }

  /**
   * Each setter returns this, so calls chain, and build() can be called repeatedly to produce
   * independent Journeys from the current values.
   */
  public static class Builder {
    private String reconstructionId;
    private String departureStationId;
    private String departureStation;
    private long departureDateTime;
    private String arrivalStationId;
    private String arrivalStation;
    private long arrivalDateTime;

    public Builder arrivalDateTime(long arrivalDateTime) {
      this.arrivalDateTime = arrivalDateTime;
      return this;
    }

    public Builder arrivalStation(String arrivalStation) {
      this.arrivalStation = arrivalStation;
      return this;
    }

    public Builder arrivalStationId(String arrivalStationId) {
      this.arrivalStationId = arrivalStationId;
      return this;
    }

    public Journey build() {
      return new Journey(this);
    }

    public Builder departureDateTime(long departureDateTime) {
      this.departureDateTime = departureDateTime;
      return this;
    }

    public Builder departureStation(String departureStation) {
      this.departureStation = departureStation;
      return this;
    }

    public Builder departureStationId(String departureStationId) {
      this.departureStationId = departureStationId;
      return this;
    }

    public Builder reconstructionId(String reconstructionId) {
      this.reconstructionId = reconstructionId;
      return this;
    }
  }
}
