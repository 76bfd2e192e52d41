/*
 * Inflates or binds a ticket item whose root is a RoundConstraintLayout. inflate creates the item
 * with parent only as the layout-params source and adds it to parent on request. bind then
 * requires five children in a fixed order and throws naming the first absent one. The binding
 * holds only these final references.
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
import ch.sbb.mobile.android.vnext.uicomponents.views.ConnectionTitleLineView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;

public final class TicketBinding implements ViewBinding {
  @NonNull
  private final RoundConstraintLayout rootView;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final TextView refundText;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView ticketType;

  @NonNull
  public final ConnectionTitleLineView title;

  private TicketBinding(@NonNull RoundConstraintLayout rootView, @NonNull ImageView qrCode,
      @NonNull TextView refundText, @NonNull TextView subTitle, @NonNull TextView ticketType,
      @NonNull ConnectionTitleLineView title) {
    this.rootView = rootView;
    this.qrCode = qrCode;
    this.refundText = refundText;
    this.subTitle = subTitle;
    this.ticketType = ticketType;
    this.title = title;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with false keeps the new root detached while still using parent to build its
    // layout params. A null parent is allowed only when attachToParent is false, since addView
    // would otherwise be called on null.
    View root = inflater.inflate(R.layout.item_tickets_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the inflated item, not parent, so getRoot returns the item.
    return bind(root);
  }

  @NonNull
  public static TicketBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id looked up last as missing.
    int id;
    missingId: {
      id = R.id.qrCode;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.refundText;
      TextView refundText = ViewBindings.findChildViewById(rootView, id);
      if (refundText == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.ticketType;
      TextView ticketType = ViewBindings.findChildViewById(rootView, id);
      if (ticketType == null) {
        break missingId;
      }

      id = R.id.title;
      // title is declared as ConnectionTitleLineView, and the generic lookup result is cast on
      // assignment. A view of another class under this id therefore throws ClassCastException
      // here.
      ConnectionTitleLineView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only here, after all five lookups, so a wrong root type surfaces as
      // ClassCastException only when every id is present.
      return new TicketBinding((RoundConstraintLayout) rootView, qrCode, refundText, subTitle,
          ticketType, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
