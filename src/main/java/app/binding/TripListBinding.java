/*
 * Binds an already inflated layout whose root is an IllusConstraintLayout to a MaterialButton, a
 * loading view, an ErrorView and a RecyclerView. bind resolves the four children in order, builds
 * the instance only when all are found, and otherwise throws a NullPointerException naming the
 * first missing ID, so no binding ever holds a null field.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.IllusConstraintLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TripListBinding implements ViewBinding {
  /**
   * The root type is IllusConstraintLayout rather than a plain ConstraintLayout, and getRoot
   * returns it with that type so callers need no cast.
   */
  @NonNull
  private final IllusConstraintLayout rootView;

  @NonNull
  public final MaterialButton planTripButton;

  @NonNull
  public final SbbLoadingView screenLoadingView;

  @NonNull
  public final ErrorView tripListErrorView;

  @NonNull
  public final RecyclerView tripListRecyclerView;

  private TripListBinding(@NonNull IllusConstraintLayout rootView,
      @NonNull MaterialButton planTripButton, @NonNull SbbLoadingView screenLoadingView,
      @NonNull ErrorView tripListErrorView, @NonNull RecyclerView tripListRecyclerView) {
    this.rootView = rootView;
    this.planTripButton = planTripButton;
    this.screenLoadingView = screenLoadingView;
    this.tripListErrorView = tripListErrorView;
    this.tripListRecyclerView = tripListRecyclerView;
  }

  @Override
  @NonNull
  public IllusConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TripListBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported.
    int id;
    // id is reassigned before each lookup, so a break leaves it on the first absent view; e.g.
    // with tripListErrorView missing, planTripButton and screenLoadingView are found and the
    // message names tripListErrorView.
    missingId: {
      id = R.id.planTripButton;
      MaterialButton planTripButton = ViewBindings.findChildViewById(rootView, id);
      if (planTripButton == null) {
        break missingId;
      }

      id = R.id.screenLoadingView;
      SbbLoadingView screenLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (screenLoadingView == null) {
        break missingId;
      }

      id = R.id.tripListErrorView;
      ErrorView tripListErrorView = ViewBindings.findChildViewById(rootView, id);
      if (tripListErrorView == null) {
        break missingId;
      }

      id = R.id.tripListRecyclerView;
      RecyclerView tripListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tripListRecyclerView == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed; a root of another type throws
      // ClassCastException rather than the missing-view error.
      return new TripListBinding((IllusConstraintLayout) rootView, planTripButton,
          screenLoadingView, tripListErrorView, tripListRecyclerView);
    }
    // Throws Resources.NotFoundException instead if id is not known to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
