/*
 * Binds the info-label layout to typed references for a label, its icon and a second label. The
 * layout is inflated straight into a caller-supplied parent, so bind then runs on the parent
 * itself, and the parent becomes the binding's root.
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

import java.util.Objects;

public final class InfoLabelBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView attachmentLabel;

  @NonNull
  public final ImageView attachmentLabelIcon;

  @NonNull
  public final TextView fakeAttachmentLabel;

  private InfoLabelBinding(@NonNull View rootView, @NonNull TextView attachmentLabel,
      @NonNull ImageView attachmentLabelIcon, @NonNull TextView fakeAttachmentLabel) {
    this.rootView = rootView;
    this.attachmentLabel = attachmentLabel;
    this.attachmentLabelIcon = attachmentLabelIcon;
    this.fakeAttachmentLabel = fakeAttachmentLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoLabelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent must be non-null because the layout is attached to it and it is then used as the root
    // for lookups, so a null parent fails fast with the message parent.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_info_label, parent);
    return bind(parent);
  }

  @NonNull
  public static InfoLabelBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Views are checked in declaration order, and the first one not found under rootView stops
      // the lookup; its ID is reported below.
      id = R.id.attachmentLabel;
      TextView attachmentLabel = ViewBindings.findChildViewById(rootView, id);
      if (attachmentLabel == null) {
        break missingId;
      }

      id = R.id.attachmentLabelIcon;
      ImageView attachmentLabelIcon = ViewBindings.findChildViewById(rootView, id);
      if (attachmentLabelIcon == null) {
        break missingId;
      }

      id = R.id.fakeAttachmentLabel;
      TextView fakeAttachmentLabel = ViewBindings.findChildViewById(rootView, id);
      if (fakeAttachmentLabel == null) {
        break missingId;
      }

      // No cast is applied, so any View that contains these three IDs can serve as the root.
      return new InfoLabelBinding(rootView, attachmentLabel, attachmentLabelIcon,
          fakeAttachmentLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
