/*
 * Holds one visit to a circular region for JSON through Gson: its coordinates, a radius, and
 * recorded, arrival and departure timestamps, with the three timestamps converted by
 * TimestampJsonAdapter. The constructor is private, so every instance comes from the nested
 * Builder, whose setters return the builder for chaining. The int id is transient, so Gson neither
 * writes nor reads it and it lives only in memory through getId().
 */
package com.cyletec.sensing.model;

import com.cyletec.sensing.helpers.LatLng;
import com.cyletec.sensing.helpers.TimestampJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class SensingVisit {

  @SerializedName("id")
  private long deviceId;

  @SerializedName("latitude")
  private double latitude;

  @SerializedName("longitude")
  private double longitude;

  /**
   * The JSON key horizontalAccuracy is read into and written from this radius field.
   */
  @SerializedName("horizontalAccuracy")
  private float radius;

  @JsonAdapter(TimestampJsonAdapter.class)
  @SerializedName("recordedTimestamp")
  private long recordedTimestamp;

  @JsonAdapter(TimestampJsonAdapter.class)
  @SerializedName("arrivalTimestamp")
  private long arrivalTimestamp;

  @JsonAdapter(TimestampJsonAdapter.class)
  @SerializedName("departureTimestamp")
  private long departureTimestamp;

  /**
   * Transient, so a visit read back from JSON keeps the int default of 0 here, not the builder's
   * -1.
   */
  private transient int id;

  private SensingVisit(
      int id,
      double latitude,
      double longitude,
      float radius,
      long recordedTimestamp,
      long arrivalTimestamp,
      long departureTimestamp) {
    this.id = id;
    this.deviceId = arrivalTimestamp;
    this.latitude = latitude;
    this.longitude = longitude;
    this.radius = radius;
    this.recordedTimestamp = recordedTimestamp;
    this.arrivalTimestamp = arrivalTimestamp;
    this.departureTimestamp = departureTimestamp;
  }

  public long getArrivalTimestamp() {
    return arrivalTimestamp;
  }

  public long getDepartureTimestamp() {
    return departureTimestamp;
  }

  public int getId() {
    return id;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public float getRadius() {
    return radius;
  }

  public long getRecordedTimestamp() {
    return recordedTimestamp;
  }

  public static class Builder {
    /**
     * Unset timestamps and id stay at -1 and unset coordinates at 0, so a reader can tell a
     * missing timestamp by its -1 value.
     */
    private int id = -1;
    private double latitude = 0;
    private double longitude = 0;
    private float radius = 0;
    private long recordedTimestamp = -1;
    private long arrivalTimestamp = -1;
    private long departureTimestamp = -1;

    /**
     * Performs no validation and can be called repeatedly; each call makes a new visit from the
     * builder's current values.
     */
    public SensingVisit build() {
      return new SensingVisit(
          id,
          latitude,
          longitude,
          radius,
          recordedTimestamp,
          arrivalTimestamp,
          departureTimestamp);
    }

    /**
     * Sets location, radius and arrival time in one step; the recorded and departure timestamps
     * keep whatever the builder already holds.
     */
    public Builder fromCircularRegion(LatLng pos, float radius, long timestamp) {
      this.latitude = pos.getLat();
      this.longitude = pos.getLng();
      this.radius = radius;
      this.arrivalTimestamp = timestamp;
      return this;
    }

    /**
     * Changes only the location and radius, leaving any timestamps already set on the builder as
     * they are.
     */
    public Builder setCircularRegion(double lat, double lng, float radius) {
      this.latitude = lat;
      this.longitude = lng;
      this.radius = radius;
      return this;
    }

    public Builder withArrivalTimestamp(long timestamp) {
      this.arrivalTimestamp = timestamp;
      return this;
    }

    public Builder withDepartureTimestamp(long timestamp) {
      this.departureTimestamp = timestamp;
      return this;
    }

    public Builder withId(int id) {
      this.id = id;
      return this;
    }

    public Builder withRecordedTimestamp(long timestamp) {
      this.recordedTimestamp = timestamp;
      return this;
    }
  }
}
