/*
 * Binds the check-in header, whose layout is a merge: its views are inflated straight into an
 * existing parent, and that parent becomes the binding's root. inflate adds the views and then
 * calls bind on the parent. bind checks seven children in a fixed order and throws on the first
 * missing one. Because the root is never cast, any view can serve as the root.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;

/**
 * Views of the check-in header (a merge layout): they are inflated straight into the header view,
 * which is then the binding's root.
 */
public final class BravaZoHeaderViewBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever parent the views were merged into, not a view from
   * the layout itself.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button bravazoVouchers;

  @NonNull
  public final ImageButton editButton;

  @NonNull
  public final TextView errorHeader;

  @NonNull
  public final Space headerSpace;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private BravaZoHeaderViewBinding(@NonNull View rootView, @NonNull Button bravazoVouchers,
      @NonNull ImageButton editButton, @NonNull TextView errorHeader, @NonNull Space headerSpace,
      @NonNull ProgressBar loadingIndicator, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.bravazoVouchers = bravazoVouchers;
    this.editButton = editButton;
    this.errorHeader = errorHeader;
    this.headerSpace = headerSpace;
    this.loadingIndicator = loadingIndicator;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Unlike the other inflate methods there is no attachToParent flag: a merge layout has no root
   * of its own, so its views must always go into parent.
   */
  @NonNull
  public static BravaZoHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not stop a Java caller from passing null, so this check fails early with
    // a message naming the parameter.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches to parent when parent is non-null, which the check above
    // guarantees. The result is ignored because it is parent itself.
    inflater.inflate(R.layout.view_bravazo_header, parent);
    // bind searches all descendants of parent, not only the views just added, so these ids must be
    // unique within parent.
    return bind(parent);
  }

  @NonNull
  public static BravaZoHeaderViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bravazoVouchers;
      Button bravazoVouchers = ViewBindings.findChildViewById(rootView, id);
      if (bravazoVouchers == null) {
        break missingId;
      }
      id = R.id.editButton;
      ImageButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }
      id = R.id.errorHeader;
      TextView errorHeader = ViewBindings.findChildViewById(rootView, id);
      if (errorHeader == null) {
        break missingId;
      }
      id = R.id.headerSpace;
      Space headerSpace = ViewBindings.findChildViewById(rootView, id);
      if (headerSpace == null) {
        break missingId;
      }
      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }
      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // rootView is passed through uncast, so unlike the other bindings this step cannot throw
      // ClassCastException.
      return new BravaZoHeaderViewBinding(rootView, bravazoVouchers, editButton, errorHeader,
          headerSpace, loadingIndicator, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
