/*
 * Gives typed access to the loading item of the connection overview: its root, a load-more text
 * and a loading view. inflate creates the item from item_connection_overview_loading and passes it
 * to bind, which casts the root first and then finds the text and the loading view by id. The
 * container field and the root are the same FrameLayout, so either one can be used to change the
 * item.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;

/**
 * Holds the loading item, whose root also serves as the container field.
 */
public final class ConnectionOverviewLoadingBinding implements ViewBinding {
  /**
   * The same object as container; getRoot returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView loadMoreText;

  @NonNull
  public final SbbLoadingView progressBar;

  private ConnectionOverviewLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull TextView loadMoreText,
      @NonNull SbbLoadingView progressBar) {
    this.rootView = rootView;
    this.container = container;
    this.loadMoreText = loadMoreText;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectionOverviewLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attached only when attachToParent is true; the parent supplies layout params.
    View root = inflater.inflate(R.layout.item_connection_overview_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectionOverviewLoadingBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    // The container cast runs before any lookup, so a non-FrameLayout root throws
    // ClassCastException rather than the missing-view exception.
    missingId: {
      // The root view itself is the container.
      FrameLayout container = (FrameLayout) rootView;

      // The field loadMoreText is bound to the view with id loadingAccessibilityLoadMore.
      id = R.id.loadingAccessibilityLoadMore;
      // Looked up from rootView rather than container, but the two are the same view, so the
      // result would be the same either way.
      TextView loadMoreText = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreText == null) {
        break missingId;
      }

      // The field progressBar is bound to the view with id loadingProgressBar.
      id = R.id.loadingProgressBar;
      SbbLoadingView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // rootView and container end up as the same object, since both come from casting the same
      // view.
      return new ConnectionOverviewLoadingBinding((FrameLayout) rootView, container, loadMoreText,
          progressBar);
    }
    // Reached when either lookup failed; id then names loadingAccessibilityLoadMore or
    // loadingProgressBar, whichever was tried last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
