/*
 * Declares the Retrofit 1 endpoints for signed-in account and ticketing calls: profile, purchased
 * tickets, travelers, payment means, user id, account linking and purchase notifications. Methods
 * that end in a Callback return void and deliver their result asynchronously through that
 * callback. Methods with a return type block the calling thread until the response is converted,
 * so on Android they must run off the main thread. Several paths also appear in other service
 * interfaces here, and the only difference in this code is which interface binds them.
 */
package ch.sbb.mobile.android.repository.ticketing.common.service;

import ch.sbb.mobile.android.repository.telmenix.dto.GhettoboxesDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.BenutzerRegistrationResponseDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.TravelersDto;
import ch.sbb.mobile.android.repository.ticketing.purchase.dto.LocalBilletteDto;
import ch.sbb.mobile.android.repository.ticketing.purchase.dto.ZahlungsmittelDto;
import ch.sbb.mobile.android.repository.ticketing.purchase.dto.ZahlungsmittelsDto;
import ch.sbb.mobile.android.repository.ticketing.purchasedtickets.dto.MyAccountBilletteDto;
import ch.sbb.mobile.android.repository.ticketing.registration.dto.BenutzerDatenDto;
import ch.sbb.mobile.android.repository.user.dto.BenutzerVidDto;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface TicketAuthService {

    /**
     * Blocking twin of fetchUserProfile below: both GET the same path, but this one returns the
     * profile directly and reports failure by throwing.
     */
    @GET("/v0/benutzer/profil")
    BenutzerDatenDto fetchUserProfileLimited();

    @GET("/v0/benutzer/profil")
    void fetchUserProfile(Callback<BenutzerDatenDto> usersProfileCallback);

    @POST("/v0/benutzer/profil")
    void updateUserProfile(@Body BenutzerDatenDto userProfile, Callback<Void> stringCallback);

    @POST("/v0/myaccount/billette/")
    void fetchMyTickets(@Body LocalBilletteDto localBillettesDto, Callback<MyAccountBilletteDto> myTicketsCallback);

    @GET("/v0/travelers")
    void fetchTravelers(Callback<TravelersDto> travelersCallback);

    /**
     * The boolean is sent as a literal query value, for example
     * /v0/zahlungsmittel?loadRolePaymentDetails=true.
     */
    @GET("/v0/zahlungsmittel")
    void fetchZahlungsMittel(@Query("loadRolePaymentDetails") boolean loadRolePaymentDetails, Callback<ZahlungsmittelsDto> zahlungsMittelsCallback);

    @GET("/v0/telmenix/")
    void getGhettoboxWithCallback(Callback<GhettoboxesDto> box);

    @DELETE("/v0/zahlungsmittel/{kreditkarteId}")
    void removeZahlungsmittel(@Path("kreditkarteId")long kreditkarteId, @Query("roleId") String roleId, Callback<ZahlungsmittelsDto> zahlungsMittelsCallback);

    @POST("/v0/zahlungsmittel/")
    void registerZahlungsmittel(@Body ZahlungsmittelDto zahlungsmittel, @Query("roleId") String roleId, Callback<ZahlungsmittelsDto> zahlungsMittelsCallback);

    @GET("/v0/info")
    void fetchInfo(Callback<ArrayList<LinkedHashMap<String,String>>> getInfoCallback);

    /**
     * Synchronous call. The password goes in a header literally named BasicAuthorization, and the
     * untyped body is serialized by the converter the adapter is built with.
     */
    @PUT("/v0/mcs/benutzer/verknuepfung")
    public BenutzerRegistrationResponseDto linkMCSWithZVS(@Header("BasicAuthorization") String basicAuthPw, @Body Object body);


    @GET("/v0/benutzer/vid")
    void fetchUserVid(Callback<BenutzerVidDto> callback);

    /**
     * Path values skip URL encoding, so they are inserted verbatim, and a value containing a slash
     * adds path segments. For example, appId a, refId r and dossierId d give PUT
     * /v0/kaufnotification/a/r/d, and the overload below appends price and currency segments.
     */
    @PUT("/v0/kaufnotification/{appId}/{refId}/{dossierId}")
    public String notifyPurchase(@Path(value = "appId", encode = false) String appId, @Path(value = "refId", encode = false) String refId, @Path(value = "dossierId", encode = false) String dossierId, @Body String receiptData);

    @PUT("/v0/kaufnotification/{appId}/{refId}/{dossierId}/{preis}/{waehrung}")
    public String notifyPurchase(@Path(value = "appId", encode = false) String appId, @Path(value = "refId", encode = false) String refId, @Path(value = "dossierId", encode = false) String dossierId, @Path(value = "preis", encode = false) String preis, @Path(value = "waehrung", encode = false) String waehrung, @Body String receiptData);
}
