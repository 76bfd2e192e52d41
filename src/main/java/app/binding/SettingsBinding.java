/*
 * Binds a settings screen rooted in a ConstraintLayout: two switches, a scroll container, a
 * profile header, a saved trips block with its heading, two spacers and a toolbar. bind resolves
 * the nine IDs in declaration order and builds the binding only if every one is present; the first
 * missing ID is named in a NullPointerException.
 */
package app.binding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.profile.ProfileHeaderView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

public final class SettingsBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final SbbSwitch biometricAuthSwitch;

  /**
   * The field is named contentScroll but is bound to the framework ID android.R.id.content, so the
   * layout's NestedScrollView must carry that ID.
   */
  public final NestedScrollView contentScroll;

  public final ProfileHeaderView header;

  public final SbbSwitch quickbuySwitch;

  public final RoundLinearLayout savedTripsContainer;

  public final TextView savedTripsHeader;

  public final Space space;

  /**
   * space and space2 are distinct Space views with their own IDs; bind fails if either is absent,
   * even though neither holds content.
   */
  public final Space space2;

  public final SbbToolbar toolbar;

  private SettingsBinding(ConstraintLayout rootView,
      SbbSwitch biometricAuthSwitch, NestedScrollView contentScroll,
      ProfileHeaderView header, SbbSwitch quickbuySwitch,
      RoundLinearLayout savedTripsContainer, TextView savedTripsHeader,
      Space space, Space space2, SbbToolbar toolbar) {
    this.rootView = rootView;
    this.biometricAuthSwitch = biometricAuthSwitch;
    this.contentScroll = contentScroll;
    this.header = header;
    this.quickbuySwitch = quickbuySwitch;
    this.savedTripsContainer = savedTripsContainer;
    this.savedTripsHeader = savedTripsHeader;
    this.space = space;
    this.space2 = space2;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SettingsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.biometricAuthSwitch;
      SbbSwitch biometricAuthSwitch = ViewBindings.findChildViewById(rootView, id);
      if (biometricAuthSwitch == null) {
        break missingId;
      }

      // Only views below rootView are searched, so this finds the scroll view inside the layout
      // and never the activity's content frame that contains it.
      id = android.R.id.content;
      NestedScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.header;
      ProfileHeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.quickbuySwitch;
      SbbSwitch quickbuySwitch = ViewBindings.findChildViewById(rootView, id);
      if (quickbuySwitch == null) {
        break missingId;
      }

      id = R.id.savedTripsContainer;
      RoundLinearLayout savedTripsContainer = ViewBindings.findChildViewById(rootView, id);
      if (savedTripsContainer == null) {
        break missingId;
      }

      id = R.id.savedTripsHeader;
      TextView savedTripsHeader = ViewBindings.findChildViewById(rootView, id);
      if (savedTripsHeader == null) {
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

      // The toolbar ID comes from another module's R class rather than the app's.
      id = ch.ubique.sbb.lib.R.id.toolbar;
      SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Every child was found before this point; the cast throws ClassCastException if the root is
      // not a ConstraintLayout.
      return new SettingsBinding((ConstraintLayout) rootView, biometricAuthSwitch, contentScroll,
          header, quickbuySwitch, savedTripsContainer, savedTripsHeader, space, space2, toolbar);
    }
    // For example, if savedTripsHeader is missing, the first five lookups pass, id is
    // R.id.savedTripsHeader at the break, and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
