/*
 * Binds the timetable screen by finding fourteen required children inside a ConstraintLayout root
 * and passing them, with the root, to the private constructor. The constructor stores each child
 * in a final public field. The children include a ViewPager2 for dynamic modules with its
 * container, page indicator, placeholder, GradientProgressBar, and add and edit buttons. They also
 * include an SbbAdsView, a DarkenerView, a scroll container, a swipe refresh layout, two Space
 * views and a CylaTixView. Callers bind once and then reach every child through the fields with no
 * further lookups. Lookups stop at the first missing id, and bind throws a NullPointerException
 * naming it instead of returning a partial binding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.SbbAdsView;
import ch.sbb.mobile.android.vnext.uicomponents.views.DarkenerView;
import ch.sbb.mobile.android.vnext.uicomponents.views.CylaTixView;
import ch.sbb.mobile.android.vnext.uicomponents.views.FloatingPageIndicatorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.GradientProgressBar;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwipeRefreshLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;

public final class TimetableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton addDynamicModulesButton;

  @NonNull
  public final SbbAdsView adsView;

  @NonNull
  public final DarkenerView darken;

  @NonNull
  public final ViewPager2 dynamicModules;

  /**
   * Declared as a plain View, so any view class under this id is accepted. The other fields throw
   * a ClassCastException when the view's type does not match.
   */
  @NonNull
  public final View dynamicModulesBottomDividerHider;

  @NonNull
  public final RoundConstraintLayout dynamicModulesContainer;

  @NonNull
  public final FloatingPageIndicatorView dynamicModulesPageIndicator;

  /**
   * A Space draws nothing and only takes room in the layout, but it must still exist under this id
   * for bind to succeed.
   */
  @NonNull
  public final Space dynamicModulesPageIndicatorPlaceholder;

  @NonNull
  public final GradientProgressBar dynamicModulesSilentLoadingView;

  @NonNull
  public final ImageButton editDynamicModulesButton;

  @NonNull
  public final NestedScrollView scrollableContent;

  @NonNull
  public final Space stickyHeaderSpace;

  @NonNull
  public final CylaTixView timetableCylaTixView;

  @NonNull
  public final SbbSwipeRefreshLayout timetableSwipeRefreshLayout;

  /**
   * Private, so instances come only from bind, which guarantees that every field is non-null.
   */
  private TimetableBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton addDynamicModulesButton, @NonNull SbbAdsView adsView,
      @NonNull DarkenerView darken, @NonNull ViewPager2 dynamicModules,
      @NonNull View dynamicModulesBottomDividerHider,
      @NonNull RoundConstraintLayout dynamicModulesContainer,
      @NonNull FloatingPageIndicatorView dynamicModulesPageIndicator,
      @NonNull Space dynamicModulesPageIndicatorPlaceholder,
      @NonNull GradientProgressBar dynamicModulesSilentLoadingView,
      @NonNull ImageButton editDynamicModulesButton, @NonNull NestedScrollView scrollableContent,
      @NonNull Space stickyHeaderSpace, @NonNull CylaTixView timetableCylaTixView,
      @NonNull SbbSwipeRefreshLayout timetableSwipeRefreshLayout) {
    this.rootView = rootView;
    this.addDynamicModulesButton = addDynamicModulesButton;
    this.adsView = adsView;
    this.darken = darken;
    this.dynamicModules = dynamicModules;
    this.dynamicModulesBottomDividerHider = dynamicModulesBottomDividerHider;
    this.dynamicModulesContainer = dynamicModulesContainer;
    this.dynamicModulesPageIndicator = dynamicModulesPageIndicator;
    this.dynamicModulesPageIndicatorPlaceholder = dynamicModulesPageIndicatorPlaceholder;
    this.dynamicModulesSilentLoadingView = dynamicModulesSilentLoadingView;
    this.editDynamicModulesButton = editDynamicModulesButton;
    this.scrollableContent = scrollableContent;
    this.stickyHeaderSpace = stickyHeaderSpace;
    this.timetableCylaTixView = timetableCylaTixView;
    this.timetableSwipeRefreshLayout = timetableSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimetableBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The fourteen steps share one id variable, and each step overwrites it before its lookup.
    // After a break, id names exactly the missing view and none of the views found earlier.
    missingId: {
      id = R.id.addDynamicModulesButton;
      ImageButton addDynamicModulesButton = ViewBindings.findChildViewById(rootView, id);
      if (addDynamicModulesButton == null) {
        break missingId;
      }

      id = R.id.adsView;
      SbbAdsView adsView = ViewBindings.findChildViewById(rootView, id);
      if (adsView == null) {
        break missingId;
      }

      id = R.id.darken;
      DarkenerView darken = ViewBindings.findChildViewById(rootView, id);
      if (darken == null) {
        break missingId;
      }

      id = R.id.dynamicModules;
      ViewPager2 dynamicModules = ViewBindings.findChildViewById(rootView, id);
      if (dynamicModules == null) {
        break missingId;
      }

      id = R.id.dynamicModulesBottomDividerHider;
      // Example: if the first four lookups succeed and this one returns null, id is
      // R.id.dynamicModulesBottomDividerHider. The remaining nine lookups are skipped, and the
      // message names this id.
      View dynamicModulesBottomDividerHider = ViewBindings.findChildViewById(rootView, id);
      if (dynamicModulesBottomDividerHider == null) {
        break missingId;
      }

      id = R.id.dynamicModulesContainer;
      RoundConstraintLayout dynamicModulesContainer = ViewBindings.findChildViewById(rootView, id);
      if (dynamicModulesContainer == null) {
        break missingId;
      }

      id = R.id.dynamicModulesPageIndicator;
      FloatingPageIndicatorView dynamicModulesPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dynamicModulesPageIndicator == null) {
        break missingId;
      }

      id = R.id.dynamicModulesPageIndicatorPlaceholder;
      Space dynamicModulesPageIndicatorPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (dynamicModulesPageIndicatorPlaceholder == null) {
        break missingId;
      }

      id = R.id.dynamicModulesSilentLoadingView;
      GradientProgressBar dynamicModulesSilentLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (dynamicModulesSilentLoadingView == null) {
        break missingId;
      }

      id = R.id.editDynamicModulesButton;
      ImageButton editDynamicModulesButton = ViewBindings.findChildViewById(rootView, id);
      if (editDynamicModulesButton == null) {
        break missingId;
      }

      id = R.id.scrollableContent;
      NestedScrollView scrollableContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollableContent == null) {
        break missingId;
      }

      id = R.id.stickyHeaderSpace;
      Space stickyHeaderSpace = ViewBindings.findChildViewById(rootView, id);
      if (stickyHeaderSpace == null) {
        break missingId;
      }

      id = R.id.timetableCylaTixView;
      CylaTixView timetableCylaTixView = ViewBindings.findChildViewById(rootView, id);
      if (timetableCylaTixView == null) {
        break missingId;
      }

      id = R.id.timetableSwipeRefreshLayout;
      SbbSwipeRefreshLayout timetableSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (timetableSwipeRefreshLayout == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. Some parameters share a type,
      // such as the two ImageButtons and the two Spaces, so swapping them would still compile but
      // attach the wrong views to the fields.
      return new TimetableBinding((ConstraintLayout) rootView, addDynamicModulesButton, adsView,
          darken, dynamicModules, dynamicModulesBottomDividerHider, dynamicModulesContainer,
          dynamicModulesPageIndicator, dynamicModulesPageIndicatorPlaceholder,
          dynamicModulesSilentLoadingView, editDynamicModulesButton, scrollableContent,
          stickyHeaderSpace, timetableCylaTixView, timetableSwipeRefreshLayout);
    }
    // getResourceName gives the id's full package:type/entry name, which is appended to the fixed
    // message. The exception thrown on failure is a plain NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
