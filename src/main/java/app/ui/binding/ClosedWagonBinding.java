/*
 * Binds the closed-wagon item layout to typed references for its class text, two guidelines,
 * occupancy icon, service attributes, wagon image and wagon number. inflate builds the layout
 * detached from the parent, adds it only when asked, and hands the root to bind. bind looks up
 * each child by ID in a fixed order and either builds the binding or throws naming the first ID
 * not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.ServiceAttributeView;

public final class ClosedWagonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView classView;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final ImageView occupancyView;

  @NonNull
  public final ServiceAttributeView serviceAttributeContainer;

  @NonNull
  public final ImageView wagon;

  @NonNull
  public final TextView wagonNumber;

  private ClosedWagonBinding(@NonNull ConstraintLayout rootView, @NonNull TextView classView,
      @NonNull Guideline guideline1, @NonNull Guideline guideline2,
      @NonNull ImageView occupancyView,
      @NonNull ServiceAttributeView serviceAttributeContainer, @NonNull ImageView wagon,
      @NonNull TextView wagonNumber) {
    this.rootView = rootView;
    this.classView = classView;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.occupancyView = occupancyView;
    this.serviceAttributeContainer = serviceAttributeContainer;
    this.wagon = wagon;
    this.wagonNumber = wagonNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClosedWagonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets the parent supply layout params for the root,
    // while the add stays under the caller's control in the next step.
    View root = inflater.inflate(R.layout.item_train_formation_closed_wagon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClosedWagonBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    // The labeled block lets each failed lookup break straight to the throw below, so the return
    // inside is reached only when all seven views were found. For example, if occupancyView is
    // absent, id still holds R.id.occupancyView at the break, and the message names that resource.
    missingId: {
      id = R.id.classView;
      // Local names differ from the fields: this result becomes classView, and the two guidelines
      // and the wagon image below become guideline1, guideline2 and wagon.
      TextView wagonClassView = ViewBindings.findChildViewById(rootView, id);
      if (wagonClassView == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline wagonGuidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (wagonGuidelineStart == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline wagonGuidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (wagonGuidelineEnd == null) {
        break missingId;
      }

      id = R.id.occupancyView;
      ImageView occupancyView = ViewBindings.findChildViewById(rootView, id);
      if (occupancyView == null) {
        break missingId;
      }

      id = R.id.serviceAttributeContainer;
      ServiceAttributeView serviceAttributeContainer = ViewBindings.findChildViewById(rootView, id);
      if (serviceAttributeContainer == null) {
        break missingId;
      }

      id = R.id.wagon;
      ImageView wagonImageView = ViewBindings.findChildViewById(rootView, id);
      if (wagonImageView == null) {
        break missingId;
      }

      id = R.id.wagonNumber;
      TextView wagonNumber = ViewBindings.findChildViewById(rootView, id);
      if (wagonNumber == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a ConstraintLayout,
      // even when every child was found.
      return new ClosedWagonBinding((ConstraintLayout) rootView, wagonClassView,
          wagonGuidelineStart, wagonGuidelineEnd, occupancyView, serviceAttributeContainer,
          wagonImageView, wagonNumber);
    }
    // getResourceName turns the stored integer ID into its readable resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
