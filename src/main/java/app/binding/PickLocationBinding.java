/*
 * Binds a layout with a ConstraintLayout root to three required views: a PickPlaceLayout, a text
 * input layout and a Space. bind looks them up below the root in that order and builds the binding
 * only if all three are found. Otherwise it throws with the name of the first absent id.
 */
package app.binding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.PickPlaceLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PickLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PickPlaceLayout pickLocationLayout;

  @NonNull
  public final SbbTextInputLayout textInput;

  @NonNull
  public final Space underlapRecyclerSpace;

  private PickLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull PickPlaceLayout pickLocationLayout, @NonNull SbbTextInputLayout textInput,
      @NonNull Space underlapRecyclerSpace) {
    this.rootView = rootView;
    this.pickLocationLayout = pickLocationLayout;
    this.textInput = textInput;
    this.underlapRecyclerSpace = underlapRecyclerSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickLocationBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it names the view that was missing.
    int id;
    missingId: {
      id = R.id.pickLocationLayout;
      PickPlaceLayout pickLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickLocationLayout == null) {
        break missingId;
      }

      id = R.id.textInput;
      SbbTextInputLayout textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      id = R.id.underlapRecyclerSpace;
      Space underlapRecyclerSpace = ViewBindings.findChildViewById(rootView, id);
      if (underlapRecyclerSpace == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or the cast fails with a ClassCastException
      // even when all three children exist.
      return new PickLocationBinding((ConstraintLayout) rootView, pickLocationLayout, textInput,
          underlapRecyclerSpace);
    }
    // For example, a layout lacking underlapRecyclerSpace passes the first two checks and ends
    // here with that id's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
