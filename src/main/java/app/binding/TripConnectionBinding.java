/*
 * Binds a trip connection card whose root is a RoundConstraintLayout with a title line, a subtitle
 * with an icon, a chevron and a nested live badge. bind resolves each child by ID in order. The
 * badge is the one child not kept as a plain view: it is handed to LiveBadgeBinding.bind, so
 * callers reach its contents through the liveBadge field's own binding. Any missing ID ends in a
 * NullPointerException that names that ID.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.LiveBadgeBinding;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.ConnectionTitleLineView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;

public final class TripConnectionBinding implements ViewBinding {
  private final RoundConstraintLayout rootView;

  /**
   * Holds a nested binding rather than a view; the view found under the cockpitLiveBadge ID is
   * what gets passed to it.
   */
  public final LiveBadgeBinding liveBadge;

  public final ImageView subtitleIcon;

  public final ImageView tripChevron;

  public final TextView tripSubtitle;

  public final ConnectionTitleLineView tripTitle;

  private TripConnectionBinding(RoundConstraintLayout rootView, LiveBadgeBinding liveBadge,
      ImageView subtitleIcon, ImageView tripChevron, TextView tripSubtitle,
      ConnectionTitleLineView tripTitle) {
    this.rootView = rootView;
    this.liveBadge = liveBadge;
    this.subtitleIcon = subtitleIcon;
    this.tripChevron = tripChevron;
    this.tripSubtitle = tripSubtitle;
    this.tripTitle = tripTitle;
  }

  @Override
  public RoundConstraintLayout getRoot() {
    return rootView;
  }

  public static TripConnectionBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.cockpitLiveBadge;
      // Looked up as a plain View because only its presence is checked here. Its typed wrapper is
      // then built by LiveBadgeBinding.bind on the next line, before any of the remaining IDs are
      // checked.
      View cockpitLiveBadge = ViewBindings.findChildViewById(rootView, id);
      if (cockpitLiveBadge == null) {
        break missingId;
      }
      LiveBadgeBinding liveBadge = LiveBadgeBinding.bind(cockpitLiveBadge);

      id = R.id.subtitleIcon;
      ImageView subtitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (subtitleIcon == null) {
        break missingId;
      }

      id = R.id.tripChevron;
      ImageView tripChevron = ViewBindings.findChildViewById(rootView, id);
      if (tripChevron == null) {
        break missingId;
      }

      id = R.id.tripSubtitle;
      TextView tripSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tripSubtitle == null) {
        break missingId;
      }

      // The last lookup in the sequence, so a missing tripTitle is reported only when every
      // earlier view, including the badge, was found.
      id = R.id.tripTitle;
      ConnectionTitleLineView tripTitle = ViewBindings.findChildViewById(rootView, id);
      if (tripTitle == null) {
        break missingId;
      }

      // The cast requires the card root to be a RoundConstraintLayout; any other root type throws
      // ClassCastException here.
      return new TripConnectionBinding((RoundConstraintLayout) rootView, liveBadge, subtitleIcon,
          tripChevron, tripSubtitle, tripTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
