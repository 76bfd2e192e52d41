/*
 * Declares Retrofit 1 calls for promotion codes, offer searches by connection, stop or fixed
 * price, refresh of a chosen offer, and basket checkout, each answering asynchronously through its
 * Callback. Searches and refreshes come in pairs. The haltestelle, fixpreis and verbindung
 * searches each return their own result type, while each refresh posts an update DTO and gets back
 * a single VerbindungTicketAngebotDto.
 */
package ch.sbb.mobile.android.repository.ticketing.common.service;

import ch.sbb.mobile.android.repository.ticketing.angebote.dto.AngebotPromotionDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.CheckoutLimitsDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.ReisendeFixpreisAktualisierenDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.ReisendeFixpreisAngebote;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.ReisendeFixpreisDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.ReisendeHaltestelleAktualisierenDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.ReisendeHaltestelleAngeboteDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.ReisendeHaltestelleDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.ReisendeVerbindungAktualisierenDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.ReisendeVerbindungAngeboteDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.ReisendeVerbindungDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.VerbindungTicketAngebotDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.WarenkorbDto;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface TicketUnauthServiceWithB2B {

    /**
     * promoCode goes into the path unencoded, while travel date and time go as query parameters.
     * For example, code P gives GET /v0/promotion/P?reisedatum=…&reisezeit=….
     */
    @GET("/v0/promotion/{promoCode}")
    void getPromoCode(@Path(value = "promoCode", encode = false) String promoCode, @Query("reisedatum") String reisedatum, @Query("reisezeit") String reisezeit, Callback<AngebotPromotionDto> angebotPromotionDtoCallback);

    /**
     * Both the path and the extra query parameters come from the caller. A url of a/b with the map
     * {x=1} gives POST /a/b?x=1, and because the url is not encoded its slashes stay.
     */
    @POST("/{url}")
    void getVerbindungAngebote(@Path(value = "url", encode = false) String url, @Body ReisendeVerbindungDto reisendeVerbindungDto, @QueryMap Map<String, String> verbindungQueryParams, Callback<ReisendeVerbindungAngeboteDto> reisendeVerbindungAngebote);

    @POST("/v0/haltestelleAngebote")
    void getHaltestelleAngebote(@Body ReisendeHaltestelleDto reisendeHaltestelleDto, Callback<ReisendeHaltestelleAngeboteDto> resiendeHaltestelleAngebote);

    @POST("/v0/haltestelleAngebote/refresh")
    void refreshHaltestelleAngebot(@Body ReisendeHaltestelleAktualisierenDto reisendeHaltestelleAktualisieren, Callback<VerbindungTicketAngebotDto> verbindungTicketAngebote);

    @POST("/v0/angebote/fixpreis/ch")
    void fetchNationalTicketList(@Body ReisendeFixpreisDto reisendeFixpreisDtoCallback, Callback<ReisendeFixpreisAngebote> reisendeFixpreisAngeboteCallback);

    @POST("/v0/angebote/fixpreis/ch/refresh")
    void refreshNationalAngebot(@Body ReisendeFixpreisAktualisierenDto reisendeFixpreisAktualisieren, Callback<VerbindungTicketAngebotDto> verbindungTicketAngebote);

    @POST("/v0/verbindungsAngebote/refresh")
    void refreshVerbindungAngebot(@Body ReisendeVerbindungAktualisierenDto reisendeVerbindungAktualisieren, Callback<VerbindungTicketAngebotDto> verbindungTicketAngebote);

    /**
     * Posts the basket and answers with CheckoutLimitsDto. The path sits under the same verkauf
     * prefix as authorisation and ticket purchase.
     */
    @POST("/v0/verkauf/warenkorb/checkout")
    void checkout(@Body WarenkorbDto warenkorb, Callback<CheckoutLimitsDto> checkoutLimitsDtoCallback);
}
