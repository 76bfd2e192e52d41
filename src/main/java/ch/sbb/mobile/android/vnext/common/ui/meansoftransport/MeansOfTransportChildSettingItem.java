/*
 * A checkbox row bound to one MeansOfTransport read from the layout attributes, used as a child
 * entry in a hierarchical group; its icon is always hidden. The constructors chain to the
 * three-argument one, which inflates the row layout and reads the attribute, so the transport is
 * known when onFinishInflate sets the title. getValue reports the transport only while the box is
 * checked, and setCheckedAndNotify passes each programmatic change to the registered listener.
 */
package ch.sbb.mobile.android.vnext.common.ui.meansoftransport;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.sbb.mobile.android.vnext.common.ui.SettingBinding;
import ch.sbb.mobile.android.vnext.fahrplan.models.MeansOfTransport;

import app.resources.mobile.android.common.values.IdResources;
import app.resources.mobile.android.common.values.LayoutResources;
import app.resources.mobile.android.common.values.StyleableResources;

import java.util.List;

public class MeansOfTransportChildSettingItem extends RelativeLayout implements SettingBinding<MeansOfTransport, List<MeansOfTransport>, MeansOfTransportListener> {


    private TextView titleView;
    private AppCompatImageView icon;
    /**
     * Package-visible checkbox; its state is what getValue reads.
     */
    CheckBox checkBox;

    private MeansOfTransportListener listener;

    private MeansOfTransport meansOfTransport;
    
    public MeansOfTransportChildSettingItem(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(IdResources.title);
        checkBox = (CheckBox) findViewById(IdResources.enabled);
        icon = (AppCompatImageView) findViewById(IdResources.icon);

        if (meansOfTransport != null) {
            titleView.setText(meansOfTransport.getTitle());
        }
        icon.setVisibility(GONE);
        setOnClickListener(new ChildClickListener(this));
    }

    public MeansOfTransportChildSettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the transport index, defaulting to -1 when the attribute is absent. A null result
     * leaves the row without a transport, which getValue and updateFromSelection both guard
     * against. The TypedArray is recycled in finally, so it is released even if the lookup throws.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.MeansOfTransportSettingItem, defStyleAttr, 0);
        try {
            meansOfTransport = MeansOfTransport.get(a.getInt(StyleableResources.MeansOfTransportSettingItem_meansOfTransport, -1));
        } finally {
            a.recycle();
        }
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

    public MeansOfTransportChildSettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, LayoutResources.layout_setting, this);

        readAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Notifies even when the state does not change; the listener receives the new state, the
     * transport and whether the user caused the change.
     */
    public void setCheckedAndNotify(boolean checked, boolean userChange) {
            checkBox.setChecked(checked);
            if (listener != null) {
                listener.onCheckedChanged(checked, meansOfTransport, userChange);
            }
    }

    /**
     * A null selection means no restriction, so the row is checked; otherwise it is checked only
     * if its transport is in the list. Example: selection [bus] on a train row leaves it
     * unchecked. Always reported as a non-user change.
     */
    public void updateFromSelection(List<MeansOfTransport> selection) {
        setCheckedAndNotify(selection == null || (meansOfTransport != null && selection.contains(meansOfTransport)), false);
    }
}
