/*
 * Inflates or binds a small item layout whose FrameLayout root holds one required MaterialButton.
 * inflate creates the view tree and hands it to bind. bind looks up the button and wraps both in a
 * binding, or throws if the button is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import ch.sbb.mobile.android.vnext.R;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NotificationSettingsItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton notificationSettingsButton;

  private NotificationSettingsItemBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton notificationSettingsButton) {
    this.rootView = rootView;
    this.notificationSettingsButton = notificationSettingsButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout params from it
    // without adding the view. The view is then added explicitly, and only when the caller asks
    // for it.
    View root = inflater.inflate(R.layout.item_notification_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationSettingsItemBinding bind(@NonNull View rootView) {
    int id;
    // A missing button breaks to the throw, whose message names the notificationSettingsButton id.
    missingId: {
      id = R.id.notificationSettingsButton;
      MaterialButton notificationSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (notificationSettingsButton == null) {
        break missingId;
      }

      return new NotificationSettingsItemBinding((FrameLayout) rootView,
          notificationSettingsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
