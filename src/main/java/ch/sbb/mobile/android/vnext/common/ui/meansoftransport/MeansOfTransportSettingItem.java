/*
 * Checkbox row for one transport or a labelled option: title, icon and checkbox come from the
 * inflated layout, and the transport and optional text from styled attributes. The constructor
 * reads the attributes before onFinishInflate binds the views, so the title comes from the
 * transport if there is one and otherwise from the text attribute. Changes made through
 * setCheckedAndNotify are announced to accessibility services and then reach the listener. Clicks
 * go to ItemClickListener and accessibility handling to ItemAccessibilityDelegate.
 */
package ch.sbb.mobile.android.vnext.common.ui.meansoftransport;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.sbb.mobile.android.vnext.common.ui.SettingBinding;
import ch.sbb.mobile.android.vnext.fahrplan.models.MeansOfTransport;

import app.resources.mobile.android.common.values.IdResources;
import app.resources.mobile.android.common.values.LayoutResources;
import app.resources.mobile.android.common.values.StyleableResources;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MeansOfTransportSettingItem extends RelativeLayout implements SettingBinding<MeansOfTransport, List<MeansOfTransport>, MeansOfTransportListener> {


    TextView titleView;
    ImageView iconView;
    CheckBox checkBox;

    private MeansOfTransportListener listener;
    MeansOfTransport meansOfTransport;
    /**
     * Fallback title, used only when no transport is set.
     */
    private String text;

    public MeansOfTransportSettingItem(Context context) {
        this(context, null);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.MeansOfTransportSettingItem, defStyleAttr, 0);
        try {
            meansOfTransport = MeansOfTransport.get(a.getInt(StyleableResources.MeansOfTransportSettingItem_meansOfTransport, -1));
            // Read only when present, so a missing attribute leaves text null, which the empty
            // check in onFinishInflate also covers.
            if (a.hasValue(StyleableResources.MeansOfTransportSettingItem_text)) {
                text = a.getString(StyleableResources.MeansOfTransportSettingItem_text);
            }
        } finally {
            a.recycle();
        }
    }

    @Override
    public CharSequence getContentDescription() {
        return titleView.getText();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(IdResources.title);
        checkBox = (CheckBox) findViewById(IdResources.enabled);
        iconView = (ImageView) findViewById(IdResources.icon);

        if (meansOfTransport != null) {
            titleView.setText(meansOfTransport.getTitle());
            // An icon id of 0 or less counts as none, and the image is cleared instead.
            if (meansOfTransport.getIcon() > 0) {
                iconView.setImageResource(meansOfTransport.getIcon());
            } else {
                iconView.setImageDrawable(null);
            }
        } else if (!StringUtils.isEmpty(text)) {
            titleView.setText(text);
            iconView.setImageDrawable(null);
        }
        setOnClickListener(new ItemClickListener(this));
        ViewCompat.setAccessibilityDelegate(this, new ItemAccessibilityDelegate(this));
    }

    public MeansOfTransportSettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public MeansOfTransportListener getListener() {
        return listener;
    }

    @Override
    public MeansOfTransport getValue() {
        return checkBox.isChecked() && meansOfTransport != null ? meansOfTransport : null;
    }

    @Override
    public void setListener(MeansOfTransportListener listener) {
        this.listener = listener;
    }

    public MeansOfTransportSettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, LayoutResources.layout_setting, this);

        readAttributes(context, attrs, defStyleAttr);


        // In the layout editor, a fixed transport replaces the attribute value so the preview
        // shows a title and icon.
        if (isInEditMode()) {
            meansOfTransport = MeansOfTransport.TRAIN_EC;
        }
    }

    /**
     * The selection event is sent on every call, even if the state did not change; the listener
     * then gets the state, the transport and userChange.
     */
    protected void setCheckedAndNotify(boolean checked, boolean userChange) {
            checkBox.setChecked(checked);
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            if (listener != null) {
                listener.onCheckedChanged(checked, meansOfTransport, userChange);
            }
    }

    /**
     * Same rule as the child row: a null selection checks the row, otherwise membership decides,
     * always as a non-user change.
     */
    public void updateFromSelection(List<MeansOfTransport> selection) {
        setCheckedAndNotify(selection == null || (meansOfTransport != null && selection.contains(meansOfTransport)), false);
    }
}
