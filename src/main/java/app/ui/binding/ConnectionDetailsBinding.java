/*
 * Binds a connection layout whose root is a RoundConstraintLayout. bind looks up twenty-one child
 * ids below the root and stores the root itself in foreground. It hands the two price children to
 * ConnectionNormalPriceBinding and ConnectionSpecialPriceBinding, so callers reach them through
 * nested bindings. Lookups run in declaration order and stop at the first missing one, so the
 * thrown message names only that id even when several are absent. There is no inflate method, so
 * callers pass a view hierarchy they already have; the resulting object only holds final
 * references.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.OccupancyView;
import ch.sbb.mobile.android.vnext.uicomponents.views.ServiceAttributeView;
import ch.sbb.mobile.android.vnext.uicomponents.views.TrackView;
import ch.sbb.mobile.android.vnext.uicomponents.views.TransportIdentifierView;
import ch.sbb.mobile.android.vnext.uicomponents.views.pearlcord.PearlCordView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout;

public final class ConnectionDetailsBinding implements ViewBinding {
  @NonNull
  private final RoundConstraintLayout rootView;

  /**
   * First id checked, so it is the one reported when the root has none of the expected children.
   */
  @NonNull
  public final OccupancyView connectionOccupancy;

  @NonNull
  public final TextView directionText;

  /**
   * Barrier and Guideline children are ConstraintLayout helpers rather than visible content, yet
   * bind requires them exactly like the other children.
   */
  @NonNull
  public final Barrier durationBarrier;

  @NonNull
  public final TextView footpathEndDuration;

  @NonNull
  public final ImageView footpathEndIcon;

  @NonNull
  public final TextView footpathStartDuration;

  @NonNull
  public final ImageView footpathStartIcon;

  @NonNull
  public final TextView headerDepartureTimeText;

  @NonNull
  public final TextView headerDestinationTimeText;

  @NonNull
  public final TextView headerDurationText;

  /**
   * Not looked up by id: bind fills it with the root, so foreground and getRoot() refer to the
   * same object.
   */
  @NonNull
  public final RoundConstraintLayout foreground;

  @NonNull
  public final Guideline leftGuideline;

  /**
   * Holds the nested binding built from the child with id normalPriceLabel, not that child view
   * itself.
   */
  @NonNull
  public final ConnectionNormalPriceBinding normalPriceLabel;

  @NonNull
  public final Barrier occupancyBarrier;

  @NonNull
  public final TrackView platformText;

  @NonNull
  public final ImageView realtimeIcon;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final ServiceAttributeView serviceAttributeContainer;

  /**
   * Like normalPriceLabel, this is a nested binding over the child with id specialPriceLabel.
   */
  @NonNull
  public final ConnectionSpecialPriceBinding specialPriceLabel;

  @NonNull
  public final Guideline specialPriceTeaserGuideline;

  @NonNull
  public final PearlCordView trainLine;

  @NonNull
  public final TransportIdentifierView transportIdentifier;

  /**
   * Private so instances come only from bind, which has checked each looked-up view for null
   * before calling it.
   */
  private ConnectionDetailsBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull OccupancyView connectionOccupancy, @NonNull TextView directionText,
      @NonNull Barrier durationBarrier, @NonNull TextView footpathEndDuration,
      @NonNull ImageView footpathEndIcon, @NonNull TextView footpathStartDuration,
      @NonNull ImageView footpathStartIcon, @NonNull TextView headerDepartureTimeText,
      @NonNull TextView headerDestinationTimeText, @NonNull TextView headerDurationText,
      @NonNull RoundConstraintLayout foreground, @NonNull Guideline leftGuideline,
      @NonNull ConnectionNormalPriceBinding normalPriceLabel,
      @NonNull Barrier occupancyBarrier, @NonNull TrackView platformText,
      @NonNull ImageView realtimeIcon, @NonNull Guideline rightGuideline,
      @NonNull ServiceAttributeView serviceAttributeContainer,
      @NonNull ConnectionSpecialPriceBinding specialPriceLabel,
      @NonNull Guideline specialPriceTeaserGuideline, @NonNull PearlCordView trainLine,
      @NonNull TransportIdentifierView transportIdentifier) {
    // Stores the arguments as given; no validation happens here.
    this.rootView = rootView;
    this.connectionOccupancy = connectionOccupancy;
    this.directionText = directionText;
    this.durationBarrier = durationBarrier;
    this.footpathEndDuration = footpathEndDuration;
    this.footpathEndIcon = footpathEndIcon;
    this.footpathStartDuration = footpathStartDuration;
    this.footpathStartIcon = footpathStartIcon;
    this.headerDepartureTimeText = headerDepartureTimeText;
    this.headerDestinationTimeText = headerDestinationTimeText;
    this.headerDurationText = headerDurationText;
    this.foreground = foreground;
    this.leftGuideline = leftGuideline;
    this.normalPriceLabel = normalPriceLabel;
    this.occupancyBarrier = occupancyBarrier;
    this.platformText = platformText;
    this.realtimeIcon = realtimeIcon;
    this.rightGuideline = rightGuideline;
    this.serviceAttributeContainer = serviceAttributeContainer;
    this.specialPriceLabel = specialPriceLabel;
    this.specialPriceTeaserGuideline = specialPriceTeaserGuideline;
    this.trainLine = trainLine;
    this.transportIdentifier = transportIdentifier;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Requires rootView to be a RoundConstraintLayout containing every listed id. Example: if
   * directionText and trainLine are both missing, the block breaks right after the directionText
   * lookup and trainLine is never looked up. The exception message then carries only the resource
   * name of directionText.
   */
  @NonNull
  public static ConnectionDetailsBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id looked up last as missing.
    int id;
    // Each break leaves id holding the value assigned just before the failing lookup, which is why
    // every lookup first writes id.
    missingId: {
      id = R.id.connectionOccupancy;
      OccupancyView connectionOccupancy = ViewBindings.findChildViewById(rootView, id);
      if (connectionOccupancy == null) {
        break missingId;
      }

      id = R.id.directionText;
      TextView directionText = ViewBindings.findChildViewById(rootView, id);
      if (directionText == null) {
        break missingId;
      }

      id = R.id.durationBarrier;
      Barrier durationBarrier = ViewBindings.findChildViewById(rootView, id);
      if (durationBarrier == null) {
        break missingId;
      }

      id = R.id.footpathEndDuration;
      TextView footpathEndDuration = ViewBindings.findChildViewById(rootView, id);
      if (footpathEndDuration == null) {
        break missingId;
      }

      id = R.id.footpathEndIcon;
      ImageView footpathEndIcon = ViewBindings.findChildViewById(rootView, id);
      if (footpathEndIcon == null) {
        break missingId;
      }

      id = R.id.footpathStartDuration;
      TextView footpathStartDuration = ViewBindings.findChildViewById(rootView, id);
      if (footpathStartDuration == null) {
        break missingId;
      }

      id = R.id.footpathStartIcon;
      ImageView footpathStartIcon = ViewBindings.findChildViewById(rootView, id);
      if (footpathStartIcon == null) {
        break missingId;
      }

      id = R.id.headerDepartureTimeText;
      TextView headerDepartureTimeText = ViewBindings.findChildViewById(rootView, id);
      if (headerDepartureTimeText == null) {
        break missingId;
      }

      id = R.id.headerDestinationTimeText;
      TextView headerDestinationTimeText = ViewBindings.findChildViewById(rootView, id);
      if (headerDestinationTimeText == null) {
        break missingId;
      }

      id = R.id.headerDurationText;
      TextView headerDurationText = ViewBindings.findChildViewById(rootView, id);
      if (headerDurationText == null) {
        break missingId;
      }

      // This cast sits after the ten header lookups, so a missing id among them is reported before
      // a root of the wrong type fails here with ClassCastException.
      RoundConstraintLayout foreground = (RoundConstraintLayout) rootView;

      id = R.id.leftGuideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.normalPriceLabel;
      // Fetched as a plain View because only the nested binding needs its concrete type.
      View normalPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (normalPriceLabel == null) {
        break missingId;
      }
      // Delegates to the nested binding's bind. If that call throws, the exception leaves this
      // method directly and the missing-id message below is not built.
      ConnectionNormalPriceBinding normalPriceLabelBinding = ConnectionNormalPriceBinding.bind(normalPriceLabel);

      id = R.id.occupancyBarrier;
      Barrier occupancyBarrier = ViewBindings.findChildViewById(rootView, id);
      if (occupancyBarrier == null) {
        break missingId;
      }

      id = R.id.platformText;
      // The lookup's generic result is cast on assignment, so a view of another class under this
      // id throws ClassCastException rather than the missing-id exception.
      TrackView platformText = ViewBindings.findChildViewById(rootView, id);
      if (platformText == null) {
        break missingId;
      }

      id = R.id.realtimeIcon;
      ImageView realtimeIcon = ViewBindings.findChildViewById(rootView, id);
      if (realtimeIcon == null) {
        break missingId;
      }

      id = R.id.rightGuideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.serviceAttributeContainer;
      ServiceAttributeView serviceAttributeContainer = ViewBindings.findChildViewById(rootView, id);
      if (serviceAttributeContainer == null) {
        break missingId;
      }

      id = R.id.specialPriceLabel;
      // Same two-step pattern as normalPriceLabel: a missing child is reported as
      // specialPriceLabel here, while anything failing inside it surfaces from
      // ConnectionSpecialPriceBinding.bind.
      View specialPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (specialPriceLabel == null) {
        break missingId;
      }
      ConnectionSpecialPriceBinding specialPriceLabelBinding = ConnectionSpecialPriceBinding.bind(specialPriceLabel);

      id = R.id.specialPriceTeaserGuideline;
      Guideline specialPriceTeaserGuideline = ViewBindings.findChildViewById(rootView, id);
      if (specialPriceTeaserGuideline == null) {
        break missingId;
      }

      id = R.id.trainLine;
      PearlCordView trainLine = ViewBindings.findChildViewById(rootView, id);
      if (trainLine == null) {
        break missingId;
      }

      // Last lookup; reaching the return means every required child was found.
      id = R.id.transportIdentifier;
      TransportIdentifierView transportIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (transportIdentifier == null) {
        break missingId;
      }

      // The same cast root goes in twice, as rootView and as foreground.
      return new ConnectionDetailsBinding((RoundConstraintLayout) rootView, connectionOccupancy,
          directionText, durationBarrier, footpathEndDuration, footpathEndIcon,
          footpathStartDuration, footpathStartIcon, headerDepartureTimeText,
          headerDestinationTimeText, headerDurationText, foreground, leftGuideline,
          normalPriceLabelBinding, occupancyBarrier, platformText, realtimeIcon, rightGuideline,
          serviceAttributeContainer, specialPriceLabelBinding, specialPriceTeaserGuideline,
          trainLine, transportIdentifier);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
