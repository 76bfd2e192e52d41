/*
 * Binds a card-back layout rooted in a ConstraintLayout. It exposes a barcode image in a
 * LinearLayout container, a QR image, an error text for the QR area, and customer number and
 * sNumber texts. bind looks up six child ids in order and casts the root partway through. A
 * missing id throws naming that id. inflate builds the tree and delegates to bind.
 */
package app.bindings.spc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.spc.R;

public final class CalsaraCardBackBinding implements ViewBinding {
    @NonNull private final ConstraintLayout root;

    @NonNull public final ImageView barcodeImage;

    /**
     * Bound separately from barcodeImage so the container and the image inside it can be handled
     * as distinct views.
     */
    @NonNull public final LinearLayout barcodeImageContainer;

    /**
     * The same object as root; it is declared among the child fields but is never looked up by id.
     */
    @NonNull public final ConstraintLayout rootLayout;

    @NonNull public final TextView cardQrcodeError;

    @NonNull public final TextView customerNumber;

    @NonNull public final ImageView qrcodeImage;

    @NonNull public final TextView sNumber;

    private CalsaraCardBackBinding(
            @NonNull ConstraintLayout root,
            @NonNull ImageView barcodeImage,
            @NonNull LinearLayout barcodeImageContainer,
            @NonNull ConstraintLayout rootLayout,
            @NonNull TextView cardQrcodeError,
            @NonNull TextView customerNumber,
            @NonNull ImageView qrcodeImage,
            @NonNull TextView sNumber) {
        this.root = root;
        this.barcodeImage = barcodeImage;
        this.barcodeImageContainer = barcodeImageContainer;
        this.rootLayout = rootLayout;
        this.cardQrcodeError = cardQrcodeError;
        this.customerNumber = customerNumber;
        this.qrcodeImage = qrcodeImage;
        this.sNumber = sNumber;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static CalsaraCardBackBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out with id still set to the view that was not found, so the
        // message names the first missing view in this order.
        missingId: {
            id = R.id.barcode_image;
            ImageView barcodeImage = ViewBindings.findChildViewById(rootView, id);
            if (barcodeImage == null) {
                break missingId;
            }

            id = R.id.barcode_image_container;
            LinearLayout barcodeImageContainer = ViewBindings.findChildViewById(rootView, id);
            if (barcodeImageContainer == null) {
                break missingId;
            }

            // This cast sits between lookups: a root of another type passes the two barcode
            // checks, then throws ClassCastException before the remaining ids are checked.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.card_qrcode_error;
            // The field cardQrcodeError keeps the card_ prefix of its id, while the other fields
            // follow their ids directly.
            TextView cardQrcodeError = ViewBindings.findChildViewById(rootView, id);
            if (cardQrcodeError == null) {
                break missingId;
            }

            id = R.id.customerNumber;
            TextView customerNumber = ViewBindings.findChildViewById(rootView, id);
            if (customerNumber == null) {
                break missingId;
            }

            id = R.id.qrcode_image;
            ImageView qrcodeImage = ViewBindings.findChildViewById(rootView, id);
            if (qrcodeImage == null) {
                break missingId;
            }

            id = R.id.sNumber;
            TextView sNumber = ViewBindings.findChildViewById(rootView, id);
            if (sNumber == null) {
                break missingId;
            }

            // root and rootLayout both receive rootView, so either reference can be used to reach
            // the card's top-level layout.
            return new CalsaraCardBackBinding((ConstraintLayout) rootView, barcodeImage, barcodeImageContainer, rootLayout, cardQrcodeError, customerNumber, qrcodeImage, sNumber);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CalsaraCardBackBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is only for layout parameters at this step; attaching happens below and
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.swisspassmobile_card_back, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
