/*
 * Binds two reset buttons inside an existing LinearLayout. Unlike the item bindings there is no
 * inflate, so the caller must already hold the inflated view and pass it to bind.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;

import com.google.android.material.button.MaterialButton;

public final class ResetButtonsBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final MaterialButton resetToFirstInstall;

  public final MaterialButton resetToUpdate;

  private ResetButtonsBinding(LinearLayout rootView,
      MaterialButton resetToFirstInstall, MaterialButton resetToUpdate) {
    this.rootView = rootView;
    this.resetToFirstInstall = resetToFirstInstall;
    this.resetToUpdate = resetToUpdate;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ResetButtonsBinding bind(View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // The labelled block is exited with break as soon as a lookup returns null, which leaves id
    // set to that view's resource id for the error below.
    missingId: {
      id = R.id.resetToFirstInstall;
      MaterialButton resetToFirstInstall = ViewBindings.findChildViewById(rootView, id);
      if (resetToFirstInstall == null) {
        break missingId;
      }

      id = R.id.resetToUpdate;
      MaterialButton resetToUpdate = ViewBindings.findChildViewById(rootView, id);
      if (resetToUpdate == null) {
        break missingId;
      }

      return new ResetButtonsBinding((LinearLayout) rootView, resetToFirstInstall, resetToUpdate);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
