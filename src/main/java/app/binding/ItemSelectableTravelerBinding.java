/*
 * Holds the views of one selectable traveler row: a checkbox, an edit button and two text fields
 * under a ConstraintLayout root. inflate builds the row from its layout and delegates to bind.
 * bind looks up all four children in a fixed order and builds the holder only when every lookup
 * succeeds; otherwise the first missing id is turned into its resource name and thrown.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox;
import ch.sbb.spc.R;

public final class ItemSelectableTravelerBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final SbbCheckbox checkbox;

  public final ImageButton editTravelerButton;

  public final TextView travelerMideTixTravelCards;

  public final TextView travelerName;

  private ItemSelectableTravelerBinding(ConstraintLayout rootView,
      SbbCheckbox checkbox, ImageButton editTravelerButton,
      TextView travelerMideTixTravelCards, TextView travelerName) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.editTravelerButton = editTravelerButton;
    this.travelerMideTixTravelCards = travelerMideTixTravelCards;
    this.travelerName = travelerName;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemSelectableTravelerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ch.sbb.mobile.android.vnext.R.layout.item_selectable_traveler,
        parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemSelectableTravelerBinding bind(View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // The checkbox id comes from the imported R class, while the other ids and the layout use
      // the fully qualified one, so changing the imports changes which resource table this
      // resolves against.
      id = R.id.checkbox;
      SbbCheckbox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.editTravelerButton;
      ImageButton editTravelerButton = ViewBindings.findChildViewById(rootView, id);
      if (editTravelerButton == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.travelerMideTixTravelCards;
      TextView travelerMideTixTravelCards = ViewBindings.findChildViewById(rootView, id);
      if (travelerMideTixTravelCards == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.travelerName;
      TextView travelerName = ViewBindings.findChildViewById(rootView, id);
      if (travelerName == null) {
        break missingId;
      }

      // Reached only after all four lookups returned non-null views; rootView must itself be a
      // ConstraintLayout for the cast to succeed.
      return new ItemSelectableTravelerBinding((ConstraintLayout) rootView, checkbox,
          editTravelerButton, travelerMideTixTravelCards, travelerName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
