/*
 * Compound login form with a username field, a password field and a show-password checkbox,
 * inflated from layout_username_password. After inflation, onFinishInflate finds the children, and
 * initViews masks the password, caches each field's left TransitionDrawable and attaches
 * listeners. Typing in either field clears the error styling and fades that field's icon in or out
 * depending on whether it has text. Two flags track the icons so that each transition runs only on
 * a change. The enter key or the IME done action on the password field calls the SubmitListener,
 * and the checkbox toggles masking while keeping the cursor in place.
 */
package ch.sbb.mobile.android.vnext.user.login;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.TransitionDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.sbb.mobile.android.preview.R;
import ch.sbb.mobile.android.vnext.common.util.DimensionUtils;

public class UsernamePasswordView extends RelativeLayout {

    private EditText usernameField;
    private EditText passwordField;
    /**
     * Package-private, as is listener, so code in the same package can reach them directly.
     */
    CheckBox showPasswordBox;
    private TransitionDrawable usernameDrawable;
    private TransitionDrawable passwordDrawable;
    /**
     * These flags record whether each drawable currently shows its second layer. They must stay in
     * step with the TransitionDrawable, because startTransition and reverseTransition are only
     * called when a flag disagrees with the field's content.
     */
    private boolean usernameIndicatorShown = false;
    private boolean passwordIndicatorShown = false;
    private int animationDuration;
    SubmitListener listener;
    /**
     * Set on the first touch of the username field and never reset, so the touch listener calls
     * setCursorVisible(true) only once.
     */
    private boolean cursorVisible = false;
    private String errorText;

    public UsernamePasswordView(Context context) {
        super(context);
    }

    public UsernamePasswordView(Context context, AttributeSet attrs) {
        // Passes -1 as the default style to the three-argument constructor, which is the one that
        // inflates the child layout.
        this(context, attrs, -1);
    }

    public UsernamePasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    private void setupListeners() {
        // Returning false lets the touch reach EditText's own handling, so focus and cursor
        // placement still work.
        usernameField.setOnTouchListener((v, event) -> {
            if (!cursorVisible) {
                cursorVisible = true;
                ((TextView) v).setCursorVisible(true);
            }
            return false;
        });
        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // don't need this
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // don't need this either
            }

