/*
 * Holds typed references to the views of a detail screen whose root is a FrameLayout: check-in and
 * check-out stations and times, an invoiced price with currency and label, a problem reason
 * picker, description and email inputs, a send button, and loading and result views. The static
 * bind method looks up each view by resource id beneath a given root, in a fixed order. It either
 * builds the holder with all of them or throws, naming the first id it could not find. Callers
 * read the public final fields after bind returns, and getRoot hands back the root that was passed
 * in.
 */
package app.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;

import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.featureeasyride.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.DividerView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbDropDownPicker;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, since the constructor is private, and bind checks every lookup
 * for null, so every field is non-null once an instance exists.
 */
public final class BravaZoDetailBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to FrameLayout, kept private and exposed through getRoot.
   */
  private final FrameLayout rootView;

  public final TextView checkinStation;

  public final TextView checkinTime;

  public final TextView checkoutStation;

  public final View checkoutStationPearl;

  public final TextView checkoutTime;

  public final View departurePearl;

  public final DividerView divider1;

  public final DividerView divider2;

  public final DividerView divider3;

  public final TextView journeyInvoicedPrice;

  public final TextView journeyInvoicedPriceCurrency;

  public final TextView journeyInvoicedPriceLabel;

  /**
   * A ConstraintLayout Group applies its visibility to all views it references in the layout, so
   * the price views can be shown or hidden together.
   */
  public final Group journeyPriceGroup;

  public final SbbLoadingView loadingView;

  public final SbbTextInputLayout problemDescription;

  public final SbbDropDownPicker problemReason;

  public final NestedScrollView scrollableContent;

  public final MaterialButton sendButton;

  public final ErrorView successView;

  public final SbbTextInputLayout userEmail;

  private BravaZoDetailBinding(FrameLayout rootView, TextView checkinStation,
      TextView checkinTime, TextView checkoutStation, View checkoutStationPearl, TextView checkoutTime,
      View departurePearl, DividerView divider1, DividerView divider2, DividerView divider3,
      TextView journeyInvoicedPrice, TextView journeyInvoicedPriceCurrency,
      TextView journeyInvoicedPriceLabel, Group journeyPriceGroup, SbbLoadingView loadingView,
      SbbTextInputLayout problemDescription, SbbDropDownPicker problemReason,
      NestedScrollView scrollableContent, MaterialButton sendButton, ErrorView successView,
      SbbTextInputLayout userEmail) {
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
    this.journeyInvoicedPrice = journeyInvoicedPrice;
    this.journeyInvoicedPriceCurrency = journeyInvoicedPriceCurrency;
    this.journeyInvoicedPriceLabel = journeyInvoicedPriceLabel;
    this.journeyPriceGroup = journeyPriceGroup;
    this.loadingView = loadingView;
    this.problemDescription = problemDescription;
    this.problemReason = problemReason;
    this.scrollableContent = scrollableContent;
    this.sendButton = sendButton;
    this.successView = successView;
    this.userEmail = userEmail;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the FrameLayout that contains all twenty views. Each one is searched for
   * among its descendants with ViewBindings.findChildViewById, and the cast in the return throws
   * ClassCastException for a root of any other type.
   */
  public static BravaZoDetailBinding bind(View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed, which the error message below needs.
    int id;
    // Each lookup assigns id first and breaks out of the block on null, so the return is reached
    // only if all twenty succeed. For example, if loadingView and userEmail are both absent, the
    // break happens at loadingView, the message names loadingView, and userEmail is never
    // searched.
    missingId: {
      id = R.id.checkinStation;
      // The view's type comes from the variable it is assigned to, so a view with this id but of
      // another type fails with ClassCastException rather than producing null.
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

      id = R.id.journeyPriceGroup;
      Group journeyPriceGroup = ViewBindings.findChildViewById(rootView, id);
      if (journeyPriceGroup == null) {
        break missingId;
      }

      id = R.id.loadingView;
      SbbLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.problemDescription;
      SbbTextInputLayout problemDescription = ViewBindings.findChildViewById(rootView, id);
      if (problemDescription == null) {
        break missingId;
      }

      id = R.id.problemReason;
      SbbDropDownPicker problemReason = ViewBindings.findChildViewById(rootView, id);
      if (problemReason == null) {
        break missingId;
      }

      id = R.id.scrollableContent;
      NestedScrollView scrollableContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollableContent == null) {
        break missingId;
      }

      id = R.id.sendButton;
      MaterialButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.successView;
      ErrorView successView = ViewBindings.findChildViewById(rootView, id);
      if (successView == null) {
        break missingId;
      }

      id = R.id.userEmail;
      SbbTextInputLayout userEmail = ViewBindings.findChildViewById(rootView, id);
      if (userEmail == null) {
        break missingId;
      }

      // Every lookup has succeeded at this point; the cast assumes the root is a FrameLayout.
      return new BravaZoDetailBinding((FrameLayout) rootView, checkinStation, checkinTime,
          checkoutStation, checkoutStationPearl, checkoutTime, departurePearl, divider1, divider2,
          divider3, journeyInvoicedPrice, journeyInvoicedPriceCurrency, journeyInvoicedPriceLabel,
          journeyPriceGroup, loadingView, problemDescription, problemReason, scrollableContent,
          sendButton, successView, userEmail);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name in
    // the package:type/entry form, so the message names the view's id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying the resource name; bind never
    // returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
