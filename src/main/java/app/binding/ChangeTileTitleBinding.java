/*
 * Binds a LinearLayout-rooted dialog: two text input layouts and a confirm button, each found by
 * id under an already inflated root. bind either returns a binding with all three views or throws,
 * so a caller never gets a partial binding.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for dialog_tf2_change_tile_title: the two title lines of a tile and the confirm button.
 */
public final class ChangeTileTitleBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final SbbTextInputLayout firstLineEditText;
  public final SbbTextInputLayout secondLineEditText;
  public final MaterialButton confirmButton;

  private ChangeTileTitleBinding(LinearLayout rootView, SbbTextInputLayout firstLineEditText,
      SbbTextInputLayout secondLineEditText, MaterialButton confirmButton) {
    this.rootView = rootView;
    this.firstLineEditText = firstLineEditText;
    this.secondLineEditText = secondLineEditText;
    this.confirmButton = confirmButton;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ChangeTileTitleBinding bind(View rootView) {
    int id;
    // Each failed lookup leaves id set to the missing view and jumps past the return, so the
    // message names that view. The views are checked in a fixed order, and when several are
    // missing only the first one is reported.
    missingId: {
      id = R.id.firstLineEditText;
      SbbTextInputLayout firstLineEditText = ViewBindings.findChildViewById(rootView, id);
      if (firstLineEditText == null) break missingId;
      id = R.id.secondLineEditText;
      SbbTextInputLayout secondLineEditText = ViewBindings.findChildViewById(rootView, id);
      if (secondLineEditText == null) break missingId;
      id = R.id.confirmButton;
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) break missingId;
      // Throws ClassCastException if the root is not a LinearLayout.
      return new ChangeTileTitleBinding((LinearLayout) rootView, firstLineEditText, secondLineEditText, confirmButton);
    }
    // Turns the id into its full resource name for the message, ending for example in
    // :id/confirmButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
