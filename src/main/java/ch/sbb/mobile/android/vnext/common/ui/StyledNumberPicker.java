/*
 * Extends the platform number picker with app styling and its own accessibility output. At
 * construction it reads label texts and a description resource from XML attributes. It also sets a
 * new selection divider drawable and keeps a handle to the input field, both by reflecting on
 * private fields of the platform class. Each added EditText child gets the app text style. When
 * accessibility is on, hover input becomes plain enter and exit events and node info comes from a
 * lazily built PickerAccessibilityProvider, while an optional formatter supplies the spoken value
 * that updateContentDescription puts into the content description.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import ch.sbb.mobile.android.vnext.common.AccessibilityAnnouncer;
import ch.sbb.mobile.android.vnext.common.utils.DimensionUtils;

import app.res.common.design.base.values.ColorRes;
import app.res.common.design.base.values.StringResourceIds;
import app.res.common.design.base.values.StyleRes;
import app.res.common.design.base.values.StyleableRes;

import java.lang.reflect.Field;

public class StyledNumberPicker extends NumberPicker {

    private static final String LOG_TAG = StyledNumberPicker.class.getSimpleName();
    private final Resources resources;
    private NumberPicker.Formatter accessibilityFormatter;
    /**
     * Package-visible spoken labels, taken from the previousValue and nextValue attributes or,
     * when those are absent, from string resources.
     */
    String previousValueText;
    String nextValueText;
    /**
     * Format resource with two arguments, the picker name and the formatted value, as used by
     * updateContentDescription.
     */
    private int contentDescriptionTextId;
    /**
     * Built once, on the first request made while accessibility is on, and reused after that.
     */
    private AccessibilityNodeProvider accessibilityProvider;
    /**
     * Null when the pickerName attribute is absent, in which case null is passed into the
     * description format.
     */
    private String pickerName;
    private Field inputTextField;

    final String selectedLabel;


    public StyledNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must be set before applyAttributes, which falls back to these resources for missing
        // attributes.
        resources = context.getResources();

        applyAttributes(context, attrs);

        selectedLabel = resources.getString(StringResourceIds.accessibility_label_selected_yes);

        try {
            // Any reflection failure is only logged, so the picker keeps its default divider; if
            // the lookup fails before the input field is reached, inputTextField stays null and
            // getInputText returns null.
            Field selectionDivider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            selectionDivider.setAccessible(true);
            selectionDivider.set(this, new ColorDrawable(DimensionUtils.getColor(context, ColorRes.snow)));

            inputTextField = NumberPicker.class.getDeclaredField("mInputText");
            inputTextField.setAccessible(true);

        } catch (NoSuchFieldException e) {
            Log.w(LOG_TAG, "Could not set NumberPicker divider color.", e);
        } catch (IllegalArgumentException e) {
            Log.w(LOG_TAG, "Could not set NumberPicker divider color.", e);
        } catch (Resources.NotFoundException e) {
            Log.w(LOG_TAG, "Could not set NumberPicker divider color.", e);
        } catch (IllegalAccessException e) {
            Log.w(LOG_TAG, "Could not set NumberPicker divider color.", e);
        }

    }

    /**
     * Returns the formatter's text for the current value, or an empty string when no formatter is
     * set.
     */
    final String getValueForAccessibility() {
        String contentDescription = "";
        if (accessibilityFormatter != null) {
            contentDescription = accessibilityFormatter.format(getValue());
        }
        return contentDescription;
    }

    /**
     * The addView overloads style EditText children as they arrive. These calls can happen while
     * the super constructor inflates its layout, before this class's fields are set, which is why
     * the styling step uses only a static helper.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        updateEditTextStyle(child);
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        // Without accessibility the base class handles hover exactly as before.
        if (!AccessibilityAnnouncer.isAccessibilityEnabled(getContext()))
            return super.dispatchHoverEvent(event);
        // With accessibility on, every hover action returns false and the base class's hover
        // handling is skipped: moves are dropped, and enter and exit each send one event for the
        // whole picker.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_HOVER_MOVE:
                return false;
            case MotionEvent.ACTION_HOVER_ENTER:
                sendHoverAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                sendHoverAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
                break;
        }
        return false;
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        // The base provider is fetched on every call, but only the one from the first call made
        // with accessibility on is wrapped; later calls return that cached wrapper.
        AccessibilityNodeProvider provider = super.getAccessibilityNodeProvider();
        if (AccessibilityAnnouncer.isAccessibilityEnabled(getContext())) {
            if (accessibilityProvider == null) {
                accessibilityProvider = createAccessibilityProvider(provider);
            }
            provider = accessibilityProvider;
        }
        return provider;
    }

    /**
     * Reads the private input field through the cached handle and returns null when the handle is
     * missing, the value is not an EditText, or access fails (the failure is logged).
     */
    public EditText getInputText() {
        try {
            if (inputTextField != null) {
                Object inputText = inputTextField.get(this);
                if (inputText != null && inputText instanceof EditText)
                    return (EditText) inputText;
            }
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "getInputText", e);
        }

        return null;
    }

    public void setAccessibilityFormatter(NumberPicker.Formatter formatter) {
        accessibilityFormatter = formatter;
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Attributes are read without a default style, and the TypedArray is recycled in finally
        // even if a lookup throws.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.StyledNumberPicker, 0, 0);
        try {
            if (a.hasValue(StyleableRes.StyledNumberPicker_previousValue)) {
                previousValueText = a.getString(StyleableRes.StyledNumberPicker_previousValue);
            } else {
                previousValueText = resources.getString(StringResourceIds.accessibility_picker_previous_value);
            }
            if (a.hasValue(StyleableRes.StyledNumberPicker_nextValue)) {
                nextValueText = a.getString(StyleableRes.StyledNumberPicker_nextValue);
            } else {
                nextValueText = resources.getString(StringResourceIds.accessibility_picker_next_value);
            }
            if (a.hasValue(StyleableRes.StyledNumberPicker_pickerName)) {
                pickerName = a.getString(StyleableRes.StyledNumberPicker_pickerName);
            }
            // Uses the generic picker description when the attribute is missing or is not a
            // resource reference.
            contentDescriptionTextId = a.getResourceId(StyleableRes.StyledNumberPicker_contentDescriptionText,
                    StringResourceIds.accessibility_picker_description);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateEditTextStyle(child);
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateEditTextStyle(child);
    }

    private void updateEditTextStyle(View view) {
        if (view instanceof EditText) {
            EditText textView = (EditText) view;
            DimensionUtils.setTextStyle(textView, StyleRes.Widget_TextView_Regular_Medium_Dark);
        }
    }

    private AccessibilityNodeProvider createAccessibilityProvider(AccessibilityNodeProvider provider) {
        return new PickerAccessibilityProvider(this, provider);
    }

    private void sendHoverAccessibilityEvent(int eventType) {
        // The event reports Button as its class and carries one empty text entry. Source id -1
        // refers to the host view itself rather than a virtual child. The event is then passed up
        // through requestSendAccessibilityEvent.
        AccessibilityEvent sendEvent = AccessibilityEvent.obtain(eventType);
        sendEvent.setClassName(Button.class.getName());
        sendEvent.setPackageName(getContext().getPackageName());
        sendEvent.getText().add("");
        sendEvent.setEnabled(isEnabled());
        sendEvent.setSource(this, -1);
        requestSendAccessibilityEvent(this, sendEvent);
    }

    /**
     * Nothing in this class calls this, so callers refresh the description after changing the
     * value or formatter. Example: with a format of "%1$s, %2$s", a name of "Hour" and formatter
     * output "7", the description becomes "Hour, 7".
     */
    public void updateContentDescription() {
        String contentDescription = resources.getString(contentDescriptionTextId, pickerName, getValueForAccessibility());
        setContentDescription(contentDescription);
    }

}
