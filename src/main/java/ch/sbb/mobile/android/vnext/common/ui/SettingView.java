/*
 * Settings row with a title, an optional icon and a checkbox, built from an inflated layout. Title
 * and icon come from XML attributes and are applied once inflation finishes. At the same point a
 * click listener and an accessibility delegate are attached. setChecked updates the checkbox,
 * sends an accessibility event and notifies the registered ValueChangeListener.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import generated.resources.app.common.values.widgets.IdRes;
import generated.resources.app.common.values.widgets.LayoutRes;
import generated.resources.app.common.values.widgets.StyleableRes;

public class SettingView extends RelativeLayout {

    protected CheckBox  checkBox;
    protected ImageView iconView;
    /**
     * The icon resource is read only when a text attribute exists. The missing-icon default is -1.
     */
    private   int       iconRes;
    private   ValueChangeListener listener;
    protected String  title;
    protected TextView titleView;

    public SettingView(Context context) {
        this(context, null);
    }

    public SettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, LayoutRes.layout_setting, this);
        titleView = findViewById(IdRes.title);
        checkBox = findViewById(IdRes.enabled);
        readAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public CharSequence getContentDescription() {
        // Accessibility services read the title text as this view's description.
        return titleView.getText();
    }

    public ValueChangeListener getListener() {
        return listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = findViewById(IdRes.title);
        checkBox = findViewById(IdRes.enabled);
        iconView = findViewById(IdRes.icon);

        // The icon is applied only together with a non-empty title, and only when a resource id
        // was found (not -1).
        if (StringUtils.isNotEmpty(title)) {
            titleView.setText(title);
            if (iconRes > -1) {
                iconView.setImageResource(iconRes);
            }
        }

        // The click listener and accessibility delegate are set only here. A SettingView created
        // in code without XML inflation gets neither.
        setOnClickListener(new SettingViewClickListener(this));

        ViewCompat.setAccessibilityDelegate(this, new SettingViewAccessibilityDelegate(this));
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.SettingView, defStyleAttr, 0);

        try {
            if (a.hasValue(StyleableRes.SettingView_text)) {
                this.title = a.getString(StyleableRes.SettingView_text);
                // Read inside the text check; without a text attribute, iconRes keeps its field
                // default.
                this.iconRes = a.getResourceId(StyleableRes.SettingView_icon, -1);
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Every call notifies the listener, even when the checked state does not change. The
     * accessibility event is sent before the listener runs.
     */
    public void setChecked(boolean checked) {
        this.checkBox.setChecked(checked);

        this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);

        if (this.listener != null) {
            this.listener.onValueChanged(checked);
        }
    }

    public void setListener(ValueChangeListener listener) {
        this.listener = listener;
    }
}
