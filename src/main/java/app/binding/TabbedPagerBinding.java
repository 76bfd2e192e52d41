/*
 * Binds a tabbed screen with a ConstraintLayout root to a ViewPager2, a Space, an SbbTabLayout and
 * an SbbToolbar. bind resolves ids from three resource classes: android.R, the app's R and
 * ch.ubique.sbb.lib.R. It stops at the first missing view with an exception naming it.
 */
package app.binding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;

public final class TabbedPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final Space space;

  @NonNull
  public final SbbTabLayout tabLayout;

  @NonNull
  public final SbbToolbar toolbar;

  private TabbedPagerBinding(@NonNull final ConstraintLayout rootView, @NonNull final ViewPager2 pager, @NonNull final Space space, @NonNull final SbbTabLayout tabLayout,
      @NonNull final SbbToolbar toolbar) {
    this.rootView = rootView;
    this.pager = pager;
    this.space = space;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabbedPagerBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      // The pager is found under the platform id android.R.id.content, not an app-defined id, so
      // the layout must give the ViewPager2 that id.
      id = android.R.id.content;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tabsLayout;
      SbbTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The toolbar id comes from ch.ubique.sbb.lib.R, so the layout must use that library's id.
      id = ch.ubique.sbb.lib.R.id.toolbar;
      SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root.
      return new TabbedPagerBinding((ConstraintLayout) rootView, pager, space, tabLayout, toolbar);
    }
    // For the platform id, getResourceName yields a name in the android package rather than the
    // app's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
