/*
 * Binds the indicator image and label text of a badge whose root is a RoundConstraintLayout.
 * Callers must inflate or locate the badge themselves and pass it to bind, since no inflate method
 * exists here.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LiveBadgeBinding implements ViewBinding {
  @NonNull
  private final RoundConstraintLayout rootView;

  @NonNull
  public final ImageView liveBadgeIndicator;

  @NonNull
  public final TextView liveBadgeLabel;

  private LiveBadgeBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull ImageView liveBadgeIndicator, @NonNull TextView liveBadgeLabel) {
    this.rootView = rootView;
    this.liveBadgeIndicator = liveBadgeIndicator;
    this.liveBadgeLabel = liveBadgeLabel;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveBadgeBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing one is reported by its ID.
    int id;
    // Example: a badge lacking liveBadgeLabel breaks while id holds that label's ID, so the
    // message names the label, not the indicator.
    missingId: {
      id = R.id.liveBadgeIndicator;
      ImageView liveBadgeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (liveBadgeIndicator == null) {
        break missingId;
      }

      id = R.id.liveBadgeLabel;
      TextView liveBadgeLabel = ViewBindings.findChildViewById(rootView, id);
      if (liveBadgeLabel == null) {
        break missingId;
      }

      // The RoundConstraintLayout cast runs after both lookups, so a root of another type throws
      // ClassCastException instead of the missing-view message.
      return new LiveBadgeBinding((RoundConstraintLayout) rootView, liveBadgeIndicator,
          liveBadgeLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
