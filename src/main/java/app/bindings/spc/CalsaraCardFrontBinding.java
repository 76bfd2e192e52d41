/*
 * Binds a card-front layout rooted in a ConstraintLayout, exposing the root a second time as
 * rootLayout, plus a customer image, a QR image and a QR error text. bind casts the root first,
 * then looks up three child ids and throws with the name of the first one absent. inflate creates
 * the view and passes it to bind.
 */
package app.bindings.spc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.spc.R;

public final class CalsaraCardFrontBinding implements ViewBinding {
    @NonNull private final ConstraintLayout root;

    /**
     * Same object as root; it is kept as a separate field so callers can reach the layout under
     * this name.
     */
    @NonNull public final ConstraintLayout rootLayout;

    @NonNull public final ImageView customerImage;

    @NonNull public final ImageView qrcode;

    @NonNull public final TextView qrcodeError;

    private CalsaraCardFrontBinding(
            @NonNull ConstraintLayout root,
            @NonNull ConstraintLayout rootLayout,
            @NonNull ImageView customerImage,
            @NonNull ImageView qrcode,
            @NonNull TextView qrcodeError) {
        this.root = root;
        this.rootLayout = rootLayout;
        this.customerImage = customerImage;
        this.qrcode = qrcode;
        this.qrcodeError = qrcodeError;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static CalsaraCardFrontBinding bind(@NonNull View rootView) {
        // Casting before the labeled block means a root that is not a ConstraintLayout fails with
        // ClassCastException before any id is checked.
        ConstraintLayout rootLayout = (ConstraintLayout) rootView;

        int id;
        missingId: {
            // Fields drop the card_ prefix of their ids, so card_customer_image becomes
            // customerImage; trace views by the id constant.
            id = R.id.card_customer_image;
            ImageView customerImage = ViewBindings.findChildViewById(rootView, id);
            if (customerImage == null) {
                break missingId;
            }

            id = R.id.card_qrcode;
            ImageView qrcode = ViewBindings.findChildViewById(rootView, id);
            if (qrcode == null) {
                break missingId;
            }

            // The same id name is also used by the card-back binding; each binding searches only
            // its own root, so the two do not clash.
            id = R.id.card_qrcode_error;
            TextView qrcodeError = ViewBindings.findChildViewById(rootView, id);
            if (qrcodeError == null) {
                break missingId;
            }

            // root is cast again from rootView and rootLayout holds the earlier cast, so both
            // refer to one view.
            return new CalsaraCardFrontBinding((ConstraintLayout) rootView, rootLayout, customerImage, qrcode, qrcodeError);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CalsaraCardFrontBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the view detached until the explicit addView below, which
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.swisspassmobile_card_front, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
