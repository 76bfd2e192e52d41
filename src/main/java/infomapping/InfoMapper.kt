/*
 * Copies the four URL fields of a REST info payload into the domain Info object through
 * Info.ofInternal.
 */
package infomapping

import com.zalririx.sdk.api.domains.Info
import com.zalririx.sdk.internal.adapters.json.InfoRest

internal class InfoMapper {
    companion object {
        fun toInfo(infoRest: InfoRest): Info = Info.ofInternal(
            downloadPageUrl = infoRest.downloadPageUrl,
            gtcMetaUrl = infoRest.gtcMetaUrl,
            ppMetaUrl = infoRest.ppMetaUrl,
            wrwMetaUrl = infoRest.wrwMetaUrl
        )
    }
}
