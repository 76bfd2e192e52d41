/*
 * Binds the departure table search screen: from and direction inputs in a rounded input layout, a
 * transport type filter group, a place picker, save and delete buttons, and a scroll view with a
 * space below the inputs. bind checks nine ids in a fixed order under an already inflated
 * ConstraintLayout root. It builds the binding only when all nine are found, so every field is
 * non-null, and it reports the first missing id by name through a NullPointerException.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.PickPlaceLayout;
import ch.sbb.mobile.android.vnext.main.plan.extendedsearch.TransportTypeFilterGroup;
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import com.google.android.material.button.MaterialButton;

/**
 * Holds typed references to the departure table search screen with a ConstraintLayout root; every
 * field is non-null once bind succeeds.
 */
public final class DepartureTableSearchBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final NestedScrollView contentScrollView;

  /**
   * deleteNorviRio is a plain Button while saveNorviRioButton is a MaterialButton, so code that
   * styles or casts them must keep the two types apart.
   */
  public final Button deleteNorviRio;

  public final SbbTextInputLayout direction;

  public final TransportTypeFilterGroup extendedSearchTransportType;

  /**
   * from and direction share the SbbTextInputLayout type, so swapping their two ids in bind would
   * still compile but bind each field to the other's view.
   */
  public final SbbTextInputLayout from;

  public final RoundLinearLayout inputLayout;

  public final PickPlaceLayout pickLocationLayout;

  public final MaterialButton saveNorviRioButton;

  /**
   * Bound like every other view, so the layout must keep this space or bind throws.
   */
  public final Space spaceBelowInputLayout;

  /**
   * Private; bind is its only caller and runs it only after all nine lookups have succeeded.
   */
  private DepartureTableSearchBinding(ConstraintLayout rootView,
      NestedScrollView contentScrollView, Button deleteNorviRio,
      SbbTextInputLayout direction,
      TransportTypeFilterGroup extendedSearchTransportType,
      SbbTextInputLayout from, RoundLinearLayout inputLayout,
      PickPlaceLayout pickLocationLayout,
      MaterialButton saveNorviRioButton, Space spaceBelowInputLayout) {
    this.rootView = rootView;
    this.contentScrollView = contentScrollView;
    this.deleteNorviRio = deleteNorviRio;
    this.direction = direction;
    this.extendedSearchTransportType = extendedSearchTransportType;
    this.from = from;
    this.inputLayout = inputLayout;
    this.pickLocationLayout = pickLocationLayout;
    this.saveNorviRioButton = saveNorviRioButton;
    this.spaceBelowInputLayout = spaceBelowInputLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Throws NullPointerException naming the first id not found under rootView, or
   * ClassCastException if rootView is not a ConstraintLayout.
   */
  public static DepartureTableSearchBinding bind(View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out with id still set to the missing view's id, so the error
    // message names exactly that view.
    missingId: {
      id = R.id.contentScrollView;
      // Lookups stop at the first miss, so when the scroll view is absent no later id is checked
      // or reported.
      NestedScrollView contentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (contentScrollView == null) {
        break missingId;
      }

      id = R.id.deleteNorviRio;
      Button deleteNorviRio = ViewBindings.findChildViewById(rootView, id);
      if (deleteNorviRio == null) {
        break missingId;
      }

      id = R.id.direction;
      SbbTextInputLayout direction = ViewBindings.findChildViewById(rootView, id);
      if (direction == null) {
        break missingId;
      }

      // The resource id uses underscores while the field is camel case; renaming the id in the
      // layout needs this line changed too.
      id = R.id.extended_search_transport_type;
      // The generic lookup casts to TransportTypeFilterGroup, so a different view class under this
      // id fails with ClassCastException instead of the missing-id message.
      TransportTypeFilterGroup extendedSearchTransportType =
          ViewBindings.findChildViewById(rootView, id);
      if (extendedSearchTransportType == null) {
        break missingId;
      }

      id = R.id.from;
      SbbTextInputLayout from = ViewBindings.findChildViewById(rootView, id);
      if (from == null) {
        break missingId;
      }

      id = R.id.inputLayout;
      RoundLinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.pickLocationLayout;
      PickPlaceLayout pickLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickLocationLayout == null) {
        break missingId;
      }

      id = R.id.saveNorviRioButton;
      MaterialButton saveNorviRioButton = ViewBindings.findChildViewById(rootView, id);
      if (saveNorviRioButton == null) {
        break missingId;
      }

      id = R.id.spaceBelowInputLayout;
      Space spaceBelowInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (spaceBelowInputLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout.
      return new DepartureTableSearchBinding((ConstraintLayout) rootView, contentScrollView,
          deleteNorviRio, direction, extendedSearchTransportType, from, inputLayout,
          pickLocationLayout, saveNorviRioButton, spaceBelowInputLayout);
    }
    // getResourceName throws Resources.NotFoundException if the id is unknown to these resources,
    // replacing the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout without saveNorviRioButton yields the prefix followed by a full name
    // ending in :id/saveNorviRioButton.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
