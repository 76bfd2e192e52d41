/*
 * Shows the description of one community, chosen by the "extra_community_id" intent extra, and
 * lets the user opt in to it. onCreate wires the views and calls loadCommunity, which requests the
 * user's subscriptions list and looks for the matching community id in it. On a match, the
 * presenter parses the description text into its public fields. showCommunity then copies those
 * fields into the views, hiding or showing parts by which fields are empty. A failed request or a
 * missing id shows the issue layout, and its try-again button repeats the same request.
 */
package com.cyletec.ui.sbb.cockpit.community;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyletec.auth.AxonError;
import com.cyletec.auth.api.api.ApiCallback;
import com.cyletec.model.domain.profile.Community;
import com.cyletec.ui.R;
import com.cyletec.ui.common.LoadableInterface;
import com.cyletec.ui.common.view.font.FontCache;
import com.cyletec.ui.sbb.InternalAnalyticsHelper;
import com.cyletec.ui.sbb.SBB;
import com.cyletec.ui.sbb.cockpit.view.widget.LoadingDialog;
import com.cyletec.ui.sbb.dagger.TravelCockpitModule;
import com.cyletec.vibe.VibeSdk;

import java.util.List;

public class CommunityDetailActivity extends AppCompatActivity implements LoadableInterface {

    private CommunityDetailPresenter presenter;

    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvFirstBody;
    private TextView tvLastBody;
    private TextView tvDetails;
    private View viewSeperator;
    private ImageView imgPresent;
    private Button btnOptin;

    private String communityId;

    private TextView issueTextView;
    private Button tryAgainButton;
    private LinearLayout issueOccurredLayout;

    private SBB sbb;

    private LoadingDialog loadingDialog;
    private InternalAnalyticsHelper analyticsHelper = TravelCockpitModule.provideInternalAnalyticsHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        sbb = SBB.getInstance();

        presenter = TravelCockpitModule.provideOptinPresenter();

        communityId = getIntent().getStringExtra("extra_community_id");

