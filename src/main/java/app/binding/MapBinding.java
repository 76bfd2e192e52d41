package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundImageView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import com.mapbox.mapboxsdk.maps.MapView;

public final class MapBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final RoundImageView copyright;

  public final ErrorView errorView;

  public final RoundLinearLayout floorLevelButtons;

  public final SbbLoadingView loadingView;

  /**
   * bind only stores this reference; it does not start or configure the map.
   */
  public final MapView map;

  /**
   * Found like any other child; a ConstraintLayout Group applies its visibility to every view it
   * references, so this one field can show or hide several controls together.
   */
  public final Group mapControls;

  public final RoundImageView moveToLocation;

  public final RoundImageView toggleMapLayer;

  private MapBinding(ConstraintLayout rootView, RoundImageView copyright,
      ErrorView errorView, RoundLinearLayout floorLevelButtons,
      SbbLoadingView loadingView, MapView map, Group mapControls,
      RoundImageView moveToLocation, RoundImageView toggleMapLayer) {
    this.rootView = rootView;
    this.copyright = copyright;
    this.errorView = errorView;
    this.floorLevelButtons = floorLevelButtons;
    this.loadingView = loadingView;
    this.map = map;
    this.mapControls = mapControls;
    this.moveToLocation = moveToLocation;
    this.toggleMapLayer = toggleMapLayer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static MapBinding bind(View rootView) {
    // Updated before each lookup so that the failure path knows which view was absent.
    int id;
    missingId: {
      id = R.id.copyright;
      RoundImageView copyright = ViewBindings.findChildViewById(rootView, id);
      if (copyright == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.floorLevelButtons;
      RoundLinearLayout floorLevelButtons = ViewBindings.findChildViewById(rootView, id);
      if (floorLevelButtons == null) {
        break missingId;
      }

      id = R.id.loadingView;
      SbbLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // If the layout lacks R.id.map, the first four lookups succeed and the break fires here with
      // id still set to R.id.map, so the message names map rather than mapControls or anything
      // after it.
      id = R.id.map;
      MapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.mapControls;
      Group mapControls = ViewBindings.findChildViewById(rootView, id);
      if (mapControls == null) {
        break missingId;
      }

      id = R.id.moveToLocation;
      RoundImageView moveToLocation = ViewBindings.findChildViewById(rootView, id);
      if (moveToLocation == null) {
        break missingId;
      }

      id = R.id.toggleMapLayer;
      RoundImageView toggleMapLayer = ViewBindings.findChildViewById(rootView, id);
      if (toggleMapLayer == null) {
        break missingId;
      }

      // All eight children exist at this point; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new MapBinding((ConstraintLayout) rootView, copyright, errorView, floorLevelButtons,
          loadingView, map, mapControls, moveToLocation, toggleMapLayer);
    }
    // The resource name, not the raw integer, goes into the message so that the failing ID can be
    // read.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
