/*
 * Wraps one shared Retrofit service in suspend functions that turn app models into the requests it
 * expects. The companion builds that service with a configured HTTP client and the base URL from
 * AppConfigStore, and keeps any build failure to rethrow on first use. Each call takes the service
 * through serviceInstance, so nothing can be requested until Companion.init has run, which the
 * instance init block triggers. Most methods forward their arguments as they are. The rest encode
 * place names and ids into ordered query maps, pack JSON and files into multipart bodies, pick one
 * connection from a result list, or turn non-2xx responses into ConsumableErrorBodyHttpException.
 */
package app.data

import android.content.Context
import android.net.Uri
import app.dates.DateFormats
import app.common.types.DatePattern
import app.extensions.urlEncode
import app.extensions.queryParamsMap
import app.connection.mapper.CoordinateConverter
import app.model.Direction
import app.network.ApiClientBuilder
import app.network.HmacKeyProvider
import app.network.MoshiProvider
import app.network.RetrofitBuilderProvider
import app.preferences.AppConfigStore
import app.preferences.ExtendedSearchPrefs
import app.state.ArgLazy
import app.ui.helpers.booleanToString
import ch.sbb.mobile.android.vnext.common.dto.AccountTicketsDto
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteDto
import ch.sbb.mobile.android.vnext.common.dto.CommutingRoutePlannedTripsDto
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteStateDto
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteTripsDto
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteVersionDto
import ch.sbb.mobile.android.vnext.common.dto.CommutingRoutesListDto
import ch.sbb.mobile.android.vnext.common.dto.ConnectionDto
import ch.sbb.mobile.android.vnext.common.dto.ConnectionInformationDto
import ch.sbb.mobile.android.vnext.common.dto.ConnectionPricesDto
import ch.sbb.mobile.android.vnext.common.dto.ConnectionReferenceDto
import ch.sbb.mobile.android.vnext.common.dto.ConnectionReferencesDto
import ch.sbb.mobile.android.vnext.common.dto.ConnectionSectionDto
import ch.sbb.mobile.android.vnext.common.dto.ContactFormDto
import ch.sbb.mobile.android.vnext.common.dto.ContractDetailDto
import ch.sbb.mobile.android.vnext.common.dto.DepartureListDto
import ch.sbb.mobile.android.vnext.common.dto.EsavResponseDto
import ch.sbb.mobile.android.vnext.common.dto.FareNetworkInfoListDto
import ch.sbb.mobile.android.vnext.common.dto.FeatureInfoListDto
import ch.sbb.mobile.android.vnext.common.dto.GhettoBoxesDto
import ch.sbb.mobile.android.vnext.common.dto.GtcsDto
import ch.sbb.mobile.android.vnext.common.dto.JourneyBasedOfferDto
import ch.sbb.mobile.android.vnext.common.dto.JourneyBasedOfferRefreshDto
import ch.sbb.mobile.android.vnext.common.dto.JourneyBasedOffersDto
import ch.sbb.mobile.android.vnext.common.dto.JourneyInformationDto
import ch.sbb.mobile.android.vnext.common.dto.ListOfPlaceDto
import ch.sbb.mobile.android.vnext.common.dto.LocalTicketInfosDto
import ch.sbb.mobile.android.vnext.common.dto.NotificationTopicsDto
import ch.sbb.mobile.android.vnext.common.dto.PastAndFutureTripsDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentAuthorizationRequestDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodAliasDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodAuthorizationDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodConfirmDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodInitDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodRequestDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodsDto
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.dto.ProductBasedOfferDto
import ch.sbb.mobile.android.vnext.common.dto.ProductBasedOfferRefreshDto
import ch.sbb.mobile.android.vnext.common.dto.ProductBasedOffersDto
import ch.sbb.mobile.android.vnext.common.dto.ProductOfferDto
import ch.sbb.mobile.android.vnext.common.dto.ProductsListDto
import ch.sbb.mobile.android.vnext.common.dto.PromoCodeDto
import ch.sbb.mobile.android.vnext.common.dto.PurchasePreconditionsDto
import ch.sbb.mobile.android.vnext.common.dto.PurchasePreconditionsUpdateDto
import ch.sbb.mobile.android.vnext.common.dto.PushRegisterRequestDto
import ch.sbb.mobile.android.vnext.common.dto.PushRegisterResponseDto
import ch.sbb.mobile.android.vnext.common.dto.RefundOptionsDto
import ch.sbb.mobile.android.vnext.common.dto.RefundRequestDto
import ch.sbb.mobile.android.vnext.common.dto.SilentlyLogRequestDto
import ch.sbb.mobile.android.vnext.common.dto.StationBasedOfferDto
import ch.sbb.mobile.android.vnext.common.dto.StationBasedOfferRefreshDto
import ch.sbb.mobile.android.vnext.common.dto.StationBasedOffersDto
import ch.sbb.mobile.android.vnext.common.dto.TicketConfirmationDto
import ch.sbb.mobile.android.vnext.common.dto.TicketDto
import ch.sbb.mobile.android.vnext.common.dto.TicketInfoDto
import ch.sbb.mobile.android.vnext.common.dto.TicketPurchaseDto
import ch.sbb.mobile.android.vnext.common.dto.TravelcardsDto
import ch.sbb.mobile.android.vnext.common.dto.TravelersDto
import ch.sbb.mobile.android.vnext.common.dto.TripDto
import ch.sbb.mobile.android.vnext.common.dto.UserProfileDto
import ch.sbb.mobile.android.vnext.common.dto.UserRolesResponseDto
import ch.sbb.mobile.android.vnext.common.exceptions.ConsumableErrorBodyHttpException
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.Attachment
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import ch.sbb.mobile.android.vnext.uicomponents.model.BoardingAssistance
import com.squareup.moshi.adapter
import java.io.IOException
import java.time.LocalDate
import java.time.LocalDateTime
import kotlin.math.max
import kotlin.math.min
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The constructor is private, so outside this class instances come only through the companion's
 * ArgLazy base, which is handed the constructor reference. Both fields are read from the context
 * once, at construction.
 */
