/*
 * Callback contract between CommunityListAdapter and its host: it supplies the index-aligned
 * community and status lists and receives row events.
 */
package com.cyletec.ui.sbb.cockpit.community;

import com.cyletec.model.domain.profile.Community;

import java.util.List;

public interface CommunityListListener {

    void onDetailClick(String terms);

    void onOptinCheckboxChanged(boolean optin, String communityId, int position);

    List<Community> getCommunities();

    List<Boolean> getSubscriptionStatusList();
}
