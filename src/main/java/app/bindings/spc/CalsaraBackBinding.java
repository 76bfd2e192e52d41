/*
 * Binds a back-side layout rooted in a ConstraintLayout. The root holds barcode and QR images, a
 * customer image, name, birthday and sNumber texts, a guideline, and an info area with border,
 * icon, text, OK button and a FrameLayout container. bind checks thirteen child ids in a fixed
 * order and stops at the first absent one, throwing with its resource name; only when all are
 * present does it build the binding. inflate always ends in bind, so both entry points share the
 * same failure behavior.
 */
package app.bindings.spc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.spc.R;

public final class CalsaraBackBinding implements ViewBinding {
    @NonNull private final ConstraintLayout root;

    /**
     * Field names are camel-cased from snake_case ids such as barcode_image, so search the layout
     * by the id constant, not the field name.
     */
    @NonNull public final ImageView barcodeImage;

    @NonNull public final TextView birthdayGender;

    @NonNull public final Guideline centerGuideline;

    @NonNull public final ImageView customerImage;

    @NonNull public final TextView firstname;

    @NonNull public final ConstraintLayout infoBorder;

    @NonNull public final FrameLayout infoFragmentContainer;

    @NonNull public final ImageView infoIcon;

    @NonNull public final Button infoOk;

    @NonNull public final TextView infoText;

    @NonNull public final TextView lastname;

    @NonNull public final ImageView qrcodeImage;

    @NonNull public final TextView sNumber;

    /**
     * Refers to the same ConstraintLayout object as root, obtained by casting the root view rather
     * than by id lookup.
     */
    @NonNull public final ConstraintLayout rootLayout;

    private CalsaraBackBinding(
            @NonNull ConstraintLayout root,
            @NonNull ImageView barcodeImage,
            @NonNull TextView birthdayGender,
            @NonNull Guideline centerGuideline,
            @NonNull ImageView customerImage,
            @NonNull TextView firstname,
            @NonNull ConstraintLayout infoBorder,
            @NonNull FrameLayout infoFragmentContainer,
            @NonNull ImageView infoIcon,
            @NonNull Button infoOk,
            @NonNull TextView infoText,
            @NonNull TextView lastname,
            @NonNull ImageView qrcodeImage,
            @NonNull TextView sNumber,
            @NonNull ConstraintLayout rootLayout) {
        this.root = root;
        this.barcodeImage = barcodeImage;
        this.birthdayGender = birthdayGender;
        this.centerGuideline = centerGuideline;
        this.customerImage = customerImage;
        this.firstname = firstname;
        this.infoBorder = infoBorder;
        this.infoFragmentContainer = infoFragmentContainer;
        this.infoIcon = infoIcon;
        this.infoOk = infoOk;
        this.infoText = infoText;
        this.lastname = lastname;
        this.qrcodeImage = qrcodeImage;
        this.sNumber = sNumber;
        this.rootLayout = rootLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static CalsaraBackBinding bind(@NonNull View rootView) {
        int id;
        // Each failing check jumps out of this block with id left at the failing id. The code
        // after the block turns that id into a name for the exception message.
        missingId: {
            id = R.id.barcode_image;
            ImageView barcodeImage = ViewBindings.findChildViewById(rootView, id);
            if (barcodeImage == null) {
                break missingId;
            }

            id = R.id.birthdayGender;
            TextView birthdayGender = ViewBindings.findChildViewById(rootView, id);
            if (birthdayGender == null) {
                break missingId;
            }

            // A Guideline only positions other views, yet it is looked up like any child, so
            // removing it from the layout makes bind throw.
            id = R.id.center_guideline;
            Guideline centerGuideline = ViewBindings.findChildViewById(rootView, id);
            if (centerGuideline == null) {
                break missingId;
            }

            id = R.id.customer_image;
            ImageView customerImage = ViewBindings.findChildViewById(rootView, id);
            if (customerImage == null) {
                break missingId;
            }

            id = R.id.firstname;
            TextView firstname = ViewBindings.findChildViewById(rootView, id);
            if (firstname == null) {
                break missingId;
            }

            id = R.id.info_border;
            ConstraintLayout infoBorder = ViewBindings.findChildViewById(rootView, id);
            if (infoBorder == null) {
                break missingId;
            }

            // The container is bound only as a FrameLayout; what is placed into it is decided by
            // callers.
            id = R.id.info_fragment_container;
            FrameLayout infoFragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (infoFragmentContainer == null) {
                break missingId;
            }

            id = R.id.info_icon;
            ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
            if (infoIcon == null) {
                break missingId;
            }

            // Typed as Button, so the view under info_ok must be a Button or subclass for the
            // assignment to hold.
            id = R.id.info_ok;
            Button infoOk = ViewBindings.findChildViewById(rootView, id);
            if (infoOk == null) {
                break missingId;
            }

            id = R.id.info_text;
            TextView infoText = ViewBindings.findChildViewById(rootView, id);
            if (infoText == null) {
                break missingId;
            }

            id = R.id.lastname;
            TextView lastname = ViewBindings.findChildViewById(rootView, id);
            if (lastname == null) {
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

            // findChildViewById searches the children, not the root, so rootLayout comes from a
            // cast. The cast runs after all lookups, so a non-ConstraintLayout root throws
            // ClassCastException only once every id was found.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            // rootView is cast a second time for the root field, giving root and rootLayout the
            // same reference.
            return new CalsaraBackBinding((ConstraintLayout) rootView, barcodeImage, birthdayGender, centerGuideline, customerImage, firstname, infoBorder, infoFragmentContainer, infoIcon, infoOk, infoText, lastname, qrcodeImage, sNumber, rootLayout);
        }
        // Reached only via a break; the name comes back in package:type/entry form and is appended
        // to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CalsaraBackBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so parent, if given, only supplies layout parameters. When
        // attachToParent is true the view is added explicitly, which needs a non-null parent.
        View root = inflater.inflate(R.layout.swisspassmobile_back, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
