/*
 * Declares Retrofit 1 calls that take no user credentials as parameters: terms text, guest payment
 * authorisation, forgotten username or password, purchase, fare network lists, info and notice
 * boxes, prices, offer reservation, feature flags and stop network info. Every method returns void
 * and delivers its result through the trailing Callback. Several endpoints share paths with
 * TicketAuthService and TicketAuthServiceWithB2B but map to different response types. For example,
 * fetchAgb returns AgbDto where fetchAgbs returns BenutzerAgbStatusDto.
 */
package ch.sbb.mobile.android.repository.ticketing.common.service;

import ch.sbb.mobile.android.repository.features.dto.FeaturesInfoDto;
import ch.sbb.mobile.android.repository.telmenix.dto.GhettoboxesDto;
import ch.sbb.mobile.android.repository.ticketing.agbs.AgbDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.HaltestellenVerbundInfoDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.TicketReservationDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.VerbindungReferencesDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.VerbindungTicketAngebotDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.VerbunInfoDtoList;
import ch.sbb.mobile.android.repository.ticketing.preis.dto.VerbindungenPreiseDto;
import ch.sbb.mobile.android.repository.ticketing.purchase.dto.TicketConfirmationDto;
import ch.sbb.mobile.android.repository.ticketing.purchase.dto.VerbindungTicketKaufDto;
import ch.sbb.mobile.android.repository.ticketing.purchase.dto.ZahlungsmittelAuthorisationDto;
import ch.sbb.mobile.android.repository.ticketing.registration.dto.CalsaRaLoginInfoboxDto;
import ch.sbb.mobile.android.repository.user.dto.BenutzernameVergessenDto;
import ch.sbb.mobile.android.repository.user.dto.PasswortVergessenDto;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface TicketUnauthService {

    @GET("/v0/agb/{type}")
    void fetchAgb(@Path("type") String type, Callback<AgbDto> agbDtoCallback);

    /**
     * Posts to the same path as TicketAuthServiceWithB2B.fetchAuthorisation in its form without a
     * card reference.
     */
    @POST("/v0/verkauf/autorisierung")
    void fetchUnautorisationGuestLogin(@Body VerbindungTicketAngebotDto verbindungTicketAngebot, Callback<ZahlungsmittelAuthorisationDto> zahlungsmittelAuthorisationCallback);

    /**
     * With Callback<Void>, only success or failure is reported and no body is converted.
     */
    @POST("/v0/benutzer/passwort/vergessen")
    void passwordForgotten(@Body PasswortVergessenDto passwordForgotten, Callback<Void> stringCallback);

    @POST("/v0/benutzer/benutzername/vergessen")
    void usernameForgotten(@Body BenutzernameVergessenDto usernameForgottenDto, Callback<Void> stringCallback);

    @POST("/v0/verkauf/ticket")
    void purchaseTicket(@Body VerbindungTicketKaufDto verbindungTicketKauf, Callback<TicketConfirmationDto> confirmationDtoCallback);

    @GET("/v0/abos/ch/verbundliste")
    void fetchVerbundInfoListe(Callback<VerbunInfoDtoList> callback);

    /**
     * The response is a list of string maps, and LinkedHashMap keeps each entry's keys in the
     * order they were read.
     */
    @GET("/v0/info")
    void fetchInfo(Callback<ArrayList<LinkedHashMap<String,String>>> getInfoCallback);

    @GET("/v0/telmenix/")
    void getGhettoboxWithCallback(Callback<GhettoboxesDto> box);

    @GET("/v0/registrierung/swisspasslogin/infobox")
    void fetchSwisspassloginInfobox(Callback<CalsaRaLoginInfoboxDto> box);

    /**
     * The whole relative path comes from the caller and is not encoded, so its slashes stay. A url
     * of a/b gives POST /a/b, and a url that already starts with a slash yields a double slash.
     */
    @POST("/{url}")
    void getVerbindungenPreis(@Path(value ="url", encode=false) String url, @Body VerbindungReferencesDto verbindungReferences, Callback<VerbindungenPreiseDto> verbindungenPreiseDoCallback);

    @POST("/v0/reserviereAngebot")
    void reserveAngebot(@Body VerbindungTicketAngebotDto verbindungTicketAngebotDto, Callback<TicketReservationDto> ticketReservationDtoCallback);

    @GET("/v0/features")
    void getActiveFeatures(Callback<FeaturesInfoDto> ficeturesInfoDtoCallback);

    /**
     * The stop value is inserted into the path unescaped, so reserved characters in it are not
     * percent-encoded.
     */
    @GET("/v0/haltestellenVerbundInfo/{haltestellen}")
    void getHaltestellenVerbundInfo(@Path(value = "haltestellen", encode = false) String haltestellen, Callback<HaltestellenVerbundInfoDto> haltestellenVerbundInfoCallback);
}
