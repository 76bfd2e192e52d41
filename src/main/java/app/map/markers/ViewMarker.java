/*
 * Holds one view and its coordinate. updatePosition projects the coordinate to a screen point,
 * lets an optional PointAdjuster change that point, and moves the view's top-left corner there.
 */
package app.map.markers;

import android.graphics.PointF;
import android.view.View;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Projection;

public class ViewMarker {

  private final View view;
  private PointAdjuster adjuster;
  private LatLng latLng;
  private Projection projection;

  public ViewMarker(LatLng latLng, View view) {
    this.latLng = latLng;
    this.view = view;
  }

  /**
   * Needs setProjection to have been called first; MarkerViewManager.addMarker does this before
   * its first call.
   */
  void updatePosition() {
    PointF point = projection.toScreenLocation(latLng);
    if (adjuster != null) {
      point = adjuster.adjust(point);
    }
    view.setX(point.x);
    view.setY(point.y);
  }

  View getView() {
    return view;
  }

  public void setAdjuster(PointAdjuster adjuster) {
    this.adjuster = adjuster;
  }

  public interface PointAdjuster {

    PointF adjust(PointF point);
  }

  void setProjection(Projection projection) {
    this.projection = projection;
  }
}
