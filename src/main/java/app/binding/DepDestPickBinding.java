/*
 * Binds a picker screen whose ConstraintLayout root holds a content area, a CylaTixView, a
 * PickPlaceLayout, a toolbar and two spaces. bind finds each view under the already inflated root
 * in a fixed order and returns only when all six are present. Otherwise it throws, naming the
 * first missing view, so callers never see a half-filled binding.
 */
package app.binding;

import android.view.View;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.PickPlaceLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.CylaTixView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;

/**
 * Holds typed references to the views of a ConstraintLayout-rooted picker layout; every field is
 * non-null once bind succeeds.
 */
public final class DepDestPickBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout contentLayout;

  /**
   * Bound from the id pickCylaTixView; the field name drops the pick prefix.
   */
  public final CylaTixView cylaTixView;

  public final PickPlaceLayout pickLocationLayout;

  public final SbbToolbar toolbar;

  /**
   * Both spaces are looked up like every other view, so removing either one from the layout makes
   * bind throw, even though the spaces show nothing.
   */
  public final Space underlapRecyclerSpace;

  public final Space underlapToolbarSpace;

  /**
   * Private and reached only from bind once all lookups have succeeded, which keeps every field
   * non-null.
   */
  private DepDestPickBinding(ConstraintLayout rootView,
      ConstraintLayout contentLayout, CylaTixView cylaTixView,
      PickPlaceLayout pickLocationLayout, SbbToolbar toolbar,
      Space underlapRecyclerSpace, Space underlapToolbarSpace) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.cylaTixView = cylaTixView;
    this.pickLocationLayout = pickLocationLayout;
    this.toolbar = toolbar;
    this.underlapRecyclerSpace = underlapRecyclerSpace;
    this.underlapToolbarSpace = underlapToolbarSpace;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Throws NullPointerException naming the first missing id, or ClassCastException if rootView is
   * not a ConstraintLayout.
   */
  public static DepDestPickBinding bind(View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // A failed lookup jumps past the return with id still set, so the code after the block names
    // the missing view.
    missingId: {
      // Here the framework content id must belong to a ConstraintLayout inside this root, not a
      // FrameLayout.
      id = android.R.id.content;
      // If the view under this id is not a ConstraintLayout, the generic lookup fails with
      // ClassCastException here instead of reporting a missing id.
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.pickCylaTixView;
      CylaTixView cylaTixView = ViewBindings.findChildViewById(rootView, id);
      if (cylaTixView == null) {
        break missingId;
      }

      id = R.id.pickLocationLayout;
      PickPlaceLayout pickLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickLocationLayout == null) {
        break missingId;
      }

      // The toolbar id comes from the ch.ubique.sbb.lib resource class.
      id = ch.ubique.sbb.lib.R.id.toolbar;
      SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.underlapRecyclerSpace;
      Space underlapRecyclerSpace = ViewBindings.findChildViewById(rootView, id);
      if (underlapRecyclerSpace == null) {
        break missingId;
      }

      id = R.id.underlapToolbarSpace;
      Space underlapToolbarSpace = ViewBindings.findChildViewById(rootView, id);
      if (underlapToolbarSpace == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout.
      return new DepDestPickBinding((ConstraintLayout) rootView, contentLayout, cylaTixView,
          pickLocationLayout, toolbar, underlapRecyclerSpace, underlapToolbarSpace);
    }
    // Resolves the id to its full resource name for the message, ending for example in
    // :id/pickLocationLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
