/*
 * Wraps a layout whose root is a single TextView with no other named views; inflate creates it
 * from item_trips_title and delegates to bind, which null-checks and casts the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.sbb.mobile.android.vnext.R;

import androidx.viewbinding.ViewBinding;

public final class TripsTitleBinding implements ViewBinding {
  private final TextView rootView;

  private TripsTitleBinding(TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static TripsTitleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent only lends layout parameters, and addView runs only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_trips_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TripsTitleBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TripsTitleBinding((TextView) rootView);
  }
}
