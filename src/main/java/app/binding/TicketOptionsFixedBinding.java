/*
 * Binds item_ticket_options_fixed, a row with an image, a text and an edit button under a
 * RoundLinearLayout root. inflate creates the row unattached, optionally adds it to parent, and
 * hands it to bind. bind resolves the three children by id in a fixed order and either builds the
 * binding or throws, naming the first absent view. The fields are final and are set once by the
 * private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

/**
 * Binds the views of item_ticket_options_fixed; every field is non-null because bind throws rather
 * than build a partial binding.
 */
public final class TicketOptionsFixedBinding implements ViewBinding {
  @NonNull
  private final RoundLinearLayout rootView;

  @NonNull
  public final ImageButton editButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  /**
   * Only bind calls this, and only after every argument has been checked to be non-null.
   */
  private TicketOptionsFixedBinding(@NonNull RoundLinearLayout rootView,
      @NonNull ImageButton editButton, @NonNull ImageView imageView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.editButton = editButton;
    this.imageView = imageView;
    this.textView = textView;
  }

  /**
   * Returns the same view that was handed to bind, typed as RoundLinearLayout so callers need no
   * cast.
   */
  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketOptionsFixedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the returned root is the inflated view, not the
    // parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.item_ticket_options_fixed, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, so parent must then be non-null despite being
      // nullable.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TicketOptionsFixedBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    // Any lookup that fails breaks out with id still holding the ID that failed, which the code
    // after the block reports.
    missingId: {
      // editButton is checked first, so if both it and textView are missing, the error names
      // editButton only.
      id = R.id.editButton;
      ImageButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RoundLinearLayout; any other root type
      // throws ClassCastException.
      return new TicketOptionsFixedBinding((RoundLinearLayout) rootView, editButton, imageView,
          textView);
    }
    // Converts the failed id to its resource name, for example package:id/textView when only the
    // text view is missing, and fails the bind with that name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
