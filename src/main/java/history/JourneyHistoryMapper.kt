/*
 * Turns a server page that may contain null journeys into a page of non-null ones and keeps the
 * next-page marker unchanged.
 */
package history

import com.zalririx.sdk.api.domains.PagedContainer
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import com.zalririx.sdk.api.services.HistoricalDataProvider

/** Shapes a page of journeys from the server for the app: journeys without legs stay out unless asked for. */
class JourneyHistoryMapper {
    fun map(
        page: PagedContainer<JourneyV3?>,
        options: HistoricalDataProvider.JourneyQueryOptions
    ): PagedContainer<JourneyV3> = PagedContainer(
        page.nextPage,
        page.items.orEmpty().filterNotNull().filter { options.includeEmptyJourneys || it.legs.isNotEmpty() }
    )
}
