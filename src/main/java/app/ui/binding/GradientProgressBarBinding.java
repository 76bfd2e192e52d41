/*
 * Wraps a view hosting the gradient progress bar layout without exposing any child view, so the
 * binding gives access only to its root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ch.sbb.mobile.android.vnext.uicomponents.R;

public final class GradientProgressBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private GradientProgressBarBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GradientProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflates into parent and binds parent itself, so getRoot returns the caller's parent.
    inflater.inflate(R.layout.view_gradient_progress_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static GradientProgressBarBinding bind(@NonNull View rootView) {
    // With no ids to look up, the only check is for a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new GradientProgressBarBinding(rootView);
  }
}
