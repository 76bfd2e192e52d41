/*
 * Binds a layout with a ConstraintLayout root to six typed views: a content container, a
 * place-picking layout, a text input, a toolbar and two Space views. bind looks each one up by id
 * in turn and throws, naming the first id it cannot find. Otherwise it casts the root and builds
 * the immutable holder through the private constructor.
 */
package app.binding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.PickPlaceLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout;

public final class PickPlaceBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  /**
   * Both this field and the root are ConstraintLayout. content is found through
   * android.R.id.content among the root's descendants, and the lookup never returns the root
   * itself, so it is a separate view.
   */
  @NonNull public final ConstraintLayout content;

  @NonNull public final PickPlaceLayout pickLocationLayout;

  @NonNull public final SbbTextInputLayout textInput;

  @NonNull public final SbbToolbar toolbar;

  @NonNull public final Space underlapRecyclerSpace;

  @NonNull public final Space underlapToolbarSpace;

  private PickPlaceBinding(
      @NonNull final ConstraintLayout rootView,
      @NonNull final ConstraintLayout content,
      @NonNull final PickPlaceLayout pickLocationLayout,
      @NonNull final SbbTextInputLayout textInput,
      @NonNull final SbbToolbar toolbar,
      @NonNull final Space underlapRecyclerSpace,
      @NonNull final Space underlapToolbarSpace) {
    this.rootView = rootView;
    this.content = content;
    this.pickLocationLayout = pickLocationLayout;
    this.textInput = textInput;
    this.toolbar = toolbar;
    this.underlapRecyclerSpace = underlapRecyclerSpace;
    this.underlapToolbarSpace = underlapToolbarSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * If rootView is not a ViewGroup, the first lookup, content, returns null, so the error names
   * content whatever the layout actually holds.
   */
  @NonNull
  public static PickPlaceBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = android.R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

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

      // The toolbar id is taken from another R class than the other app ids here, and the layout
      // must use that same id.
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

      // The root is cast to ConstraintLayout only after all six lookups succeed, so a wrong root
      // type shows up as ClassCastException.
      return new PickPlaceBinding(
          (ConstraintLayout) rootView,
          content,
          pickLocationLayout,
          textInput,
          toolbar,
          underlapRecyclerSpace,
          underlapToolbarSpace);
    }
    // When several views are absent, only the first in the order content, pickLocationLayout,
    // textInput, toolbar, underlapRecyclerSpace, underlapToolbarSpace is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
