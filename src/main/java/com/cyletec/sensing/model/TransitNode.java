/*
 * Models a node of a transit graph: a circular region plus the ids of the nodes and the geohash
 * strings it connects to, read from and written to JSON with Gson. Equality and hashing use only
 * the id, so nodes compare by identity, not by position. Nodes are made through the nested
 * Builder; toBuilder copies a node back into a builder so it can be changed and rebuilt as a new
 * node.
 */
package com.cyletec.sensing.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TransitNode {

  @SerializedName("id")
  private String id;

  @SerializedName("latitude")
  private double latitude;

  @SerializedName("longitude")
  private double longitude;

  @SerializedName("radius")
  private float radius;

  @SerializedName("connectedNodes")
  private Set<String> connectedNodeIds;

  @SerializedName("connectedGeohashes")
  private Set<String> connectedGeohashes;

  /**
   * Two nodes with the same id are equal even if their location or connections differ; subclasses
   * are accepted because of isAssignableFrom.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (TransitNode.class.isAssignableFrom(obj.getClass())) {
      final TransitNode other = (TransitNode) obj;
      if (id == null) {
        return other.id == null;
      }
      return id.equals(other.id);
    }
    return false;
  }

  /**
   * Returns a read-only view of the node's own set, so callers cannot add ids but do see the set
   * as the node holds it.
   */
  public Set<String> getConnectedNodeIds() {
    return Collections.unmodifiableSet(connectedNodeIds);
  }

  public Set<String> getConnectedRegions() {
    return Collections.unmodifiableSet(connectedGeohashes);
  }

  public String getId() {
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

  /**
   * Kept in line with equals: a null id hashes to 0 and any other id hashes as its string.
   */
  @Override
  public int hashCode() {
    if (id == null) {
      return 0;
    }
    return id.hashCode();
  }

  /**
   * The internal setters replace, not merge, the builder's sets, so the new builder starts with
   * exactly this node's connections.
   */
  public TransitNode.Builder toBuilder() {
    final TransitNode.Builder builder = new TransitNode.Builder().setId(id)
        .setCircularRegion(latitude, longitude, radius);

    builder.setConnectedNodesInternal(connectedNodeIds);
    builder.setConnectedGeohashesInternal(connectedGeohashes);

    return builder;
  }

  public static class Builder {

    private String id;

    /**
     * Boxed types let null mean not set, which build() checks for the coordinates.
     */
    private Double lat;

    private Double lng;

    private Float radius;

    private Set<String> connectedIds = new HashSet<>();

    private Set<String> connectedGeohashes = new HashSet<>();

    /**
     * Clears first so the builder ends up with exactly the given regions; a null or empty set
     * leaves it empty.
     */
    private Builder setConnectedGeohashesInternal(Set<String> regions) {
      this.connectedGeohashes.clear();
      if (regions != null && regions.size() > 0) {
        this.connectedGeohashes.addAll(regions);
      }
      return this;
    }

    private Builder setConnectedNodesInternal(Set<String> nodeIds) {
      this.connectedIds.clear();
      if (nodeIds != null && nodeIds.size() > 0) {
        this.connectedIds.addAll(nodeIds);
      }
      return this;
    }

    /**
     * Adds ids as given, with no trimming or blank check, merging with what the builder already
     * holds.
     */
    public Builder addConnectedNodes(Set<String> nodeIds) {
      this.connectedIds.addAll(nodeIds);
      return this;
    }

    /**
     * Each entry is trimmed and blank ones are dropped, e.g. " ab " is stored as "ab" and "  " is
     * skipped; the HashSet removes duplicates left after trimming.
     */
    public Builder addConnectedRegions(Set<String> regions) {
      for (String id : regions) {
        if (id.trim().length() > 0) {
          this.connectedGeohashes.add(id.trim());
        }
      }
      return this;
    }

    /**
     * Requires an id and both coordinates, or it throws IllegalArgumentException.
     */
    public TransitNode build() {
      if (this.id == null) {
        throw new IllegalArgumentException("id is required");
      }
      if (this.lat == null || this.lng == null) {
        throw new IllegalArgumentException("node must have a location");
      }

      final TransitNode node = new TransitNode();
      node.id = this.id;
      node.latitude = this.lat;
      node.longitude = this.lng;
      node.radius = this.radius;
      // Copies the sets so later changes to this builder do not reach a node it already built.
      node.connectedNodeIds = new HashSet<>(this.connectedIds);
      node.connectedGeohashes = new HashSet<>(this.connectedGeohashes);

      return node;
    }

    public Builder setCircularRegion(double lat, double lng, float radius) {
      this.lat = lat;
      this.lng = lng;
      this.radius = radius;
      return this;
    }

    public Builder setId(String id) {
      this.id = id;
      return this;
    }
  }
}
