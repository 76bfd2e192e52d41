/*
 * Binds a ticket item whose RoundConstraintLayout root holds two ImageViews and two TextViews.
 * inflate produces the detached item view, adds it to parent only on request, then delegates to
 * bind. bind runs the lookups in sequence and builds the binding only after all four succeed;
 * otherwise it throws NullPointerException.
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
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;

public final class BravaZoTicketBinding implements ViewBinding {
  @NonNull
  private final RoundConstraintLayout rootView;

  @NonNull
  public final ImageView bravaZoIcon;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  private BravaZoTicketBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull ImageView bravaZoIcon, @NonNull ImageView qrCode, @NonNull TextView subTitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bravaZoIcon = bravaZoIcon;
    this.qrCode = qrCode;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BravaZoTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach off makes inflate return the item root rather than parent, which is the view bind
    // must receive.
    View root = inflater.inflate(R.layout.item_tickets_easy_ride_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is bravaZoIcon, qrCode, subTitle, title; the first one missing is named in the
   * exception.
   */
  @NonNull
  public static BravaZoTicketBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out so the id of the missing view is reported.
    int id;
    // Each step reassigns id before its lookup, so on a break id still names the failing view:
    // with bravaZoIcon and qrCode found but subTitle missing, id equals R.id.subTitle when control
    // reaches the message.
    missingId: {
      id = R.id.bravaZoIcon;
      ImageView bravaZoIcon = ViewBindings.findChildViewById(rootView, id);
      if (bravaZoIcon == null) {
        break missingId;
      }

      id = R.id.qrCode;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes a RoundConstraintLayout root; any other root type throws
      // ClassCastException even after every lookup passed.
      return new BravaZoTicketBinding((RoundConstraintLayout) rootView, bravaZoIcon, qrCode,
          subTitle, title);
    }
    // The exception type is NullPointerException even though nothing was dereferenced; the
    // resource name makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
