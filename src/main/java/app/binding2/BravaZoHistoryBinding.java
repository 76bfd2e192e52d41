/*
 * Binds a ConstraintLayout-rooted layout to thirteen typed view fields. The static bind method
 * looks up each required child by id in a fixed sequence, breaks out of the labelled block on the
 * first null, and otherwise passes the root and every view to the private constructor. The binding
 * keeps only these final references and does no further work, so all state is fixed once bind
 * returns. Any missing view makes bind throw a NullPointerException whose message carries that
 * view's resource name.
 */
package app.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.featureeasyride.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwipeRefreshLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundTextView;

public final class BravaZoHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ImageView bravaZoIcon;

  /**
   * emptyView and errorView share the ErrorView type; they are told apart only by their ids,
   * R.id.emptyView and R.id.errorView, and both must be present.
   */
  @NonNull
  public final ErrorView emptyView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final RoundFrameLayout header;

  @NonNull
  public final RecyclerView historyRecyclerView;

  @NonNull
  public final SbbLoadingView loadingView;

  @NonNull
  public final Space space;

  @NonNull
  public final Space space2;

  @NonNull
  public final RoundTextView stickyHeader;

  @NonNull
  public final SbbSwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final SbbToolbar toolbar;

  private BravaZoHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout content, @NonNull ImageView bravaZoIcon,
      @NonNull ErrorView emptyView, @NonNull ErrorView errorView,
      @NonNull RoundFrameLayout header, @NonNull RecyclerView historyRecyclerView,
      @NonNull SbbLoadingView loadingView, @NonNull Space space, @NonNull Space space2,
      @NonNull RoundTextView stickyHeader, @NonNull SbbSwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView title, @NonNull SbbToolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.bravaZoIcon = bravaZoIcon;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.header = header;
    this.historyRecyclerView = historyRecyclerView;
    this.loadingView = loadingView;
    this.space = space;
    this.space2 = space2;
    this.stickyHeader = stickyHeader;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object passed to bind, already narrowed to ConstraintLayout by the cast
    // there.
    return rootView;
  }

  @NonNull
  public static BravaZoHistoryBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that the code after the block can still read the id
    // of the lookup that failed.
    int id;
    // Any break jumps past the return to the throw, so bind either returns a fully populated
    // binding or throws; it never returns null.
    missingId: {
      id = android.R.id.content;
      // findChildViewById is generic, so the assignment carries a cast; a view with this id but an
      // incompatible class throws ClassCastException instead of taking the break.
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.bravaZoIcon;
      ImageView bravaZoIcon = ViewBindings.findChildViewById(rootView, id);
      if (bravaZoIcon == null) {
        break missingId;
      }

      id = R.id.emptyView;
      ErrorView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.header;
      RoundFrameLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.historyRecyclerView;
      RecyclerView historyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (historyRecyclerView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      SbbLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.space2;
      Space space2 = ViewBindings.findChildViewById(rootView, id);
      if (space2 == null) {
        break missingId;
      }

      id = R.id.stickyHeader;
      RoundTextView stickyHeader = ViewBindings.findChildViewById(rootView, id);
      if (stickyHeader == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SbbSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting the root presumes it is a ConstraintLayout; a different root class throws
      // ClassCastException even though every child was found.
      return new BravaZoHistoryBinding((ConstraintLayout) rootView, content, bravaZoIcon,
          emptyView, errorView, header, historyRecyclerView, loadingView, space, space2,
          stickyHeader, swipeRefreshLayout, title, toolbar);
    }
    // Example: with the first five views present and historyRecyclerView absent, id still holds
    // R.id.historyRecyclerView, and the exception message ends with
    // package:id/historyRecyclerView; loadingView and the ids after it are not searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