class MobservRepository private constructor(context: Context) {

    /**
     * Read by getJourneyConnection for the stored accessibility filter. Other searches take their
     * filter as a parameter instead.
     */
    private val preferences = ExtendedSearchPrefs.get(context)
    /**
     * This is the deep link host, not the API base URL the companion uses. It is sent only by
     * getConnectionsShortUrl.
     */
    private val baseUrl: String =AppConfigStore.get(context).getDeeplinkHost(context)

    init {
        // Builds the shared service every time an instance is created. The service must exist
        // before any method below reaches serviceInstance.
        Companion.init(context)
    }

    companion object : ArgLazy<MobservRepository, Context>(::MobservRepository) {
        /**
         * Null until init succeeds. It is shared by every instance because it lives in the
         * companion.
         */
        private var service: AllServices? = null

        /**
         * Holds the exception from a failed init so the caller of the first request sees the real
         * cause, not a generic one.
         */
        private var initError: Exception? = null

        /**
         * Returns the built service. If none exists, it throws the stored init error, or
         * UninitializedPropertyAccessException when init never ran.
         */
        private val serviceInstance: AllServices
            get() = service ?: throw initError ?: UninitializedPropertyAccessException()

        /**
         * Applies TLS setup, the HMAC auth interceptor, the session interceptor and cookie
         * support, in that order, and returns the resulting builder.
         */
        private fun configureClient(builder: ApiClientBuilder, context: Context): ApiClientBuilder {
            var builder = builder
            builder = builder.configureTls()
            val hmacKey = HmacKeyProvider.getKey(context)
            builder = builder.addAuthInterceptor(hmacKey)
            builder = builder.addSessionInterceptor()
            builder = builder.enableCookies()

            return builder
        }

        /**
         * Any exception from reading the URL, fetching the HMAC key or building Retrofit is caught
         * and stored rather than thrown. A failure shows up only when a method later reads
         * serviceInstance.
         */
        fun init(context: Context) {
            try {
                val baseUrl = getBaseUrl(context)
                val handler = configureClient(ApiClientBuilder(context), context).build()
                service = RetrofitBuilderProvider.createBuilder(baseUrl).client(handler).build().create(AllServices::class.java)
            } catch(e: Exception) {
                initError = e
            }
        }

        /**
         * This URL is the Retrofit base for every service path, and it is separate from the deep
         * link host held in the baseUrl field.
         */
        private fun getBaseUrl(context: Context): String {
            val configStore = AppConfigStore.get(context)
            return configStore.getMobservBaseUrl(context)
        }
    }

    /**
     * True when no date is given, or when the connection departs on or after the given day. The
     * connection's departureDate string is parsed as day-month-year for the comparison.
     */
    private fun isDateNotAfter(date: LocalDate?, dto: ConnectionDto): Boolean {
        val departureDate = DateFormats.parseDate(dto.departureDate, DatePattern.PATTERN_DAY_MONTH_YEAR)
        return date == null || !date.isAfter(departureDate)
    }

