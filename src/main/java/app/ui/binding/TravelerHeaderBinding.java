/*
 * Binds a header whose single TextView is inflated into a caller-supplied parent. inflate attaches
 * the content and binds parent as root, and bind throws NullPointerException naming headerTitle's
 * id when that view is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

public final class TravelerHeaderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView headerTitle;

  private TravelerHeaderBinding(@NonNull View rootView, @NonNull TextView headerTitle) {
    this.rootView = rootView;
    this.headerTitle = headerTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TravelerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not checked at run time, so this guard throws with the message parent for a null
    // argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Repeated calls add the header content to parent again.
    inflater.inflate(R.layout.view_traveler_header, parent);
    // Binding parent rather than the inflate result keeps getRoot pointing at the caller's view
    // group.
    return bind(parent);
  }

  @NonNull
  public static TravelerHeaderBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out so the id of the missing view is reported.
    int id;
    missingId: {
      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      return new TravelerHeaderBinding(rootView, headerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
