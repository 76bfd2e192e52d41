/*
 * Binds the three children of a drop-down picker: a chevron image, a foreground view and a text
 * input layout. inflate puts the layout into the required parent and binds that parent, which
 * becomes the root. bind returns a binding only when all three children are found, and otherwise
 * throws naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout;

public final class DropDownPickerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView chevron;

  /**
   * Typed only as View, so any view class with this id passes the lookup.
   */
  @NonNull
  public final View foregroundView;

  @NonNull
  public final SbbTextInputLayout textInput;

  private DropDownPickerBinding(@NonNull View rootView, @NonNull ImageView chevron,
      @NonNull View foregroundView, @NonNull SbbTextInputLayout textInput) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.foregroundView = foregroundView;
    this.textInput = textInput;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent is required because the inflated views are attached to it and bind searches the
   * parent for them.
   */
  @NonNull
  public static DropDownPickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_sbb_drop_down_picker, parent);
    return bind(parent);
  }

  @NonNull
  public static DropDownPickerBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.foregroundView;
      View foregroundView = ViewBindings.findChildViewById(rootView, id);
      if (foregroundView == null) {
        break missingId;
      }

      id = R.id.textInput;
      // A child with this id that is not of the text input layout type fails the implicit cast
      // with ClassCastException, before the null check runs.
      SbbTextInputLayout textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      return new DropDownPickerBinding(rootView, chevron, foregroundView, textInput);
    }
    // The chevron is checked first, so a layout missing every child reports only the chevron.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
