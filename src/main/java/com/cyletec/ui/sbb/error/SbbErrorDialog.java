/*
 * Builds and shows a modal alert dialog whose whole content is an SbbErrorView. A caller gets a
 * Builder from newBuilder, calls using(Context) before the resource-id overloads of title and
 * message and before build, and then calls show. show creates the AlertDialog, wires the view's
 * dismiss callback to close it, and tints the dialog's two buttons with the theme's primary color.
 */
package com.cyletec.ui.sbb.error;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import androidx.appcompat.app.AlertDialog;
import android.widget.Button;

import com.cyletec.ui.R;

public class SbbErrorDialog {
    private final Context context;
    private String title;
    private String message;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean isNetworkError;

    private SbbErrorDialog(Builder builder) {
        title = builder.title;
        message = builder.message;
        isNetworkError = builder.isNetworkError;
        dismissListener = builder.dismissListener;
        context = builder.context;
    }

    /**
     * Resolves one theme attribute through a one-entry styled array and reads it as a color,
     * falling back to 0 when it has none; the array is recycled before returning.
     */
    private int getColorFromAttribute(Context context, int resource) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[] { resource });
        int color = typedArray.getColor(0, 0);
        typedArray.recycle();

        return color;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Leaves every color unchanged if the dialog, either button or the context is null, so a
     * partially built dialog never throws here.
     */
    private void setDefaultColor(Context context, AlertDialog alertDialog) {
        if (alertDialog == null) {
            return;
        }

        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        if ((negativeButton == null) || (positiveButton == null) || (context == null)) {
            return;
        }

        int color = getColorFromAttribute(context, R.attr.colorPrimary);
        negativeButton.setTextColor(color);
        positiveButton.setTextColor(color);
    }

    public void show() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        if (dismissListener != null) {
            alertDialogBuilder.setOnDismissListener(dismissListener);
        }

        final SbbErrorView sbbErrorView = new SbbErrorView(title, message, context);

        // Only network errors get the fixed code string; passing null makes setErrorCode hide the
        // code field rather than show an empty label.
        sbbErrorView.setErrorCode(context, isNetworkError ? "VXA-7005" : null);

        alertDialogBuilder.setView(sbbErrorView.getView());
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Runs after show because the button lookups are made on the dialog that show has just
        // displayed.
        setDefaultColor(context, alertDialog);

        // Set last because the lambda needs the created dialog; a click on the view's close action
        // dismisses it, which in turn fires any dismiss listener set on the builder.
        sbbErrorView.setListener(() -> alertDialog.dismiss());
    }

    /**
     * Collects the dialog's settings. Setters return the same builder so calls can be chained, and
     * build copies the current values into a new dialog.
     */
    public static final class Builder {
        private String title;
        private String message;
        private DialogInterface.OnDismissListener dismissListener;
        private Context context;
        private boolean isNetworkError;

        private Builder() {
        }

        /**
         * Fails fast without a context, since show needs it to build the dialog, inflate the view
         * and resolve colors.
         */
        public SbbErrorDialog build() {
            if (context == null) {
                throw new IllegalStateException("Call using(Context) first");
            }

            return new SbbErrorDialog(this);
        }

        public Builder dismissListener(DialogInterface.OnDismissListener val) {
            dismissListener = val;
            return this;
        }

        public Builder isNetworkError(boolean val) {
            isNetworkError = val;
            return this;
        }

        /**
         * Resolves the resource immediately, so using(Context) must already have been called or
         * context is still null here.
         */
        public Builder message(int messageResId) {
            message = context.getString(messageResId);
            return this;
        }

        public Builder message(String val) {
            message = val;
            return this;
        }

        public Builder title(int titleResId) {
            title = context.getString(titleResId);
            return this;
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder using(Context val) {
            context = val;
            return this;
        }
    }
}
