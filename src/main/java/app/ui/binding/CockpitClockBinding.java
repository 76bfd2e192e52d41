/*
 * Holds typed references to the four image views of a clock, a face and three hands, all found
 * under one root view. inflate adds the layout's views directly into a parent the caller must
 * supply and then binds against that parent, so the parent itself becomes the binding's root. bind
 * can also be called alone on a hierarchy that already contains the four children.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

/**
 * Instances are created only by bind, so a constructed binding has every field set.
 */
public final class CockpitClockBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView clockFace;

  @NonNull
  public final ImageView clockHandHours;

  @NonNull
  public final ImageView clockHandMinutes;

  @NonNull
  public final ImageView clockHandSeconds;

  private CockpitClockBinding(@NonNull View rootView, @NonNull ImageView clockFace,
      @NonNull ImageView clockHandHours, @NonNull ImageView clockHandMinutes,
      @NonNull ImageView clockHandSeconds) {
    this.rootView = rootView;
    this.clockFace = clockFace;
    this.clockHandHours = clockHandHours;
    this.clockHandMinutes = clockHandMinutes;
    this.clockHandSeconds = clockHandSeconds;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * A parent is required because the two-argument inflate attaches the inflated views to it and
   * returns nothing separate to bind; bind then searches the parent.
   */
  @NonNull
  public static CockpitClockBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_cockpit_clock, parent);
    return bind(parent);
  }

  @NonNull
  public static CockpitClockBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.clockFace;
      // The lookup searches below rootView. A view that has this id but is not an ImageView fails
      // the implicit cast with ClassCastException instead of reaching the null check.
      ImageView clockFace = ViewBindings.findChildViewById(rootView, id);
      if (clockFace == null) {
        break missingId;
      }

      id = R.id.clockHandHours;
      ImageView clockHandHours = ViewBindings.findChildViewById(rootView, id);
      if (clockHandHours == null) {
        break missingId;
      }

      id = R.id.clockHandMinutes;
      ImageView clockHandMinutes = ViewBindings.findChildViewById(rootView, id);
      if (clockHandMinutes == null) {
        break missingId;
      }

      id = R.id.clockHandSeconds;
      ImageView clockHandSeconds = ViewBindings.findChildViewById(rootView, id);
      if (clockHandSeconds == null) {
        break missingId;
      }

      return new CockpitClockBinding(rootView, clockFace, clockHandHours, clockHandMinutes,
          clockHandSeconds);
    }
    // id still holds the id of the lookup that failed, and it is turned into its resource name for
    // the message. If both the face and the seconds hand are missing, only the face is reported,
    // because the block is left at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
