/*
 * Pins Android views to map coordinates. addMarker gives each new marker the map's projection,
 * adds its view to the map view and places it. After every rendered frame, all markers are
 * repositioned so their views follow the map. Adds and removes are ignored once the map view is
 * destroyed, and a marker already in the list is not added twice.
 */
package app.map.markers;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.List;

public class MarkerViewManager implements MapView.OnDidFinishRenderingFrameListener {

  private final MapView mapView;
  private final List<ViewMarker> markers = new ArrayList<>();
  private final MapboxMap projectionProvider;
  /**
   * Set on the first successful add so the frame listener is registered only once; it stays
   * registered after markers are removed.
   */
  private boolean listenerAdded;

  public MarkerViewManager(MapView mapView, MapboxMap projectionProvider) {
    this.mapView = mapView;
    this.projectionProvider = projectionProvider;
  }

  @Override
  public void onDidFinishRenderingFrame(boolean fullyRendered) {
    updateAllPositions();
  }

  private void updateAllPositions() {
    for (ViewMarker marker : markers) {
      marker.updatePosition();
    }
  }

  public void addMarker(ViewMarker marker) {
    if (mapView.isDestroyed()) return;

    if (!markers.contains(marker)) {

      if (!listenerAdded) {
        listenerAdded = true;
        mapView.addOnDidFinishRenderingFrameListener(this);
      }

      // The projection must be set before updatePosition below, which reads it.
      marker.setProjection(projectionProvider.getProjection());
      mapView.addView(marker.getView());
      markers.add(marker);
      marker.updatePosition();
    }
  }

  public void removeMarker(ViewMarker marker) {
    if (mapView.isDestroyed()) return;

    if (markers.contains(marker)) {
      mapView.removeView(marker.getView());
      markers.remove(marker);
    }
  }
}
