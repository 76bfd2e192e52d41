/*
 * Binds a credit card screen with a FrameLayout root to its add button, loading view, scroll view
 * and an included credit card form. bind finds each child by id in order and throws on the first
 * one missing. The included form view is wrapped in its own CreditCardFormBinding, so callers
 * reach its children through creditCardContent.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;

import com.google.android.material.button.MaterialButton;

public final class CreditCardScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton addButton;

  /**
   * Holds the nested binding for the included form, not the raw included view.
   */
  @NonNull
  public final CreditCardFormBinding creditCardContent;

  @NonNull
  public final SbbLoadingView loadingView;

  @NonNull
  public final NestedScrollView scrollView;

  private CreditCardScreenBinding(@NonNull final FrameLayout rootView,
      @NonNull final MaterialButton addButton,
      @NonNull final CreditCardFormBinding creditCardContent,
      @NonNull final SbbLoadingView loadingView, @NonNull final NestedScrollView scrollView) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.creditCardContent = creditCardContent;
    this.loadingView = loadingView;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditCardScreenBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      id = R.id.addCreditCardButton;
      MaterialButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.creditCardScreenContent;
      View creditCardContent = ViewBindings.findChildViewById(rootView, id);
      if (creditCardContent == null) {
        break missingId;
      }
      // Wraps the included view immediately, ahead of the remaining lookups, so the nested bind
      // runs even if a later lookup then fails.
      CreditCardFormBinding binding_creditCardContent = CreditCardFormBinding.bind(creditCardContent);

      id = R.id.loadingView;
      SbbLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.scrollview;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout.
      return new CreditCardScreenBinding((FrameLayout) rootView, addButton,
          binding_creditCardContent, loadingView, scrollView);
    }
    // id still holds the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
