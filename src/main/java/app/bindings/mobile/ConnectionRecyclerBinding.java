/*
 * Holds the four child views of a refreshable list screen under a FrameLayout root: the
 * RecyclerView, its swipe refresh layout, a loading view and an error view. Only bind is offered,
 * so the caller inflates the layout and passes in its root. bind finds the children in a fixed
 * order and returns the binding once all four exist.
 */
package app.bindings.mobile;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwipeRefreshLayout;

/**
 * Typed view references for a refreshable list with loading and error views (journey information).
 */
public final class ConnectionRecyclerBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view passed to bind, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ErrorView connectionErrorView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SbbLoadingView screenLoadingView;

  @NonNull
  public final SbbSwipeRefreshLayout swipeRefreshLayout;

  private ConnectionRecyclerBinding(@NonNull FrameLayout rootView, @NonNull ErrorView connectionErrorView,
      @NonNull RecyclerView recyclerView, @NonNull SbbLoadingView screenLoadingView,
      @NonNull SbbSwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.connectionErrorView = connectionErrorView;
    this.recyclerView = recyclerView;
    this.screenLoadingView = screenLoadingView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The lookup order is error view, list, loading view, refresh layout; the first one missing is
   * the one named in the exception.
   */
  @NonNull
  public static ConnectionRecyclerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.connectionErrorView;
      // The generic result is assigned straight to the field type, so a view of the wrong class
      // throws ClassCastException instead of being reported as missing.
      ErrorView connectionErrorView = ViewBindings.findChildViewById(rootView, id);
      if (connectionErrorView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.screenLoadingView;
      SbbLoadingView screenLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (screenLoadingView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SbbSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The root is cast only after all four lookups, so a missing child is reported before a
      // wrong root type.
      return new ConnectionRecyclerBinding((FrameLayout) rootView, connectionErrorView, recyclerView,
          screenLoadingView, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
