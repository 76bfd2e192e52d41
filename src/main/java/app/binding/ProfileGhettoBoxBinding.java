/*
 * Wraps layout_profile_telmenix, whose root element is itself the only bound view, so bind does no
 * child lookups. inflate creates the view detached, adds it to parent when asked, then passes it
 * to bind, which casts it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.TelmeNixView;

import androidx.viewbinding.ViewBinding;

/**
 * The root view is the TelmeNixView itself, so rootView and telmeNix hold the same view.
 */
public final class ProfileGhettoBoxBinding implements ViewBinding {
  @NonNull
  private final TelmeNixView rootView;

  @NonNull
  public final TelmeNixView telmeNix;

  private ProfileGhettoBoxBinding(@NonNull TelmeNixView rootView, @NonNull TelmeNixView telmeNix) {
    this.rootView = rootView;
    this.telmeNix = telmeNix;
  }

  @Override
  @NonNull
  public TelmeNixView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileGhettoBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root rather than parent, and bind's cast
    // depends on that.
    View root = inflater.inflate(R.layout.layout_profile_telmenix, parent, false);
    // parent is declared nullable, but this branch needs a non-null parent whenever attachToParent
    // is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileGhettoBoxBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout root is not a TelmeNixView.
    TelmeNixView telmeNix = (TelmeNixView) rootView;

    return new ProfileGhettoBoxBinding((TelmeNixView) rootView, telmeNix);
  }
}
