/*
 * Binds a location row rooted in a LinearLayout with an icon, a loading progress bar and a text.
 * inflate creates the row unattached, optionally adds it to parent, and binds the new root. bind
 * finds the three children by resource ids whose names differ from the field names, and throws for
 * the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

public final class PlacesLocationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView locationIcon;

  @NonNull
  public final ProgressBar locationLoadingIcon;

  @NonNull
  public final TextView locationText;

  private PlacesLocationItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView locationIcon, @NonNull ProgressBar locationLoadingIcon,
      @NonNull TextView locationText) {
    this.rootView = rootView;
    this.locationIcon = locationIcon;
    this.locationLoadingIcon = locationLoadingIcon;
    this.locationText = locationText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlacesLocationItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_places_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlacesLocationItemBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // The field is locationIcon, but the child is found under a differently named id; searching
      // the layout for the field name will not find it.
      id = R.id.itemFahrplanneuVonNachLocationIcon;
      ImageView locationIcon = ViewBindings.findChildViewById(rootView, id);
      if (locationIcon == null) {
        break missingId;
      }

      id = R.id.itemFahrplanneuVonNachLocationLoadingIcon;
      // Any ProgressBar subclass under this id is accepted; a view of another class throws
      // ClassCastException.
      ProgressBar locationLoadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (locationLoadingIcon == null) {
        break missingId;
      }

      id = R.id.itemFahrplanneuVonNachLocationText;
      TextView locationText = ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three children were found; any other root
      // type throws ClassCastException here.
      return new PlacesLocationItemBinding((LinearLayout) rootView, locationIcon,
          locationLoadingIcon, locationText);
    }
    // The message carries the long resource name of the failed id, not the field name, so it names
    // an item... id rather than locationText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
