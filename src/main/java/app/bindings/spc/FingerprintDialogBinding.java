/*
 * Binds a fingerprint dialog layout rooted in a LinearLayout. It exposes a button panel, a cancel
 * button, a RelativeLayout container, icon, status and description views, and a progress bar. bind
 * checks seven child ids in order and throws naming the first missing one; the root itself is
 * reached by cast and exposed twice, as root and fingerprintRoot. The one-argument inflate builds
 * a detached view tree, while the three-argument form can add it to a parent before binding.
 */
package app.bindings.spc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.spc.R;

public final class FingerprintDialogBinding implements ViewBinding {
    @NonNull private final LinearLayout root;

    /**
     * A LinearLayout found by the buttonPanel id, separate from the root even though both have
     * that type.
     */
    @NonNull public final LinearLayout buttonPanel;

    @NonNull public final Button cancelButton;

    @NonNull public final RelativeLayout fingerprintContainer;

    @NonNull public final TextView fingerprintDescription;

    /**
     * The same LinearLayout object as root, exposed under a second name.
     */
    @NonNull public final LinearLayout fingerprintRoot;

    @NonNull public final ImageView fingerprintIcon;

    @NonNull public final TextView fingerprintStatus;

    @NonNull public final ProgressBar progressBar;

    private FingerprintDialogBinding(
            @NonNull LinearLayout root,
            @NonNull LinearLayout buttonPanel,
            @NonNull Button cancelButton,
            @NonNull RelativeLayout fingerprintContainer,
            @NonNull TextView fingerprintDescription,
            @NonNull LinearLayout fingerprintRoot,
            @NonNull ImageView fingerprintIcon,
            @NonNull TextView fingerprintStatus,
            @NonNull ProgressBar progressBar) {
        this.root = root;
        this.buttonPanel = buttonPanel;
        this.cancelButton = cancelButton;
        this.fingerprintContainer = fingerprintContainer;
        this.fingerprintDescription = fingerprintDescription;
        this.fingerprintRoot = fingerprintRoot;
        this.fingerprintIcon = fingerprintIcon;
        this.fingerprintStatus = fingerprintStatus;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static FingerprintDialogBinding bind(@NonNull View rootView) {
        int id;
        // Each null lookup breaks out with id holding the missing view's id, so the thrown message
        // names the first absent view in this order.
        missingId: {
            id = R.id.buttonPanel;
            LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
            if (buttonPanel == null) {
                break missingId;
            }

            id = R.id.cancel_button;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.fingerprint_container;
            RelativeLayout fingerprintContainer = ViewBindings.findChildViewById(rootView, id);
            if (fingerprintContainer == null) {
                break missingId;
            }

            id = R.id.fingerprint_description;
            TextView fingerprintDescription = ViewBindings.findChildViewById(rootView, id);
            if (fingerprintDescription == null) {
                break missingId;
            }

            // The root is taken by cast, not by id, because child lookup does not match the root.
            // Since the cast follows four lookups, a root of another type throws
            // ClassCastException only after those ids were found.
            LinearLayout fingerprintRoot = (LinearLayout) rootView;

            id = R.id.fingerprint_icon;
            ImageView fingerprintIcon = ViewBindings.findChildViewById(rootView, id);
            if (fingerprintIcon == null) {
                break missingId;
            }

            id = R.id.fingerprint_status;
            TextView fingerprintStatus = ViewBindings.findChildViewById(rootView, id);
            if (fingerprintStatus == null) {
                break missingId;
            }

            // The id constant is progressbar in lower case while the field is progressBar.
            id = R.id.progressbar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // rootView is cast again for root, so root and fingerprintRoot refer to the same view.
            return new FingerprintDialogBinding((LinearLayout) rootView, buttonPanel, cancelButton, fingerprintContainer, fingerprintDescription, fingerprintRoot, fingerprintIcon, fingerprintStatus, progressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FingerprintDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent with attachToParent false yields a view with no container layout
        // parameters that is not added anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FingerprintDialogBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here; when attachToParent is true the view is added below, which
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.fingerprint_dialog_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
