/*
 * A contact-screen entry that inflates layout_contact_item into itself, reads its ContactOption
 * from the ContactWidget styleable attribute, and shows that option's text and icon. It also has a
 * status line that the activity can set or hide. The option is read before the child views are
 * bound, because binding only fills in text and icon when an option is present.
 */
package ch.sbb.mobile.android.vnext.contact;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyletec.R;

import core.mobile.app.common.ui.Styleables;

public class ContactWidget extends LinearLayout {

    private AppCompatImageView iconView;
    private TextView textView;
    private TextView statusView;

    private ContactOption contactEnum;

    public ContactWidget(Context context) {
        this(context, null);
    }

    public ContactWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, ch.sbb.mobile.android.preview.R.layout.layout_contact_item, this);
        initFromAttributes(context, attrs, defStyleAttr);
        bindChildViews();
    }

    /**
     * Reads index 0 of the styleable as an int, using -1 when the attribute is absent, and maps it
     * through ContactOption.get. The TypedArray is recycled in finally so it is released even if
     * the lookup throws.
     */
    private void initFromAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray attributesArray = context.obtainStyledAttributes(attrs, Styleables.ContactWidget,
                defStyleAttr, 0);

        try {
            contactEnum = ContactOption.get(attributesArray.getInt(0, -1));
        } finally {
            attributesArray.recycle();
        }
    }

    public ContactOption getContactEnum() {
        return contactEnum;
    }

    /**
     * Binding again after XML inflation finishes re-resolves the child views and reapplies text
     * and icon.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindChildViews();
    }

    private void bindChildViews() {
        this.textView = findViewById(R.id.text);
        this.statusView = findViewById(ch.sbb.mobile.android.preview.R.id.status);
        this.iconView = findViewById(ch.sbb.mobile.android.preview.R.id.contactIcon);

        // With no option, text and icon keep whatever the inflated layout holds.
        if (contactEnum != null) {
            textView.setText(contactEnum.getTextId());
            iconView.setImageResource(contactEnum.getContactIcon());
        }
    }

    /**
     * Setting a status also makes the line visible, so a status reappears after an earlier
     * hideStatus.
     */
    public void setStatusText(int statusTextId) {
        this.statusView.setText(statusTextId);
        this.statusView.setVisibility(View.VISIBLE);
    }

    public void hideStatus() {
        this.statusView.setVisibility(View.GONE);
    }
}
