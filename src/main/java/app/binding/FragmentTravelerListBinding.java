/*
 * Wraps an already inflated view, whose root must be a FrameLayout, in an object that exposes six
 * of its child views as final fields. There is no inflate method here, so the caller inflates the
 * layout itself and passes its root in. bind looks up each child by id and either returns a
 * complete binding or throws, so a binding never exists with a field left unset. The fields are
 * assigned once in the private constructor and never change afterwards.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;
import com.google.android.material.button.MaterialButton;

/**
 * Binds the fellow travelers list layout (fragment_traveler_list); all child views are required.
 */
public final class FragmentTravelerListBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view that was passed to bind, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton addButton;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final SbbLoadingView loadingView;

  @NonNull
  public final View sharedElementView;

  @NonNull
  public final RecyclerView travelersList;

  /**
   * Private, so bind is the only way to build one, and every argument has passed its null check by
   * the time it gets here.
   */
  private FragmentTravelerListBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton addButton,
      @NonNull TextView emptyView, @NonNull ErrorView errorView, @NonNull SbbLoadingView loadingView,
      @NonNull View sharedElementView, @NonNull RecyclerView travelersList) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.sharedElementView = sharedElementView;
    this.travelersList = travelersList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTravelerListBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order below, and the first null ends the block with id still holding
    // that view's id. For example, if addButton is found but emptyView is not, id equals
    // R.id.emptyView and the later views are never looked up.
    missingId: {
      id = R.id.addButton;
      MaterialButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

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

      id = R.id.sharedElementView;
      View sharedElementView = ViewBindings.findChildViewById(rootView, id);
      if (sharedElementView == null) {
        break missingId;
      }

      id = R.id.travelersList;
      RecyclerView travelersList = ViewBindings.findChildViewById(rootView, id);
      if (travelersList == null) {
        break missingId;
      }

      return new FragmentTravelerListBinding((FrameLayout) rootView, addButton, emptyView, errorView,
          loadingView, sharedElementView, travelersList);
    }
    // Turns the numeric id into its full resource name, of the form package:id/emptyView, so the
    // message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
