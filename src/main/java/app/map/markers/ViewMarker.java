package app.map.markers;

import android.graphics.PointF;
import android.view.View;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.x_2;

public class ViewMarker {

  private final View view;
  private PointAdjuster adjuster;
  private LatLng latLng;
  private x_2 projection;

  public ViewMarker(LatLng latLng, View view) {
    this.latLng = latLng;
    this.view = view;
  }

  /**
   * setProjection must run first, because projection is null until then. The adjuster, when set,
   * moves the projected point before it is applied.
   */
  void updatePosition() {
    PointF point = projection.m(latLng);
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

  void setProjection(x_2 projection) {
    this.projection = projection;
  }
}