    /**
     * Adds the id form of a place to the query map under key. A null externalType throws
     * NullPointerException. A type outside the three handled groups adds nothing.
     */
    private fun putPlaceParameter(dto: PlaceDto, key: String, map: MutableMap<String, String>) {
        when(dto.externalType!!) {
            PlaceDto.PlaceType.STATION -> {
                // A station is identified only by its URL-encoded external id. A station without
                // one adds no entry.
                val text = dto.externalId
                if(text != null) {
                    map.put(key, text.urlEncode())
                }
            }
            PlaceDto.PlaceType.ADDRESS,
            PlaceDto.PlaceType.POI,
            PlaceDto.PlaceType.COORDINATES -> {
                // For example, latitude 5 and longitude 0 is still added, as "5,0", because only
                // one of the two needs to be non-zero.
                val latitude = dto.latitude
                val longitude = dto.longitude

                // skipped only when both coordinates are unset
                if(latitude != 0L || longitude != 0L) {
                    map.put(key, "${latitude},${longitude}")
                }
            }
            else -> {
            }
        }
    }

    /**
     * Returns the first connection in list order that passes isDateNotAfter. With no date this is
     * simply the first connection. A null dto, null list, empty list or no match gives null.
     */
    private fun findConnection(dto: ConnectionInformationDto?, date: LocalDate? = null): ConnectionDto? {
        val connections = dto?.connections ?: return null
        var earlier: ConnectionDto? = null
        for(connection in connections) {
            if(isDateNotAfter(date, connection)) {
                earlier = connection
                break
            }
        }
        return earlier
    }

    /**
     * Flattens the route into the positional parameters of the service call: the name, id and
     * place type of from, to and up to three via slots, then the outward and optional return time
     * windows, the direction flag and the weekdays.
     */
    suspend fun loadCommutingRoutePlannedTrips(commutingRouteDto: CommutingRouteDto, isBackwards: Boolean, registrationId: String, commutingRouteId: String?): CommutingRoutePlannedTripsDto {
        val fromDto = commutingRouteDto.from
        val toDto = commutingRouteDto.to
        val via0 = commutingRouteDto.via0
        val via1 = commutingRouteDto.via1
        val via2 = commutingRouteDto.via2
        // Each missing via slot, or a missing return window, passes null in all of its positions.
        // The daysOfWeek collection is copied into a new ArrayList before sending.
        return serviceInstance.getMyJourneysPlannedTrips(
                registrationId,
                commutingRouteId,
                fromDto.name,
                fromDto.id,
                fromDto.placeType.toString(),
                toDto.name,
                toDto.id,
                toDto.placeType.toString(),
                via0?.name,
                via0?.id,
                via0?.placeType?.toString(),
                via1?.name,
                via1?.id,
                via1?.placeType?.toString(),
                via2?.name,
                via2?.id,
                via2?.placeType?.toString(),
                commutingRouteDto.outwards.earliest,
                commutingRouteDto.outwards.latest,
                commutingRouteDto.backwards?.earliest,
                commutingRouteDto.backwards?.latest,
                isBackwards,
                ArrayList(commutingRouteDto.daysOfWeek)
                )
    }

    /**
     * Wraps the connection, travelers, class name and promo code in one DTO. The contract
     * parameters go alongside it as a separate map.
     */
    suspend fun createJourneyBasedOffers(connectionReferenceDto: ConnectionReferenceDto, travelers: TravelersDto, travelClass: TravelClass, promoCode: String?, loadAdditionalTickets: Boolean, contractParams: Map<String, String>): JourneyBasedOffersDto {
        val dto = JourneyBasedOfferDto(connectionReferenceDto, travelers, travelClass.toString(), promoCode)
        // The flag is sent only when more tickets are wanted. Otherwise null is passed in its
        // place.
        val additionalTickets = if(loadAdditionalTickets) true.booleanToString() else null
        return serviceInstance.postCommerceOfferJourneyBased(dto, contractParams, additionalTickets)
    }

    /**
     * Refreshes one chosen offer and returns just that offer. The same DTO sent to the RefreshAll
     * endpoint in the next method returns the whole offer set instead.
     */
    suspend fun refreshJourneyBasedOffer(productOfferDto: ProductOfferDto, connectionReferenceDto: ConnectionReferenceDto, travelers: TravelersDto, travelClass: TravelClass, promoCode: String?, contractParams: Map<String, String> = emptyMap()): ProductOfferDto {
        val dto = JourneyBasedOfferRefreshDto(productOfferDto, connectionReferenceDto, travelers, travelClass.toString(), promoCode)
        return serviceInstance.postCommerceOfferJourneyBasedRefresh(dto, contractParams)
    }

    suspend fun refreshJourneyBasedOffers(productOfferDto: ProductOfferDto, connectionReferenceDto: ConnectionReferenceDto, travelers: TravelersDto, travelClass: TravelClass, promoCode: String?, contractParams: Map<String, String>): JourneyBasedOffersDto {
        val dto = JourneyBasedOfferRefreshDto(productOfferDto, connectionReferenceDto, travelers, travelClass.toString(), promoCode)
        return serviceInstance.postCommerceOfferJourneyBasedRefreshAll(dto, contractParams)
    }

