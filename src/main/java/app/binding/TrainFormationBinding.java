/*
 * Collects the seven required child views of the train formation screen into one object: error,
 * legend, loading and formation views, the scroll view and the swipe refresh layout. There is no
 * inflate method here, so the caller supplies an already inflated root to bind. bind looks up each
 * child in turn and returns a binding only when all are present and the root is a
 * ConstraintLayout. Screens then use the public fields instead of repeated findViewById calls.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.LegendView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwipeRefreshLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.DraleVanView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed view references for the train formation screen, filled by bind.
 */
public final class TrainFormationBinding implements ViewBinding {
  /**
   * Returned by getRoot and not one of the seven fields, since the lookups search only below it.
   */
  private final ConstraintLayout rootView;

  public final ErrorView connectionErrorView;

  public final LegendView connectionLegend;

  public final LinearLayout formationContainer;

  public final SbbLoadingView screenLoadingView;

  public final NestedScrollView scrollView;

  public final SbbSwipeRefreshLayout swipeRefreshLayout;

  public final DraleVanView draleVanView;

  private TrainFormationBinding(ConstraintLayout rootView,
      ErrorView connectionErrorView, LegendView connectionLegend,
      LinearLayout formationContainer, SbbLoadingView screenLoadingView,
      NestedScrollView scrollView, SbbSwipeRefreshLayout swipeRefreshLayout,
      DraleVanView draleVanView) {
    this.rootView = rootView;
    this.connectionErrorView = connectionErrorView;
    this.connectionLegend = connectionLegend;
    this.formationContainer = formationContainer;
    this.screenLoadingView = screenLoadingView;
    this.scrollView = scrollView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.draleVanView = draleVanView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Each of the seven children is required; the first one not found ends the lookup and causes an
   * exception naming its ID.
   */
  public static TrainFormationBinding bind(View rootView) {
    // Declared outside the labeled block so the code after it can still read the id of the failed
    // lookup.
    int id;
    missingId: {
      id = R.id.connectionErrorView;
      // Each result is cast to its view class at once, so a child that exists with the wrong type
      // throws ClassCastException here instead of being reported as missing.
      ErrorView connectionErrorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (connectionErrorView == null) {
        break missingId;
      }

      id = R.id.connectionLegend;
      LegendView connectionLegend = (LegendView) ViewBindings.findChildViewById(rootView, id);
      if (connectionLegend == null) {
        break missingId;
      }

      id = R.id.formationContainer;
      // The field type is plain LinearLayout, so any LinearLayout subclass carrying this id passes
      // the cast.
      LinearLayout formationContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (formationContainer == null) {
        break missingId;
      }

      id = R.id.screenLoadingView;
      SbbLoadingView screenLoadingView = (SbbLoadingView) ViewBindings.findChildViewById(rootView, id);
      if (screenLoadingView == null) {
        break missingId;
      }

      // scrollView is looked up with an ID from a different R class than the others, so renaming
      // it in the app resources alone would not affect this lookup.
      id = ch.sbb.spc.R.id.scrollView;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SbbSwipeRefreshLayout swipeRefreshLayout = (SbbSwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.draleVanView;
      // This is the last lookup; once it passes, every field of the binding is known to be
      // non-null.
      DraleVanView draleVanView = (DraleVanView) ViewBindings.findChildViewById(rootView, id);
      if (draleVanView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws after all child lookups have
      // already succeeded.
      return new TrainFormationBinding((ConstraintLayout) rootView, connectionErrorView,
          connectionLegend, formationContainer, screenLoadingView, scrollView, swipeRefreshLayout,
          draleVanView);
    }
    // id still holds the last ID tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name has the form package:id/entry, for example ending in id/draleVanView when
    // the last lookup is the one that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
