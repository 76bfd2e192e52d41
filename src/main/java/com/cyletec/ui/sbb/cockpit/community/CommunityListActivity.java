/*
 * Lists communities, each with an opt-in checkbox and a details icon. All data and actions go
 * through the presenter. The adapter owns no data: it reads the presenter's communites and
 * subscriptionStatusList through the CommunityListListener methods here. Row events come back
 * through the same interface and are forwarded to the presenter, which is handed the adapter so it
 * can load the lists and refresh rows.
 */
package com.cyletec.ui.sbb.cockpit.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.ImageButton;

import com.cyletec.model.domain.profile.Community;
import com.cyletec.ui.R;
import com.cyletec.ui.common.LoadableInterface;
import com.cyletec.ui.sbb.SBB;
import com.cyletec.ui.sbb.cockpit.navigation.Navigator;
import com.cyletec.ui.sbb.cockpit.view.widget.LoadingDialog;
import com.cyletec.ui.sbb.dagger.TravelCockpitModule;

import java.util.List;

public class CommunityListActivity extends AppCompatActivity implements CommunityListListener, LoadableInterface {

    private RecyclerView recyclerView;
    private CommunityListAdapter adapter;

    private ImageButton btnBack;

    private SBB sbb;

    private CommunityListPresenter presenter;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        sbb = SBB.getInstance();
        presenter = TravelCockpitModule.provideCampaignSettingPresenter();

        setTheme(sbb.isDemoMode() ? R.style.SBBAXON_SbbTheme_Demo : R.style.SBBAXON_SbbTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_list);

        // The dialog is created before the presenter is wired, so presenter calls to
        // displayLoading find it ready.
        loadingDialog = new LoadingDialog(CommunityListActivity.this);

        initToolbar();
        initRecyclerView();
        presenter.setView(this);

        // initRecyclerView must have run first, since this passes the adapter it creates.
        presenter.getCommunities(adapter);

    }

    @Override
    protected void onDestroy() {
        presenter = null;
        // Requests still pending may answer after this: notifyItemChange then skips the cleared
        // adapter, and the loading dialog is dismissed here so their hideLoading finds it closed.
        adapter = null;
        loadingDialog.dismiss();
        super.onDestroy();
    }

    private void initToolbar() {
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> finish());
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new CommunityListAdapter(this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDetailClick(String terms) {
        presenter.createDetailDialog(terms);
    }

    @Override
    public void onOptinCheckboxChanged(boolean subscribed, String communityId, int position) {
        presenter.onOptinCheckboxChanged(subscribed, communityId, position);
    }

    @Override
    public List<Community> getCommunities() {
        // The adapter indexes this list and getSubscriptionStatusList by the same position, so the
        // two must stay equal in length and aligned.
        return presenter.communites;
    }

    @Override
    public List<Boolean> getSubscriptionStatusList() {
        return presenter.subscriptionStatusList;
    }

    public void notifyItemChange(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void displayLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the subscribe screen returns, the statuses are refreshed only on success. All rows
        // are rebound in either case so the checkboxes match the status list again.
        if (requestCode == Navigator.COMMUNITY_SUBSCRIBE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.updateCheckBoxStatus();
            }
            adapter.notifyDataSetChanged();
        }
    }
}
