/*
 * Binds a Boolean setting to the toggle inherited from SettingView: setValue checks or unchecks
 * it, and getValue reads its checked state back.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.util.AttributeSet;

public class BooleanSettingItem extends SettingView implements SettingBinding<Boolean, Boolean, ValueChangeListener> {

    public BooleanSettingItem(Context context) {
        this(context, null);
    }

    public BooleanSettingItem(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BooleanSettingItem(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void setValue(Boolean value) {
        // A null value unchecks the toggle; getValue boxes the toggle state, so it never returns
        // null.
        boolean checked = value != null ? value : false;
        toggle.setChecked(checked);
    }

    @Override
    public Boolean getValue() {
        return toggle.isChecked();
    }
}
