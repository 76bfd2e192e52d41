/*
 * RecyclerView adapter that draws one row per community, showing its name, an opt-in checkbox and
 * a details icon. Each count and bind reads the lists fresh from the CommunityListListener, and
 * checkbox and icon events are reported back through that same listener.
 */
package com.cyletec.ui.sbb.cockpit.community;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletec.model.domain.profile.Community;
import com.cyletec.ui.R;

public class CommunityListAdapter extends RecyclerView.Adapter<CommunityListAdapter.CampaignViewHolder> {

    private CommunityListListener communityListListener;

    private LayoutInflater inflater;

    public CommunityListAdapter(Context ctx, CommunityListListener listener) {
        inflater = LayoutInflater.from(ctx);
        communityListListener = listener;
    }

    @Override
    public int getItemCount() {
        // The count comes from the listener's community list at the time of each call, so that
        // list must be set before the adapter is first laid out.
        return communityListListener.getCommunities().size();
    }

    @Override
    public void onBindViewHolder(final CampaignViewHolder holder, int position) {
        final Community community = communityListListener.getCommunities().get(position);

        holder.tvMainTitle.setText(community.getName());
        // Clear the old listener so setting the checked state does not trigger it.
        holder.cbOpt.setOnCheckedChangeListener(null);
        // The status entry is unboxed, so each one must be non-null and sit at the same index as
        // its community.
        holder.cbOpt.setChecked(communityListListener.getSubscriptionStatusList().get(position));
        // The listener reports the position captured at bind time, which lets the presenter
        // refresh that row through notifyItemChange.
        holder.cbOpt.setOnCheckedChangeListener((buttonView, isChecked) -> communityListListener.onOptinCheckboxChanged(isChecked, community.getCommunityId(), position));

        // The row's terms text is passed on as-is for the detail dialog.
        holder.ivDetail.setOnClickListener(v -> communityListListener.onDetailClick(community.getTerms()));
    }

    @Override
    public CampaignViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        View view = inflater.inflate(R.layout.recycler_item_community, parent, false);
        return new CampaignViewHolder(view);
    }

    public class CampaignViewHolder extends RecyclerView.ViewHolder {

        CheckBox cbOpt;
        TextView tvMainTitle;
        ImageView ivDetail;

        public CampaignViewHolder(View itemView) {
            super(itemView);

            cbOpt = itemView.findViewById(R.id.cb_opt);
            tvMainTitle = itemView.findViewById(R.id.tv_mainTitle);
            ivDetail = itemView.findViewById(R.id.iv_detail);

        }
    }
}
