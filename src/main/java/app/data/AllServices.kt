/*
 * Combines nine backend service interfaces into one type, so a single object implementing it can
 * be passed anywhere one of those services is needed.
 */
package app.data

import ch.sbb.mobile.android.vnext.common.backend.services.mobserv.CockpitService
import ch.sbb.mobile.android.vnext.common.backend.services.mobserv.CommerceService
import ch.sbb.mobile.android.vnext.common.backend.services.mobserv.FeaturesService
import ch.sbb.mobile.android.vnext.common.backend.services.mobserv.GhettoBoxService
import ch.sbb.mobile.android.vnext.common.backend.services.mobserv.JourneyService
import ch.sbb.mobile.android.vnext.common.backend.services.mobserv.LocationService
import ch.sbb.mobile.android.vnext.common.backend.services.mobserv.MyJourneysService
import ch.sbb.mobile.android.vnext.common.backend.services.mobserv.PushService
import ch.sbb.mobile.android.vnext.common.backend.services.mobserv.UserService

/**
 * Adds no members of its own, so an implementer must provide every abstract method from all nine
 * parents.
 */
interface AllServices :
    CommerceService,
    UserService,
    GhettoBoxService,
    FeaturesService,
    LocationService,
    PushService,
    MyJourneysService,
    JourneyService,
    CockpitService
