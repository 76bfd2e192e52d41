/*
 * Gives typed access to a real-time message block: icon, summary text, chevron and divider.
 * inflate adds the view_realtime_message layout's views straight into the required parent and
 * binds that parent. That parent becomes the root, so no new container is returned. bind resolves
 * the four children in a fixed order. It returns the binding or throws naming the first ID that
 * was not found.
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
import ch.sbb.mobile.android.vnext.uicomponents.views.DividerView;

public final class RealtimeMessageBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView realTimeMessageChevron;

  @NonNull
  public final DividerView realTimeMessageDivider;

  @NonNull
  public final ImageView realTimeMessageIcon;

  @NonNull
  public final TextView realTimeMessageSummary;

  private RealtimeMessageBinding(@NonNull View rootView,
      @NonNull ImageView realTimeMessageChevron, @NonNull DividerView realTimeMessageDivider,
      @NonNull ImageView realTimeMessageIcon, @NonNull TextView realTimeMessageSummary) {
    this.rootView = rootView;
    this.realTimeMessageChevron = realTimeMessageChevron;
    this.realTimeMessageDivider = realTimeMessageDivider;
    this.realTimeMessageIcon = realTimeMessageIcon;
    this.realTimeMessageSummary = realTimeMessageSummary;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RealtimeMessageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Guards at runtime what @NonNull only documents. Without it, the later inflate call would
    // receive a null root and the views would not be attached.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate adds the layout's views to parent because parent is non-null.
    inflater.inflate(R.layout.view_realtime_message, parent);
    // Binding parent means the children are searched among its descendants, including views it
    // held before this inflate.
    return bind(parent);
  }

  @NonNull
  public static RealtimeMessageBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so that the error path can name the exact missing view.
    // For example, an absent summary text reports realTimeMessageSummary.
    missingId: {
      id = R.id.realTimeMessageChevron;
      ImageView realTimeMessageChevron = ViewBindings.findChildViewById(rootView, id);
      if (realTimeMessageChevron == null) {
        break missingId;
      }

      id = R.id.realTimeMessageDivider;
      DividerView realTimeMessageDivider = ViewBindings.findChildViewById(rootView, id);
      if (realTimeMessageDivider == null) {
        break missingId;
      }

      id = R.id.realTimeMessageIcon;
      ImageView realTimeMessageIcon = ViewBindings.findChildViewById(rootView, id);
      if (realTimeMessageIcon == null) {
        break missingId;
      }

      id = R.id.realTimeMessageSummary;
      TextView realTimeMessageSummary = ViewBindings.findChildViewById(rootView, id);
      if (realTimeMessageSummary == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any View type is accepted as root.
      return new RealtimeMessageBinding(rootView, realTimeMessageChevron, realTimeMessageDivider,
          realTimeMessageIcon, realTimeMessageSummary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
