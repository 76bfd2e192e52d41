/*
 * Declares Retrofit 1 calls for terms acceptance, payment authorisation, ticket purchase, purchase
 * preconditions and contract details, each returning void and answering through its Callback.
 * fetchAuthorisation is overloaded: one version posts the offer alone, and the other adds a card
 * reference as an extra path segment. The authorisation and ticket purchase paths are also
 * declared in TicketUnauthService, differing only in which interface binds them.
 */
package ch.sbb.mobile.android.repository.ticketing.common.service;

import ch.sbb.mobile.android.repository.ticketing.agbs.AgbAcceptedDto;
import ch.sbb.mobile.android.repository.ticketing.agbs.BenutzerAgbStatusDto;
import ch.sbb.mobile.android.repository.ticketing.agbs.PurchasePreconditionsDto;
import ch.sbb.mobile.android.repository.ticketing.agbs.PurchasePreconditionsUpdateDto;
import ch.sbb.mobile.android.repository.ticketing.angebote.dto.VerbindungTicketAngebotDto;
import ch.sbb.mobile.android.repository.ticketing.purchase.dto.ContractDetailDto;
import ch.sbb.mobile.android.repository.ticketing.purchase.dto.TicketConfirmationDto;
import ch.sbb.mobile.android.repository.ticketing.purchase.dto.VerbindungTicketKaufDto;
import ch.sbb.mobile.android.repository.ticketing.purchase.dto.ZahlungsmittelAuthorisationDto;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface TicketAuthServiceWithB2B {

    /**
     * Uses the same path as fetchAgbs below, but as a PUT that records acceptance. The path here
     * ends in a trailing slash that fetchAgbs lacks.
     */
    @PUT("/v0/agb/{type}/")
    void confirmAgbs(@Path("type") String type, @Body AgbAcceptedDto agbAccepted, Callback<Void> stringCallback);

    @POST("/v0/verkauf/autorisierung")
    void fetchAuthorisation(@Body VerbindungTicketAngebotDto verbindungTicketAngebot, Callback<ZahlungsmittelAuthorisationDto> zahlungsmittelAuthorisationCallback);

    /**
     * sbbKartenRef is URL-encoded into the path, so a reference X gives POST
     * /v0/verkauf/autorisierung/X.
     */
    @POST("/v0/verkauf/autorisierung/{sbbKartenRef}")
    void fetchAuthorisation(@Path("sbbKartenRef") String sbbKartenRef, @Body VerbindungTicketAngebotDto verbindungTicketAngebot, Callback<ZahlungsmittelAuthorisationDto> zahlungsmittelAuthorisationCallback);

    @POST("/v0/verkauf/ticket")
    void purchaseTicket(@Body VerbindungTicketKaufDto verbindungTicketKauf, Callback<TicketConfirmationDto> confirmationDtoCallback);

    @GET("/v0/purchase/preconditions")
    void purchasePreconditions(Callback<PurchasePreconditionsDto> preconditionsDtoCallback);

    /**
     * Shares its path with purchasePreconditions: GET reads the state, while this PUT updates it
     * and gets no body back.
     */
    @PUT("/v0/purchase/preconditions")
    void purchasePreconditionsUpdate(@Body PurchasePreconditionsUpdateDto purchasePreconditionsUpdate, Callback<Void> stringCallback);

    @GET("/v0/contract")
    void contractDetails(Callback<ContractDetailDto> contractDetailDtoCallback);

    @GET("/v0/agb/{type}")
    void fetchAgbs(@Path("type") String type, Callback<BenutzerAgbStatusDto> agbDtoCallback);
}
