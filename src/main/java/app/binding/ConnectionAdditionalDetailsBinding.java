/*
 * Ties seven child views of a ConstraintLayout-rooted layout, among them a toolbar, a tab layout
 * and a ViewPager2, to typed fields. There is no inflate here, so callers pass an already inflated
 * root to bind. bind finds each child id in order and throws naming the first one missing.
 * Otherwise it casts the root to ConstraintLayout and builds the binding, so getRoot returns that
 * same layout with its concrete type.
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
import ch.sbb.mobile.android.vnext.main.plan.connectionadditionaldetails.ConnectionAdditionalDetailsHeaderView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;

public final class ConnectionAdditionalDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ConnectionAdditionalDetailsHeaderView header;

  @NonNull
  public final Space space;

  /**
   * Filled from the id space2, so the field name and the id name differ.
   */
  @NonNull
  public final Space secondSpace;

  @NonNull
  public final SbbTabLayout tabsLayout;

  @NonNull
  public final SbbToolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  private ConnectionAdditionalDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout content, @NonNull ConnectionAdditionalDetailsHeaderView header,
      @NonNull Space space, @NonNull Space secondSpace, @NonNull SbbTabLayout tabsLayout,
      @NonNull SbbToolbar toolbar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.content = content;
    this.header = header;
    this.space = space;
    this.secondSpace = secondSpace;
    this.tabsLayout = tabsLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectionAdditionalDetailsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      // Uses the platform id android.R.id.content instead of an app id. Because only descendants
      // of rootView are searched, the match must be a ConstraintLayout inside this layout.
      id = android.R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.header;
      ConnectionAdditionalDetailsHeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.space2;
      Space secondSpace = ViewBindings.findChildViewById(rootView, id);
      if (secondSpace == null) {
        break missingId;
      }

      id = R.id.tabsLayout;
      SbbTabLayout tabsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabsLayout == null) {
        break missingId;
      }

      // The toolbar's id comes from a library's R class rather than this app's, so the layout must
      // use that library's id for it.
      id = ch.ubique.sbb.lib.R.id.toolbar;
      SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires rootView to be a ConstraintLayout. A root of any other type fails here
      // with ClassCastException, even after all seven children were found.
      return new ConnectionAdditionalDetailsBinding((ConstraintLayout) rootView, content, header,
          space, secondSpace, tabsLayout, toolbar, viewPager);
    }
    // id holds the first lookup that returned null, and its resource name goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
