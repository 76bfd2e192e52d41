package com.zalririx.sdk.api.domains;

/**
 * Immutable latitude and longitude pair.
 */
public abstract class Coordinates {

  public abstract double latitude();
  public abstract double longitude();

  /**
   * Creates new instance of Coordinates object
   *
   * @param latitude Latitude coordinate
   * @param longitude Longitude coordinate
   * @return {@link Coordinates}
   */
  public static Coordinates of(double latitude, double longitude) {
    return new CoordinatesValue(latitude, longitude);
  }
}
