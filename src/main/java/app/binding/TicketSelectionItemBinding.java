/*
 * Wraps the item_ticket_selection layout in typed references to its customerName, title and
 * validity text views. inflate builds the view tree without attaching it, adds it to the parent
 * only on request, and hands the root to bind. bind looks up the three children in a fixed order
 * and only then casts the root to ConstraintLayout. The first child not found stops the lookup and
 * becomes a NullPointerException, so a finished binding never holds a null view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;

/**
 * Holds the three text lines of an item in the ticket selection list.
 */
public final class TicketSelectionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView customerName;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView validity;

  /**
   * Private, so bind is the only way to build an instance, and bind passes only non-null views.
   */
  private TicketSelectionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView customerName, @NonNull TextView title, @NonNull TextView validity) {
    this.rootView = rootView;
    this.customerName = customerName;
    this.title = title;
    this.validity = validity;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketSelectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Adding to the parent happens below, and only when
    // requested.
    View root = inflater.inflate(R.layout.item_ticket_selection, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null.
      parent.addView(root);
    }
    // The same inflated root is bound whether or not it was attached, so the binding's getRoot is
    // always the inflated view and never the parent.
    return bind(root);
  }

  @NonNull
  public static TicketSelectionItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.customerName;
      // The generic result is assigned to TextView, so a view of another type under this id throws
      // ClassCastException instead of reaching the null check.
      TextView customerName = ViewBindings.findChildViewById(rootView, id);
      if (customerName == null) {
        break missingId;
      }

      // The title id comes from ch.sbb.spc.R, while the other two ids come from the vnext R class.
      // Keep each id with the package that declares it.
      id = ch.sbb.spc.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.validity;
      TextView validity = ViewBindings.findChildViewById(rootView, id);
      if (validity == null) {
        break missingId;
      }

      // The cast throws unless the root is a ConstraintLayout.
      return new TicketSelectionItemBinding((ConstraintLayout) rootView, customerName, title,
          validity);
    }
    // The message names the first view that was not found, in the order customerName, title,
    // validity.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
