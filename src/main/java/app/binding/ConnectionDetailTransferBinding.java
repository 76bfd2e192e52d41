/*
 * Wraps the transfer item layout. inflate creates the view tree, and bind turns it into final
 * fields: ten child views found by id, plus the root exposed as transferLayout. Callers then reach
 * each view without looking it up again. bind checks the views in a fixed order and throws at the
 * first missing one, naming its resource. The root must be a RoundConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;

import com.google.android.material.button.MaterialButton;
import com.mapbox.mapboxsdk.maps.MapView;

public final class ConnectionDetailTransferBinding implements ViewBinding {
  /**
   * The same root object is also public as transferLayout. This private reference is the one
   * getRoot() returns.
   */
  @NonNull
  private final RoundConstraintLayout rootView;

  @NonNull
  public final TextView transferDuration;

  @NonNull
  public final ImageView transferExpandCollapseIcon;

  @NonNull
  public final RoundConstraintLayout transferLayout;

  /**
   * A ConstraintLayout Group is looked up by id like the other views. A layout without it fails
   * bind just as a missing visible view would.
   */
  @NonNull
  public final Group transferExpandableContainer;

  @NonNull
  public final ImageView transferIcon;

  @NonNull
  public final TextView transferLabel;

  @NonNull
  public final MapView transferMap;

  @NonNull
  public final RoundFrameLayout transferMapContainer;

  @NonNull
  public final ErrorView transferMapError;

  @NonNull
  public final SbbLoadingView transferMapLoadingIndicator;

  @NonNull
  public final MaterialButton transferOpenMap;

  private ConnectionDetailTransferBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull TextView transferDuration, @NonNull ImageView transferExpandCollapseIcon,
      @NonNull RoundConstraintLayout transferLayout, @NonNull Group transferExpandableContainer,
      @NonNull ImageView transferIcon, @NonNull TextView transferLabel, @NonNull MapView transferMap,
      @NonNull RoundFrameLayout transferMapContainer, @NonNull ErrorView transferMapError,
      @NonNull SbbLoadingView transferMapLoadingIndicator, @NonNull MaterialButton transferOpenMap) {
    this.rootView = rootView;
    this.transferDuration = transferDuration;
    this.transferExpandCollapseIcon = transferExpandCollapseIcon;
    this.transferLayout = transferLayout;
    this.transferExpandableContainer = transferExpandableContainer;
    this.transferIcon = transferIcon;
    this.transferLabel = transferLabel;
    this.transferMap = transferMap;
    this.transferMapContainer = transferMapContainer;
    this.transferMapError = transferMapError;
    this.transferMapLoadingIndicator = transferMapLoadingIndicator;
    this.transferOpenMap = transferOpenMap;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectionDetailTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand below. parent can still supply layout
    // params, and the returned root is always the inflated view, never the parent.
    View root = inflater.inflate(R.layout.item_connection_detail_transfer, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the new root whether or not it was attached to parent.
    return bind(root);
  }

  @NonNull
  public static ConnectionDetailTransferBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookups run in this order. The first one that returns null breaks out with id left at that
      // view, so later views are never tried. For example, if both transferIcon and transferMap
      // are absent, only transferIcon is reported.
      id = R.id.transferDuration;
      TextView transferDuration = ViewBindings.findChildViewById(rootView, id);
      if (transferDuration == null) {
        break missingId;
      }

      id = R.id.transferExpandCollapseIcon;
      ImageView transferExpandCollapseIcon = ViewBindings.findChildViewById(rootView, id);
      if (transferExpandCollapseIcon == null) {
        break missingId;
      }

      // transferLayout is the root itself, not a child lookup. This cast throws ClassCastException
      // if the layout's root is not a RoundConstraintLayout, before any later view is checked.
      RoundConstraintLayout transferLayout = (RoundConstraintLayout) rootView;

      id = R.id.transferExpandableContainer;
      Group transferExpandableContainer = ViewBindings.findChildViewById(rootView, id);
      if (transferExpandableContainer == null) {
        break missingId;
      }

      id = R.id.transferIcon;
      ImageView transferIcon = ViewBindings.findChildViewById(rootView, id);
      if (transferIcon == null) {
        break missingId;
      }

      id = R.id.transferLabel;
      TextView transferLabel = ViewBindings.findChildViewById(rootView, id);
      if (transferLabel == null) {
        break missingId;
      }

      id = R.id.transferMap;
      // The result of findChildViewById is cast to the variable's type. A view with this id but
      // another class throws ClassCastException instead of taking the missing-id path.
      MapView transferMap = ViewBindings.findChildViewById(rootView, id);
      if (transferMap == null) {
        break missingId;
      }

      id = R.id.transferMapContainer;
      RoundFrameLayout transferMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (transferMapContainer == null) {
        break missingId;
      }

      id = R.id.transferMapError;
      ErrorView transferMapError = ViewBindings.findChildViewById(rootView, id);
      if (transferMapError == null) {
        break missingId;
      }

      id = R.id.transferMapLoadingIndicator;
      SbbLoadingView transferMapLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (transferMapLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.transferOpenMap;
      MaterialButton transferOpenMap = ViewBindings.findChildViewById(rootView, id);
      if (transferOpenMap == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter, so it is the same object as
      // transferLayout.
      return new ConnectionDetailTransferBinding((RoundConstraintLayout) rootView, transferDuration,
          transferExpandCollapseIcon, transferLayout, transferExpandableContainer, transferIcon,
          transferLabel, transferMap, transferMapContainer, transferMapError,
          transferMapLoadingIndicator, transferOpenMap);
    }
    // Runs only after a break. getResourceName turns the id still held in id into a readable name
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
