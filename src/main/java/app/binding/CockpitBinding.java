/*
 * Holds typed references to the views of one layout whose root is a FrameLayout, so callers reach
 * them without repeated lookups. The static bind method is the only way to build an instance. It
 * searches below the given root for eight required views in a fixed order and passes them all to
 * the private constructor. If any lookup returns null, no instance is made and an exception naming
 * that view's resource id is thrown instead.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CockpitBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which hands back the same object bind received,
   * typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cockpitLogButton;

  @NonNull
  public final RoundLinearLayout customerContainer;

  @NonNull
  public final RoundLinearLayout devButtons;

  @NonNull
  public final RoundLinearLayout devContainer;

  @NonNull
  public final TextView bravaZoLogButton;

  @NonNull
  public final TextView moDashButton;

  /**
   * Filled from the resource id scrollview, written all in lower case unlike this field.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final MaterialButton shareSystemReportButton;

  /**
   * Private, so bind is the only caller, and every argument has already been null-checked there.
   */
  private CockpitBinding(@NonNull FrameLayout rootView, @NonNull TextView cockpitLogButton,
      @NonNull RoundLinearLayout customerContainer, @NonNull RoundLinearLayout devButtons,
      @NonNull RoundLinearLayout devContainer, @NonNull TextView bravaZoLogButton,
      @NonNull TextView moDashButton, @NonNull NestedScrollView scrollView,
      @NonNull MaterialButton shareSystemReportButton) {
    this.rootView = rootView;
    this.cockpitLogButton = cockpitLogButton;
    this.customerContainer = customerContainer;
    this.devButtons = devButtons;
    this.devContainer = devContainer;
    this.bravaZoLogButton = bravaZoLogButton;
    this.moDashButton = moDashButton;
    this.scrollView = scrollView;
    this.shareSystemReportButton = shareSystemReportButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CockpitBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id of the view that was not
    // found.
    int id;
    // A null result breaks out of this labelled block, skipping the return and reaching the throw.
    // Since lookups run top to bottom, only the first missing view is reported.
    missingId: {
      id = R.id.cockpitLogButton;
      TextView cockpitLogButton = ViewBindings.findChildViewById(rootView, id);
      if (cockpitLogButton == null) {
        break missingId;
      }

      id = R.id.customerContainer;
      RoundLinearLayout customerContainer = ViewBindings.findChildViewById(rootView, id);
      if (customerContainer == null) {
        break missingId;
      }

      id = R.id.devButtons;
      RoundLinearLayout devButtons = ViewBindings.findChildViewById(rootView, id);
      if (devButtons == null) {
        break missingId;
      }

      id = R.id.devContainer;
      RoundLinearLayout devContainer = ViewBindings.findChildViewById(rootView, id);
      if (devContainer == null) {
        break missingId;
      }

      id = R.id.bravaZoLogButton;
      TextView bravaZoLogButton = ViewBindings.findChildViewById(rootView, id);
      if (bravaZoLogButton == null) {
        break missingId;
      }

      id = R.id.moDashButton;
      TextView moDashButton = ViewBindings.findChildViewById(rootView, id);
      if (moDashButton == null) {
        break missingId;
      }

      id = R.id.scrollview;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.shareSystemReportButton;
      MaterialButton shareSystemReportButton = ViewBindings.findChildViewById(rootView, id);
      if (shareSystemReportButton == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root, and any other type fails here with a
      // ClassCastException even when every child was found.
      return new CockpitBinding((FrameLayout) rootView, cockpitLogButton, customerContainer,
          devButtons, devContainer, bravaZoLogButton, moDashButton, scrollView,
          shareSystemReportButton);
    }
    // getResourceName returns the full package:type/entry form, so a missing devButtons gives a
    // message ending in id/devButtons.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