    /**
     * validFrom may be null here, but the single-offer refresh below requires it.
     */
    suspend fun createProductBasedOffers(productId: String, validFrom: String?, travelers: TravelersDto, travelClass: TravelClass, promoCode: String?, contractParams: Map<String, String>): ProductBasedOffersDto {
        val dto = ProductBasedOfferDto(validFrom, travelers, travelClass.toString(), promoCode)
        return serviceInstance.postCommerceOfferProductBased(dto, productId, contractParams)
    }

    /**
     * Same request shape as refreshProductBasedOffers, but this returns only the refreshed offer,
     * and contractParams defaults to an empty map.
     */
    suspend fun refreshProductBasedOffer(productOfferDto: ProductOfferDto, productId: String, validFrom: String, travelers: TravelersDto, travelClass: TravelClass, promoCode: String?, contractParams: Map<String, String> = emptyMap()): ProductOfferDto {
        val dto = ProductBasedOfferRefreshDto(productOfferDto, validFrom, travelers, travelClass.toString(), promoCode)
        return serviceInstance.postCommerceOfferProductBasedRefresh(dto, productId, contractParams)
    }

    suspend fun refreshProductBasedOffers(productOfferDto: ProductOfferDto, productId: String, validFrom: String?, travelers: TravelersDto, travelClass: TravelClass, promoCode: String?, contractParams: Map<String, String>): ProductBasedOffersDto {
        val dto = ProductBasedOfferRefreshDto(productOfferDto, validFrom, travelers, travelClass.toString(), promoCode)
        return serviceInstance.postCommerceOfferProductBasedRefreshAll(dto, productId, contractParams)
    }

    /**
     * Station offers are keyed by the place's external id. A place without one makes
     * requireNotNull throw IllegalArgumentException before any request is sent.
     */
    suspend fun createStationBasedOffers(placeDto: PlaceDto, travelers: TravelersDto, travelClass: TravelClass, promoCode: String?, contractParams: Map<String, String>): StationBasedOffersDto {
        val dto = StationBasedOfferDto(requireNotNull(placeDto.externalId), travelers, travelClass.toString(), promoCode)
        return serviceInstance.postCommerceOfferStationBased(dto, contractParams)
    }

    /**
     * Returns only the refreshed offer. The next method sends the same DTO and returns the full
     * set.
     */
    suspend fun refreshStationBasedOffer(productOfferDto: ProductOfferDto, placeDto: PlaceDto, travelers: TravelersDto, travelClass: TravelClass, promoCode: String?, contractParams: Map<String, String> = emptyMap()): ProductOfferDto {
        val dto = StationBasedOfferRefreshDto(productOfferDto, requireNotNull(placeDto.externalId), travelers, travelClass.toString(), promoCode)
        return serviceInstance.postCommerceOfferStationBasedRefresh(dto, contractParams)
    }

    suspend fun refreshStationBasedOffers(productOfferDto: ProductOfferDto, placeDto: PlaceDto, travelers: TravelersDto, travelClass: TravelClass, promoCode: String?, contractParams: Map<String, String>): StationBasedOffersDto {
        val dto = StationBasedOfferRefreshDto(productOfferDto, requireNotNull(placeDto.externalId), travelers, travelClass.toString(), promoCode)
        return serviceInstance.postCommerceOfferStationBasedRefreshAll(dto, contractParams)
    }

    /**
     * The service returns a raw Response here, so success has to be checked by hand.
     */
    suspend fun deleteMyJourneysRegistrations(registrationId: String, commutingRouteId: String) {
        val response = serviceInstance.deleteMyjourneysRegistrations(registrationId, commutingRouteId)
        // Any non-2xx status becomes ConsumableErrorBodyHttpException, which carries the response.
        // The same check is repeated in every other void call below.
        if(!response.isSuccessful) {
            throw ConsumableErrorBodyHttpException(response)
        }
    }

    /**
     * Sends an empty body with a JSON content type. The call counts as successful only when the
     * response carries an x-gp-id header and a parsed body.
     */
    suspend fun requestTicketRefund(dossierId: String, ticketId: String): EsavResponseDto {
        val requestBody = ByteArray(0).toRequestBody("application/json; charset=UTF-8".toMediaType())
        val response = serviceInstance.postCommerceRefundOrdersRefund(requestBody, dossierId, ticketId)

        // Only the presence of this header is checked. Its value is not returned to the caller.
        val gpId = response.headers()["x-gp-id"]
        val body = response.body()
        if(gpId == null || body == null) throw IOException("x-gp-id missing in header or body is null")

        return body
    }

