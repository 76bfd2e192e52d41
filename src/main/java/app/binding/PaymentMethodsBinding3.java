/*
 * Binds a payment methods screen whose root is a FrameLayout. It exposes a content column, an
 * empty state with its add button, a recycler list, and loading and error views. bind requires all
 * six children and throws naming the first absent ID; it casts the root to FrameLayout only once
 * all six are found.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.common.views.ErrorView;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;
import ch.sbb.spc.R;

import com.google.android.material.button.MaterialButton;

public final class PaymentMethodsBinding3 implements ViewBinding {
  /**
   * Typed FrameLayout because bind casts the root to that class.
   */
  private final FrameLayout rootView;

  public final LinearLayout content;

  public final MaterialButton emptyStateAddPaymentMethodButton;

  /**
   * emptyView and content are separate LinearLayouts; bind checks only that both exist, not which
   * one is visible.
   */
  public final LinearLayout emptyView;

  public final ErrorView errorView;

  public final SbbLoadingView loadingView;

  public final RecyclerView paymentMethodsRecyclerView;

  private PaymentMethodsBinding3(FrameLayout rootView, LinearLayout content,
      MaterialButton emptyStateAddPaymentMethodButton, LinearLayout emptyView,
      ErrorView errorView, SbbLoadingView loadingView,
      RecyclerView paymentMethodsRecyclerView) {
    this.rootView = rootView;
    this.content = content;
    this.emptyStateAddPaymentMethodButton = emptyStateAddPaymentMethodButton;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.paymentMethodsRecyclerView = paymentMethodsRecyclerView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static PaymentMethodsBinding3 bind(View rootView) {
    int id;
    missingId: {
      // Uses the R class imported at the top, while the five lookups after it write out the app's
      // R in full, so this one ID is resolved from different resources than the rest.
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.emptyStateAddPaymentMethodButton;
      MaterialButton emptyStateAddPaymentMethodButton = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateAddPaymentMethodButton == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.errorView;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.loadingView;
      SbbLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.paymentMethodsRecyclerView;
      RecyclerView paymentMethodsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodsRecyclerView == null) {
        break missingId;
      }

      // After all six lookups pass, a root of any type other than FrameLayout fails here with
      // ClassCastException.
      return new PaymentMethodsBinding3((FrameLayout) rootView, content,
          emptyStateAddPaymentMethodButton, emptyView, errorView, loadingView,
          paymentMethodsRecyclerView);
    }
    // Resolves the ID that caused the break into a readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
