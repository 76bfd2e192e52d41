/*
 * Binds an already inflated layout with a ConstraintLayout root to its ErrorView, SbbLoadingView
 * and ticket RecyclerView. bind finds the three children in order, builds the instance only when
 * all exist, and otherwise throws a NullPointerException naming the first missing ID.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TicketListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final SbbLoadingView loadingView;

  @NonNull
  public final RecyclerView ticketRecyclerView;

  private TicketListBinding(@NonNull ConstraintLayout rootView, @NonNull ErrorView errorView,
      @NonNull SbbLoadingView loadingView, @NonNull RecyclerView ticketRecyclerView) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.ticketRecyclerView = ticketRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketListBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported.
    int id;
    // id is set before each lookup so a break leaves it on the missing view; e.g. if only
    // ticketRecyclerView is absent, errorView and loadingView are found first and the message
    // names ticketRecyclerView.
    missingId: {
      id = R.id.errorView;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      SbbLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.ticketRecyclerView;
      RecyclerView ticketRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ticketRecyclerView == null) {
        break missingId;
      }

      // The root is cast only here, after all three lookups; a non-ConstraintLayout root throws
      // ClassCastException instead.
      return new TicketListBinding((ConstraintLayout) rootView, errorView, loadingView,
          ticketRecyclerView);
    }
    // Throws Resources.NotFoundException instead if id is not known to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
