/*
 * Exposes the action button, icon, message and divider of a layout that is inflated directly into
 * a given parent. inflateInto attaches the layout's views to that parent and binds against it, so
 * the parent itself becomes the root returned by getRoot. bind can also be called on a parent that
 * already holds these children.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.DividerWithArrowView;

import com.google.android.material.button.MaterialButton;

public final class SegmentCancellationBinding implements ViewBinding {
  /**
   * Whatever view was passed to bind; typed as View because no cast is applied to it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  @NonNull
  public final DividerWithArrowView segmentDivider;

  private SegmentCancellationBinding(@NonNull final View rootView,
      @NonNull final MaterialButton actionButton, @NonNull final ImageView icon,
      @NonNull final TextView message, @NonNull final DividerWithArrowView segmentDivider) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.icon = icon;
    this.message = message;
    this.segmentDivider = segmentDivider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SegmentCancellationBinding inflateInto(@NonNull final LayoutInflater inflater,
      @NonNull final ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no third argument, inflate attaches the views to parent and returns
    // parent, so the result is not kept.
    inflater.inflate(R.layout.view_segment_cancellation_container, parent);
    return bind(parent);
  }

  @NonNull
  public static SegmentCancellationBinding bind(@NonNull final View rootView) {
    // Looks up each child in order; the first missing one is reported by its id.
    int id;
    // Each break leaves id at the failed lookup, which the code after the block uses to build the
    // message.
    missingId: {
      id = R.id.actionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.segmentDivider;
      DividerWithArrowView segmentDivider = ViewBindings.findChildViewById(rootView, id);
      if (segmentDivider == null) {
        break missingId;
      }

      // Unlike the bindings with a typed root, rootView is passed on without a cast.
      return new SegmentCancellationBinding(rootView, actionButton, icon, message, segmentDivider);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
