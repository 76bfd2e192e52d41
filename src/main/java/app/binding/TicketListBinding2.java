/*
 * Binds a ticket list screen by finding four required children inside a ConstraintLayout root and
 * storing them in final public fields. The children are an error view, a loading view, a swipe
 * refresh layout and the recycler view. Lookups run in a fixed order, and the first missing one
 * ends bind with a NullPointerException naming its id.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwipeRefreshLayout;

public final class TicketListBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ErrorView emptyListError;

  @NonNull
  public final SbbLoadingView loadingView;

  @NonNull
  public final SbbSwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView ticketRecyclerView;

  private TicketListBinding2(@NonNull ConstraintLayout rootView,
      @NonNull ErrorView emptyListError, @NonNull SbbLoadingView loadingView,
      @NonNull SbbSwipeRefreshLayout swipeRefreshLayout,
      @NonNull RecyclerView ticketRecyclerView) {
    this.rootView = rootView;
    this.emptyListError = emptyListError;
    this.loadingView = loadingView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.ticketRecyclerView = ticketRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketListBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if emptyListError is found but loadingView is not, the break happens with id equal
    // to R.id.loadingView. The last two ids are never looked up, and the message names
    // loadingView.
    missingId: {
      id = R.id.emptyListError;
      ErrorView emptyListError = ViewBindings.findChildViewById(rootView, id);
      if (emptyListError == null) {
        break missingId;
      }

      id = R.id.loadingView;
      SbbLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SbbSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.ticketRecyclerView;
      RecyclerView ticketRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ticketRecyclerView == null) {
        break missingId;
      }

      // Reached only after all four lookups returned a view. The root must be a ConstraintLayout,
      // or the cast throws.
      return new TicketListBinding2((ConstraintLayout) rootView, emptyListError, loadingView,
          swipeRefreshLayout, ticketRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
