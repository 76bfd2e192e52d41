/*
 * Binds input views that are added straight into a caller-supplied parent: an ImageView and an
 * EditText. inflate places the layout's content into parent and binds parent itself as the root,
 * so getRoot returns parent, not a new view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

public final class DepartureDestinationInputBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView clearTextButton;

  @NonNull
  public final EditText editText;

  private DepartureDestinationInputBinding(@NonNull View rootView,
      @NonNull ImageView clearTextButton, @NonNull EditText editText) {
    this.rootView = rootView;
    this.clearTextButton = clearTextButton;
    this.editText = editText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DepartureDestinationInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so the explicit check fails fast with the message
    // parent before the inflater runs.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, and the lookups below search parent, so parent
    // must end up containing both ids.
    inflater.inflate(R.layout.view_dep_dest_input, parent);
    return bind(parent);
  }

  @NonNull
  public static DepartureDestinationInputBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out so the id of the missing view is reported.
    int id;
    missingId: {
      id = R.id.clearTextButton;
      ImageView clearTextButton = ViewBindings.findChildViewById(rootView, id);
      if (clearTextButton == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // No cast is applied; rootView is stored as a plain View.
      return new DepartureDestinationInputBinding(rootView, clearTextButton, editText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
