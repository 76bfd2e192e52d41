/*
 * Binds a switch row with a title, a subtitle, the toggle itself, an error text and a retry
 * button. inflate adds the layout's views into a required parent and binds against that parent,
 * which becomes the root. bind checks the five children in order and throws for the first one
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class SwitchBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Found under the id errorRetry, not under its field name.
   */
  @NonNull
  public final ImageButton retryButton;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final SwitchMaterial switchToggle;

  @NonNull
  public final TextView title;

  private SwitchBinding(@NonNull View rootView, @NonNull ImageButton retryButton,
      @NonNull TextView errorText, @NonNull TextView subtitle,
      @NonNull SwitchMaterial switchToggle, @NonNull TextView title) {
    this.rootView = rootView;
    this.retryButton = retryButton;
    this.errorText = errorText;
    this.subtitle = subtitle;
    this.switchToggle = switchToggle;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent is mandatory because the views are inflated into it and bind searches the parent
   * itself.
   */
  @NonNull
  public static SwitchBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_sbb_switch, parent);
    return bind(parent);
  }

  @NonNull
  public static SwitchBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.errorRetry;
      ImageButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The id is switch_toggle. A child with this id that is not a SwitchMaterial throws
      // ClassCastException at the implicit cast.
      id = R.id.switch_toggle;
      SwitchMaterial switchToggle = ViewBindings.findChildViewById(rootView, id);
      if (switchToggle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All five lookups returned non-null by this point, so every field of the binding is set.
      return new SwitchBinding(rootView, retryButton, errorText, subtitle, switchToggle, title);
    }
    // The retry button is checked first, so a layout missing every child reports errorRetry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
