/*
 * Wraps a credit-card row layout whose root is a LinearLayout. inflate builds the view tree and
 * hands it to bind, which looks up the image and name child views by id and returns an object
 * holding them next to the root. bind can also be called directly on a view that was inflated
 * elsewhere. Either way, a missing child stops the process with an exception that names the id.
 */
package app.bindings.mobile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.common.R;

public final class CreditCardBinding implements ViewBinding {
    @NonNull private final LinearLayout root;

    @NonNull public final ImageView creditCardImage;

    @NonNull public final TextView creditCardName;

    private CreditCardBinding(
            @NonNull LinearLayout root,
            @NonNull ImageView creditCardImage,
            @NonNull TextView creditCardName) {
        this.root = root;
        this.creditCardImage = creditCardImage;
        this.creditCardName = creditCardName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static CreditCardBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup jump straight to the error path below, with id
        // still holding the id that was not found. Lookups run in the order written, so when
        // several views are absent only the first one is reported.
        missingId: {
            id = R.id.creditCardImage;
            ImageView creditCardImage = ViewBindings.findChildViewById(rootView, id);
            if (creditCardImage == null) {
                break missingId;
            }

            id = R.id.creditCardName;
            TextView creditCardName = ViewBindings.findChildViewById(rootView, id);
            if (creditCardName == null) {
                break missingId;
            }

            // The cast to LinearLayout comes only after both children are found, so a root of
            // another type passes the lookups and then throws ClassCastException.
            return new CreditCardBinding((LinearLayout) rootView, creditCardImage, creditCardName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CreditCardBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing attachToRoot false lets parent supply layout parameters without adding the view;
        // adding happens explicitly below, and with attachToParent true a null parent fails at
        // addView.
        View root = inflater.inflate(R.layout.layout_credit_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
