/*
 * Binds a screen header layout whose root is a ConstraintLayout containing a fragment container, a
 * traveler header view, two spacers and a toolbar. bind resolves the five children in order and
 * returns a binding that holds all of them, or throws a NullPointerException naming the first ID
 * that is not found.
 */
package app.binding;

import android.view.View;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;
import ch.sbb.mobile.android.vnext.uicomponents.views.profile.TravelerHeaderView;

public final class TravelerHeaderBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Filled from the platform's android.R.id.content ID rather than an app-defined one, so bind
   * matches whichever view under this root carries that ID.
   */
  public final FragmentContainerView fragmentContainer;

  public final TravelerHeaderView header;

  public final Space space;

  public final Space space2;

  public final SbbToolbar toolbar;

  private TravelerHeaderBinding(ConstraintLayout rootView, FragmentContainerView fragmentContainer,
      TravelerHeaderView header, Space space, Space space2, SbbToolbar toolbar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.header = header;
    this.space = space;
    this.space2 = space2;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static TravelerHeaderBinding bind(View rootView) {
    int id;
    missingId: {
      // This is the first check, so a layout without a view carrying android.R.id.content fails
      // before the header, spacers or toolbar are even looked up.
      id = android.R.id.content;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.header;
      TravelerHeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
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

      // The toolbar ID comes from a library's R class, not the app's, so the layout must give its
      // toolbar that library ID for this lookup to succeed.
      id = ch.ubique.sbb.lib.R.id.toolbar;
      SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new TravelerHeaderBinding((ConstraintLayout) rootView, fragmentContainer, header,
          space, space2, toolbar);
    }
    // If space2 were the only missing view, id would hold R.id.space2 at this point, and the
    // message would end with that entry's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
