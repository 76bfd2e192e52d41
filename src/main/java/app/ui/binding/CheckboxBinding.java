/*
 * Holds typed references to the checkbox, icon and text views of a layout that is merged into a
 * caller's container. inflate adds the layout's views to the given parent and passes that parent
 * to bind, so the parent becomes the root this binding reports. bind resolves all three children
 * before constructing, so no instance exists with one of them missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.sbb.mobile.android.vnext.uicomponents.R;

import com.google.android.material.checkbox.MaterialCheckBox;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CheckboxBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialCheckBox checkbox;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  private CheckboxBinding(@NonNull View rootView, @NonNull MaterialCheckBox checkbox,
      @NonNull ImageView icon, @NonNull TextView text) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, which is why bind searches parent
    // rather than a returned view.
    inflater.inflate(R.layout.view_sbb_checkbox, parent);
    return bind(parent);
  }

  @NonNull
  public static CheckboxBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing one is reported by its ID.
    int id;
    // Example: if checkbox and icon resolve but text does not, id still holds the text ID at the
    // break, so the message names that view.
    missingId: {
      id = R.id.checkbox;
      MaterialCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new CheckboxBinding(rootView, checkbox, icon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
