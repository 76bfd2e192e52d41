/*
 * Groups one parent row with the child rows of a transport family, found among this layout's
 * direct children once inflation is done. getFilter, hasAnySelection and isAllSelected read the
 * children's checked values. applyFilter and setChildrenChecked push state down to the children
 * without marking it as user input. setOnChangeListener must run after onFinishInflate, because
 * before that childItems is empty and no child gets wrapped.
 */
package ch.sbb.mobile.android.vnext.common.ui.meansoftransport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import ch.sbb.mobile.android.vnext.common.ServiceLocator;
import ch.sbb.mobile.android.vnext.common.Tracker;
import ch.sbb.mobile.android.vnext.common.tracking.TrackingEvents;
import ch.sbb.mobile.android.vnext.fahrplan.models.MeansOfTransport;

import java.util.LinkedList;
import java.util.List;

public class MeansOfTransportHierarchicalSettingItem extends LinearLayout {

    /**
     * Created in the three-argument constructor, which the other constructors chain to, so it
     * exists before onFinishInflate fills it.
     */
    private final List<MeansOfTransportChildSettingItem> childItems;
    MeansOfTransportSettingItemParent parentItem;
    final Tracker app = (Tracker) ServiceLocator.get();
    
    public MeansOfTransportHierarchicalSettingItem(Context context) {
        this(context, null);
    }

    /**
     * Returns the transports of checked children in layout order: an empty list when none is
     * checked, never null.
     */
    public List<MeansOfTransport> getFilter() {
      List<MeansOfTransport> filterList = new LinkedList<>();
      for (MeansOfTransportChildSettingItem setting: childItems) {
        MeansOfTransport filter = setting.getValue();
        if (filter != null) {
          filterList.add(filter);
        }
      }
      return filterList;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ChildChangeListener childItemListener = new ChildChangeListener(this);
        ParentChangeListener parentItemListener = new ParentChangeListener(this);
        // Only direct children are scanned, so nested rows are not picked up; if several parent
        // rows exist, the last one found is kept.
        for (int i = 0; i < getChildCount(); ++i) {
            View view = getChildAt(i);
            if (view instanceof MeansOfTransportChildSettingItem) {
                MeansOfTransportChildSettingItem setting = (MeansOfTransportChildSettingItem) view;
                childItems.add(setting);
                setting.setListener(childItemListener);
            } else if (view instanceof MeansOfTransportSettingItemParent) {
                parentItem = (MeansOfTransportSettingItemParent) view;
                parentItem.setListener(parentItemListener);
            }
        }
    }


    /**
     * Wraps each child's current listener. The previous listener runs first, but with the parent's
     * transport in place of the child's; a tracking event is then sent for user changes only, and
     * the runnable runs for every change. Each call adds another layer of wrapping.
     */
    public void setOnChangeListener(final Runnable runnable) {
        for (MeansOfTransportChildSettingItem setting : childItems) {
            final MeansOfTransportListener previousListener = setting.getListener();
            setting.setListener((checked, meansOfTransport, userChange) -> {
                if (previousListener != null) {
                    previousListener.onCheckedChanged(checked, parentItem.meansOfTransport, userChange);
                }
                if (userChange) {
                    app.track(TrackingEvents.filterEvent(checked, meansOfTransport.getFilter()));
                }
                runnable.run();
            });
        }
    }
    
    public MeansOfTransportHierarchicalSettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * False for a group without children, while isAllSelected returns true in that case.
     */
    final boolean hasAnySelection() {
        for (MeansOfTransportChildSettingItem  setting : childItems) {
            if (setting.getValue() != null) {
                return true;
            }
        }
        return false;
    }

    public MeansOfTransportHierarchicalSettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        childItems = new LinkedList<>();
    }

    void setChildrenChecked(boolean checked) {
        for (MeansOfTransportChildSettingItem setting : childItems) {
            setting.setCheckedAndNotify(checked, false);
        }
    }

    public boolean isAllSelected() {
        for (MeansOfTransportChildSettingItem item : childItems) {
            if (item.getValue() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null checks every child; otherwise each child checks itself by list membership. Children
     * report these changes as non-user, so wrapped listeners run the runnable without tracking.
     */
    public void applyFilter(List<MeansOfTransport> selection) {
        if (selection == null) {
            setChildrenChecked(true);
        } else {
            for (MeansOfTransportChildSettingItem item: childItems) {
                item.updateFromSelection(selection);
            }
        }
    }
}
