/*
 * Binds an AccessibilityModel to an icon and a text child: a non-null model makes both visible and
 * fills them, and null hides both.
 */
package ch.sbb.mobile.android.vnext.fahrplan.details;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.sbb.mobile.android.preview.R;
import ch.sbb.mobile.android.vnext.fahrplan.models.AccessibilityModel;

/**
 * Shows one accessibility icon with its legend text. The children are looked up in the
 * constructor and again in onFinishInflate.
 */
public class AccessibilityInfoView extends RelativeLayout {

    /**
     * updateAccessibility uses this without a null check, so the inflated layout must contain the
     * accessibilityIcon id.
     */
    private AppCompatImageView icon;
    private TextView text;

    /**
     * Every constructor chains down to the three-argument one (null attrs, style 0), so each
     * construction path inflates the layout and sets both fields.
     */
    public AccessibilityInfoView(final Context context) {
        this(context, null);
    }

    public AccessibilityInfoView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccessibilityInfoView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the children into this view and looks up their references.
        inflate(context, R.layout.layout_accessibility_info, this);
        icon = findViewById(R.id.accessibilityIcon);
        text = findViewById(R.id.accessibilityText);
    }

    /**
     * With a model, the image comes from model.getIcon().getIcon(), so the model's icon code must
     * not be null. With null, both children become GONE and give up their space, unlike INVISIBLE.
     */
    public void updateAccessibility(final AccessibilityModel model) {
        if (model != null) {
            icon.setVisibility(VISIBLE);
            text.setVisibility(VISIBLE);
            icon.setImageResource(model.getIcon().getIcon());
            text.setText(model.getLegende());
        } else {
            icon.setVisibility(GONE);
            text.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        // This runs after the children declared in XML are attached, so the fields point at the
        // views present once inflation has finished.
        super.onFinishInflate();
        icon = findViewById(R.id.accessibilityIcon);
        text = findViewById(R.id.accessibilityText);
    }
}
