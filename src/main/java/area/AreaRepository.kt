/*
 * Declares suspending lookup of a community's Area and whether one exists.
 */
package area

import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import geo.Area

public interface AreaRepository {
  public suspend fun getArea(communityId: CommunityId): Area?

  public suspend fun hasArea(communityId: CommunityId): Boolean
}
