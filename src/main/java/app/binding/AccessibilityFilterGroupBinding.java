/*
 * Wraps the four accessibility checkboxes of a filter group so callers reach them as typed fields
 * instead of repeated ID lookups. inflate adds the group's layout into a caller-supplied parent
 * and then binds against that parent, so the parent itself becomes the root. bind can also be
 * called directly on a view that already holds the checkboxes. Both paths end in the private
 * constructor, which only stores the references.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox;

public final class AccessibilityFilterGroupBinding implements ViewBinding {
  /**
   * Holds the view the lookups ran against; after inflate this is the caller's parent, not a view
   * created by this class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final SbbCheckbox accessibilityDisplay;

  @NonNull
  public final SbbCheckbox accessibilityIndependent;

  @NonNull
  public final SbbCheckbox accessibilityStaffAssisted;

  @NonNull
  public final SbbCheckbox accessibilityWithReservation;

  private AccessibilityFilterGroupBinding(@NonNull View rootView,
      @NonNull SbbCheckbox accessibilityDisplay, @NonNull SbbCheckbox accessibilityIndependent,
      @NonNull SbbCheckbox accessibilityStaffAssisted,
      @NonNull SbbCheckbox accessibilityWithReservation) {
    this.rootView = rootView;
    this.accessibilityDisplay = accessibilityDisplay;
    this.accessibilityIndependent = accessibilityIndependent;
    this.accessibilityStaffAssisted = accessibilityStaffAssisted;
    this.accessibilityWithReservation = accessibilityWithReservation;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AccessibilityFilterGroupBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails with the parameter name before anything is inflated, since the non-null annotation
    // alone does not stop a null at runtime.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated views to parent, which
    // is why bind then searches parent rather than a returned root.
    inflater.inflate(R.layout.view_accessibility_filter_group, parent);
    return bind(parent);
  }

  @NonNull
  public static AccessibilityFilterGroupBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    // Each lookup leaves this block at the first missing checkbox, so only the first absent ID is
    // reported; e.g. with the first three found and the reservation box missing, id still holds
    // accessibility_with_reservation when the throw below runs.
    missingId: {
      id = R.id.accessibility_display;
      SbbCheckbox accessibilityDisplay = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityDisplay == null) {
        break missingId;
      }

      id = R.id.accessibility_independent;
      SbbCheckbox accessibilityIndependent = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityIndependent == null) {
        break missingId;
      }

      id = R.id.accessibility_staff_assisted;
      SbbCheckbox accessibilityStaffAssisted = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityStaffAssisted == null) {
        break missingId;
      }

      id = R.id.accessibility_with_reservation;
      SbbCheckbox accessibilityWithReservation = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityWithReservation == null) {
        break missingId;
      }

      return new AccessibilityFilterGroupBinding(rootView, accessibilityDisplay,
          accessibilityIndependent, accessibilityStaffAssisted, accessibilityWithReservation);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message, and
    // throws Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
