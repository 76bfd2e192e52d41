/*
 * Gives typed access to the commute list screen's views: an add button, an error view, a recycler
 * list, an empty-state container with its title and message, and a loading view. Only bind is
 * present, so the caller inflates the layout and passes its root in. bind checks each of the seven
 * children in field order, then casts the root to IllusConstraintLayout and hands everything to
 * the private constructor. getRoot returns that same cast root, typed so callers need no cast of
 * their own.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.IllusConstraintLayout;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;

import com.google.android.material.button.MaterialButton;

public final class CommuteListBinding implements ViewBinding {
  /**
   * Typed as the layout's concrete root class so getRoot can return it without a cast; it is set
   * only through the cast in bind.
   */
  @NonNull
  private final IllusConstraintLayout rootView;

  @NonNull
  public final MaterialButton addCommuteButton;

  @NonNull
  public final ErrorView commuteListErrorView;

  @NonNull
  public final RecyclerView commuteListRecyclerView;

  /**
   * Despite its name this is a LinearLayout container; its title and message TextViews are bound
   * separately as noCommutesTextTitle and noCommutesTextMessage, and all three IDs are required.
   */
  @NonNull
  public final LinearLayout noCommutesText;

  @NonNull
  public final TextView noCommutesTextMessage;

  @NonNull
  public final TextView noCommutesTextTitle;

  @NonNull
  public final SbbLoadingView screenLoadingView;

  private CommuteListBinding(@NonNull IllusConstraintLayout rootView,
      @NonNull MaterialButton addCommuteButton, @NonNull ErrorView commuteListErrorView,
      @NonNull RecyclerView commuteListRecyclerView, @NonNull LinearLayout noCommutesText,
      @NonNull TextView noCommutesTextMessage, @NonNull TextView noCommutesTextTitle,
      @NonNull SbbLoadingView screenLoadingView) {
    this.rootView = rootView;
    this.addCommuteButton = addCommuteButton;
    this.commuteListErrorView = commuteListErrorView;
    this.commuteListRecyclerView = commuteListRecyclerView;
    this.noCommutesText = noCommutesText;
    this.noCommutesTextMessage = noCommutesTextMessage;
    this.noCommutesTextTitle = noCommutesTextTitle;
    this.screenLoadingView = screenLoadingView;
  }

  @Override
  @NonNull
  public IllusConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommuteListBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by name.
    int id;
    // Lookups run in field order; the first null leaves the block with id still set to that view's
    // ID, and later IDs are never checked, so no partly filled binding is ever returned.
    missingId: {
      id = R.id.addCommuteButton;
      MaterialButton addCommuteButton = ViewBindings.findChildViewById(rootView, id);
      if (addCommuteButton == null) {
        break missingId;
      }

      id = R.id.commuteListErrorView;
      ErrorView commuteListErrorView = ViewBindings.findChildViewById(rootView, id);
      if (commuteListErrorView == null) {
        break missingId;
      }

      id = R.id.commuteListRecyclerView;
      RecyclerView commuteListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (commuteListRecyclerView == null) {
        break missingId;
      }

      id = R.id.noCommutesText;
      LinearLayout noCommutesText = ViewBindings.findChildViewById(rootView, id);
      if (noCommutesText == null) {
        break missingId;
      }

      id = R.id.noCommutesTextMessage;
      TextView noCommutesTextMessage = ViewBindings.findChildViewById(rootView, id);
      if (noCommutesTextMessage == null) {
        break missingId;
      }

      id = R.id.noCommutesTextTitle;
      TextView noCommutesTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (noCommutesTextTitle == null) {
        break missingId;
      }

      id = R.id.screenLoadingView;
      SbbLoadingView screenLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (screenLoadingView == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a root of the wrong class raises ClassCastException
      // only once every child was found; a missing child is always reported first.
      return new CommuteListBinding((IllusConstraintLayout) rootView, addCommuteButton,
          commuteListErrorView, commuteListRecyclerView, noCommutesText, noCommutesTextMessage,
          noCommutesTextTitle, screenLoadingView);
    }
    // Reached only through a break; e.g. with addCommuteButton found but commuteListErrorView
    // absent, id holds R.id.commuteListErrorView and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
