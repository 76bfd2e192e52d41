/*
 * Gives typed access to the five child views of a departure row. bind looks them up by ID in a
 * fixed order and returns a binding only when all five are found; otherwise it throws with the
 * resource name of the first missing ID. inflate inflates the row into a parent and then binds
 * that parent, which becomes the binding's root.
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
import ch.sbb.mobile.android.vnext.uicomponents.views.TransportIdentifierView;

public final class DepartureItemBinding implements ViewBinding {
  private final View rootView;

  public final TextView departureTime;

  public final TextView direction;

  public final TextView platform;

  public final ImageView realTimeIcon;

  public final TransportIdentifierView transportIdentifier;

  private DepartureItemBinding(View rootView, TextView departureTime,
      TextView direction, TextView platform, ImageView realTimeIcon,
      TransportIdentifierView transportIdentifier) {
    this.rootView = rootView;
    this.departureTime = departureTime;
    this.direction = direction;
    this.platform = platform;
    this.realTimeIcon = realTimeIcon;
    this.transportIdentifier = transportIdentifier;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static DepartureItemBinding bind(View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID of the lookup
    // that failed, which the error message then names.
    int id;
    missingId: {
      // Lookups stop at the first null, so only one missing view is reported even when several are
      // absent.
      id = R.id.departureTime;
      TextView departureTime = ViewBindings.findChildViewById(rootView, id);
      if (departureTime == null) {
        break missingId;
      }

      id = R.id.direction;
      TextView direction = ViewBindings.findChildViewById(rootView, id);
      if (direction == null) {
        break missingId;
      }

      id = R.id.platform;
      TextView platform = ViewBindings.findChildViewById(rootView, id);
      if (platform == null) {
        break missingId;
      }

      id = R.id.realTimeIcon;
      ImageView realTimeIcon = ViewBindings.findChildViewById(rootView, id);
      if (realTimeIcon == null) {
        break missingId;
      }

      id = R.id.transportIdentifier;
      TransportIdentifierView transportIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (transportIdentifier == null) {
        break missingId;
      }

      return new DepartureItemBinding(rootView, departureTime, direction, platform, realTimeIcon,
          transportIdentifier);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static DepartureItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // The two-argument inflate call attaches only when given a non-null root, and bind needs that
    // root, so a null parent is rejected before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflated views are attached to the parent, which then serves as the root.
    inflater.inflate(R.layout.item_departure_table_departure, parent);
    // bind searches all of parent's children in order, so if parent already holds an earlier row
    // with the same IDs, the views of that earlier row are the ones returned.
    return DepartureItemBinding.bind(parent);
  }
}
