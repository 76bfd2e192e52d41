/*
 * Binds the transport hint item, a rounded ConstraintLayout with a hint text, a chevron icon and a
 * divider, to typed references. inflate creates the root detached, optionally adds it to the
 * parent, and binds it. bind resolves the three children by ID and throws naming the first one
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.DividerView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;

public final class TransportHintBinding implements ViewBinding {
  @NonNull
  private final RoundConstraintLayout rootView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final DividerView divider;

  @NonNull
  public final TextView transportHint;

  /**
   * The constructor takes the text view first and the chevron and divider after, which differs
   * from the field order. bind passes them in this parameter order.
   */
  private TransportHintBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull TextView transportHint, @NonNull ImageView chevron, @NonNull DividerView divider) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.divider = divider;
    this.transportHint = transportHint;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransportHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_transport_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransportHintBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.transportHint;
      TextView transportHint = ViewBindings.findChildViewById(rootView, id);
      if (transportHint == null) {
        break missingId;
      }

      // The chevron and divider are found by the IDs transportHintChevron and
      // transportHintDivider, not by IDs matching the field names chevron and divider.
      id = R.id.transportHintChevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.transportHintDivider;
      DividerView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a RoundConstraintLayout, even
      // after all three children have been found.
      return new TransportHintBinding((RoundConstraintLayout) rootView, transportHint, chevron,
          divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