            @Override
            public void afterTextChanged(Editable s) {
                onUsernameChanged(s);
            }
        });
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // don't need this
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // don't need this either
            }

            @Override
            public void afterTextChanged(Editable s) {
                onPasswordChanged(s);
            }
        });
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hardware enter keys arrive with a KeyEvent and soft keyboards with actionId;
                // both submit, so listener must have been set through setListener before the user
                // presses either.
                if ((event != null)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    listener.onSubmit();
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    listener.onSubmit();
                    return true;
                }
                // Other actions return false and are left to the default handling.
                return false;
            }
        });
        showPasswordBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A checked box means show the password, so masking is the inverse of the checkbox
                // state.
                setPasswordMasked(!showPasswordBox.isChecked());
            }
        });
    }

    private void initViews() {
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        // Index 0 of getCompoundDrawables is the left drawable. The layout must give both fields a
        // TransitionDrawable there, or the cast or the following call throws.
        usernameDrawable = (TransitionDrawable) usernameField.getCompoundDrawables()[0];
        // With cross-fade enabled, the first layer fades out while the second fades in, instead of
        // the first staying opaque underneath.
        usernameDrawable.setCrossFadeEnabled(true);
        passwordDrawable = (TransitionDrawable) passwordField.getCompoundDrawables()[0];
        passwordDrawable.setCrossFadeEnabled(true);
        DimensionUtils.applyStyle(usernameField, R.style.Widget_EditText);
        DimensionUtils.applyStyle(passwordField, R.style.Widget_EditText);
        Resources resources = getResources();
        animationDuration = resources.getInteger(R.integer.duration_medium);
        errorText = resources.getString(R.string.error_userorpasswordwrong);
        // Listeners are attached last, after the drawables and the animation duration they use are
        // ready.
        setupListeners();
    }

    private void inflateLayout(Context context) {
        // Adds the layout's children directly to this RelativeLayout rather than to a wrapper.
        inflate(context, R.layout.layout_username_password, this);
    }

    public void clearPasswordError() {
        DimensionUtils.applyStyle(passwordField, R.style.Widget_EditText);
        passwordField.setError(null);
    }

    public void clearUsernameError() {
        // Styling is reapplied only to an enabled username field, so a disabled field keeps its
        // current look; the error is cleared either way.
        if (usernameField.isEnabled()) {
            DimensionUtils.applyStyle(usernameField, R.style.Widget_EditText);
        }
        usernameField.setError(null);
    }

    final void onPasswordChanged(CharSequence s) {
        // An empty password leaves errors in place and skips the username indicator, but the
        // password indicator is still refreshed so its icon can fade out.
        if (s.length() > 0) {
            clearUsernameError();
            clearPasswordError();
            updateUsernameIndicator();
        }
        updatePasswordIndicator();
    }

    /**
     * Show password is enabled only while the username is non-empty. The username indicator is
     * refreshed on every change.
     */
    private void onUsernameChanged(CharSequence s) {
        if (s.length() > 0) {
            clearUsernameError();
            clearPasswordError();
            updatePasswordIndicator();
            DimensionUtils.setEnabled(showPasswordBox, true);
        } else {
            DimensionUtils.setEnabled(showPasswordBox, false);
        }
        updateUsernameIndicator();
    }

    // Fades the field icon in once text is present and back out when the field is emptied.
    public void updatePasswordIndicator() {
        if (!DimensionUtils.isEmpty(passwordField) && !passwordIndicatorShown) {
            passwordDrawable.startTransition(animationDuration);
            passwordIndicatorShown = true;
        } else if (DimensionUtils.isEmpty(passwordField) && passwordIndicatorShown) {
            // startTransition(0) jumps straight to the fully shown state, so that
            // reverseTransition then animates back out from there over animationDuration.
            passwordDrawable.startTransition(0);
            passwordDrawable.reverseTransition(animationDuration);
            passwordIndicatorShown = false;
        }
    }

    public void updateUsernameIndicator() {
        // Works like updatePasswordIndicator: text with no icon shown fades the icon in, an empty
        // field with the icon shown fades it out, and the other two combinations do nothing.
        if (!DimensionUtils.isEmpty(usernameField) && !usernameIndicatorShown) {
            usernameDrawable.startTransition(animationDuration);
            usernameIndicatorShown = true;
        } else if (DimensionUtils.isEmpty(usernameField) && usernameIndicatorShown) {
            usernameDrawable.startTransition(0);
            usernameDrawable.reverseTransition(animationDuration);
            usernameIndicatorShown = false;
        }
    }

    public String getPassword() {
        return passwordField.getText().toString();
    }

    public String getUsername() {
        return usernameField.getText().toString();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        usernameField = (EditText) findViewById(R.id.username);
        passwordField = (EditText) findViewById(R.id.password);
        showPasswordBox = (CheckBox) findViewById(R.id.showPassword);
        // Runs once the children added by inflateLayout are present; initViews depends on all
        // three lookups returning views.
        initViews();
    }

    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public void setPasswordMasked(boolean masked) {
        // Changing the transformation method can move the cursor, so the selection start is saved
        // and restored around it.
        int selection = passwordField.getSelectionStart();
        if (masked) {
            passwordField.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            passwordField.setTransformationMethod(null);
        }
        passwordField.setSelection(selection);
    }

    public void uncheckShowPassword() {
        // Only disables the checkbox through DimensionUtils.setEnabled; its checked state and the
        // current masking are left as they are.
        DimensionUtils.setEnabled(showPasswordBox, false);
    }

    /**
     * Forces the password back to masked without touching the checkbox, so the box may still read
     * checked; setShowPasswordChecked sets the box separately.
     */
    public void hideInput() {
        usernameField.clearFocus();
        int selection = passwordField.getSelectionStart();
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        passwordField.setSelection(selection);
    }

    public void setShowPasswordChecked(boolean checked) {
        showPasswordBox.setChecked(checked);
    }

    public void setUsername(String username) {
        usernameField.setText(username);
    }

    public interface SubmitListener {
        void onSubmit();
    }

}
