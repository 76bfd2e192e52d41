/*
 * Binds item_ticket_options_more, a FrameLayout row holding one MaterialButton. inflate builds the
 * row detached, attaches it when asked and delegates to bind. bind finds moreButton by id and
 * either returns the binding or throws with the missing id's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;

import com.google.android.material.button.MaterialButton;

/**
 * Binding for item_ticket_options_more, which has just one required child.
 */
public final class TicketOptionsMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton moreButton;

  /**
   * Private; bind constructs it only after moreButton has been found.
   */
  private TicketOptionsMoreBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton moreButton) {
    this.rootView = rootView;
    this.moreButton = moreButton;
  }

  /**
   * Returns the same root view that was given to bind, typed as FrameLayout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketOptionsMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned root is this layout's own root view.
    View root = inflater.inflate(R.layout.item_ticket_options_more, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, so parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TicketOptionsMoreBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    // With a single lookup, the only id this block can ever report is R.id.moreButton.
    missingId: {
      id = R.id.moreButton;
      MaterialButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise the cast throws.
      return new TicketOptionsMoreBinding((FrameLayout) rootView, moreButton);
    }
    // getResourceName turns the id into a name such as package:id/moreButton for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
