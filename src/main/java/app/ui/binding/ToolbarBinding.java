/*
 * Wraps a Toolbar layout together with its back ImageView, ConstraintLayout container, icon
 * ImageView and title TextView. inflate creates the toolbar from its layout resource, adds it to
 * the parent only when asked, and calls bind, which finds the four children by id and casts the
 * root to the appcompat Toolbar.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

public final class ToolbarBinding implements ViewBinding {
  /**
   * Typed as the appcompat Toolbar, so getRoot can be passed where that Toolbar type is expected
   * without a cast.
   */
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private ToolbarBinding(@NonNull final Toolbar rootView, @NonNull final ImageView back,
      @NonNull final ConstraintLayout container, @NonNull final ImageView icon,
      @NonNull final TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.container = container;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Unattached inflation lets the parent supply layout params while addView below stays the only
    // attach; attachToParent true needs a non-null parent.
    final View root = inflater.inflate(R.layout.view_sbb_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull final View rootView) {
    // Looks up each child in order; the first missing one is reported by its id.
    int id;
    // The children are looked up in the order back, container, icon, title; the first null ends
    // the block with id still naming it.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast runs after all four lookups, so a root that is not this Toolbar class gives
      // ClassCastException only once every child was found.
      return new ToolbarBinding((Toolbar) rootView, back, container, icon, title);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
