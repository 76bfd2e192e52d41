/*
 * Gives typed access to a ConstraintLayout-rooted layout. The static bind method searches an
 * already inflated view for eight required children in a fixed sequence. It leaves the labelled
 * block at the first child that is absent; otherwise it hands the root and all eight views to the
 * private constructor, which only stores them. After bind returns, callers read the final public
 * fields and getRoot, and no lookup is ever repeated. A missing child surfaces as a
 * NullPointerException naming its resource, and a root of another class fails with a
 * ClassCastException at the cast.
 */
package app.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.featureeasyride.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundTextView;

public final class BravaZoHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView content;

  @NonNull
  public final ImageView bravaZoIcon;

  @NonNull
  public final RoundFrameLayout header;

  @NonNull
  public final Space space;

  @NonNull
  public final Space space2;

  @NonNull
  public final RoundTextView stickyHeader;

  @NonNull
  public final TextView title;

  @NonNull
  public final SbbToolbar toolbar;

  /**
   * Private, so bind is the only way to build an instance, and every argument has already passed
   * its null check when it arrives here.
   */
  private BravaZoHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView content, @NonNull ImageView bravaZoIcon,
      @NonNull RoundFrameLayout header, @NonNull Space space, @NonNull Space space2,
      @NonNull RoundTextView stickyHeader, @NonNull TextView title, @NonNull SbbToolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.bravaZoIcon = bravaZoIcon;
    this.header = header;
    this.space = space;
    this.space2 = space2;
    this.stickyHeader = stickyHeader;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BravaZoHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id into id before searching, so when a break leaves this block the
    // throw below names exactly the view that was not found; only the first absent view in this
    // order is reported.
    missingId: {
      id = android.R.id.content;
      FragmentContainerView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.bravaZoIcon;
      ImageView bravaZoIcon = ViewBindings.findChildViewById(rootView, id);
      if (bravaZoIcon == null) {
        break missingId;
      }

      id = R.id.header;
      RoundFrameLayout header = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.stickyHeader;
      RoundTextView stickyHeader = ViewBindings.findChildViewById(rootView, id);
      if (stickyHeader == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the bound view is a ConstraintLayout; any other root class throws
      // ClassCastException here, after all eight lookups succeeded.
      return new BravaZoHeaderBinding((ConstraintLayout) rootView, content, bravaZoIcon, header,
          space, space2, stickyHeader, title, toolbar);
    }
    // Reached only through a break. Example: if content is found but bravaZoIcon is not, id still
    // equals R.id.bravaZoIcon, so the message ends with that id's resource name in
    // package:id/bravaZoIcon form, and the six later ids are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