        // The theme is set before super.onCreate and setContentView so that the inflated layout
        // already uses the demo or normal theme.
        setTheme(sbb.isDemoMode() ? R.style.SBBAXON_SbbTheme_Demo : R.style.SBBAXON_SbbTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail);

        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> finish());

        tvTitle = findViewById(R.id.tv_title);
        tvFirstBody = findViewById(R.id.tv_first_body);
        tvLastBody = findViewById(R.id.tv_last_body);
        tvDetails = findViewById(R.id.tv_details);
        viewSeperator = findViewById(R.id.view_seperator);
        imgPresent = findViewById(R.id.img_present);
        btnOptin = findViewById(R.id.btn_optin);
        btnOptin.setOnClickListener(v -> onOptinClicked());

        issueTextView = findViewById(R.id.issue_textview);
        issueTextView.setTypeface(FontCache.getTypeface(getString(R.string.sbb_web_roman), this));

        tryAgainButton = findViewById(R.id.try_again_button);
        tryAgainButton.setTypeface(FontCache.getTypeface(getString(R.string.sbb_web_light), this));
        // Retrying repeats the full fetch and lookup; it reuses no earlier result.
        tryAgainButton.setOnClickListener(v -> loadCommunity());
        issueOccurredLayout = findViewById(R.id.layout_issue_occurred);

        // This must run before the opt-in button can be pressed, because subscribeCommunity shows
        // the loading dialog on this activity and finishes it.
        presenter.setView(this);

        loadingDialog = new LoadingDialog(this);

        loadCommunity();
    }

    private void loadCommunity() {
        displayLoading();
        // The result goes to apiCallback, which either parses and shows the community or calls
        // showError; both paths dismiss the loading dialog.
        VibeSdk.getProfile().requestSubscriptions(apiCallback);
    }

    @Override
    protected void onDestroy() {
        // The success callback checks for null, so a response that arrives after destruction is
        // dropped.
        presenter = null;
        super.onDestroy();
    }

    private void onOptinClicked() {
        presenter.subscribeCommunity(communityId);
    }

    private void showCommunity() {

        if ("sbb-valora".equalsIgnoreCase(communityId)) {
            analyticsHelper.sendInfoValoraViewedEvent();
        }

        //special detail information
        if (!"sbb-puidoux".equalsIgnoreCase(communityId)) {
            // Except for the "sbb-puidoux" id, the last paragraph that the parser took as the
            // button label is shown as the details text instead, and the button stays hidden. This
            // replaces any link text parsed into detail but keeps url, so tapping the details
            // still opens that link.
            presenter.detail = presenter.actionTitle;
            presenter.actionTitle = "";
        }

        // In debug mode the button always appears, labelled with the subscribe string, whatever
        // the description holds.
        if (sbb.isDebugMode()) {
            presenter.actionTitle = getString(R.string.community_subscribe);
        }

        // These three views are only ever made visible here; nothing in this class hides them
        // again.
        if (!TextUtils.isEmpty(presenter.actionTitle)) {
            btnOptin.setVisibility(View.VISIBLE);
            viewSeperator.setVisibility(View.VISIBLE);
            imgPresent.setVisibility(View.VISIBLE);
            btnOptin.setText(presenter.actionTitle);
        }

        if (TextUtils.isEmpty(presenter.title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(presenter.title);
        }
        tvFirstBody.setText(presenter.firstBody);

        if (TextUtils.isEmpty(presenter.lastBody)) {
            tvLastBody.setVisibility(View.GONE);
        } else {
            tvLastBody.setText(presenter.lastBody);
        }

        if (!TextUtils.isEmpty(presenter.detail)) {
            tvDetails.setVisibility(View.VISIBLE);
            tvDetails.setText(presenter.detail);
            // With no link parsed, tapping the details closes the screen, sending the Valora
            // analytics event first when that is the community shown.
            if (TextUtils.isEmpty(presenter.url)) {
                tvDetails.setOnClickListener(v -> {
                    if ("sbb-valora".equalsIgnoreCase(communityId)) {
                        analyticsHelper.sendInfoValoraOkEvent();
                    }
                    finish();
                });
            } else {
                tvDetails.setOnClickListener(v -> presenter.openDetailUrl(presenter.url));
            }
        }
    }

    /**
     * Handles the subscriptions response for both the first load and every retry.
     */
    private ApiCallback<List<Community>> apiCallback = new ApiCallback<List<Community>>() {
        @Override
        public void error(AxonError error) {
            showError(getString(R.string.axon_common_connection_issue));
        }

        @Override
        public void success(List<Community> communities) {
            if (presenter == null) {
                return;
            }
            Community foundCommunity = null;
            for (Community community : communities) {
                // The id is compared case-sensitively here, unlike the equalsIgnoreCase checks in
                // showCommunity, so a match must be exact. A null communityId never matches.
                if (community.getCommunityId().equals(communityId)) {
                    foundCommunity = community;
                    break;
                }
            }

            if (foundCommunity != null) {
                hideLoading();
                issueOccurredLayout.setVisibility(View.GONE);
                if (sbb.isDebugMode()) {
                    // The debug parser does not take the last paragraph as a button label;
                    // showCommunity later sets the debug label itself.
                    presenter.parseCommunityDescForDebugMode(foundCommunity.getDescription());
                } else {
                    presenter.parseCommunityDesc(foundCommunity.getDescription());
                }
                showCommunity();
            } else {
                // In debug mode the message is formatted with the id that was searched for, which
                // makes a wrong intent extra easy to spot.
                String message = sbb.isDebugMode()
                        ? String.format(getString(R.string.axon_common_not_found_community_debug), communityId)
                        : getString(R.string.axon_common_not_found_community);
                showError(message);
            }
        }
    };

    /**
     * The issue layout is hidden again only when a later load finds the community.
     */
    private void showError(String message) {
        hideLoading();
        issueTextView.setText(message);
        issueOccurredLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }
}
