/*
 * Binds a history item laid out in a RoundConstraintLayout, exposing two ImageViews and a TextView
 * as final fields. inflate builds the layout detached, optionally adds it to parent, and always
 * finishes in bind. bind resolves each child by id and either returns a complete binding or
 * throws, so no instance holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;

public final class BravaZoHistoryBinding implements ViewBinding {
  @NonNull
  private final RoundConstraintLayout rootView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final ImageView bravaZoIcon;

  @NonNull
  public final TextView title;

  private BravaZoHistoryBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull ImageView chevron, @NonNull ImageView bravaZoIcon, @NonNull TextView title) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.bravaZoIcon = bravaZoIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BravaZoHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach off makes the call return the item root itself rather than parent,
    // which is the view bind needs for its cast; attaching is done by addView only on request.
    View root = inflater.inflate(R.layout.item_tickets_easy_ride_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run chevron, bravaZoIcon, title; the first one missing is named in the
   * NullPointerException.
   */
  @NonNull
  public static BravaZoHistoryBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out so the id of the missing view is reported.
    int id;
    missingId: {
      id = R.id.chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.bravaZoIcon;
      ImageView bravaZoIcon = ViewBindings.findChildViewById(rootView, id);
      if (bravaZoIcon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the cast throws ClassCastException if the
      // root is not a RoundConstraintLayout.
      return new BravaZoHistoryBinding((RoundConstraintLayout) rootView, chevron, bravaZoIcon,
          title);
    }
    // getResourceName turns the failing integer id into its package-qualified resource name, so
    // the message names the view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
