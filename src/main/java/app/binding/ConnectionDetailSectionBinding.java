/*
 * Binds one connection-detail section: a rounded root holding a foreground segment, a cancellation
 * container, a realtime-info container and a left swipe background. Two of these children are
 * bound with their own binding classes, so this binding nests SegmentBinding and
 * TrainFormationBinding instead of exposing raw views. inflate creates the layout with the
 * parent's layout params but attaches it only on request. bind then resolves the children in order
 * and casts the root to RoundLinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.SegmentCancellationContainerView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import app.ui.binding.TrainFormationBinding;

public final class ConnectionDetailSectionBinding implements ViewBinding {
  @NonNull
  private final RoundLinearLayout rootView;

  /**
   * Nested binding built by SegmentBinding.bind from the child with ID foreground, so that child's
   * own views are reached through this field.
   */
  @NonNull
  public final SegmentBinding foreground;

  @NonNull
  public final SegmentCancellationContainerView segmentCancellationContainer;

  @NonNull
  public final LinearLayout segmentRealtimeInfoContainer;

  /**
   * Despite the field name, this is a TrainFormationBinding built from the child view with ID
   * swipeBackgroundLeft.
   */
  @NonNull
  public final TrainFormationBinding swipeBackgroundLeft;

  private ConnectionDetailSectionBinding(@NonNull RoundLinearLayout rootView,
      @NonNull SegmentBinding foreground,
      @NonNull SegmentCancellationContainerView segmentCancellationContainer,
      @NonNull LinearLayout segmentRealtimeInfoContainer,
      @NonNull TrainFormationBinding swipeBackgroundLeft) {
    this.rootView = rootView;
    this.foreground = foreground;
    this.segmentCancellationContainer = segmentCancellationContainer;
    this.segmentRealtimeInfoContainer = segmentRealtimeInfoContainer;
    this.swipeBackgroundLeft = swipeBackgroundLeft;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectionDetailSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater derive layout params from parent without
    // attaching, so the optional addView below is the only place attachment happens.
    View root = inflater.inflate(R.layout.item_connection_detail_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectionDetailSectionBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.foreground;
      View foreground = ViewBindings.findChildViewById(rootView, id);
      if (foreground == null) {
        break missingId;
      }
      // The nested bind runs as soon as its child is found, so any exception it throws escapes
      // before the remaining IDs are checked.
      SegmentBinding binding_foreground = SegmentBinding.bind(foreground);

      id = R.id.segmentCancellationContainer;
      SegmentCancellationContainerView segmentCancellationContainer = ViewBindings.findChildViewById(rootView, id);
      if (segmentCancellationContainer == null) {
        break missingId;
      }

      id = R.id.segmentRealtimeInfoContainer;
      LinearLayout segmentRealtimeInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (segmentRealtimeInfoContainer == null) {
        break missingId;
      }

      id = R.id.swipeBackgroundLeft;
      View swipeBackgroundLeft = ViewBindings.findChildViewById(rootView, id);
      if (swipeBackgroundLeft == null) {
        break missingId;
      }
      // Same pattern as foreground: the raw child is found first, then wrapped; only the wrapper
      // is kept in the binding.
      TrainFormationBinding binding_swipeBackgroundLeft = TrainFormationBinding.bind(swipeBackgroundLeft);

      // The cast happens last, so a root that is not a RoundLinearLayout fails with
      // ClassCastException only after every child and both nested bindings resolved.
      return new ConnectionDetailSectionBinding((RoundLinearLayout) rootView, binding_foreground,
          segmentCancellationContainer, segmentRealtimeInfoContainer, binding_swipeBackgroundLeft);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
