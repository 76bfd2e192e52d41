/*
 * Wraps one EditText inside a TextInputLayout and adds validation, multi-error display, keyboard
 * control and state saving. The constructor inflates the inner field, gives it a fresh id, wires
 * its click, focus and editor-action callbacks back into this class, and attaches a text watcher.
 * It then applies the attributes for input type and IME action. Errors live in the errors list:
 * validate asks the Validator, and setError(List) stores the result and chooses between a plain
 * error line and a combined message with an alert icon. Losing focus runs validate and then
 * informs the EditTextListener, and setValidation installs one object as both validator and
 * listener.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.base.android.core.shared.resources.DimenIds;
import app.base.android.core.shared.resources.DrawableIds;
import app.base.android.core.shared.resources.LayoutIds;
import app.base.android.core.shared.resources.StringResourceIds;
import app.base.android.core.shared.resources.StyleIds;
import app.base.android.core.shared.resources.StyleableIds;
import app.base.android.core.shared.resources.ViewIds;
import ch.sbb.mobile.android.vnext.common.AccessibilityAnnouncer;
import ch.sbb.mobile.android.vnext.common.utils.DimensionUtils;
import ch.sbb.mobile.android.vnext.user.validation.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MaterialEditText extends TextInputLayout {

    /**
     * The delegates run in list order on every click of the field or of this layout.
     * getClickDelegates exposes the live list, so callers add and remove entries directly.
     */
    private final List<ClickDelegate> clickDelegates = new ArrayList<>();
    private final Typeface typeface;
    private EditText editText;
    private EditTextListener listener;
    private KeyboardListener keyboardListener;
    private Validator validator = null;
    /**
     * Starts as an immutable empty list; setError(List) replaces it with the caller's own list
     * reference.
     */
    private List<CharSequence> errors = Collections.emptyList();

    private int errorTextAppearance;
    private boolean showActionDone;
    private int inputType;

    public MaterialEditText(final Context context) {
        this(context, null);
    }

    public MaterialEditText(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Used only for the text of the multi-error popup built in showErrorTooltip.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SBBWeb-Light.ttf");
        final View inflatedView = LayoutInflater.from(context).inflate(LayoutIds.layout_edit_text_material, this, true);
        editText = (EditText) inflatedView.findViewById(ViewIds.text);

        // A generated id keeps several instances in one layout from sharing the inflated field's
        // id, which would make their saved view states collide. disableLabel also points the
        // accessibility label at this id.
        editText.setId(generateViewId());

        editText.setOnClickListener((v) -> onFieldClicked());
        editText.addTextChangedListener(new EditTextWatcher(this));
        editText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(actionId));
        editText.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(hasFocus));

        // Attributes are read after the listeners are wired but before setInputType and the IME
        // choice below, which both use the values read here.
        readAttributes(context, attrs, defStyle);
        clearDrawables();

        // A click anywhere on the layout focuses the field and opens the keyboard, then shows the
        // error popup and notifies the delegates. This is the same as a click on the field, plus
        // the keyboard step.
        setOnClickListener((v) -> {
            showKeyboard();
            showErrorTooltip();
            notifyClickDelegates();
        });

        setInputType(inputType);

        if (AccessibilityAnnouncer.isAccessibilityEnabled(context)) {
            disableLabel();
        }

        if (showActionDone) {
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
    }

    /**
     * With accessibility on, the floating hint and the error line are turned off. A zero-size
     * AccessibilityLabelView is tied to the field with setLabelFor, so screen readers reach the
     * field through that label. From API 16 on, the layout itself is then hidden from
     * accessibility.
     */
    private void disableLabel() {
        setHintEnabled(false);
        setErrorEnabled(false);
        setPadding(getLeft(), 0, getRight(), 0);

        final EditText editText = getEditText();
        int next = -1;
        if (editText != null) {
            editText.setMinHeight(getResources().getDimensionPixelSize(DimenIds.size_larger));
            TextView labelView = new AccessibilityLabelView(this, getContext(), editText);
            final AppBarLayout.LayoutParams layoutParams = new AppBarLayout.LayoutParams(0, 0);
            labelView.setLayoutParams(layoutParams);
            addView(labelView);
            next = editText.getId();
            android.support.v4.view.ViewCompat.setLabelFor(labelView, next);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    @SuppressLint("PrivateResource")
    private void readAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
        // Falls back to the Widget_MaterialControl style. The defaults are plain text without
        // suggestions, Next as the IME action, and 0 for the error appearance.
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, StyleableIds.MaterialEditText, defStyle, StyleIds.Widget_MaterialControl);

        try {
            errorTextAppearance = styledAttributes.getResourceId(StyleableIds.TextInputLayout_errorTextAppearance, 0);
            inputType = styledAttributes.getInteger(StyleableIds.MaterialEditText_inputType, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            showActionDone = styledAttributes.getBoolean(StyleableIds.MaterialEditText_showActionDone, false);
        } finally {
            styledAttributes.recycle();
        }
    }

    public void setKeyboardListener(final KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public boolean isEditTextFocusable() {
        return editText.isFocusable();
    }

    private void showErrorTooltip() {
        // Acts only with two or more errors, because a single error already shows as the normal
        // error line. The errors are joined with <br /> separators and passed, together with the
        // typeface above, into the builder chain.
        if (errors.size() > 1) {
            it.sephiroth.android.library.tooltip.e_2
                    .a(
                            getContext(),
                            new it.sephiroth.android.library.tooltip.e_2.b_2(101)
                                    .a(
                                            MaterialEditText.this,
                                            it.sephiroth.android.library.tooltip.e_2.e_3.TOP)
                                    .a(
                                            it.sephiroth.android.library.tooltip.e_2.d_2.f,
                                            5000L)
                                    .a(
                                            StyleIds.ToolTipLayoutCustomStyle)
                                    .a(800L)
                                    .b(300L)
                                    .a(StringUtils.join(errors, "<br />"))
                                    .b(false)
                                    .a(true)
                                    .a(typeface)
                                    .a())
                    .show();
        }
    }

    public void onFieldClicked() {
        showErrorTooltip();
        notifyClickDelegates();
    }

    public void showKeyboard() {
        editText.requestFocus();
        // Puts the cursor at the end of the current text before asking for the keyboard.
        editText.setSelection(editText.getText().length());

        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // keyboardListener hears only when showSoftInput reports success, and it receives the
        // field's window token.
        if (mgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)) {
            if (keyboardListener != null) {
                keyboardListener.onKeyboardShown(editText.getWindowToken());
            }
        }
    }

    /**
     * With no validator, every value passes. Otherwise the validator's list becomes the current
     * errors, so one call both updates the display and returns true only for an empty list.
     */
    public boolean validate() {
        if (validator != null) {
            List<CharSequence> list = validator.validate(editText.getText());
            setError(list);
            return list.isEmpty();
        }
        return true;
    }

    public List<ClickDelegate> getClickDelegates() {
        return clickDelegates;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // State not produced by onSaveInstanceState below goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final SavedState savedState = (SavedState) state;
        // Restores the superclass state first and then the saved text. The text watcher fires for
        // this setText just as it does for typing.
        super.onRestoreInstanceState(savedState.superStateParcel);

        editText.setText(savedState.text);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();

        final SavedState savedState = new SavedState(parcelable);

        // Only the text is kept; the cursor, the errors and the validator are not part of the
        // saved state.
        savedState.text = editText.getText().toString();

        return savedState;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);

        // getEditText comes from TextInputLayout. The text appearance switches to dark when
        // enabled and to the regular style when disabled, before the field itself changes state.
        final EditText editText = getEditText();
        if (editText != null) {
            if (enabled) {
                DimensionUtils.setTextAppearance(this.editText, StyleIds.Widget_TextView_Regular_Medium_Dark);
            } else {
                DimensionUtils.setTextAppearance(this.editText, StyleIds.Widget_TextView_Regular_Medium);
            }
            editText.setEnabled(enabled);
        }
    }

    @Override
    public void setError(final CharSequence error) {
        super.setError(error);

        // Reapplies the error appearance read from attributes after every error change.
        setErrorTextAppearance(errorTextAppearance);
    }

    @Override
    public void setHint(final CharSequence hint) {
        super.setHint(hint);

        // With accessibility on, the floating hint is disabled, so the hint is also copied onto
        // the inner field, where it can still be read.
        if (AccessibilityAnnouncer.isAccessibilityEnabled(getContext())) {
            final EditText editText = getEditText();
            if (editText != null) {
                editText.setHint(hint);
            }
        }
    }

    /**
     * Changing the input type can move the cursor, so the selection is captured first and restored
     * afterwards. Password variations also get the dark text appearance. For example,
     * TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD is 0x81, and 0x81 & 0x80 gives 0x80, so that
     * branch is taken.
     */
    public void setInputType(final int inputType) {
        final int selectionStart = editText.getSelectionStart();
        final int selectionEnd = editText.getSelectionEnd();
        editText.setInputType(inputType);
        editText.setSelection(selectionStart, selectionEnd);
        if (
                ((inputType & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD) ||
                        ((inputType & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                ) {
            DimensionUtils.setTextAppearance(editText, StyleIds.Widget_TextView_Regular_Medium_Dark);
        }

    }

    public void setListener(final EditTextListener listener) {
        this.listener = listener;
    }

    public void setText(final String text) {
        editText.setText(text);
    }

    /**
     * Zero errors clear the error and the icon, and one error shows that text. Two or more show
     * registration_error_multiple with a red alert icon, and the full list then appears in the
     * popup on focus or click. Reinstalling the click listener in the first two cases also makes
     * the field clickable again after showErrorIcon turned that off. A null list throws on
     * isEmpty.
     */
    public void setError(final List<CharSequence> errors) {
        this.errors = errors;
        if (errors.isEmpty()) {
            setError((CharSequence) null);
            editText.setOnClickListener((v) -> onFieldClicked());
            clearDrawables();
        } else if (errors.size() == 1) {
            setError(errors.get(0));
            editText.setOnClickListener((v) -> onFieldClicked());
            clearDrawables();
        } else {
            setError(StringResourceIds.registration_error_multiple);
            showErrorIcon();
        }
    }

    private void clearDrawables() {
        editText.setCompoundDrawables(null, null, null, null);
    }

    private void showErrorIcon() {
        Drawable drawable = DimensionUtils.getDrawable(getContext(), DrawableIds.sbb_alert_red_24);
        // Places the icon in the end (right) position at its intrinsic size.
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        editText.setClickable(false);
    }

    public void prepareForEditing() {
        editText.setFocusableInTouchMode(true);
        editText.setLongClickable(true);

        final Editable text = editText.getText();
        final int length;
        // Treats a null Editable as empty, so the cursor goes to position 0.
        if (text != null) {
            length = text.length();
        } else {
            length = 0;
        }
        editText.setSelection(length);
        AccessibilityAnnouncer.requestFocus(editText);
    }

    /**
     * prepareForEditing undoes this, because setFocusableInTouchMode(true) also makes the field
     * focusable again.
     */
    public void disableFocus() {
        editText.setFocusable(false);
        editText.setLongClickable(false);
    }

    void onTextChanged(CharSequence s) {
        if (listener != null) {
            listener.onTextChanged(s);
        }
    }

    boolean onEditorAction(int actionId) {
        // Returning true tells the field the action is handled, so with no listener the default
        // IME behaviour is suppressed.
        return listener == null || listener.onEditorAction(actionId);
    }

    /**
     * Losing focus validates before onFocusLost, so the listener sees the updated errors. Gaining
     * focus shows the popup when two or more errors are held.
     */
    void onFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            validate();
            if (listener != null) {
                listener.onFocusLost();
            }
        } else {
            showErrorTooltip();
        }
    }

    public void setError(int resId) {
        // Resolves the resource and goes through setError(CharSequence), so the error appearance
        // is reapplied.
        setError(getResources().getString(resId));
    }

    private void setValidator(Validator validator) {
        this.validator = validator;
    }

    public void setValidation(Validator validator) {
        setValidator(validator);
        setListener(validator);
    }

    protected void notifyClickDelegates() {
        for (ClickDelegate clickDelegate : clickDelegates) {
            clickDelegate.onClick();
        }
    }

    public interface EditTextListener {
        void onTextChanged(CharSequence s);

        boolean onEditorAction(int actionId);

        void onFocusLost();
    }

    /**
     * Keeps the superclass state as a nested Parcelable, while BaseSavedState itself gets
     * EMPTY_STATE. The parcel holds the base data, then the nested state, then the text, and the
     * reading constructor must follow that order.
     */
    static class SavedState extends BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
        private String text;
        Parcelable superStateParcel;

        private SavedState(final Parcelable parcelable) {
            super(BaseSavedState.EMPTY_STATE);

            this.superStateParcel = parcelable;
        }

        private SavedState(final Parcel parcel) {
            super(parcel);

            // Uses the class loader of TextInputLayout to unmarshal the nested state.
            superStateParcel = parcel.readParcelable(TextInputLayout.class.getClassLoader());
            text = parcel.readString();
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);

            dest.writeParcelable(superStateParcel, flags);
            dest.writeString(text);
        }
    }

    public interface ClickDelegate {
        void onClick();
    }

    public interface KeyboardListener {
        public void onKeyboardShown(IBinder token);
    }
}
