/*
 * Binds a payment-method row: inflate creates the LinearLayout-rooted layout, optionally adds it
 * to a parent and passes it to bind. bind requires an icon image and a title text among the root's
 * children and throws with the resource name of the first one that is absent.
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

public final class PaymentMethodBinding implements ViewBinding {
    @NonNull private final LinearLayout root;

    @NonNull public final ImageView icon;

    @NonNull public final TextView title;

    private PaymentMethodBinding(
            @NonNull LinearLayout root,
            @NonNull ImageView icon,
            @NonNull TextView title) {
        this.root = root;
        this.icon = icon;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static PaymentMethodBinding bind(@NonNull View rootView) {
        int id;
        // On a null lookup, break leaves the block with id set to the failing id, which the lines
        // after the block resolve to a name for the message.
        missingId: {
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The LinearLayout cast runs after both lookups succeed, so a root of another type
            // fails with ClassCastException, not the missing-id message.
            return new PaymentMethodBinding((LinearLayout) rootView, icon, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static PaymentMethodBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so parent, if given, only supplies layout parameters; addView
        // below attaches it when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_payment_method, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
