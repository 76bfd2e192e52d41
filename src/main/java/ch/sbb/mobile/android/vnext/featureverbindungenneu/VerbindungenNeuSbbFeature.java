/*
 * Exposes this feature's screens, views and adapter data through the FahrplanNeuFeatureApi
 * interface, so callers can open FahrplanNeuActivity, find the overview fragment class and view
 * ids, and bind a connection row using only the interface. Every method either returns a constant
 * (a class or an R.id value) or hands its arguments to a class in this package.
 */
package ch.sbb.mobile.android.vnext.featureverbindungenneu;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ch.sbb.mobile.android.repository.common.ModuleContext;
import ch.sbb.mobile.android.vnext.fahrplan.models.OverviewItem;
import ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel;
import ch.sbb.mobile.android.vnext.featureverbindungenneu.fahrplanoverview.FahrplanFragment;
import ch.sbb.mobile.android.vnext.featureverbindungenneu.fahrplanoverview.OverviewAdapter;
import ch.sbb.mobile.android.vnext.featureverbindungenneu.overview.view.VerbindungOverviewViewHolder;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleDefinition;
import ch.sbb.mobile.android.vnext.startscreen.modules.SbbFeatureClass;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleCreator;
import ch.sbb.mobile.android.vnext.startscreen.modules.ModuleFeature;

import core.shared.module.base.feature.fahrplan.FahrplanNeuFeatureApi;

@SbbFeatureClass
public class VerbindungenNeuSbbFeature extends ModuleFeature implements FahrplanNeuFeatureApi {

    @Override
    public ModuleDefinition getModuleDefinition() {
        return null;
    }

    @Override
    public ModuleCreator createDynamicModuleCreator(ModuleContext moduleContext, String key) {
        return null;
    }

    @Override
    public void bindVerbindungOverviewItem(View view, VerbindungModel item) {
        // Wraps the given view in a new view holder with null as its second argument, binds the
        // item into it, and then drops the holder.
        new VerbindungOverviewViewHolder(view, null).bind(item);
    }

    @Override
    public Intent createFahrplanIntent(Context context) {
        return new Intent(context, FahrplanNeuActivity.class);
    }

    @Override
    public int getAppBarLayoutId() {
        return R.id.fragment_fahrplan_neu_overview_app_bar_layout;
    }

    @Override
    public Class<? extends Fragment> getFahrplanNeuOverviewFragmentClass() {
        return FahrplanFragment.class;
    }

    @Override
    public OverviewItem getOverviewItemFromRecyclerViewAtPosition(int position, RecyclerView.Adapter mOverviewRecyclerViewAdapter) {
        // The adapter must be an OverviewAdapter, or the cast throws ClassCastException. The
        // position must be a valid index into its getItems() list, and the element found there
        // must be an OverviewItem.
        return (OverviewItem) ((OverviewAdapter)mOverviewRecyclerViewAdapter).getItems().get(position);
    }

    @Override
    public int getRecyclerViewId() {
        return R.id.fragment_fahrplan_neu_overview_verbindungen;
    }

    @Override
    public Class returnClassOfFahrplanNeuActivity() {
        return FahrplanNeuActivity.class;
    }

}
