/*
 * Binds a checkout screen rooted in a ConstraintLayout and pulls ten children out of it by ID: a
 * bottom sheet, a buy button, a card stack, an offers list, a header, a toolbar, a spacer, loading
 * and error views, and a CoordinatorLayout. The IDs come from four R classes (the app's own, two
 * from other modules, and the framework's), so the layout must use exactly those IDs for every
 * lookup to succeed. bind reports the first one missing as a NullPointerException.
 */
package app.binding;

import android.view.View;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbPaymentMethodsStackView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbToolbar;
import ch.sbb.mobile.android.vnext.uicomponents.views.SolvaTixHeaderView;
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout;

import com.google.android.material.button.MaterialButton;

public final class PaymentCheckoutBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final RoundLinearLayout bottomSheet;

  public final MaterialButton buyButton;

  /**
   * Named content but found under the framework ID android.R.id.content, and it must be a
   * CoordinatorLayout.
   */
  public final CoordinatorLayout content;

  public final SbbPaymentMethodsStackView creditCardStack;

  public final ErrorView errorView;

  public final SolvaTixHeaderView header;

  public final SbbLoadingView loadingView;

  public final RecyclerView offersList;

  public final Space space;

  public final SbbToolbar toolbar;

  private PaymentCheckoutBinding(ConstraintLayout rootView,
      RoundLinearLayout bottomSheet, MaterialButton buyButton,
      CoordinatorLayout content, SbbPaymentMethodsStackView creditCardStack,
      ErrorView errorView, SolvaTixHeaderView header,
      SbbLoadingView loadingView, RecyclerView offersList,
      Space space, SbbToolbar toolbar) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.buyButton = buyButton;
    this.content = content;
    this.creditCardStack = creditCardStack;
    this.errorView = errorView;
    this.header = header;
    this.loadingView = loadingView;
    this.offersList = offersList;
    this.space = space;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PaymentCheckoutBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.bottomSheet;
      RoundLinearLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      // Resolved through another module's R class rather than the app's, so the ID is defined in
      // that module's resources.
      id = ch.datatrans.payment.R.id.buyButton;
      MaterialButton buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      // findChildViewById searches only below rootView, so this matches a CoordinatorLayout inside
      // this layout that carries the framework ID, never the window's own content frame above it.
      id = android.R.id.content;
      CoordinatorLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.creditCardStack;
      SbbPaymentMethodsStackView creditCardStack = ViewBindings.findChildViewById(rootView, id);
      if (creditCardStack == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.header;
      SolvaTixHeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.loadingView;
      SbbLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.offersList;
      RecyclerView offersList = ViewBindings.findChildViewById(rootView, id);
      if (offersList == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      // Also taken from another module's R class, and looked up the same way as the app's own IDs.
      id = ch.ubique.sbb.lib.R.id.toolbar;
      SbbToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the root must be a ConstraintLayout or the
      // cast throws.
      return new PaymentCheckoutBinding((ConstraintLayout) rootView, bottomSheet, buyButton,
          content, creditCardStack, errorView, header, loadingView, offersList, space, toolbar);
    }
    // For a framework or library ID, getResourceName yields that package's prefix, so the message
    // shows where the missing ID was declared.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
