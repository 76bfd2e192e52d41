/*
 * Gives typed access to the views of the text input layout: an edit field, start and end icons, a
 * loading indicator, an error text and a guideline. inflate places the layout's views directly
 * into the given parent and binds that parent, so the parent becomes the root. bind checks six ids
 * in a fixed order and stops at the first one missing, throwing a NullPointerException that names
 * its resource. Callers get either a fully populated binding or an exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.GradientProgressBar;

/**
 * Binding class for {@link ch.sbb.mobile.android.vnext.uicomponents.R.layout.view_sbb_text_input_layout}.
 */
public final class SbbTextInputLayoutBinding implements ViewBinding {
  /**
   * The view searched for children; after inflate this is the caller's parent rather than a view
   * created from the layout.
   */
  @NonNull
  private final View root;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageButton endImageButton;

  /**
   * Looked up like the other children and required to exist, even though a Guideline only
   * positions other views in a ConstraintLayout.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final GradientProgressBar loadingIndicator;

  @NonNull
  public final ImageView startImageView;

  @NonNull
  public final TextView textErrorView;

  private SbbTextInputLayoutBinding(@NonNull View root, @NonNull EditText editText,
      @NonNull ImageButton endImageButton, @NonNull Guideline guideline,
      @NonNull GradientProgressBar loadingIndicator, @NonNull ImageView startImageView,
      @NonNull TextView textErrorView) {
    this.root = root;
    this.editText = editText;
    this.endImageButton = endImageButton;
    this.guideline = guideline;
    this.loadingIndicator = loadingIndicator;
    this.startImageView = startImageView;
    this.textErrorView = textErrorView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static SbbTextInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not stop a null at run time, so null is rejected here before inflation
    // starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent; the returned view is not needed because bind searches
    // parent next.
    inflater.inflate(R.layout.view_sbb_text_input_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static SbbTextInputLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block to the error code below, and id still holds the
    // failing lookup, so the message names the right view.
    missingId: {
      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.endImageButton;
      ImageButton endImageButton = ViewBindings.findChildViewById(rootView, id);
      if (endImageButton == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      GradientProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.startImageView;
      ImageView startImageView = ViewBindings.findChildViewById(rootView, id);
      if (startImageView == null) {
        break missingId;
      }

      id = R.id.textErrorView;
      TextView textErrorView = ViewBindings.findChildViewById(rootView, id);
      if (textErrorView == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null views.
      return new SbbTextInputLayoutBinding(rootView, editText, endImageButton, guideline,
          loadingIndicator, startImageView, textErrorView);
    }
    // The numeric id is resolved to its package:type/entry name for the message; an id unknown to
    // these resources makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
