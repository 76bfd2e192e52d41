/*
 * Wraps one inflated layout whose root is a ConstraintLayout and exposes twelve of its descendant
 * views as final, non-null fields. The static bind method is the only way to build an instance. It
 * looks up each view by id in a fixed order and throws, naming the resource, at the first lookup
 * that returns null. Only when every lookup succeeds does it cast the root and hand all views to
 * the private constructor. Instances hold no other state.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.ConnectionTitleLineView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import com.google.android.material.button.MaterialButton;

public final class CommuteRouteBinding implements ViewBinding {
  /**
   * Handed out only through getRoot, which returns it typed as a ConstraintLayout rather than a
   * plain View.
   */
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final TextView commutingRouteDays;

  @NonNull public final ConnectionTitleLineView commutingRouteSummary;

  @NonNull public final TextView commutingRouteTimeWindow;

  @NonNull public final RecyclerView connectionRecyclerView;

  /**
   * Resolved through the platform id android.R.id.content, not an app id, so the layout must give
   * this FrameLayout exactly that id.
   */
  @NonNull public final FrameLayout content;

  @NonNull public final MaterialButton continueButton;

  @NonNull public final ErrorView errorView;

  @NonNull public final RoundLinearLayout header;

  @NonNull public final SbbLoadingView screenLoadingView;

  /**
   * Its id comes from a different R class than most ids in this binding, so it is the layout's use
   * of that id that must match.
   */
  @NonNull public final SbbToolbar toolbar;

  @NonNull public final Space underlapDalveDor;

  @NonNull public final Space underlapToolbarSpace;

  /**
   * Private, so instances come only from bind. It stores the references as given and checks
   * nothing itself, relying on bind having already rejected every null.
   */
  private CommuteRouteBinding(
      @NonNull final ConstraintLayout rootView,
      @NonNull final TextView commutingRouteDays,
      @NonNull final ConnectionTitleLineView commutingRouteSummary,
      @NonNull final TextView commutingRouteTimeWindow,
      @NonNull final RecyclerView connectionRecyclerView,
      @NonNull final FrameLayout content,
      @NonNull final MaterialButton continueButton,
      @NonNull final ErrorView errorView,
      @NonNull final RoundLinearLayout header,
      @NonNull final SbbLoadingView screenLoadingView,
      @NonNull final SbbToolbar toolbar,
      @NonNull final Space underlapDalveDor,
      @NonNull final Space underlapToolbarSpace) {
    this.rootView = rootView;
    this.commutingRouteDays = commutingRouteDays;
    this.commutingRouteSummary = commutingRouteSummary;
    this.commutingRouteTimeWindow = commutingRouteTimeWindow;
    this.connectionRecyclerView = connectionRecyclerView;
    this.content = content;
    this.continueButton = continueButton;
    this.errorView = errorView;
    this.header = header;
    this.screenLoadingView = screenLoadingView;
    this.toolbar = toolbar;
    this.underlapDalveDor = underlapDalveDor;
    this.underlapToolbarSpace = underlapToolbarSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * findChildViewById searches the children of rootView and their descendants, never rootView
   * itself. It returns null when rootView is not a ViewGroup, in which case the first lookup fails
   * and commutingRouteDays is reported. Each result passes through an unchecked generic cast, so a
   * view whose id matches but whose class does not throws ClassCastException rather than the
   * missing-view error.
   */
  @NonNull
  public static CommuteRouteBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // id is set before every lookup so that, after a break, it still holds the id of the view
      // that was not found.
      id = R.id.commutingRouteDays;
      TextView commutingRouteDays = ViewBindings.findChildViewById(rootView, id);
      if (commutingRouteDays == null) {
        break missingId;
      }

      id = R.id.commutingRouteSummary;
      ConnectionTitleLineView commutingRouteSummary = ViewBindings.findChildViewById(rootView, id);
      if (commutingRouteSummary == null) {
        break missingId;
      }

      id = R.id.commutingRouteTimeWindow;
      TextView commutingRouteTimeWindow = ViewBindings.findChildViewById(rootView, id);
      if (commutingRouteTimeWindow == null) {
        break missingId;
      }

      id = R.id.connectionRecyclerView;
      RecyclerView connectionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (connectionRecyclerView == null) {
        break missingId;
      }

      id = android.R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.continueButton;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.header;
      RoundLinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.screenLoadingView;
      SbbLoadingView screenLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (screenLoadingView == null) {
        break missingId;
      }

      id = ch.ubique.sbb.lib.R.id.toolbar;
      SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.underlapDalveDor;
      Space underlapDalveDor = ViewBindings.findChildViewById(rootView, id);
      if (underlapDalveDor == null) {
        break missingId;
      }

      id = R.id.underlapToolbarSpace;
      Space underlapToolbarSpace = ViewBindings.findChildViewById(rootView, id);
      if (underlapToolbarSpace == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The cast to ConstraintLayout comes last, so
      // a root of another type throws ClassCastException even though every child was found.
      return new CommuteRouteBinding(
          (ConstraintLayout) rootView,
          commutingRouteDays,
          commutingRouteSummary,
          commutingRouteTimeWindow,
          connectionRecyclerView,
          content,
          continueButton,
          errorView,
          header,
          screenLoadingView,
          toolbar,
          underlapDalveDor,
          underlapToolbarSpace);
    }
    // Only the first missing id in lookup order is reported. If header and toolbar were both
    // absent, id still holds R.id.header when the break runs, so the message names header alone.
    // getResourceName turns the integer id into its package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning a partly filled object, is what keeps every public field
    // non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
