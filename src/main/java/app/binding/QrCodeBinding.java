/*
 * Binds a QR code layout with a FrameLayout root to a description text and a rounded image for the
 * code. bind finds descriptionText and then qrCodeImage, throwing with the resource name of the
 * first missing one, and otherwise builds the binding.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundImageView;

public final class QrCodeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView description;

  /**
   * A RoundImageView found under qrCodeImage; any other view class under that id fails at the cast
   * in bind.
   */
  @NonNull
  public final RoundImageView qrCode;

  private QrCodeBinding(@NonNull final FrameLayout rootView, @NonNull final TextView description,
      @NonNull final RoundImageView qrCode) {
    this.rootView = rootView;
    this.description = description;
    this.qrCode = qrCode;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrCodeBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      id = R.id.descriptionText;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.qrCodeImage;
      RoundImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      return new QrCodeBinding((FrameLayout) rootView, description, qrCode);
    }
    // If both views are missing, only descriptionText is reported, since lookup stops at the first
    // failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