    /**
     * Sends the refund request as a JSON part, with each attachment as a file part of its own MIME
     * type.
     */
    @OptIn(ExperimentalStdlibApi::class)
    suspend fun submitRefundRequest(refundRequestDto: RefundRequestDto, attachments: List<Attachment>, dossierId: String, ticketId: String) {
        val json = MoshiProvider.instance.createMoshi().adapter<RefundRequestDto>().toJson(refundRequestDto)
        val requestBody = json.toByteArray(Charsets.UTF_8).toRequestBody("application/json".toMediaType())
        // The map key is spliced into the part's quoted name so that every part is named files and
        // also carries a filename. associate keeps only the last attachment for each repeated file
        // name.
        val attachmentFiles = attachments.associate { "files\"; filename=\"${it.originalFileName}" to it.file.asRequestBody(it.mimeType.toMediaType()) }
        serviceInstance.postCommerceRefundOrdersRefundRequest(requestBody, attachmentFiles, dossierId, ticketId)
    }

    /**
     * from must have a display name (requireNotNull) and a non-null externalType. The direction,
     * when given, needs both as well (!!).
     */
    suspend fun getDepartures(from: PlaceDto, direction: PlaceDto?, filter: String?): DepartureListDto {
        val fromName = (requireNotNull(from.displayName)).urlEncode()
        // LinkedHashMap keeps insertion order, so fromId is always placed before toId in the
        // query.
        val queryParams = LinkedHashMap<String, String>()
        putPlaceParameter(from, "fromId", queryParams)

        var directionName: String? = null
        var directionType: String? = null
        if(direction != null) {
            // Departures send the short-string form of the place type. getJourneyConnections sends
            // externalType.type instead.
            directionType = direction.externalType!!.toShortString()
            directionName = (direction.displayName!!).urlEncode()
            putPlaceParameter(direction, "toId", queryParams)
        }

        val fromType = from.externalType!!.toShortString()

        return serviceInstance.getDepartures(fromName, fromType, directionName, directionType, filter, queryParams)
    }

    /**
     * Wraps the trips in PastAndFutureTripsDto and posts them under the registration.
     */
    suspend fun postTripsSingle(registrationId: String, trips: List<TripDto>): PastAndFutureTripsDto {
        val dto = PastAndFutureTripsDto(trips)
        return serviceInstance.postMyjourneysSingleTrips(registrationId, dto)
    }

    /**
     * Builds a multipart request from the form as JSON, optional role and contract id parts, and
     * the attachments.
     */
    @OptIn(ExperimentalStdlibApi::class)
    suspend fun postContactForm(contactFormDto: ContactFormDto, attachments: List<Attachment>, userRoleId: String?, contractId: String?) {
        val json = MoshiProvider.instance.createMoshi().adapter<ContactFormDto>().toJson(contactFormDto)
        val dtoFile = json.toByteArray(Charsets.UTF_8).toRequestBody("application/json".toMediaType())

        // The ids become text bodies with no media type. A null id gives a null part.
        val userRoleIdBody = userRoleId?.toRequestBody()
        val contractIdBody = contractId?.toRequestBody()

        // Same file-part naming as submitRefundRequest. Attachments that share a file name
        // collapse to the last one.
        val attachmentFiles = attachments.associate { "files\"; filename=\"${it.originalFileName}" to it.file.asRequestBody(it.mimeType.toMediaType()) }

        serviceInstance.postUserContactForm(dtoFile, userRoleIdBody, contractIdBody, attachmentFiles)
    }

    /**
     * Failures throw ConsumableErrorBodyHttpException, but a successful response with no body
     * gives an empty GhettoBoxesDto instead of null.
     */
    suspend fun getGhettoBoxes(): GhettoBoxesDto {
        val response = serviceInstance.getGhettoBoxes()
        if(!response.isSuccessful) {
            throw ConsumableErrorBodyHttpException(response)
        }
        return response.body() ?: GhettoBoxesDto()
    }

    /**
     * Reloads a connection from its reconstruction context, optionally for a given day, and fails
     * with UserFacingException when no connection fits.
     */
    suspend fun getJourneyConnection(reconstructionContext: String, date: LocalDate? = null): ConnectionDto {
        val accessibility = preferences.accessibilityFilter
        // The stored filter's enum name is sent only when it is not NO_FILTER.
        // getJourneyConnections sends filterName instead.
        val accessibilityName = if(accessibility != BoardingAssistance.NO_FILTER) accessibility.name else null
        // With no date, the request has no date and the first returned connection is used. With a
        // date, it is sent as year-month-day, and findConnection skips any connection departing
        // before that day.
        val connection = if(date == null) {
            val info = serviceInstance.getJourneyConnection(reconstructionContext, null, accessibilityName)
            findConnection(info)
        } else {
            val dateString = DateFormats.formatDate(date, DatePattern.PATTERN_REST_YEAR_MONTH_DAY)
            val info = serviceInstance.getJourneyConnection(reconstructionContext, dateString, accessibilityName)
            findConnection(info, date)
        }

        return connection ?: throw UserFacingException()
    }

