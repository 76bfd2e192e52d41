/*
 * Wraps the item_ticket_options_warning layout in typed references to its icon and warning views.
 * inflate creates the view tree and hands its root to bind, which looks up both children, casts
 * the root and builds the binding. A caller that already has the inflated view can call bind
 * directly. A missing child ends in a NullPointerException naming its resource, so a returned
 * binding always holds two non-null views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;
import ch.sbb.spc.R;

/**
 * Holds the icon and warning text of the item_ticket_options_warning layout.
 */
public final class TicketOptionsWarningBinding implements ViewBinding {
  /**
   * Same object that getRoot returns; it is the layout root, not one of the two looked-up
   * children.
   */
  @NonNull
  private final RoundConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView warning;

  private TicketOptionsWarningBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull TextView warning) {
    this.rootView = rootView;
    this.icon = icon;
    this.warning = warning;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketOptionsWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout and the warning id come from a different R class than the icon id. Each reference
    // must stay with the package that defines that resource.
    View root = inflater.inflate(ch.sbb.mobile.android.vnext.R.layout.item_ticket_options_warning,
        parent, false);
    // If attachToParent is true, parent must be non-null; otherwise addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The icon is checked before the warning, so when both are missing only the icon is named in the
   * exception.
   */
  @NonNull
  public static TicketOptionsWarningBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.icon;
      // findChildViewById searches only below rootView, so the root itself never matches this id.
      // An icon of another view type fails with ClassCastException here rather than returning
      // null.
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.warning;
      TextView warning = ViewBindings.findChildViewById(rootView, id);
      if (warning == null) {
        break missingId;
      }

      // The cast fails unless the layout root is a RoundConstraintLayout.
      return new TicketOptionsWarningBinding((RoundConstraintLayout) rootView, icon, warning);
    }
    // Reached only through a break, with id still set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
