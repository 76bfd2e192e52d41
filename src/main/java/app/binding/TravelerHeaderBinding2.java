/*
 * Binds an already inflated traveler screen whose ConstraintLayout root holds a fragment
 * container, a header view, two Space views and a toolbar. bind resolves these five children in a
 * fixed order and either returns a binding with every field set or throws, naming the first id it
 * could not find.
 */
package app.binding;

import android.view.View;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;
import ch.sbb.mobile.android.vnext.uicomponents.views.profile.TravelerHeaderView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TravelerHeaderBinding2 implements ViewBinding {
  private final ConstraintLayout rootView;

  public final FragmentContainerView fragmentContainer;

  public final TravelerHeaderView header;

  public final Space space;

  public final Space space2;

  public final SbbToolbar toolbar;

  private TravelerHeaderBinding2(ConstraintLayout rootView,
      FragmentContainerView fragmentContainer, TravelerHeaderView header,
      Space space, Space space2, SbbToolbar toolbar) {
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

  public static TravelerHeaderBinding2 bind(View rootView) {
    int id;
    // id is overwritten before each lookup, so when a break leaves the block it still names the
    // failed lookup; for example, if only space2 is absent, the message names space2 and the
    // toolbar lookup is never tried.
    missingId: {
      // The fragment container is found under the platform id android.R.id.content, so the layout
      // must give that id to its FragmentContainerView.
      id = android.R.id.content;
      FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.header;
      TravelerHeaderView header = (TravelerHeaderView) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = (Space) ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.space2;
      Space space2 = (Space) ViewBindings.findChildViewById(rootView, id);
      if (space2 == null) {
        break missingId;
      }

      // The toolbar id comes from a library's R class, not this app's, so the layout has to use
      // that library id.
      id = ch.ubique.sbb.lib.R.id.toolbar;
      SbbToolbar toolbar = (SbbToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Built only after all five lookups pass; the root cast can still throw if rootView is not a
      // ConstraintLayout.
      return new TravelerHeaderBinding2((ConstraintLayout) rootView, fragmentContainer, header,
          space, space2, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
