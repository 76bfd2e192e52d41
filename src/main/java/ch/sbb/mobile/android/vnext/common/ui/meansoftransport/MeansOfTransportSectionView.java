/*
 * Transport filter section: a hierarchical group plus four standalone rows and a reset action, all
 * looked up from the inflated layout. getFilter returns null when everything is selected and
 * otherwise a list of checked transports; setFilter pushes a stored list back into all rows. One
 * FilterChangeRunnable is shared by the group and the standalone rows, so every change takes the
 * same notification path.
 */
package ch.sbb.mobile.android.vnext.common.ui.meansoftransport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ch.sbb.mobile.android.vnext.common.ServiceLocator;
import ch.sbb.mobile.android.vnext.common.Tracker;
import ch.sbb.mobile.android.vnext.common.ui.ActionItem;
import ch.sbb.mobile.android.vnext.fahrplan.models.MeansOfTransport;

import app.resources.mobile.android.common.values.IdResources;
import app.resources.mobile.android.common.values.LayoutResources;
import app.resources.mobile.android.common.values.StringResourceIds;

import com.annimon.stream.Stream;

import java.util.LinkedList;
import java.util.List;

public class MeansOfTransportSectionView extends LinearLayout {
    MeansOfTransportHierarchicalSettingItem hierarchicalItem;
    List<MeansOfTransportSettingItem> childItems;
    ActionItem resetItem;
    Runnable changeListener;
    final Tracker app = (Tracker) ServiceLocator.get();

    public MeansOfTransportSectionView(Context context) {
        this(context, null);
    }

    /**
     * Null, not an empty list, means no restriction, matching updateFromSelection, where a null
     * selection checks every row. The group's transports come first, followed by whatever
     * SelectedItemsCollector adds from the standalone rows.
     */
    public List<MeansOfTransport> getFilter() {
      if (isAllSelected()) {
        return null;
      }
      List<MeansOfTransport> filters = new LinkedList<>();
      filters.addAll(hierarchicalItem.getFilter());
      Stream.of(childItems).forEach(new SelectedItemsCollector(this, filters));
      return filters;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hierarchicalItem = (MeansOfTransportHierarchicalSettingItem) findViewById(IdResources.filter_zug_parent);
        // The order of these rows is the order that getFilter and setFilter use.
        childItems = new LinkedList<>();
        childItems.add((MeansOfTransportSettingItem) findViewById(IdResources.filter_bus));
        childItems.add((MeansOfTransportSettingItem) findViewById(IdResources.filter_schiff));
        childItems.add((MeansOfTransportSettingItem) findViewById(IdResources.filter_seilbahn));
        childItems.add((MeansOfTransportSettingItem) findViewById(IdResources.filter_tram_metro));
        resetItem = (ActionItem) findViewById(IdResources.reset_filter);
        resetItem.setOnClickListener(new ResetClickListener(this));

        FilterChangeRunnable listener = new FilterChangeRunnable(this);
        hierarchicalItem.setOnChangeListener(listener);
        for (MeansOfTransportSettingItem item : childItems) {
            item.setListener(new ItemListener(this, listener));
        }
    }

    public void setListener(Runnable listener) {
        this.changeListener = listener;
    }

    public MeansOfTransportSectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeansOfTransportSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, LayoutResources.layout_means_of_transport_settings, this);
    }

    /**
     * Returns false as soon as UncheckedItemPredicate matches a standalone row, and asks the group
     * only when none matches.
     */
    public boolean isAllSelected() {
        return Stream.of(childItems).filter(new UncheckedItemPredicate(this)).findFirst().isPresent() ?
                false : hierarchicalItem.isAllSelected();
    }

    /**
     * The reset action offers "select all" while anything is unchecked and "deselect all" once
     * everything is selected.
     */
    final void updateResetText() {
      if (!isAllSelected()) {
        resetItem.setText(StringResourceIds.label_means_of_transport_select_all);
      } else {
        resetItem.setText(StringResourceIds.label_means_of_transport_disselect_all);
      }
    }

    /**
     * The group is updated before the standalone rows; a null selection checks every row in the
     * group.
     */
    public void setFilter(List<MeansOfTransport> selection) {
      hierarchicalItem.applyFilter(selection);
      Stream.of(childItems).forEach(new FilterApplier(this, selection));
    }
}
