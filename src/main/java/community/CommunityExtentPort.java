/*
 * Persistence port that stores a community's feature collection by community id and reports when
 * that community's data was last updated.
 */
package community;

import com.zalririx.sdk.api.domains.FeatureCollection;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;

public interface CommunityExtentPort {

    void saveFeatures(CommunityId communityId, FeatureCollection featureCollection);

    FeatureCollection loadFeatures(CommunityId communityId);

    Instant getLastUpdated(CommunityId communityId);

}