    /**
     * Only screen tickets are uploaded, each reduced to its id and its refund state as a string,
     * or null. An empty result still sends an empty list.
     */
    suspend fun uploadLocalTickets(localTickets: List<TicketDto>): AccountTicketsDto {
        val list = localTickets.filter { it.isScreenticket }.map { TicketInfoDto(it.ticketId, it.refundState?.toString()) }
        return serviceInstance.postUserTickets(LocalTicketInfosDto(list))
    }

    /**
     * Both endpoints need a display name and an externalType with a non-null type. A missing one
     * fails with NullPointerException.
     */
    suspend fun getJourneyConnections(from: PlaceDto, to: PlaceDto, vias: List<PlaceDto>, time: LocalDateTime, isDeparture: Boolean, sortMode: String, productFilter: String?, boardingAssistance: BoardingAssistance?): ConnectionInformationDto {
        val requestTime = DateFormats.formatDateTime(time, DatePattern.PATTERN_REST)
        val requestType = if(isDeparture) "DEPARTURE" else "ARRIVAL"
        val fromStopName = (from.displayName!!).urlEncode()
        val toStopName = (to.displayName!!).urlEncode()
        // An assistance value is sent only when it is present and not NO_FILTER. Both null and
        // NO_FILTER give null.
        val filter = if(boardingAssistance != null && boardingAssistance != BoardingAssistance.NO_FILTER) boardingAssistance.filterName else null

        val queryParams = LinkedHashMap<String, String>()
        putPlaceParameter(from, "fromId", queryParams)
        putPlaceParameter(to, "toId", queryParams)
        // Vias are numbered from zero in list order. Two vias add via0, then its via0Id, then via1
        // and via1Id, each after fromId and toId, because the map keeps insertion order.
        for(i in vias.indices) {
            val via = vias[i]
            queryParams.put("via${i}", (via.displayName!!).urlEncode())
            putPlaceParameter(via, "via${i}Id", queryParams)
        }

        return serviceInstance.getJourneyConnections(fromStopName, from.externalType!!.type!!, toStopName, to.externalType!!.type!!, requestType, requestTime, sortMode, productFilter, filter, queryParams)
    }

    /**
     * Passes the suspended flag to the registration's PUT call and throws on a non-2xx status.
     */
    suspend fun setMyJourneysSuspended(registrationId: String, commutingRouteId: String, suspended: Boolean) {
        val response = serviceInstance.putMyjourneysRegistrations(registrationId, commutingRouteId, suspended)
        if(!response.isSuccessful) {
            throw ConsumableErrorBodyHttpException(response)
        }
    }

    suspend fun putPushDeviceRegistration(registrationId: String, pushToken: String) {
        val dto = PushRegisterRequestDto(pushToken)
        val response = serviceInstance.putPushDeviceRegistrations(registrationId, dto)
        if(!response.isSuccessful) {
            throw ConsumableErrorBodyHttpException(response)
        }
    }

    /**
     * Sends the deep link host from the baseUrl field along with the context. The service returns
     * the short URL as a plain string.
     */
    suspend fun getConnectionsShortUrl(reconstructionContext: String?): String {
        return serviceInstance.getJourneyConnectionsShortUrl(reconstructionContext, baseUrl)
    }

    /**
     * Splits the given URL into its still-encoded path and its query map and replays them through
     * the service. The URL's own host is not used.
     */
    suspend fun getEarlierOrLaterConnections(url: String): ConnectionInformationDto {
        val uri = Uri.parse(url)
        // A URL with no path makes requireNotNull throw IllegalArgumentException.
        val path = requireNotNull(uri.encodedPath)
        val queryParams = uri.queryParamsMap()
        return serviceInstance.getJourneyEarlierOrLaterConnections(path, queryParams)
    }

    suspend fun putPushDeviceRegistrationMetrics(registrationId: String, messageId: String, silentlyLogRequestDto: SilentlyLogRequestDto) {
        val response = serviceInstance.putPushDeviceRegistrationsMetrics(registrationId, messageId, silentlyLogRequestDto)
        if(!response.isSuccessful) {
            throw ConsumableErrorBodyHttpException(response)
        }
    }

    /**
     * Same split as getEarlierOrLaterConnections: the encoded path plus the query map are
     * forwarded, and a URL without a path throws.
     */
    suspend fun getJourneyItinerary(actionUrl: String): JourneyInformationDto {
        val uri = Uri.parse(actionUrl)
        val path = requireNotNull(uri.encodedPath)
        val queryParams = uri.queryParamsMap()
        return serviceInstance.getJourneyItinerary(path, queryParams)
    }

    suspend fun putPushNotificationSettings(registrationId: String, notificationTopics: Set<String>) {
        val dto = NotificationTopicsDto(notificationTopics)
        val response = serviceInstance.putPushDeviceRegistrationsNotificationSettings(registrationId, dto)
        if(!response.isSuccessful) {
            throw ConsumableErrorBodyHttpException(response)
        }
    }

