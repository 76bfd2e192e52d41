/*
 * Wraps a layout whose root is itself a single TextView, exposing that one view both as the root
 * and as titleText; inflate builds the view and hands it to bind, which does the null check and
 * the cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.sbb.mobile.android.vnext.R;

import androidx.viewbinding.ViewBinding;

public final class EmergencyNumberTitleBinding implements ViewBinding {
  private final TextView rootView;

  public final TextView titleText;

  private EmergencyNumberTitleBinding(TextView rootView, TextView titleText) {
    this.rootView = rootView;
    this.titleText = titleText;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static EmergencyNumberTitleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while parent still supplies layout
    // parameters; attaching happens below only on request, so a true flag with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.item_emergency_number_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EmergencyNumberTitleBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // titleText and the root are the same object, so the cast throws ClassCastException if the
    // layout's root is not a TextView.
    TextView titleText = (TextView) rootView;

    return new EmergencyNumberTitleBinding((TextView) rootView, titleText);
  }
}
