/*
 * Wraps an emergency-number list item whose root is a RoundConstraintLayout holding a phone icon,
 * a number text and a title. inflate builds the view tree and then hands it to bind, which
 * resolves the three children in order and throws a NullPointerException naming the first one that
 * is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;

public final class EmergencyNumberBinding implements ViewBinding {
  private final RoundConstraintLayout rootView;

  public final ImageView phoneIcon;

  public final TextView phoneNumber;

  public final TextView title;

  private EmergencyNumberBinding(RoundConstraintLayout rootView, ImageView phoneIcon,
      TextView phoneNumber, TextView title) {
    this.rootView = rootView;
    this.phoneIcon = phoneIcon;
    this.phoneNumber = phoneNumber;
    this.title = title;
  }

  @Override
  public RoundConstraintLayout getRoot() {
    return rootView;
  }

  public static EmergencyNumberBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view, so the view is added at most once, below. bind then receives the
    // item root itself rather than parent. With attachToParent true, a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.item_emergency_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EmergencyNumberBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.emergencyNumberPhoneIcon;
      ImageView phoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneIcon == null) {
        break missingId;
      }

      id = R.id.emergencyNumberPhoneNumber;
      TextView phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.emergencyNumberTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the item root to be a RoundConstraintLayout; any other root type throws
      // ClassCastException here, after all three children were already found.
      return new EmergencyNumberBinding((RoundConstraintLayout) rootView, phoneIcon, phoneNumber,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
