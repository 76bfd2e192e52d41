/*
 * Binds a layout whose root is a FrameLayout to five views: a content LinearLayout, an info label,
 * a purchase info view, a refund button and a NestedScrollView. bind resolves them by id in that
 * order and throws, naming the first one missing. Otherwise it builds the holder with the root
 * cast to FrameLayout.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.uicomponents.views.InfoLabelView;
import ch.sbb.mobile.android.vnext.uicomponents.views.PurchaseInfoView;
import ch.sbb.spc.R;

import com.google.android.material.button.MaterialButton;

public final class PurchaseRefundBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot typed as FrameLayout.
   */
  @NonNull private final FrameLayout rootView;

  @NonNull public final LinearLayout content;

  @NonNull public final InfoLabelView infoLabel;

  @NonNull public final PurchaseInfoView purchaseInfo;

  @NonNull public final MaterialButton refundButton;

  @NonNull public final NestedScrollView scrollView;

  private PurchaseRefundBinding(
      @NonNull final FrameLayout rootView,
      @NonNull final LinearLayout content,
      @NonNull final InfoLabelView infoLabel,
      @NonNull final PurchaseInfoView purchaseInfo,
      @NonNull final MaterialButton refundButton,
      @NonNull final NestedScrollView scrollView) {
    this.rootView = rootView;
    this.content = content;
    this.infoLabel = infoLabel;
    this.purchaseInfo = purchaseInfo;
    this.refundButton = refundButton;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseRefundBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // content and scrollView take their ids from the imported R class, while the other three use
      // the fully qualified one. Each must equal the id the layout assigns, or its lookup returns
      // null.
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.infoLabel;
      InfoLabelView infoLabel = ViewBindings.findChildViewById(rootView, id);
      if (infoLabel == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.purchaseInfo;
      PurchaseInfoView purchaseInfo = ViewBindings.findChildViewById(rootView, id);
      if (purchaseInfo == null) {
        break missingId;
      }

      id = ch.sbb.mobile.android.vnext.R.id.refundButton;
      MaterialButton refundButton = ViewBindings.findChildViewById(rootView, id);
      if (refundButton == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all five children are found, so a wrong root type
      // surfaces as ClassCastException, not as a missing-view error.
      return new PurchaseRefundBinding(
          (FrameLayout) rootView, content, infoLabel, purchaseInfo, refundButton, scrollView);
    }
    // The resource name of the first failed id becomes the message. If only scrollView is absent,
    // for example, the message names the scrollView id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
