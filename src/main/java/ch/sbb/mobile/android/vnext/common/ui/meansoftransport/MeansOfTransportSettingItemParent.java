/*
 * Parent row of a transport group whose checkbox reflects a SelectionState rather than a plain
 * boolean. setSelection swaps the checkbox icon for the state's icon and checks the box for ALL or
 * ANY.
 */
package ch.sbb.mobile.android.vnext.common.ui.meansoftransport;

import android.content.Context;
import android.util.AttributeSet;

import ch.sbb.mobile.android.vnext.common.ui.SelectionState;
import ch.sbb.mobile.android.vnext.fahrplan.models.MeansOfTransport;

public class MeansOfTransportSettingItemParent extends MeansOfTransportSettingItem {
    private SelectionState selection = SelectionState.NONE;
    public MeansOfTransportSettingItemParent(Context context) {
        this(context, null);
    }

    public MeansOfTransportSettingItemParent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Returns the transport whatever the checkbox shows, unlike the base row.
     */
    @Override
    public MeansOfTransport getValue() {
        return meansOfTransport;
    }

    @Override
    public void setListener(MeansOfTransportListener listener) {
        super.setListener(listener);
    }

    public MeansOfTransportSettingItemParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * NONE, and any state other than ALL or ANY, counts as no selection.
     */
    public boolean hasSelection() {
        switch (selection) {
            case ALL:
            case ANY:
                return true;
            default:
                return false;
        }
    }

    public boolean isUnselected() {
        return !hasSelection();
    }

    public void setSelection(SelectionState state) {
        this.selection = state;
        checkBox.setButtonDrawable(selection.getIcon());
        checkBox.setChecked(hasSelection());
    }
}
