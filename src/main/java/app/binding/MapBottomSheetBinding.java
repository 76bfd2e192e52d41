/*
 * Binds a map screen with a bottom sheet by finding thirteen required children inside a
 * ConstraintLayout root and passing them to the private constructor. The children include the map
 * view, the sheet container, a search input and several round image views. Each child becomes a
 * final public field, so after one successful bind callers reach every child directly. The lookups
 * run in the order shown, and the first one that returns null ends the search. bind then throws a
 * NullPointerException naming that id. Nothing is cached between calls, so each call to bind
 * repeats the full search.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.DarkenerView;
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundImageView;

import com.google.android.material.button.MaterialButton;
import com.mapbox.mapboxsdk.maps.MapView;

public final class MapBottomSheetBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the root to that class; getRoot returns this same
   * object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundConstraintLayout bottomSheet;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final Space closedBottomSheetAnchor;

  @NonNull
  public final RoundImageView copyright;

  @NonNull
  public final DarkenerView darken;

  @NonNull
  public final MaterialButton departureButton;

  @NonNull
  public final MaterialButton destinationButton;

  @NonNull
  public final TextView distanceTextView;

  /**
   * Only the reference is held here; nothing in this class calls the map view's lifecycle methods.
   */
  @NonNull
  public final MapView map;

  @NonNull
  public final RoundImageView moveToLocation;

  @NonNull
  public final SbbTextInputLayout searchInputLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final RoundImageView toggleMapLayer;

  private MapBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundConstraintLayout bottomSheet, @NonNull ImageButton closeButton,
      @NonNull Space closedBottomSheetAnchor, @NonNull RoundImageView copyright,
      @NonNull DarkenerView darken, @NonNull MaterialButton departureButton,
      @NonNull MaterialButton destinationButton, @NonNull TextView distanceTextView,
      @NonNull MapView map, @NonNull RoundImageView moveToLocation,
      @NonNull SbbTextInputLayout searchInputLayout, @NonNull TextView title,
      @NonNull RoundImageView toggleMapLayer) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.closeButton = closeButton;
    this.closedBottomSheetAnchor = closedBottomSheetAnchor;
    this.copyright = copyright;
    this.darken = darken;
    this.departureButton = departureButton;
    this.destinationButton = destinationButton;
    this.distanceTextView = distanceTextView;
    this.map = map;
    this.moveToLocation = moveToLocation;
    this.searchInputLayout = searchInputLayout;
    this.title = title;
    this.toggleMapLayer = toggleMapLayer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapBottomSheetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If any of the thirteen steps finds null, the code breaks out with id still set to that
    // step's id and skips all later steps.
    missingId: {
      id = R.id.bottomSheet;
      RoundConstraintLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      // This id and the title id come from R classes of other packages. The layout must declare
      // closeButton and title with those exact ids for the lookups to succeed.
      id = ch.datatrans.payment.R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.closedBottomSheetAnchor;
      Space closedBottomSheetAnchor = ViewBindings.findChildViewById(rootView, id);
      if (closedBottomSheetAnchor == null) {
        break missingId;
      }

      id = R.id.copyright;
      RoundImageView copyright = ViewBindings.findChildViewById(rootView, id);
      if (copyright == null) {
        break missingId;
      }

      id = R.id.darken;
      DarkenerView darken = ViewBindings.findChildViewById(rootView, id);
      if (darken == null) {
        break missingId;
      }

      id = R.id.departureButton;
      MaterialButton departureButton = ViewBindings.findChildViewById(rootView, id);
      if (departureButton == null) {
        break missingId;
      }

      id = R.id.destinationButton;
      MaterialButton destinationButton = ViewBindings.findChildViewById(rootView, id);
      if (destinationButton == null) {
        break missingId;
      }

      id = R.id.distanceTextView;
      TextView distanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (distanceTextView == null) {
        break missingId;
      }

      id = R.id.map;
      MapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.moveToLocation;
      RoundImageView moveToLocation = ViewBindings.findChildViewById(rootView, id);
      if (moveToLocation == null) {
        break missingId;
      }

      id = R.id.searchInputLayout;
      SbbTextInputLayout searchInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchInputLayout == null) {
        break missingId;
      }

      id = ch.sbb.spc.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toggleMapLayer;
      RoundImageView toggleMapLayer = ViewBindings.findChildViewById(rootView, id);
      if (toggleMapLayer == null) {
        break missingId;
      }

      // All thirteen references are non-null at this point. The root cast throws a
      // ClassCastException if the layout's root is not a ConstraintLayout.
      return new MapBottomSheetBinding((ConstraintLayout) rootView, bottomSheet, closeButton,
          closedBottomSheetAnchor, copyright, darken, departureButton, destinationButton,
          distanceTextView, map, moveToLocation, searchInputLayout, title, toggleMapLayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
