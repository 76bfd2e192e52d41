/*
 * Binds an error view whose content is inflated into a caller-supplied parent. It exposes text
 * views for code, title and message, an ImageView, an ImageButton, a MaterialButton and a Space.
 * inflate adds the content to parent and binds parent as the root. bind resolves seven ids in
 * order and throws NullPointerException naming the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

import com.google.android.material.button.MaterialButton;

public final class ErrorViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView errorCode;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final ImageButton errorRetry;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final MaterialButton retryButtonWithLabel;

  /**
   * The Space is a required lookup too, so a layout without it cannot be bound.
   */
  @NonNull
  public final Space space;

  private ErrorViewBinding(@NonNull View rootView, @NonNull TextView errorCode,
      @NonNull ImageView errorImage, @NonNull TextView errorMessage,
      @NonNull ImageButton errorRetry, @NonNull TextView errorTitle,
      @NonNull MaterialButton retryButtonWithLabel, @NonNull Space space) {
    this.rootView = rootView;
    this.errorCode = errorCode;
    this.errorImage = errorImage;
    this.errorMessage = errorMessage;
    this.errorRetry = errorRetry;
    this.errorTitle = errorTitle;
    this.retryButtonWithLabel = retryButtonWithLabel;
    this.space = space;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This run-time check backs the @NonNull parameter: a null parent throws NullPointerException
    // with the message parent before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the content to parent; the returned view is ignored because bind(parent) uses
    // parent as root.
    inflater.inflate(R.layout.view_error, parent);
    return bind(parent);
  }

  @NonNull
  public static ErrorViewBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out so the id of the missing view is reported.
    int id;
    missingId: {
      id = R.id.errorCode;
      TextView errorCode = ViewBindings.findChildViewById(rootView, id);
      if (errorCode == null) {
        break missingId;
      }

      id = R.id.errorImage;
      ImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      // The ImageButton and the MaterialButton are separate required lookups, so neither can be
      // left out of the layout.
      id = R.id.errorRetry;
      ImageButton errorRetry = ViewBindings.findChildViewById(rootView, id);
      if (errorRetry == null) {
        break missingId;
      }

      id = R.id.errorTitle;
      TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      id = R.id.retryButtonWithLabel;
      MaterialButton retryButtonWithLabel = ViewBindings.findChildViewById(rootView, id);
      if (retryButtonWithLabel == null) {
        break missingId;
      }

      // This is the last lookup. If errorMessage and space are both missing, errorMessage is the
      // one reported because its lookup runs first.
      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      // rootView is kept uncast, so any View root is accepted once all seven lookups succeed.
      return new ErrorViewBinding(rootView, errorCode, errorImage, errorMessage, errorRetry,
          errorTitle, retryButtonWithLabel, space);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
