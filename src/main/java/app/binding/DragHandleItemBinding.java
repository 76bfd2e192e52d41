/*
 * Binds a list item layout with a drag handle by finding five required children inside a
 * ConstraintLayout root. It stores them, together with the root, in final fields that callers use
 * directly. Lookups run in a fixed order and stop at the first missing id, and that id is then
 * named in a NullPointerException.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;

public final class DragHandleItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dragHandle;

  @NonNull
  public final ImageView editIcon;

  @NonNull
  public final TextView subtitle;

  /**
   * A ConstraintLayout Barrier positions views from the edges of the views it references. It is
   * still bound like any other child and must be present for bind to succeed.
   */
  @NonNull
  public final Barrier textBarrier;

  @NonNull
  public final TextView title;

  private DragHandleItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView dragHandle,
      @NonNull ImageView editIcon, @NonNull TextView subtitle, @NonNull Barrier textBarrier,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.dragHandle = dragHandle;
    this.editIcon = editIcon;
    this.subtitle = subtitle;
    this.textBarrier = textBarrier;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DragHandleItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.dragHandle;
      ImageView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.editIcon;
      ImageView editIcon = ViewBindings.findChildViewById(rootView, id);
      if (editIcon == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.textBarrier;
      Barrier textBarrier = ViewBindings.findChildViewById(rootView, id);
      if (textBarrier == null) {
        break missingId;
      }

      // The title id comes from another package's R class, not the one used for the other ids. The
      // layout must declare its title with that same id, or the lookup fails at this step.
      id = ch.sbb.spc.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DragHandleItemBinding((ConstraintLayout) rootView, dragHandle, editIcon, subtitle,
          textBarrier, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