    /**
     * Same path-and-query split, applied to the formation URL.
     */
    suspend fun getTrainFormation(formationUrl: String): ConnectionSectionDto {
        val uri = Uri.parse(formationUrl)
        val path = requireNotNull(uri.encodedPath)
        val queryParams = uri.queryParamsMap()
        return serviceInstance.getJourneyTrainFormation(path, queryParams)
    }

    suspend fun putUserConsent(purchasePreconditionsUpdate: PurchasePreconditionsUpdateDto, contractParams: Map<String, String>) {
        val response = serviceInstance.putUserConsent(purchasePreconditionsUpdate, contractParams)
        if(!response.isSuccessful) {
            throw ConsumableErrorBodyHttpException(response)
        }
    }

    /**
     * Corners may be given in any order. Each axis is sorted with min and max before the values go
     * through CoordinateConverter.toMicroDegrees.
     */
    suspend fun getLocationsInBoundingBox(latitude1: Double, longitude1: Double, latitude2: Double, longitude2: Double, filter: String?): ListOfPlaceDto {
        val minLatitudeInt = CoordinateConverter.toMicroDegrees(min(latitude1, latitude2))
        val maxLatitudeInt = CoordinateConverter.toMicroDegrees(max(latitude1, latitude2))
        val minLongitudeInt = CoordinateConverter.toMicroDegrees(min(longitude1, longitude2))
        val maxLongitudeInt = CoordinateConverter.toMicroDegrees(max(longitude1, longitude2))
        // The argument order is max latitude, min longitude, min latitude, max longitude. Corners
        // (1, 4) and (3, 2) therefore send latitude 3, longitude 2, latitude 1, longitude 4, each
        // converted.
        return serviceInstance.getLocationBoundingBox(maxLatitudeInt, minLongitudeInt, minLatitudeInt, maxLongitudeInt, filter)
    }

    /**
     * Only the query parameters of scrollContext are used. Its scheme, host and path are dropped.
     */
    suspend fun getMyJourneysEarlierOrLaterTrips(registrationId: String, commutingRouteId: String, scrollContext: String): CommutingRouteTripsDto {
        val uri = Uri.parse(scrollContext)
        val queryParams = uri.queryParamsMap()
        return serviceInstance.getMyjourneysEarlierOrLaterTrips(registrationId, commutingRouteId, queryParams)
    }

    /**
     * A null direction or trip id is passed straight through to the service.
     */
    suspend fun getMyJourneysTrips(registrationId: String, commutingRouteId: String, direction: Direction?, commutingRouteTripId: String?): CommutingRouteTripsDto {
        return serviceInstance.getMyjourneysTrips(registrationId, commutingRouteId, direction, commutingRouteTripId)
    }

    suspend fun getMyJourneysTripsState(registrationId: String, commutingRouteId: String, direction: Direction, occurenceDate: String): CommutingRouteStateDto {
        return serviceInstance.getMyjourneysTripsState(registrationId, commutingRouteId, direction, occurenceDate)
    }

    suspend fun getMyJourneysRegistrations(registrationId: String, commutingRouteId: String): CommutingRouteDto {
        return serviceInstance.getMyjourneysRegistrations(registrationId, commutingRouteId)
    }

    suspend fun getCommutingRoutes(registrationId: String): CommutingRoutesListDto {
        return serviceInstance.getMyjourneysRegistrations(registrationId)
    }

    suspend fun getUserConsent(contractParams: Map<String, String>): PurchasePreconditionsDto {
        return serviceInstance.getUserConsent(contractParams)
    }

    suspend fun getUserConsentGtc(): GtcsDto {
        return serviceInstance.getUserConsentGtcContent()
    }

    /**
     * By default, role payment details are not requested.
     */
    suspend fun getUserPaymentMethods(loadRolePaymentDetails: Boolean = false): PaymentMethodsDto {
        return serviceInstance.getUserPaymentMethods(loadRolePaymentDetails)
    }

    suspend fun getUserPaymentMethodAlias(paymentMethodId: String): PaymentMethodAliasDto {
        return serviceInstance.getUserPaymentMethodsAlias(paymentMethodId)
    }

    suspend fun getUserProfile(): UserProfileDto {
        return serviceInstance.getUserProfile()
    }

    suspend fun getUserRoles(): UserRolesResponseDto {
        return serviceInstance.getUserRoles()
    }

    suspend fun getUserRoleContract(roleId: String, contractId: String): ContractDetailDto {
        return serviceInstance.getUserRolesContracts(roleId, contractId)
    }

    suspend fun getUserTravelcards(): TravelcardsDto {
        return serviceInstance.getUserTravelcards()
    }

    suspend fun postPromotions(promoCode: String, contractParams: Map<String, String>): PromoCodeDto {
        return serviceInstance.postCommercePromotions(PromoCodeDto(promoCode), contractParams)
    }

