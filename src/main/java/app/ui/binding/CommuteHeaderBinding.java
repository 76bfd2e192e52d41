/*
 * Binds the fifteen child views of a commute header: route days and summary texts, a status
 * message with its icons, a sticky header with a spacer, a subtitle container, a more-options
 * button, a loading bar, a rounded frame and four shimmer layouts. inflate inflates the layout
 * into a required parent and binds against that parent, which becomes the root. bind looks up the
 * children one at a time in the order of the fields. It either builds the binding with every field
 * set or throws, naming the first missing id. Callers reach each view directly through the public
 * final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.ConnectionTitleLineView;
import ch.sbb.mobile.android.vnext.uicomponents.views.GradientProgressBar;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

public final class CommuteHeaderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView commutingRouteDays;

  @NonNull
  public final ConnectionTitleLineView commutingRouteSummary;

  /**
   * The first of four shimmer containers. Each has its own id and is a required child, so all four
   * must be in the layout for bind to succeed.
   */
  @NonNull
  public final ShimmerFrameLayout commutingRouteSummaryShimmer;

  /**
   * Found by type through the implicit cast at the lookup. A view under this id that is not a
   * GradientProgressBar throws ClassCastException instead of being reported as missing.
   */
  @NonNull
  public final GradientProgressBar loadingIndicator;

  @NonNull
  public final RoundFrameLayout mainHeaderRoundFrameLayout;

  @NonNull
  public final ImageView messageIcon;

  @NonNull
  public final ImageButton moreOptions;

  @NonNull
  public final ImageView pausedIcon;

  @NonNull
  public final ShimmerFrameLayout shimmerViewContainerForStickyHeader;

  @NonNull
  public final TextView statusMessage;

  @NonNull
  public final ShimmerFrameLayout statusMessageShimmer;

  @NonNull
  public final TextView stickyHeader;

  /**
   * A Space draws nothing, but it is still a required child; removing it from the layout makes
   * bind throw.
   */
  @NonNull
  public final Space stickyHeaderSpace;

  @NonNull
  public final LinearLayout subtitleContainer;

  @NonNull
  public final ShimmerFrameLayout subtitleContainerShimmer;

  private CommuteHeaderBinding(@NonNull View rootView, @NonNull TextView commutingRouteDays,
      @NonNull ConnectionTitleLineView commutingRouteSummary,
      @NonNull ShimmerFrameLayout commutingRouteSummaryShimmer,
      @NonNull GradientProgressBar loadingIndicator,
      @NonNull RoundFrameLayout mainHeaderRoundFrameLayout, @NonNull ImageView messageIcon,
      @NonNull ImageButton moreOptions, @NonNull ImageView pausedIcon,
      @NonNull ShimmerFrameLayout shimmerViewContainerForStickyHeader,
      @NonNull TextView statusMessage, @NonNull ShimmerFrameLayout statusMessageShimmer,
      @NonNull TextView stickyHeader, @NonNull Space stickyHeaderSpace,
      @NonNull LinearLayout subtitleContainer,
      @NonNull ShimmerFrameLayout subtitleContainerShimmer) {
    this.rootView = rootView;
    this.commutingRouteDays = commutingRouteDays;
    this.commutingRouteSummary = commutingRouteSummary;
    this.commutingRouteSummaryShimmer = commutingRouteSummaryShimmer;
    this.loadingIndicator = loadingIndicator;
    this.mainHeaderRoundFrameLayout = mainHeaderRoundFrameLayout;
    this.messageIcon = messageIcon;
    this.moreOptions = moreOptions;
    this.pausedIcon = pausedIcon;
    this.shimmerViewContainerForStickyHeader = shimmerViewContainerForStickyHeader;
    this.statusMessage = statusMessage;
    this.statusMessageShimmer = statusMessageShimmer;
    this.stickyHeader = stickyHeader;
    this.stickyHeaderSpace = stickyHeaderSpace;
    this.subtitleContainer = subtitleContainer;
    this.subtitleContainerShimmer = subtitleContainerShimmer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent is required because the layout's views are attached to it by the two-argument
   * inflate, and bind then searches the parent rather than a separate root.
   */
  @NonNull
  public static CommuteHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_commute_header, parent);
    return bind(parent);
  }

  @NonNull
  public static CommuteHeaderBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.commutingRouteDays;
      TextView commutingRouteDays = ViewBindings.findChildViewById(rootView, id);
      if (commutingRouteDays == null) {
        break missingId;
      }

      id = R.id.commutingRouteSummary;
      // A lookup of a custom view type. The result is cast on assignment, so a layout that swaps
      // in a different view class under this id fails here.
      ConnectionTitleLineView commutingRouteSummary = ViewBindings.findChildViewById(rootView, id);
      if (commutingRouteSummary == null) {
        break missingId;
      }

      id = R.id.commutingRouteSummaryShimmer;
      ShimmerFrameLayout commutingRouteSummaryShimmer = ViewBindings.findChildViewById(rootView, id);
      if (commutingRouteSummaryShimmer == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      GradientProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.mainHeaderRoundFrameLayout;
      RoundFrameLayout mainHeaderRoundFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainHeaderRoundFrameLayout == null) {
        break missingId;
      }

      id = R.id.messageIcon;
      ImageView messageIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageIcon == null) {
        break missingId;
      }

      id = R.id.moreOptions;
      ImageButton moreOptions = ViewBindings.findChildViewById(rootView, id);
      if (moreOptions == null) {
        break missingId;
      }

      // The id is paused_icon while the field is pausedIcon; the lookup goes by the resource name,
      // so searching the layout for the field name will not find this child.
      id = R.id.paused_icon;
      ImageView pausedIcon = ViewBindings.findChildViewById(rootView, id);
      if (pausedIcon == null) {
        break missingId;
      }

      id = R.id.shimmerViewContainerForStickyHeader;
      ShimmerFrameLayout shimmerViewContainerForStickyHeader = ViewBindings.findChildViewById(rootView, id);
      if (shimmerViewContainerForStickyHeader == null) {
        break missingId;
      }

      id = R.id.statusMessage;
      TextView statusMessage = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage == null) {
        break missingId;
      }

      id = R.id.statusMessageShimmer;
      ShimmerFrameLayout statusMessageShimmer = ViewBindings.findChildViewById(rootView, id);
      if (statusMessageShimmer == null) {
        break missingId;
      }

      id = R.id.stickyHeader;
      TextView stickyHeader = ViewBindings.findChildViewById(rootView, id);
      if (stickyHeader == null) {
        break missingId;
      }

      id = R.id.stickyHeaderSpace;
      Space stickyHeaderSpace = ViewBindings.findChildViewById(rootView, id);
      if (stickyHeaderSpace == null) {
        break missingId;
      }

      id = R.id.subtitleContainer;
      LinearLayout subtitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (subtitleContainer == null) {
        break missingId;
      }

      id = R.id.subtitleContainerShimmer;
      ShimmerFrameLayout subtitleContainerShimmer = ViewBindings.findChildViewById(rootView, id);
      if (subtitleContainerShimmer == null) {
        break missingId;
      }

      // This is reached only when all fifteen lookups returned non-null, so no field of the new
      // binding is ever null.
      return new CommuteHeaderBinding(rootView, commutingRouteDays, commutingRouteSummary,
          commutingRouteSummaryShimmer, loadingIndicator, mainHeaderRoundFrameLayout, messageIcon,
          moreOptions, pausedIcon, shimmerViewContainerForStickyHeader, statusMessage,
          statusMessageShimmer, stickyHeader, stickyHeaderSpace, subtitleContainer,
          subtitleContainerShimmer);
    }
    // If several children are absent, only the earliest in field order is named. For example, with
    // both moreOptions and stickyHeader missing, the message names moreOptions.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
