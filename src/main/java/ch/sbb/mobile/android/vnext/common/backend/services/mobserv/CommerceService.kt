/*
 * Declares the Retrofit endpoints for fare networks, products, offers, promotions, purchase,
 * refund and trip prices. Offers come in journey-, product- and station-based families, each with
 * a create call plus refresh and refresh-all calls: refresh returns one ProductOfferDto, while
 * create and refresh-all return the family's list DTO. Purchase endpoints come in pairs,
 * initialize-and-pre-book returning a payment authorization and charge-book-and-print returning a
 * ticket confirmation, each with a guest variant that takes no contract parameters. Most calls
 * take contractParams as a QueryMap, whose entries Retrofit appends as extra query parameters.
 */
package ch.sbb.mobile.android.vnext.common.backend.services.mobserv

import app.data.ServiceMethod
import ch.sbb.mobile.android.vnext.common.dto.ConnectionPricesDto
import ch.sbb.mobile.android.vnext.common.dto.ConnectionReferencesDto
import ch.sbb.mobile.android.vnext.common.dto.EsavResponseDto
import ch.sbb.mobile.android.vnext.common.dto.FareNetworkInfoListDto
import ch.sbb.mobile.android.vnext.common.dto.JourneyBasedOfferDto
import ch.sbb.mobile.android.vnext.common.dto.JourneyBasedOfferRefreshDto
import ch.sbb.mobile.android.vnext.common.dto.JourneyBasedOffersDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentAuthorizationRequestDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodAuthorizationDto
import ch.sbb.mobile.android.vnext.common.dto.ProductBasedOfferDto
import ch.sbb.mobile.android.vnext.common.dto.ProductBasedOfferRefreshDto
import ch.sbb.mobile.android.vnext.common.dto.ProductBasedOffersDto
import ch.sbb.mobile.android.vnext.common.dto.ProductOfferDto
import ch.sbb.mobile.android.vnext.common.dto.ProductsListDto
import ch.sbb.mobile.android.vnext.common.dto.PromoCodeDto
import ch.sbb.mobile.android.vnext.common.dto.RefundOptionsDto
import ch.sbb.mobile.android.vnext.common.dto.StationBasedOfferDto
import ch.sbb.mobile.android.vnext.common.dto.StationBasedOfferRefreshDto
import ch.sbb.mobile.android.vnext.common.dto.StationBasedOffersDto
import ch.sbb.mobile.android.vnext.common.dto.TicketConfirmationDto
import ch.sbb.mobile.android.vnext.common.dto.TicketPurchaseDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface CommerceService {

    @ServiceMethod
    @GET("api/v4/commerce/fare-networks")
    suspend fun getCommerceFareNetworks(
    ): FareNetworkInfoListDto

    @ServiceMethod
    @GET("api/v4/commerce/products")
    suspend fun getCommerceOfferProducts(
    ): ProductsListDto

    /**
     * Both ids are path segments that Retrofit percent-encodes because encoded is not set;
     * ticketType is a required query parameter.
     */
    @GET("api/v4/commerce/refund/orders/{orderId}/tickets/{ticketId}/refund-condition")
    suspend fun getCommerceRefundOrdersRefundCondition(
        @Path("orderId") orderId: String,
        @Path("ticketId") ticketId: String,
        @Query("ticketType") ticketType: String
    ): RefundOptionsDto

    @POST("api/v4/commerce/offer/journey-based")
    suspend fun postCommerceOfferJourneyBased(
        @Body dto: JourneyBasedOfferDto,
        @QueryMap contractParams: Map<String, String>,
        @Query("additionalOffers") additionalOffers: String?,
        @Query("showPromoCodeWarning") showPromoCodeWarning: Boolean = true,
    ): JourneyBasedOffersDto

    /**
     * Posts the same body type as refresh-all below but returns a single ProductOfferDto instead
     * of the whole offer list.
     */
    @POST("api/v4/commerce/offer/journey-based/refresh")
    suspend fun postCommerceOfferJourneyBasedRefresh(
        @Body dto: JourneyBasedOfferRefreshDto,
        @QueryMap contractParams: Map<String, String>,
        @Query("showPromoCodeWarning") showPromoCodeWarning: Boolean = true,
    ): ProductOfferDto


    @POST("api/v4/commerce/offer/journey-based/refresh-all")
    suspend fun postCommerceOfferJourneyBasedRefreshAll(
        @Body dto: JourneyBasedOfferRefreshDto,
        @QueryMap contractParams: Map<String, String>,
        @Query("showPromoCodeWarning") showPromoCodeWarning: Boolean = true,

    ): JourneyBasedOffersDto

    /**
     * productId fills the path segment and is percent-encoded; the body and contractParams play
     * the same roles as in the journey-based call.
     */
    @POST("api/v4/commerce/offer/product-based/{productId}")
    suspend fun postCommerceOfferProductBased(
        @Body dto: ProductBasedOfferDto,
        @Path("productId") productId: String,
        @QueryMap contractParams: Map<String, String>,
        @Query("showPromoCodeWarning") showPromoCodeWarning: Boolean = true,
    ): ProductBasedOffersDto

    /**
     * Returns a single ProductOfferDto, whereas the refresh-all call below returns the full
     * ProductBasedOffersDto for the same productId.
     */
    @POST("api/v4/commerce/offer/product-based/{productId}/refresh")
    suspend fun postCommerceOfferProductBasedRefresh(
        @Body dto: ProductBasedOfferRefreshDto,
        @Path("productId") productId: String,
        @QueryMap contractParams: Map<String, String>,
        @Query("showPromoCodeWarning") showPromoCodeWarning: Boolean = true,
    ): ProductOfferDto

    @POST("api/v4/commerce/offer/product-based/{productId}/refresh-all")
    suspend fun postCommerceOfferProductBasedRefreshAll(
        @Body dto: ProductBasedOfferRefreshDto,
        @Path("productId") productId: String,
        @QueryMap contractParams: Map<String, String>,
        @Query("showPromoCodeWarning") showPromoCodeWarning: Boolean = true,
    ): ProductBasedOffersDto

    /**
     * Station-based counterpart of the journey-based offer call, without an additionalOffers
     * parameter.
     */
    @POST("api/v4/commerce/offer/station-based")
    suspend fun postCommerceOfferStationBased(
        @Body dto: StationBasedOfferDto,
        @QueryMap contractParams: Map<String, String>,
        @Query("showPromoCodeWarning") showPromoCodeWarning: Boolean = true,
    ): StationBasedOffersDto

    @POST("api/v4/commerce/offer/station-based/refresh")
    suspend fun postCommerceOfferStationBasedRefresh(
        @Body dto: StationBasedOfferRefreshDto,
        @QueryMap contractParams: Map<String, String>,
        @Query("showPromoCodeWarning") showPromoCodeWarning: Boolean = true,
    ): ProductOfferDto

    @POST("api/v4/commerce/offer/station-based/refresh-all")
    suspend fun postCommerceOfferStationBasedRefreshAll(
        @Body dto: StationBasedOfferRefreshDto,
        @QueryMap contractParams: Map<String, String>,
        @Query("showPromoCodeWarning") showPromoCodeWarning: Boolean = true,
    ): StationBasedOffersDto

    /**
     * Request and response share the PromoCodeDto type, and contractParams go along as query
     * parameters.
     */
    @POST("api/v4/commerce/promotions")
    suspend fun postCommercePromotions(
        @Body dto: PromoCodeDto,
        @QueryMap contractParams: Map<String, String>
    ): PromoCodeDto

    /**
     * Returns a TicketConfirmationDto; the guest variant below posts the same TicketPurchaseDto
     * without any contractParams.
     */
    @POST("api/v4/commerce/purchase/charge-book-and-print")
    suspend fun postCommercePurchaseChargeBookAndPrint(
        @Body dto: TicketPurchaseDto,
        @QueryMap contractParams: Map<String, String>
    ): TicketConfirmationDto

    @POST("api/v4/commerce/purchase/charge-book-and-print-for-guest")
    suspend fun postCommercePurchaseChargeBookAndPrintForGuest(
        @Body dto: TicketPurchaseDto
    ): TicketConfirmationDto

    /**
     * allowDuplicateTickets has no default, so every caller has to choose it explicitly; a null
     * paymentMethodId drops that query parameter.
     */
    @POST("api/v4/commerce/purchase/initialize-and-pre-book")
    suspend fun postCommercePurchaseInitializeAndPreBook(
        @Body dto: PaymentAuthorizationRequestDto,
        @Query("paymentMethodId") paymentMethodId: String?,
        @QueryMap contractParams: Map<String, String>,
        @Query("allowDuplicateTickets") allowDuplicateTickets: Boolean,
    ): PaymentMethodAuthorizationDto

    @POST("api/v4/commerce/purchase/initialize-and-pre-book-for-guest")
    suspend fun postCommercePurchaseInitializeAndPreBookForGuest(
        @Body dto: PaymentAuthorizationRequestDto
    ): PaymentMethodAuthorizationDto

    /**
     * Takes a prebuilt okhttp3 RequestBody, so the request skips Moshi conversion. Wrapping the
     * result in Response means Retrofit hands back non-2xx replies without throwing, and the
     * caller has to check the status code itself.
     */
    @POST("api/v4/commerce/refund/orders/{orderId}/tickets/{ticketId}/refund")
    suspend fun postCommerceRefundOrdersRefund(
        @Body body: okhttp3.RequestBody,
        @Path("orderId") orderId: String,
        @Path("ticketId") ticketId: String
    ): Response<EsavResponseDto>

    @Multipart
    @POST("api/v4/commerce/refund/orders/{orderId}/tickets/{ticketId}/refund-request")
    suspend fun postCommerceRefundOrdersRefundRequest(
        @Part("refund") refund: okhttp3.RequestBody,
        @PartMap files: Map<String, @JvmSuppressWildcards okhttp3.RequestBody>,
        @Path("orderId") orderId: String,
        @Path("ticketId") ticketId: String
    )

    /**
     * Posts the connection references and receives their prices as ConnectionPricesDto.
     */
    @ServiceMethod
    @POST("api/v4/commerce/trip-prices")
    suspend fun postCommerceTripPrices(
        @Body dto: ConnectionReferencesDto
    ): ConnectionPricesDto

}
