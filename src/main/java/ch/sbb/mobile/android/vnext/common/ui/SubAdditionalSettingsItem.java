/*
 * A settings row made of a label, an optional icon and a checkbox, built by inflating a child
 * layout into itself and configured from XML attributes. The constructor only reads the attributes
 * into final fields. onFinishInflate then finds the child views, applies the text, the icon and
 * the optional full-line background, and makes the whole checkbox row toggle through
 * ToggleClickListener. isChecked and setChecked forward to the checkbox, so they rely on
 * onFinishInflate having run.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.sbb.mobile.android.vnext.common.utils.DimensionUtils;

import app.res.common.design.base.values.DrawableRes;
import app.res.common.design.base.values.IdRes;
import app.res.common.design.base.values.LayoutRes;
import app.res.common.design.base.values.StyleableRes;

public class SubAdditionalSettingsItem extends LinearLayout {

    private final boolean withFullLine;

    CheckBox checkBox;

    /**
     * -1 when no src attribute is given, in which case the icon view keeps whatever image the
     * layout gives it.
     */
    private final int iconResId;
    private final String labelText;

    private TextView textView;
    private AppCompatImageView iconView;
    private LinearLayout checkboxRootView;

    View.OnClickListener clickListener;

    public SubAdditionalSettingsItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        textView = (TextView) findViewById(IdRes.additional_setting_text);
        iconView = (AppCompatImageView) findViewById(IdRes.additional_setting_icon);
        checkboxRootView = (LinearLayout) findViewById(IdRes.additional_setting_checkbox_root_view);
        checkBox = (CheckBox) findViewById(IdRes.additional_setting_checkbox);

        textView.setText(labelText);

	// A tap anywhere on the checkbox row goes to ToggleClickListener, which receives this item.
	checkboxRootView.setOnClickListener(new ToggleClickListener(this));

        applyFullLineBackground();

        if (iconResId != -1) {
            iconView.setImageResource(iconResId);
        }
    }

    public SubAdditionalSettingsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(LayoutRes.item_additional_settings_advance_child_settings, this);

        // Attributes are resolved through the theme: the text may be null, src defaults to -1 and
        // withFullLine defaults to false.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableRes.SubAdditionalSettingsItem, 0, 0);
        try {
            labelText = a.getString(StyleableRes.SubAdditionalSettingsItem_android_text);
            iconResId = a.getResourceId(StyleableRes.SubAdditionalSettingsItem_src, -1);
            withFullLine = a.getBoolean(StyleableRes.SubAdditionalSettingsItem_withFullLine, false);
        } finally {
            a.recycle();
        }
    }

    private void applyFullLineBackground() {
	if (!withFullLine)
            return;
	DimensionUtils.setBackgroundResource(checkboxRootView, DrawableRes.background_white_gray_line);
	    }
        public boolean isChecked() {
	return checkBox.isChecked();
            }

    public void setChecked(boolean newState) {
	checkBox.setChecked(newState);
    }

    /**
     * Keeps the listener in the package-visible field and does not pass it on to the base view.
     */
    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
