/*
 * Radio button with a separately styled label, built from an inflated layout. A text and a text
 * appearance are read from XML attributes and applied to the label once inflation finishes. The
 * checked state is delegated to the inner RadioButton.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.sbb.mobile.android.vnext.common.util.DimensionUtils;
import generated.resources.app.common.values.widgets.IdRes;
import generated.resources.app.common.values.widgets.LayoutRes;
import generated.resources.app.common.values.widgets.StyleRes;
import generated.resources.app.common.values.widgets.StyleableRes;

public class SbbRadioButton extends RelativeLayout {

    /**
     * Package-private references to the inflated children. They are set in the constructor and
     * again in onFinishInflate.
     */
    RadioButton radioButton;
    TextView label;

    private String text;

    private int textStyle;

    public SbbRadioButton(Context context) {
        this(context, null);
    }

    public SbbRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SbbRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, LayoutRes.layout_sbb_radio_button, this);

        // The label and button are looked up right after inflating, so setText, isChecked and
        // setChecked also work when this view is created in code rather than inflated from XML.
        label = (TextView) findViewById(IdRes.label);
        radioButton = (RadioButton) findViewById(IdRes.radioButton);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is passed as the default style attribute, so a theme can provide the text
        // and style too.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.SbbRadioButton, defStyleAttr, 0);

        try {
            // Without the attribute, text stays null and the label shows nothing until setText is
            // called.
            if (a.hasValue(StyleableRes.SbbRadioButton_text)) {
                this.text = a.getString(StyleableRes.SbbRadioButton_text);
            }

            // Defaults to the bold medium text style when no style is given.
            this.textStyle = a.getResourceId(StyleableRes.SbbRadioButton_textViewStyle,
                    StyleRes.Widget_TextView_Bold_Medium);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        label = (TextView) findViewById(IdRes.label);
        radioButton = (RadioButton) findViewById(IdRes.radioButton);
        label.setText(text);
        DimensionUtils.applyTextAppearance(label, this.textStyle);
    }

    public boolean isChecked() {
        return radioButton.isChecked();
    }

    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
    }

    /**
     * The text is stored and shown at once. Unlike onFinishInflate, this leaves the text
     * appearance unchanged.
     */
    public void setText(String text) {
        this.text = text;
        label.setText(this.text);
    }
}
