/*
 * Binds the four children of a layout whose root is a NestedScrollView. Only bind is offered, so
 * the caller must obtain the view elsewhere and pass it in; bind looks up the header, link button,
 * message and title by id, then casts the root and constructs the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

import com.google.android.material.button.MaterialButton;

public final class FurtherInformationBinding implements ViewBinding {
  /**
   * Returned by getRoot with its concrete type, so callers can use scroll methods without casting.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView furtherInformationHeader;

  @NonNull
  public final MaterialButton linkButton;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  private FurtherInformationBinding(@NonNull final NestedScrollView rootView,
      @NonNull final TextView furtherInformationHeader, @NonNull final MaterialButton linkButton,
      @NonNull final TextView message, @NonNull final TextView title) {
    this.rootView = rootView;
    this.furtherInformationHeader = furtherInformationHeader;
    this.linkButton = linkButton;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FurtherInformationBinding bind(@NonNull final View rootView) {
    // Looks up each child in order; the first missing one is reported by its id.
    int id;
    // On any null lookup the break skips the return and falls to the throw, with id still set to
    // the id that failed.
    missingId: {
      id = R.id.furtherInformationHeader;
      TextView furtherInformationHeader = ViewBindings.findChildViewById(rootView, id);
      if (furtherInformationHeader == null) {
        break missingId;
      }

      id = R.id.linkButton;
      MaterialButton linkButton = ViewBindings.findChildViewById(rootView, id);
      if (linkButton == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast happens only after every child was found, so a wrong root type surfaces as
      // ClassCastException, not as a missing-view error.
      return new FurtherInformationBinding((NestedScrollView) rootView, furtherInformationHeader,
          linkButton, message, title);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
