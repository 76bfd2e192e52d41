/*
 * Binds a list row rooted in a FrameLayout that holds an option name text and a gradient progress
 * bar. inflate creates the row unattached, with the parent's layout parameters, optionally adds it
 * to parent, and binds the new root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.GradientProgressBar;

public final class ListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView optionName;

  @NonNull
  public final GradientProgressBar progressBar;

  private ListItemBinding(@NonNull FrameLayout rootView, @NonNull TextView optionName,
      @NonNull GradientProgressBar progressBar) {
    this.rootView = rootView;
    this.optionName = optionName;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent false, the caller gets a detached row and is responsible for adding it to
   * a parent.
   */
  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.optionName;
      TextView optionName = ViewBindings.findChildViewById(rootView, id);
      if (optionName == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // The implicit cast means a plain progress bar under this id throws ClassCastException
      // instead of being treated as missing.
      GradientProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout, but only after both children
      // were found.
      return new ListItemBinding((FrameLayout) rootView, optionName, progressBar);
    }
    // If both children are absent, the message names optionName, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
