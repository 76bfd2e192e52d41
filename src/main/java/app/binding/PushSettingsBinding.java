/*
 * Binds a settings layout with a ConstraintLayout root to thirteen required views: three switches,
 * two rounded containers, three text views, a profile header view, a toolbar, two spacers and a
 * scroll view. bind walks through them in a fixed order, resolving ids from the app, the platform
 * and a library resource class. It creates the binding only if every lookup succeeds. The first
 * lookup that returns null ends the walk and is reported as an exception naming that resource.
 */
package app.binding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.profile.ProfileHeaderView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PushSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * One of three SbbSwitch fields. assistanceSwitch, disruptionsSwitch and
   * commuteDisruptionsSwitch are each found by their own id and are each required.
   */
  @NonNull
  public final SbbSwitch assistanceSwitch;

  /**
   * Typed as RoundFrameLayout, while savedTripsContainer is a RoundLinearLayout, and each view in
   * the layout must have the matching type for its lookup to succeed.
   */
  @NonNull
  public final RoundFrameLayout commuteContainer;

  @NonNull
  public final SbbSwitch commuteDisruptionsSwitch;

  @NonNull
  public final TextView commuteHeader;

  /**
   * Filled from android.R.id.content, the platform id, so the view holding that id in this layout
   * must be a NestedScrollView.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SbbSwitch disruptionsSwitch;

  @NonNull
  public final ProfileHeaderView header;

  @NonNull
  public final TextView pushStatus;

  @NonNull
  public final RoundLinearLayout savedTripsContainer;

  @NonNull
  public final TextView savedTripsHeader;

  @NonNull
  public final Space space;

  @NonNull
  public final Space space2;

  @NonNull
  public final SbbToolbar toolbar;

  private PushSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull SbbSwitch assistanceSwitch, @NonNull RoundFrameLayout commuteContainer,
      @NonNull SbbSwitch commuteDisruptionsSwitch, @NonNull TextView commuteHeader,
      @NonNull NestedScrollView scrollView, @NonNull SbbSwitch disruptionsSwitch,
      @NonNull ProfileHeaderView header, @NonNull TextView pushStatus,
      @NonNull RoundLinearLayout savedTripsContainer, @NonNull TextView savedTripsHeader,
      @NonNull Space space, @NonNull Space space2, @NonNull SbbToolbar toolbar) {
    this.rootView = rootView;
    this.assistanceSwitch = assistanceSwitch;
    this.commuteContainer = commuteContainer;
    this.commuteDisruptionsSwitch = commuteDisruptionsSwitch;
    this.commuteHeader = commuteHeader;
    this.scrollView = scrollView;
    this.disruptionsSwitch = disruptionsSwitch;
    this.header = header;
    this.pushStatus = pushStatus;
    this.savedTripsContainer = savedTripsContainer;
    this.savedTripsHeader = savedTripsHeader;
    this.space = space;
    this.space2 = space2;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Every failed check below breaks here and falls through to the throw, with id still set to
    // the failed lookup.
    missingId: {
      id = R.id.assistanceSwitch;
      SbbSwitch assistanceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (assistanceSwitch == null) {
        break missingId;
      }

      id = R.id.commuteContainer;
      RoundFrameLayout commuteContainer = ViewBindings.findChildViewById(rootView, id);
      if (commuteContainer == null) {
        break missingId;
      }

      id = R.id.commuteDisruptionsSwitch;
      SbbSwitch commuteDisruptionsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (commuteDisruptionsSwitch == null) {
        break missingId;
      }

      id = R.id.commuteHeader;
      TextView commuteHeader = ViewBindings.findChildViewById(rootView, id);
      if (commuteHeader == null) {
        break missingId;
      }

      // Uses the platform content id instead of an app id. A view with this id but a different
      // type would fail with a ClassCastException on assignment.
      id = android.R.id.content;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.disruptionsSwitch;
      SbbSwitch disruptionsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (disruptionsSwitch == null) {
        break missingId;
      }

      id = R.id.header;
      ProfileHeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.pushStatus;
      TextView pushStatus = ViewBindings.findChildViewById(rootView, id);
      if (pushStatus == null) {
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

      // The toolbar id is taken from a library's resource class, not this app's R.
      id = ch.ubique.sbb.lib.R.id.toolbar;
      SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Constructor arguments follow the field order, which matches the lookup order above, and
      // the root cast requires a ConstraintLayout.
      return new PushSettingsBinding((ConstraintLayout) rootView, assistanceSwitch, commuteContainer,
          commuteDisruptionsSwitch, commuteHeader, scrollView, disruptionsSwitch, header, pushStatus,
          savedTripsContainer, savedTripsHeader, space, space2, toolbar);
    }
    // For example, a layout without space2 passes eleven checks and breaks at the twelfth, so the
    // message ends with id/space2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