    /**
     * The guest variant below takes no contract parameters.
     */
    suspend fun postPurchaseChargeBookAndPrint(dto: TicketPurchaseDto, contractParams: Map<String, String>): TicketConfirmationDto {
        return serviceInstance.postCommercePurchaseChargeBookAndPrint(dto, contractParams)
    }

    suspend fun postPurchaseChargeBookAndPrintForGuest(ticketPurchaseDto: TicketPurchaseDto): TicketConfirmationDto {
        return serviceInstance.postCommercePurchaseChargeBookAndPrintForGuest(ticketPurchaseDto)
    }

    /**
     * Note the argument order: the service takes contractParams before allowDuplicateTickets.
     */
    suspend fun postPurchaseInitializeAndPreBook(dto: PaymentAuthorizationRequestDto, paymentCardId: String?, allowDuplicateTickets: Boolean, contractParams: Map<String, String>): PaymentMethodAuthorizationDto {
        return serviceInstance.postCommercePurchaseInitializeAndPreBook(dto, paymentCardId, contractParams, allowDuplicateTickets)
    }

    suspend fun postPurchaseInitializeAndPreBookForGuest(paymentAuthorizationRequestDto: PaymentAuthorizationRequestDto): PaymentMethodAuthorizationDto {
        return serviceInstance.postCommercePurchaseInitializeAndPreBookForGuest(paymentAuthorizationRequestDto)
    }

    suspend fun deleteUserPaymentMethods(paymentMethodId: String, roleId: String?): PaymentMethodsDto {
        return serviceInstance.deleteUserPaymentMethods(paymentMethodId, roleId)
    }

    suspend fun getCommerceFareNetworks(): FareNetworkInfoListDto {
        return serviceInstance.getCommerceFareNetworks()
    }

    suspend fun getCommerceOfferProducts(): ProductsListDto {
        return serviceInstance.getCommerceOfferProducts()
    }

    suspend fun postTripPrices(connectionReferencesDto: ConnectionReferencesDto): ConnectionPricesDto {
        return serviceInstance.postCommerceTripPrices(connectionReferencesDto)
    }

    /**
     * The boolean picks the refund condition type: SAVER_TICKET when true, DEFAULT otherwise.
     */
    suspend fun getRefundCondition(dossierId: String, ticketId: String, isSavingTicket: Boolean): RefundOptionsDto {
        return serviceInstance.getCommerceRefundOrdersRefundCondition(dossierId, ticketId, if(isSavingTicket) "SAVER_TICKET" else "DEFAULT")
    }

    suspend fun postMyJourneysRegistrations(registrationId: String, commutingRouteId: String, commutingRouteDto: CommutingRouteDto): CommutingRouteVersionDto {
        return serviceInstance.postMyjourneysRegistrations(registrationId, commutingRouteId, commutingRouteDto)
    }

    suspend fun getFeatures(): FeatureInfoListDto {
        return serviceInstance.getFeatures()
    }

    suspend fun postPushDeviceRegistrations(pushToken: String): PushRegisterResponseDto {
        return serviceInstance.postPushDeviceRegistrations(PushRegisterRequestDto(pushToken))
    }

    suspend fun postUserPaymentMethods(dto: PaymentMethodRequestDto, roleId: String?): PaymentMethodInitDto {
        return serviceInstance.postUserPaymentMethods(dto, roleId)
    }

    suspend fun postUserPaymentMethodsConfirm(dto: PaymentMethodConfirmDto, paymentMethodId: String, roleId: String?): PaymentMethodsDto {
        return serviceInstance.postUserPaymentMethodsConfirm(dto, paymentMethodId, roleId)
    }

    suspend fun putMyJourneysRegistrations(registrationId: String, commutingRouteId: String, commutingRouteDto: CommutingRouteDto): CommutingRouteVersionDto {
        return serviceInstance.putMyjourneysRegistrations(registrationId, commutingRouteId, commutingRouteDto)
    }

    /**
     * Both coordinates go through the same micro-degree conversion as the bounding box search.
     * maxResults may be null.
     */
    suspend fun getLocationsNearby(latitude: Double, longitude: Double, maxResults: Int?): ListOfPlaceDto {
        val latitudeInt = CoordinateConverter.toMicroDegrees(latitude)
        val longitudeInt = CoordinateConverter.toMicroDegrees(longitude)
        return serviceInstance.getLocationNearby(latitudeInt, longitudeInt, maxResults)
    }

    /**
     * The query text is URL-encoded here before it is passed on.
     */
    suspend fun searchLocations(searchQuery: String, onlyStations: Boolean?): ListOfPlaceDto {
        return serviceInstance.getLocationSearch(searchQuery.urlEncode(), onlyStations)
    }
}
