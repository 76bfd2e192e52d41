/*
 * Binds a LinearLayout row holding a title TextView and a remove ImageButton. inflate creates the
 * row from its layout resource, optionally adds it to the parent, and passes it to bind, which
 * finds both children by id before wrapping the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;

public final class RefundAttachmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView attachmentTitle;

  @NonNull
  public final ImageButton removeAttachment;

  private RefundAttachmentBinding(@NonNull final LinearLayout rootView,
      @NonNull final TextView attachmentTitle, @NonNull final ImageButton removeAttachment) {
    this.rootView = rootView;
    this.attachmentTitle = attachmentTitle;
    this.removeAttachment = removeAttachment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefundAttachmentBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing false keeps inflation from attaching, so addView below is the single place the row
    // is added; with attachToParent true, parent must not be null.
    final View root = inflater.inflate(R.layout.item_refund_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefundAttachmentBinding bind(@NonNull final View rootView) {
    // Looks up each child in order; the first missing one is reported by its id.
    int id;
    // If attachmentTitle is missing, the lookup for removeAttachment never runs and the message
    // names attachmentTitle.
    missingId: {
      id = R.id.attachmentTitle;
      TextView attachmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (attachmentTitle == null) {
        break missingId;
      }

      id = R.id.removeAttachment;
      ImageButton removeAttachment = ViewBindings.findChildViewById(rootView, id);
      if (removeAttachment == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after both children are found.
      return new RefundAttachmentBinding((LinearLayout) rootView, attachmentTitle,
          removeAttachment);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
