package servertime

import com.zalririx.sdk.api.domains.Instant

/**
 * The concrete ServerTime Gson reads where a ServerTime is expected (source and instant as JSON fields).
 */
class ServerTimeRest(source: OffsetType, instant: Instant) : ServerTime(source, instant)
