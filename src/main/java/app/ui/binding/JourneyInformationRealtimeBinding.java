/*
 * Gives typed access to a real-time message row: icon, summary text, chevron and divider, held in
 * a ConstraintLayout. inflate needs a parent and builds the row from the
 * item_journey_information_real_time layout. It adds the row only when asked and then binds it.
 * bind fetches the four children in a fixed order and returns a binding. If any child is absent,
 * it throws a NullPointerException carrying that child's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.DividerView;

public final class JourneyInformationRealtimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView realTimeMessageChevron;

  @NonNull
  public final DividerView realTimeMessageDivider;

  @NonNull
  public final ImageView realTimeMessageIcon;

  @NonNull
  public final TextView realTimeMessageSummary;

  private JourneyInformationRealtimeBinding(@NonNull ConstraintLayout rootView,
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
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JourneyInformationRealtimeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards keeps the returned view the row itself. That
    // keeps bind's root cast valid whether or not the row is attached.
    View root = inflater.inflate(R.layout.item_journey_information_real_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JourneyInformationRealtimeBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it names the view that failed. For
    // example, a missing divider reports realTimeMessageDivider even though the chevron was found.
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

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new JourneyInformationRealtimeBinding((ConstraintLayout) rootView,
          realTimeMessageChevron, realTimeMessageDivider, realTimeMessageIcon,
          realTimeMessageSummary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
