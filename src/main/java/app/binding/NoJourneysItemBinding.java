/*
 * Wraps a layout whose root is a LinearLayout, exposing that same view both as the root and as
 * container; inflate creates the view detached and delegates to bind, which null-checks and casts
 * it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ch.sbb.mobile.android.vnext.R;

import androidx.viewbinding.ViewBinding;

public final class NoJourneysItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout container;

  private NoJourneysItemBinding(LinearLayout rootView, LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static NoJourneysItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so parent only lends layout parameters; addView below runs only
    // when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.item_trip_no_journeys, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NoJourneysItemBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // container is not a separate child but the root itself, so a root of any other type fails
    // here with ClassCastException.
    LinearLayout container = (LinearLayout) rootView;

    return new NoJourneysItemBinding((LinearLayout) rootView, container);
  }
}
