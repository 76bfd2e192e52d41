/*
 * Gives typed access to the event description text and event icon inside a RoundLinearLayout row.
 * inflate builds the row from the item_connection_realtime_info layout and hands it to bind. bind
 * looks up each child by ID and either returns a filled binding or throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

public final class ConnectionRealtimeInfoBinding implements ViewBinding {
  @NonNull
  private final RoundLinearLayout rootView;

  @NonNull
  public final TextView eventDescription;

  @NonNull
  public final ImageView eventIcon;

  private ConnectionRealtimeInfoBinding(@NonNull RoundLinearLayout rootView,
      @NonNull TextView eventDescription, @NonNull ImageView eventIcon) {
    this.rootView = rootView;
    this.eventDescription = eventDescription;
    this.eventIcon = eventIcon;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectionRealtimeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing false still lets parent supply layout parameters but does not add the row, so the
    // call returns the row itself rather than parent, which is what bind must receive.
    View root = inflater.inflate(R.layout.item_connection_realtime_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectionRealtimeInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to one shared error path. id still holds the ID being searched, so
    // a missing icon reports eventIcon's resource name.
    missingId: {
      id = R.id.eventDescription;
      TextView eventDescription = ViewBindings.findChildViewById(rootView, id);
      if (eventDescription == null) {
        break missingId;
      }

      id = R.id.eventIcon;
      ImageView eventIcon = ViewBindings.findChildViewById(rootView, id);
      if (eventIcon == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a RoundLinearLayout.
      return new ConnectionRealtimeInfoBinding((RoundLinearLayout) rootView, eventDescription,
          eventIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
