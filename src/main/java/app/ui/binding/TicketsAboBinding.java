/*
 * Binds a RoundLinearLayout row with a chevron ImageView and details and title TextViews. inflate
 * builds the row from its layout resource, attaches it only on request, and hands it to bind,
 * which resolves the three children by id and then casts the root.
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
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

public final class TicketsAboBinding implements ViewBinding {
  @NonNull
  private final RoundLinearLayout rootView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final TextView details;

  @NonNull
  public final TextView title;

  private TicketsAboBinding(@NonNull final RoundLinearLayout rootView,
      @NonNull final ImageView chevron, @NonNull final TextView details,
      @NonNull final TextView title) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.details = details;
    this.title = title;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketsAboBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The inflater does not attach here; attaching is done by addView so it happens once and only
    // when attachToParent is true, which requires a non-null parent.
    final View root = inflater.inflate(R.layout.item_tickets_abo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TicketsAboBinding bind(@NonNull final View rootView) {
    // Looks up each child in order; the first missing one is reported by its id.
    int id;
    // The three lookups run in the order chevron, details, title, so with two missing the error
    // names the earlier one.
    missingId: {
      id = R.id.chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // getRoot returns this RoundLinearLayout with its own type, so the cast here is the only
      // check that the root has that class.
      return new TicketsAboBinding((RoundLinearLayout) rootView, chevron, details, title);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
