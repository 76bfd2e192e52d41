/*
 * Inflates the alert layout and fills in a title, an HTML message and an optional error code,
 * hides two action views, and routes clicks on the third to a DismissListener. All constructors
 * funnel into the four-argument one, and the int variants resolve string resources first. The
 * listener is attached afterwards through setListener. Until then, clicks on the close action do
 * nothing.
 */
package com.cyletec.ui.sbb.error;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.core.widget.TextViewCompat;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyletec.ui.R;

import org.apache.commons.lang3.StringUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class SbbErrorView {
    protected final TextView mDialogTitle;
    protected final TextView mDialogMessage;
    protected final TextView mErrorCode;
    protected final TextView mAction1;
    protected final TextView mAction2;
    protected final TextView mAction3;
    protected final AppCompatImageView mAlertImage;
    protected DismissListener mListener;
    protected final View mView;

    public SbbErrorView(final int titleRes, final int messageRes,
        final Context context) {
        this(titleRes, messageRes, null, context);
    }

    public SbbErrorView(final int titleRes, final int messageRes, String errorCode,
        final Context context) {
        this(context.getString(titleRes), context.getString(messageRes), errorCode, context);
    }

    public SbbErrorView(final String title, final String message, final Context context) {
        this(title, message, null, context);
    }

    @SuppressLint("InflateParams")
    public SbbErrorView(final String title, final String message, String errorCode,
        final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the view is unattached and the caller places it, as
        // SbbErrorDialog does with setView.
        mView = inflater.inflate(R.layout.sbbaxon_alert_dialog, null);

        mDialogTitle = (TextView) mView.findViewById(R.id.dialogTitle);
        mDialogMessage = (TextView) mView.findViewById(R.id.dialogMessage);
        mErrorCode = (TextView) mView.findViewById(R.id.errorCode);
        mAction1 = (TextView) mView.findViewById(R.id.action1);
        mAction2 = (TextView) mView.findViewById(R.id.action2);
        mAction3 = (TextView) mView.findViewById(R.id.action3);
        mAlertImage = (AppCompatImageView) mView.findViewById(R.id.alertImage);

        // A null, empty or whitespace-only title is replaced by the generic error title.
        mDialogTitle.setText(StringUtils.isBlank(title) ? context.getString(R.string.error_generic_title) :
            title);

        // Uses isEmpty, not isBlank, so a message of "  " is still rendered while null or ""
        // leaves the layout's text untouched. The text is parsed as HTML and made link-clickable
        // so that anchors in it can be tapped.
        if (!StringUtils.isEmpty(message)) {
            mDialogMessage.setText(Html.fromHtml(message));
            mDialogMessage.setMovementMethod(LinkMovementMethod.getInstance());
            TextViewCompat.setTextAppearance(mDialogMessage,
                R.style.SBBAXON_Widget_TextView_Regular_Medium_Dark);
            // The font file is applied after the text appearance, so this later typeface call is
            // the one that takes effect.
            CalligraphyUtils.applyFontToTextView(mDialogMessage.getContext(),
                mDialogMessage, "fonts/SBBWeb-Light.ttf");
        }

        // Shares the public setter, so a null or blank code leaves the code field hidden from the
        // start.
        setErrorCode(context, errorCode);

        // Only the third action is used; it acts as the close control wired below.
        mAction1.setVisibility(View.GONE);
        mAction2.setVisibility(View.GONE);

        mAction3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });
    }

    public View getView() {
        return mView;
    }

    public void setErrorCode(Context context, String errorCode) {
        if (StringUtils.isBlank(errorCode)) {
            // INVISIBLE rather than GONE keeps the field's space in the layout, so the dialog's
            // height does not change with or without a code.
            mErrorCode.setVisibility(View.INVISIBLE);
        } else {
            mErrorCode.setVisibility(View.VISIBLE);
            // The code is inserted into the formatted error_code string resource as its format
            // argument.
            mErrorCode.setText(context.getString(R.string.error_code, errorCode));
        }
    }

    /**
     * Replaces any previous listener; passing null makes the close action do nothing.
     */
    public void setListener(DismissListener listener) {
        mListener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
