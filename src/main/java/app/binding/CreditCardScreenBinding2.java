/*
 * Binds a screen whose FrameLayout root holds an included credit card form, a loading view, a
 * purchase button and a nested scroll view. bind finds each child by id in order, wraps the form
 * view in its own CreditCardFormBinding, and passes everything to the private constructor. If any
 * child is not found, bind throws a NullPointerException that names its id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import ch.sbb.mobile.android.vnext.R;
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbLoadingView;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CreditCardScreenBinding2 implements ViewBinding {
    private final FrameLayout rootView;
    /**
     * Holds the nested binding for the included form rather than the raw view, so the form's own
     * children are reached through it.
     */
    public final CreditCardFormBinding creditCardScreenContent;
    public final SbbLoadingView loadingView;
    public final MaterialButton purchaseButton;
    public final NestedScrollView scrollView;

    private CreditCardScreenBinding2(FrameLayout rootView,
            CreditCardFormBinding creditCardScreenContent,
            SbbLoadingView loadingView, MaterialButton purchaseButton,
            NestedScrollView scrollView) {
        this.rootView = rootView;
        this.creditCardScreenContent = creditCardScreenContent;
        this.loadingView = loadingView;
        this.purchaseButton = purchaseButton;
        this.scrollView = scrollView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static CreditCardScreenBinding2 bind(View rootView) {
        int id;
        missingId: {
            id = R.id.creditCardScreenContent;
            View creditCardScreenContent = ViewBindings.findChildViewById(rootView, id);
            if (creditCardScreenContent == null) break missingId;
            // The included view is bound right after it is found, before loadingView is checked,
            // so this call runs even when a later lookup fails.
            CreditCardFormBinding binding_creditCardScreenContent = CreditCardFormBinding.bind(creditCardScreenContent);

            id = R.id.loadingView;
            SbbLoadingView loadingView = (SbbLoadingView) ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) break missingId;

            id = R.id.purchaseButton;
            MaterialButton purchaseButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (purchaseButton == null) break missingId;

            // The id is scrollview in lowercase while the field is scrollView; renaming either one
            // means keeping the other in step.
            id = R.id.scrollview;
            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) break missingId;

            return new CreditCardScreenBinding2((FrameLayout) rootView, binding_creditCardScreenContent, loadingView,
                    purchaseButton, scrollView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
