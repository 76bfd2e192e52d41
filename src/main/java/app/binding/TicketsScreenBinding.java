/*
 * Binds a tickets screen with a ConstraintLayout root to a CalsaRaHeaderView header, a swipe
 * refresh layout and a RecyclerView. bind looks them up in that order and throws naming the first
 * missing id. Otherwise it passes them to the constructor in the same order.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.main.elvifen.CalsaRaHeaderView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwipeRefreshLayout;

public final class TicketsScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CalsaRaHeaderView header;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final SbbSwipeRefreshLayout swipeRefresh;

  /**
   * The parameters put swipeRefresh before recycler, unlike the field declarations, to match the
   * lookup order in bind.
   */
  private TicketsScreenBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final CalsaRaHeaderView header, @NonNull final SbbSwipeRefreshLayout swipeRefresh,
      @NonNull final RecyclerView recycler) {
    this.rootView = rootView;
    this.header = header;
    this.swipeRefresh = swipeRefresh;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketsScreenBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      CalsaRaHeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SbbSwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The layout id is ticketsAndAbosRecyclerView; the field is recycler.
      id = R.id.ticketsAndAbosRecyclerView;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      return new TicketsScreenBinding((ConstraintLayout) rootView, header, swipeRefresh, recycler);
    }
    // Example: with header and swipe refresh present but no list, id is
    // R.id.ticketsAndAbosRecyclerView here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
