/*
 * Gives typed access to the parts of an error screen rooted in a FrameLayout: three TextViews, an
 * image, a MaterialButton, a NestedScrollView and a LinearLayout container. bind takes a root that
 * is already inflated and resolves the seven children in field order. It builds the binding only
 * if all of them exist; the first absent id ends the search and is reported by resource name in a
 * NullPointerException.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

public final class ErrorScreenBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final TextView errorCode;

    public final TextView errorMessage;

    public final TextView errorTitle;

    public final ImageView illuImageView;

    /**
     * The field name differs from its layout id, since it is bound from R.id.positive.
     */
    public final MaterialButton positiveButton;

    public final NestedScrollView scrollView;

    public final LinearLayout ticketsContainer;

    private ErrorScreenBinding(FrameLayout rootView, TextView errorCode,
            TextView errorMessage, TextView errorTitle,
            ImageView illuImageView, MaterialButton positiveButton,
            NestedScrollView scrollView, LinearLayout ticketsContainer) {
        this.rootView = rootView;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorTitle = errorTitle;
        this.illuImageView = illuImageView;
        this.positiveButton = positiveButton;
        this.scrollView = scrollView;
        this.ticketsContainer = ticketsContainer;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ErrorScreenBinding bind(View rootView) {
        // Leaving the block means the view with the current id was not found.
        int id;
        missingId: {
            id = ch.sbb.mobile.android.vnext.R.id.errorCode;
            TextView errorCode = ViewBindings.findChildViewById(rootView, id);
            if (errorCode == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.errorMessage;
            TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
            if (errorMessage == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.errorTitle;
            TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
            if (errorTitle == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.illu_image_view;
            ImageView illuImageView = ViewBindings.findChildViewById(rootView, id);
            if (illuImageView == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.positive;
            MaterialButton positiveButton = ViewBindings.findChildViewById(rootView, id);
            if (positiveButton == null) {
                break missingId;
            }

            // scrollView is resolved from the ch.sbb.spc resource class rather than the vnext one
            // used for the other six ids, so a missing scroll view is reported under the spc
            // resource name.
            id = ch.sbb.spc.R.id.scrollView;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = ch.sbb.mobile.android.vnext.R.id.ticketsContainer;
            LinearLayout ticketsContainer = ViewBindings.findChildViewById(rootView, id);
            if (ticketsContainer == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only after all seven children are found, so a wrong
            // root type surfaces as ClassCastException rather than as the missing-view exception.
            return new ErrorScreenBinding((FrameLayout) rootView, errorCode, errorMessage,
                    errorTitle, illuImageView, positiveButton, scrollView, ticketsContainer);
        }
        // id still holds the value of the lookup that failed. For example, it holds
        // ticketsContainer when that is the only absent view, because each step writes id before
        // searching.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
