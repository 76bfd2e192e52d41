/*
 * Gives typed access to a FrameLayout-rooted layout with thirty-one required children. The static
 * bind method searches the given view for each child by id in the written sequence and leaves the
 * labelled block at the first one that is missing; otherwise it hands the root plus every found
 * view to the private constructor, which only stores them. After bind returns, callers use the
 * final public fields and getRoot. The binding makes no further lookups and holds no other state.
 * It inflates nothing, so the view passed in must already contain the whole hierarchy.
 */
package app.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.featureeasyride.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.DividerView;
import ch.sbb.mobile.android.vnext.uicomponents.views.GradientProgressBar;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;

import com.google.android.material.button.MaterialButton;

public final class JourneyDetailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView checkinStation;

  @NonNull
  public final TextView checkinTime;

  @NonNull
  public final TextView checkoutStation;

  /**
   * Declared as a plain View, so the lookup accepts whatever view class carries this id; only its
   * presence is checked.
   */
  @NonNull
  public final View checkoutStationPearl;

  @NonNull
  public final TextView checkoutTime;

  /**
   * Also a plain View: any view class with this id satisfies bind.
   */
  @NonNull
  public final View departurePearl;

  /**
   * divider1 to divider3 share the DividerView type but are bound by three separate ids, each of
   * which must be present.
   */
  @NonNull
  public final DividerView divider1;

  @NonNull
  public final DividerView divider2;

  @NonNull
  public final DividerView divider3;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ImageView journeyInfo;

  @NonNull
  public final TextView journeyInvoicedPrice;

  @NonNull
  public final TextView journeyInvoicedPriceCurrency;

  @NonNull
  public final TextView journeyInvoicedPriceLabel;

  @NonNull
  public final TextView journeyPrice;

  @NonNull
  public final TextView journeyPriceCalculating;

  /**
   * A ConstraintLayout Group is a helper whose visibility is applied to the views it references,
   * so setting visibility on this field changes several views at once.
   */
  @NonNull
  public final Group journeyPriceCalculatingGroup;

  @NonNull
  public final TextView journeyPriceCurrency;

  /**
   * A second Group bound independently of journeyPriceCalculatingGroup; nothing in this binding
   * keeps the visibilities of the two groups consistent.
   */
  @NonNull
  public final Group journeyPriceGroup;

  @NonNull
  public final TextView journeyPriceLabel;

  @NonNull
  public final TextView journeyPriceNotAvailableInfo;

  @NonNull
  public final TextView journeyPricePendingInfo;

  @NonNull
  public final SbbLoadingView loadingView;

  @NonNull
  public final GradientProgressBar priceCalculatingIndicator;

  @NonNull
  public final MaterialButton reportProblem;

  @NonNull
  public final NestedScrollView scrollableContent;

  @NonNull
  public final TextView travelCards;

  @NonNull
  public final TextView travelClass;

  @NonNull
  public final TextView travelDate;

  @NonNull
  public final TextView travelerName;

  /**
   * Typed LinearLayout, so the view with this id must be a LinearLayout or a subclass for the cast
   * in bind to succeed.
   */
  @NonNull
  public final LinearLayout waitingForArrivalLocation;

  /**
   * Private and only reached from bind after every argument passed its null check; it copies
   * references without checking them again.
   */
  private JourneyDetailsBinding(@NonNull FrameLayout rootView, @NonNull TextView checkinStation,
      @NonNull TextView checkinTime, @NonNull TextView checkoutStation,
      @NonNull View checkoutStationPearl, @NonNull TextView checkoutTime,
      @NonNull View departurePearl, @NonNull DividerView divider1, @NonNull DividerView divider2,
      @NonNull DividerView divider3, @NonNull ErrorView errorView, @NonNull ImageView journeyInfo,
      @NonNull TextView journeyInvoicedPrice, @NonNull TextView journeyInvoicedPriceCurrency,
      @NonNull TextView journeyInvoicedPriceLabel, @NonNull TextView journeyPrice,
      @NonNull TextView journeyPriceCalculating,
      @NonNull Group journeyPriceCalculatingGroup, @NonNull TextView journeyPriceCurrency,
      @NonNull Group journeyPriceGroup, @NonNull TextView journeyPriceLabel,
      @NonNull TextView journeyPriceNotAvailableInfo, @NonNull TextView journeyPricePendingInfo,
      @NonNull SbbLoadingView loadingView, @NonNull GradientProgressBar priceCalculatingIndicator,
      @NonNull MaterialButton reportProblem, @NonNull NestedScrollView scrollableContent,
      @NonNull TextView travelCards, @NonNull TextView travelClass, @NonNull TextView travelDate,
      @NonNull TextView travelerName, @NonNull LinearLayout waitingForArrivalLocation) {
    this.rootView = rootView;
    this.checkinStation = checkinStation;
    this.checkinTime = checkinTime;
    this.checkoutStation = checkoutStation;
    this.checkoutStationPearl = checkoutStationPearl;
    this.checkoutTime = checkoutTime;
    this.departurePearl = departurePearl;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.errorView = errorView;
    this.journeyInfo = journeyInfo;
    this.journeyInvoicedPrice = journeyInvoicedPrice;
    this.journeyInvoicedPriceCurrency = journeyInvoicedPriceCurrency;
    this.journeyInvoicedPriceLabel = journeyInvoicedPriceLabel;
    this.journeyPrice = journeyPrice;
    this.journeyPriceCalculating = journeyPriceCalculating;
    this.journeyPriceCalculatingGroup = journeyPriceCalculatingGroup;
    this.journeyPriceCurrency = journeyPriceCurrency;
    this.journeyPriceGroup = journeyPriceGroup;
    this.journeyPriceLabel = journeyPriceLabel;
    this.journeyPriceNotAvailableInfo = journeyPriceNotAvailableInfo;
    this.journeyPricePendingInfo = journeyPricePendingInfo;
    this.loadingView = loadingView;
    this.priceCalculatingIndicator = priceCalculatingIndicator;
    this.reportProblem = reportProblem;
    this.scrollableContent = scrollableContent;
    this.travelCards = travelCards;
    this.travelClass = travelClass;
    this.travelDate = travelDate;
    this.travelerName = travelerName;
    this.waitingForArrivalLocation = waitingForArrivalLocation;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout passed to bind; the covariant return type spares callers a cast
    // from View.
    return rootView;
  }

  @NonNull
  public static JourneyDetailsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; it is declared outside the block so the code after
    // the block can still read it.
    int id;
    // Labelled block: any break jumps straight to the throw below and skips the return, so bind
    // either returns a fully populated binding or throws, and never returns null.
    missingId: {
      // Lookups run in the sequence written here; with several ids missing, only the first one in
      // this sequence appears in the exception.
      id = R.id.checkinStation;
      // The generic return type of findChildViewById puts a cast on this assignment; a view with
      // this id but an unrelated class throws ClassCastException instead of taking the break.
      TextView checkinStation = ViewBindings.findChildViewById(rootView, id);
      if (checkinStation == null) {
        break missingId;
      }

      id = R.id.checkinTime;
      TextView checkinTime = ViewBindings.findChildViewById(rootView, id);
      if (checkinTime == null) {
        break missingId;
      }

      id = R.id.checkoutStation;
      TextView checkoutStation = ViewBindings.findChildViewById(rootView, id);
      if (checkoutStation == null) {
        break missingId;
      }

      id = R.id.checkoutStationPearl;
      View checkoutStationPearl = ViewBindings.findChildViewById(rootView, id);
      if (checkoutStationPearl == null) {
        break missingId;
      }

      id = R.id.checkoutTime;
      TextView checkoutTime = ViewBindings.findChildViewById(rootView, id);
      if (checkoutTime == null) {
        break missingId;
      }

      id = R.id.departurePearl;
      View departurePearl = ViewBindings.findChildViewById(rootView, id);
      if (departurePearl == null) {
        break missingId;
      }

      id = R.id.divider1;
      DividerView divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      DividerView divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      DividerView divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.journeyInfo;
      ImageView journeyInfo = ViewBindings.findChildViewById(rootView, id);
      if (journeyInfo == null) {
        break missingId;
      }

      id = R.id.journeyInvoicedPrice;
      TextView journeyInvoicedPrice = ViewBindings.findChildViewById(rootView, id);
      if (journeyInvoicedPrice == null) {
        break missingId;
      }

      id = R.id.journeyInvoicedPriceCurrency;
      TextView journeyInvoicedPriceCurrency = ViewBindings.findChildViewById(rootView, id);
      if (journeyInvoicedPriceCurrency == null) {
        break missingId;
      }

      id = R.id.journeyInvoicedPriceLabel;
      TextView journeyInvoicedPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (journeyInvoicedPriceLabel == null) {
        break missingId;
      }

      id = R.id.journeyPrice;
      TextView journeyPrice = ViewBindings.findChildViewById(rootView, id);
      if (journeyPrice == null) {
        break missingId;
      }

      id = R.id.journeyPriceCalculating;
      TextView journeyPriceCalculating = ViewBindings.findChildViewById(rootView, id);
      if (journeyPriceCalculating == null) {
        break missingId;
      }

      // Group extends View, so the same lookup finds it like any other child; it must still exist
      // under this id even though it draws nothing itself.
      id = R.id.journeyPriceCalculatingGroup;
      Group journeyPriceCalculatingGroup = ViewBindings.findChildViewById(rootView, id);
      if (journeyPriceCalculatingGroup == null) {
        break missingId;
      }

      id = R.id.journeyPriceCurrency;
      TextView journeyPriceCurrency = ViewBindings.findChildViewById(rootView, id);
      if (journeyPriceCurrency == null) {
        break missingId;
      }

      id = R.id.journeyPriceGroup;
      Group journeyPriceGroup = ViewBindings.findChildViewById(rootView, id);
      if (journeyPriceGroup == null) {
        break missingId;
      }

      id = R.id.journeyPriceLabel;
      TextView journeyPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (journeyPriceLabel == null) {
        break missingId;
      }

      id = R.id.journeyPriceNotAvailableInfo;
      TextView journeyPriceNotAvailableInfo = ViewBindings.findChildViewById(rootView, id);
      if (journeyPriceNotAvailableInfo == null) {
        break missingId;
      }

      id = R.id.journeyPricePendingInfo;
      TextView journeyPricePendingInfo = ViewBindings.findChildViewById(rootView, id);
      if (journeyPricePendingInfo == null) {
        break missingId;
      }

      id = R.id.loadingView;
      SbbLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.priceCalculatingIndicator;
      // A missing progress bar aborts bind like any other view: every field of this binding is
      // required, and none of them is optional.
      GradientProgressBar priceCalculatingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (priceCalculatingIndicator == null) {
        break missingId;
      }

      id = R.id.reportProblem;
      MaterialButton reportProblem = ViewBindings.findChildViewById(rootView, id);
      if (reportProblem == null) {
        break missingId;
      }

      id = R.id.scrollableContent;
      NestedScrollView scrollableContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollableContent == null) {
        break missingId;
      }

      id = R.id.travelCards;
      TextView travelCards = ViewBindings.findChildViewById(rootView, id);
      if (travelCards == null) {
        break missingId;
      }

      id = R.id.travelClass;
      TextView travelClass = ViewBindings.findChildViewById(rootView, id);
      if (travelClass == null) {
        break missingId;
      }

      id = R.id.travelDate;
      TextView travelDate = ViewBindings.findChildViewById(rootView, id);
      if (travelDate == null) {
        break missingId;
      }

      id = R.id.travelerName;
      TextView travelerName = ViewBindings.findChildViewById(rootView, id);
      if (travelerName == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all thirty-one ids resolved to non-null
      // views.
      id = R.id.waitingForArrivalLocation;
      LinearLayout waitingForArrivalLocation = ViewBindings.findChildViewById(rootView, id);
      if (waitingForArrivalLocation == null) {
        break missingId;
      }

      // The cast presumes the root is a FrameLayout; a different root class throws
      // ClassCastException even after every child was found.
      return new JourneyDetailsBinding((FrameLayout) rootView, checkinStation, checkinTime,
          checkoutStation, checkoutStationPearl, checkoutTime, departurePearl, divider1, divider2,
          divider3, errorView, journeyInfo, journeyInvoicedPrice, journeyInvoicedPriceCurrency,
          journeyInvoicedPriceLabel, journeyPrice, journeyPriceCalculating,
          journeyPriceCalculatingGroup, journeyPriceCurrency, journeyPriceGroup, journeyPriceLabel,
          journeyPriceNotAvailableInfo, journeyPricePendingInfo, loadingView,
          priceCalculatingIndicator, reportProblem, scrollableContent, travelCards, travelClass,
          travelDate, travelerName, waitingForArrivalLocation);
    }
    // Example: if every view up to journeyPrice is found but journeyPriceCalculating is absent, id
    // still holds R.id.journeyPriceCalculating, so the message ends with
    // package:id/journeyPriceCalculating, and the views later in the sequence are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
