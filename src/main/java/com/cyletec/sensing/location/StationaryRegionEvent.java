/*
 * Immutable value describing whether the user is stationary: a center marks a dwell region, and
 * the no-argument form marks movement.
 */
package com.cyletec.sensing.location;

import com.cyletec.sensing.helpers.LatLng;

public class StationaryRegionEvent {
  private final LatLng center;
  private final float radius;
  private final long timestamp;
  
  /**
   * Movement event: radius and timestamp hold -1 and carry no meaning.
   */
  StationaryRegionEvent() {
    this.center = null;
    this.radius = -1;
    this.timestamp = -1;
  }
  
  StationaryRegionEvent(LatLng center, float radius, long timestamp) {
    this.center = center;
    this.radius = radius;
    this.timestamp = timestamp;
  }
  
  public LatLng getCenter() {
    return center;
  }
  
  public float getRadius() {
    return radius;
  }
  
  public long getTimestamp() {
    return timestamp;
  }
  
  public boolean isStationary() {
    // Depends only on the center; radius and timestamp are not checked.
    return center != null;
  }
}
