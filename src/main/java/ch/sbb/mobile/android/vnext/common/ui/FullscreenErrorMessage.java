/*
 * Shows a vertically centred error block with a title, a message, an error code and an optional
 * retry icon, all inflated from one layout into this LinearLayout. The five fields mirror what the
 * child views display. The XML constructor fills them from styled attributes, initView inflates
 * the children, and refreshViews then pushes the fields into those children. Afterwards each
 * setter updates its field and its child view together, and bindError fills all of them from one
 * AppError. The single-argument constructor skips attribute reading, so visibility starts at 0,
 * which is VISIBLE.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.android.core.shared.features.EasterEggFeature;
import app.base.android.core.shared.resources.DimenIds;
import app.base.android.core.shared.resources.LayoutIds;
import app.base.android.core.shared.resources.StringResourceIds;
import app.base.android.core.shared.resources.StyleableIds;
import app.base.android.core.shared.resources.ViewIds;
import ch.sbb.mobile.android.repository.common.AppError;
import ch.sbb.mobile.android.vnext.common.SbbApplication2;
import ch.sbb.mobile.android.vnext.common.ServiceLocator;
import ch.sbb.mobile.android.vnext.common.utils.DimensionUtils;

public class FullscreenErrorMessage extends LinearLayout {

    private String title;
    private String message;
    private String errorCode;
    private boolean showRetry;
    private int visibility;

    public FullscreenErrorMessage(final Context context) {
        super(context);
        initView(context);
    }

    public FullscreenErrorMessage(final Context context, final AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FullscreenErrorMessage(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must run before initView, because initView ends with refreshViews, which writes these
        // fields into the child views.
        readAttributes(context.obtainStyledAttributes(attrs, StyleableIds.FullscreenErrorMessage, defStyleAttr, 0));

        initView(context);

        // Sample values used only in the layout editor preview, where no real error is bound.
        if (isInEditMode()) {
            title = context.getString(StringResourceIds.error_generic_title);
            message = context.getString(StringResourceIds.error_generic_text);
            errorCode = "burp-666";
            showRetry = true;
        }
    }

    private void readAttributes(final TypedArray styledAttributes) {
        try {
            title = styledAttributes.getString(StyleableIds.FullscreenErrorMessage_title);
            message = styledAttributes.getString(StyleableIds.FullscreenErrorMessage_message);
            errorCode = styledAttributes.getString(StyleableIds.FullscreenErrorMessage_errorCode);
            // When the attributes are absent, the retry icon is shown and the view starts GONE.
            // Recycling in finally releases the TypedArray even if a read throws.
            showRetry = styledAttributes.getBoolean(StyleableIds.FullscreenErrorMessage_showRetry, true);
            visibility = styledAttributes.getInt(StyleableIds.FullscreenErrorMessage_visibility, GONE);
        } finally {
            styledAttributes.recycle();
        }
    }

    private void initView(final Context context) {
        // Inflates the error layout with this view as its parent, so the ids looked up later
        // (retryIcon, errorTitle, errorText, errorCode) resolve among its children.
        inflate(context, LayoutIds.layout_fahrplan_overview_error, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        applyPadding();

        // Casts the service locator instance to SbbApplication2 and the looked-up feature to
        // EasterEggFeature. Any other runtime type throws ClassCastException here, during
        // construction.
        final EasterEggFeature feature = (EasterEggFeature)((SbbApplication2)ServiceLocator.getInstance()).getFeature("EasterEggSbbFeature");
        findViewById(ViewIds.error_item_image).setOnClickListener(new EasterEggClickListener(this, feature, context));

        refreshViews();
    }

    private void applyPadding() {
        if (isInEditMode()) {
            return;
        }

        // Keeps the left and right padding, sets top to space_huge and bottom to space_medium, and
        // replaces any top or bottom padding given in XML.
        final Resources res = getResources();
        final int defaultPadding = res.getDimensionPixelSize(DimenIds.space_medium);
        final int topPadding = res.getDimensionPixelSize(DimenIds.space_huge);

        this.setPadding(getPaddingLeft(), topPadding, getPaddingRight(), defaultPadding);
    }

    private void refreshViews() {
        setRetryIcon(showRetry);

        setTitle(title);

        setErrorMessage(message);

        setErrorCode(errorCode);

        // Goes through the overridden setVisibility, which stores the same value back in the
        // field.
        setVisibility(visibility);
    }

    private void setRetryIcon(final boolean visible) {
        final AppCompatImageView retryIcon = (AppCompatImageView) findViewById(ViewIds.retryIcon);
        DimensionUtils.setVisible(retryIcon, visible);
        // Ties the clickability of the whole view to the visibility of the retry icon.
        setClickable(visible);
    }

    public String getTitle() {
        return title;
    }

    public String getErrorMessage() {
        return message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(final String errorCode) {
        this.errorCode = errorCode;
        setTextById(ViewIds.errorCode, this.errorCode);
    }

    public void setErrorMessage(final String errorMessage) {
        this.message = errorMessage;
        setTextById(ViewIds.errorText, this.message);
    }

    public void setShowRetry(final boolean showRetry) {
        this.showRetry = showRetry;
        setRetryIcon(this.showRetry);
    }

    public void setTitle(final String title) {
        this.title = title;
        setTextById(ViewIds.errorTitle, this.title);
    }

    private void setTextById(final int id, final String text) {
        final TextView view = (TextView) findViewById(id);
        // Casts the found view to TextView; an id missing from the inflated layout gives a
        // NullPointerException here.
        view.setText(text);
    }

    public void bindError(final AppError error) {
        setTitle(error.getTitle());
        setErrorMessage(error.getMessage());
        setShowRetry(error.isHasRetry());
        // Turns the client error code into the complete service code and formats it through the
        // error_code string resource. Afterwards getErrorCode returns the formatted text rather
        // than the bare code.
        final String code = error.getCompleteServiceErrorCode(error.getClientErrorCode());
        setErrorCode(getResources().getString(StringResourceIds.error_code, code));
    }

    @Override
    public void setVisibility(final int visibility) {
        // Stores the value so that a later refreshViews reapplies whatever was last set rather
        // than the attribute value.
        super.setVisibility(visibility);
        this.visibility = visibility;
    }

}
