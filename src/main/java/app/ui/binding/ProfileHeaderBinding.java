/*
 * Binds the profile header layout to typed references for a loading indicator, a login button, a
 * profile icon with its wrapping ConstraintLayout, and a title and subtitle. inflate attaches the
 * layout to a required parent and then binds that parent, so getRoot returns the parent. bind
 * checks all six children in a fixed order and throws rather than returning a binding with a null
 * field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.GradientProgressBar;

import com.google.android.material.button.MaterialButton;

import java.util.Objects;

public final class ProfileHeaderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final GradientProgressBar loadingIndicator;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final ImageView profileIcon;

  @NonNull
  public final ConstraintLayout profileWrapper;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private ProfileHeaderBinding(@NonNull View rootView,
      @NonNull GradientProgressBar loadingIndicator, @NonNull MaterialButton loginButton,
      @NonNull ImageView profileIcon, @NonNull ConstraintLayout profileWrapper,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.loadingIndicator = loadingIndicator;
    this.loginButton = loginButton;
    this.profileIcon = profileIcon;
    this.profileWrapper = profileWrapper;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This check runs before inflating because the layout is attached to parent and parent is then
    // the lookup root. A null parent fails here with the message parent.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_profile_header, parent);
    return bind(parent);
  }

  @NonNull
  public static ProfileHeaderBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    // The lookup order follows the field order, from the loading indicator to the title. The
    // constructor below takes the views in that same order, so any reordering here must still
    // match its parameters.
    missingId: {
      id = R.id.loadingIndicator;
      GradientProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.loginButton;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.profileIcon;
      ImageView profileIcon = ViewBindings.findChildViewById(rootView, id);
      if (profileIcon == null) {
        break missingId;
      }

      id = R.id.profileWrapper;
      // profileWrapper is looked up by its own ID among the root's descendants, so bind does not
      // depend on whether the other five views sit inside it.
      ConstraintLayout profileWrapper = ViewBindings.findChildViewById(rootView, id);
      if (profileWrapper == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ProfileHeaderBinding(rootView, loadingIndicator, loginButton, profileIcon,
          profileWrapper, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
