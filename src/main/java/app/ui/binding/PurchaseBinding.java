/*
 * Binds an existing FrameLayout-rooted purchase layout; there is no inflate method, so callers
 * pass a view they already have. bind first casts the root into backgroundLeft, then requires four
 * children by id, two TextViews and two FrameLayouts. It stops at the first one missing. The
 * binding only stores these references.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

public final class PurchaseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The root itself, also reached through getRoot; it is not found by id.
   */
  @NonNull
  public final FrameLayout backgroundLeft;

  @NonNull
  public final TextView itemFahrplanneuOverviewVerbindungPurchaseNotAvailableLabel;

  @NonNull
  public final TextView itemFahrplanneuOverviewVerbindungViewTickets;

  @NonNull
  public final FrameLayout purchaseAvailableLayout;

  @NonNull
  public final FrameLayout purchaseNotAvailableLayout;

  private PurchaseBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout backgroundLeft,
      @NonNull TextView itemFahrplanneuOverviewVerbindungPurchaseNotAvailableLabel,
      @NonNull TextView itemFahrplanneuOverviewVerbindungViewTickets,
      @NonNull FrameLayout purchaseAvailableLayout,
      @NonNull FrameLayout purchaseNotAvailableLayout) {
    this.rootView = rootView;
    this.backgroundLeft = backgroundLeft;
    this.itemFahrplanneuOverviewVerbindungPurchaseNotAvailableLabel = itemFahrplanneuOverviewVerbindungPurchaseNotAvailableLabel;
    this.itemFahrplanneuOverviewVerbindungViewTickets = itemFahrplanneuOverviewVerbindungViewTickets;
    this.purchaseAvailableLayout = purchaseAvailableLayout;
    this.purchaseNotAvailableLayout = purchaseNotAvailableLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id looked up last as missing.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException before id is assigned. Every break follows an assignment to id, which
      // keeps the read of id after the block valid.
      FrameLayout backgroundLeft = (FrameLayout) rootView;

      // The field names follow these ids in camel case, with the underscores dropped.
      id = R.id.item_fahrplanneu_overview_verbindung_purchase_not_available_label;
      TextView itemFahrplanneuOverviewVerbindungPurchaseNotAvailableLabel = 
          ViewBindings.findChildViewById(rootView, id);
      if (itemFahrplanneuOverviewVerbindungPurchaseNotAvailableLabel == null) {
        break missingId;
      }

      id = R.id.item_fahrplanneu_overview_verbindung_view_tickets;
      TextView itemFahrplanneuOverviewVerbindungViewTickets = 
          ViewBindings.findChildViewById(rootView, id);
      if (itemFahrplanneuOverviewVerbindungViewTickets == null) {
        break missingId;
      }

      id = R.id.purchaseAvailableLayout;
      FrameLayout purchaseAvailableLayout = ViewBindings.findChildViewById(rootView, id);
      if (purchaseAvailableLayout == null) {
        break missingId;
      }

      id = R.id.purchaseNotAvailableLayout;
      FrameLayout purchaseNotAvailableLayout = ViewBindings.findChildViewById(rootView, id);
      if (purchaseNotAvailableLayout == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as backgroundLeft, and both are the same
      // FrameLayout object.
      return new PurchaseBinding((FrameLayout) rootView, backgroundLeft,
          itemFahrplanneuOverviewVerbindungPurchaseNotAvailableLabel,
          itemFahrplanneuOverviewVerbindungViewTickets, purchaseAvailableLayout,
          purchaseNotAvailableLayout);
    }
    // Example: if purchaseAvailableLayout is absent but both labels exist, id still holds
    // R.id.purchaseAvailableLayout, and its resource name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
