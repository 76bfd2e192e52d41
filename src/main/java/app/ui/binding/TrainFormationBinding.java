/*
 * Gives typed access to the train formation section, a FrameLayout holding two child FrameLayouts.
 * There is no inflate method, so the caller must already hold the section's view and pass it to
 * bind. bind finds both children by id and exposes the root both through getRoot and as
 * draleVanSection. A missing child ends in a NullPointerException that names its id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

/**
 * Only bind() is offered; the layout is expected to be inflated elsewhere, for example through an
 * include.
 */
public final class TrainFormationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by id below the root; bind fails if it is absent.
   */
  @NonNull
  public final FrameLayout draleVanAvailableLayout;

  @NonNull
  public final FrameLayout draleVanNotAvailableLayout;

  @NonNull
  public final FrameLayout draleVanSection;

  private TrainFormationBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout draleVanAvailableLayout,
      @NonNull FrameLayout draleVanNotAvailableLayout,
      @NonNull FrameLayout draleVanSection) {
    this.rootView = rootView;
    this.draleVanAvailableLayout = draleVanAvailableLayout;
    this.draleVanNotAvailableLayout = draleVanNotAvailableLayout;
    this.draleVanSection = draleVanSection;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a FrameLayout, since it is cast twice below.
   */
  @NonNull
  public static TrainFormationBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out so the id of the missing view is reported.
    int id;
    missingId: {
      id = R.id.draleVanAvailableLayout;
      FrameLayout draleVanAvailableLayout = ViewBindings.findChildViewById(rootView, id);
      if (draleVanAvailableLayout == null) {
        break missingId;
      }

      // Checked only after draleVanAvailableLayout was found, so when both are missing only the
      // first is reported.
      id = R.id.draleVanNotAvailableLayout;
      FrameLayout draleVanNotAvailableLayout = ViewBindings.findChildViewById(rootView, id);
      if (draleVanNotAvailableLayout == null) {
        break missingId;
      }

      // The section is the root itself, not a child lookup, so it can never be the missing view.
      // The root and draleVanSection always refer to the same object.
      FrameLayout draleVanSection = (FrameLayout) rootView;

      // Both casts of rootView happen only after the lookups succeed, so a root of another type
      // throws ClassCastException rather than the missing-view exception.
      return new TrainFormationBinding((FrameLayout) rootView, draleVanAvailableLayout,
          draleVanNotAvailableLayout, draleVanSection);
    }
    // Only the two child layouts can reach this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
