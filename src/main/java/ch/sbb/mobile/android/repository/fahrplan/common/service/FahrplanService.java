/*
 * Retrofit interface for the timetable backend, covering location search, connection search,
 * single connections, departure tables, shortlinks, train runs and formations. A method's
 * signature sets its calling style. A Callback parameter makes the call asynchronous, an
 * Observable return emits the response to subscribers, and a plain return type runs the request on
 * the calling thread. Three methods take a ready relative URL and pass it unencoded into the
 * "/{url}" template, so the URL is requested as given.
 */
package ch.sbb.mobile.android.repository.fahrplan.common.service;

import ch.sbb.mobile.android.repository.fahrplan.dto.DepartureTableDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.FahrtInformationenDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.StandortSuggestions;
import ch.sbb.mobile.android.repository.fahrplan.dto.VerbindungInformationDto;
import ch.sbb.mobile.android.repository.fahrplan.dto.VerbindungSectionDto;

import rx.Observable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface FahrplanService {
    String PATH_SUGGEST_STATION = "/v1/standorte/{standort}/";
    String PATH_SUGGEST_STATION_BY_BOUNDING_BOX = "/v1/standorteboundingbox/{latitudeNorth}/{longitudeWest}/{latitudeSouth}/{longitudeEast}";
    String PATH_DEPARTURE_TABLE = "/v1/abfahrtstabelle/{vonType}/{von}";
    String PATH_SUGGEST_STATION_NEARBY = "/v1/standortenearby/{latitude}/{longitude}/";
    String PATH_GET_CONNECTIONS = "/v1/verbindungen/{vonType}/{von}/{nachType}/{nach}/{abAn}/{datum}/{zeit}/";
    String PATH_GET_CONNECTION = "/v1/verbindung/{reconstructionId}/{abfahrtDatum}/";
    String PATH_GET_SHORTLINK = "/v1/shortlink/verbindung/{reconstructionId}/{abfahrtDatum}/";

    /**
     * Coordinates are placed in the path as long values, so callers must pass them already in
     * whole-number form.
     */
    @GET(PATH_SUGGEST_STATION_NEARBY)
    void getStandorteNearbyWithCallback(
            @Path("latitude") long latitude,
            @Path("longitude") long longitude,
            @QueryMap Map<String, String> options,
            Callback<StandortSuggestions> callback);


    @GET(PATH_SUGGEST_STATION_NEARBY)
    StandortSuggestions getStandorteNearby(
            @Path("latitude") long latitude,
            @Path("longitude") long longitude,
            @QueryMap Map<String, String> options);

    @GET(PATH_SUGGEST_STATION)
    StandortSuggestions getStandorte(@Path("standort") String standortTerm, @Query("onlyHaltestellen") boolean onlyHaltestellen);

    /**
     * The four bounds follow the path order: north latitude, west longitude, south latitude, east
     * longitude.
     */
    @GET(PATH_SUGGEST_STATION_BY_BOUNDING_BOX)
    Observable<StandortSuggestions> getStandorte(
            @Path("latitudeNorth") long latitudeNorth,
            @Path("longitudeWest") long longitudeWest,
            @Path("latitudeSouth") long latitudeSouth,
            @Path("longitudeEast") long longitudeEast,
            @QueryMap Map<String, String> options);

    @GET(PATH_GET_CONNECTIONS)
    void getVerbindungenWithCallback(
            @Path("vonType") String vonType,
            @Path("von") String von,
            @Path("nachType") String nachType,
            @Path("nach") String nach,
            @Path("abAn") String abAn,
            @Path("datum") String date,
            @Path("zeit") String time,
            @QueryMap Map<String, String> options,
            Callback<VerbindungInformationDto> cb);

    /**
     * Retrofit leaves a null barrierefreiheit value out of the query string, so the parameter is
     * optional in practice.
     */
    @GET(PATH_GET_CONNECTION)
    void getVerbindungWithCallback(@Path("reconstructionId") String reconstructionId,
                                   @Path("abfahrtDatum") String abfahrtDatum,
                                   @Query("barrierefreiheit") String barrierefreiheit,
                                   Callback<VerbindungInformationDto> cb);

    @GET(PATH_GET_CONNECTION)
    VerbindungInformationDto getVerbindung(@Path("reconstructionId") String reconstructionId,
                                           @Path("abfahrtDatum") String abfahrtDatum,
                                           @Query("barrierefreiheit") String barrierefreiheit);

    /**
     * encode = false keeps slashes and query characters in url intact, so a whole relative path
     * can fill the template; the value must already be URL-encoded.
     */
    @GET("/{url}")
    void getEarlierOrLaterVerbindungenWithCallback(
            @Path(value = "url", encode = false) String url,
            Callback<VerbindungInformationDto> cb);

    /**
     * The origin goes into the path and everything else into the query; transportOptions is
     * inserted without encoding, so the caller must encode it.
     */
    @GET(PATH_DEPARTURE_TABLE)
    Observable<DepartureTableDto> getDepartureTable(
            @Path("vonType") String vonType,
            @Path("von") String von,
            @Query("nachType") String nachType,
            @Query("nach") String nach,
            @Query("abAn") String abAn,
            @Query(value = "verkehrsmittel[]", encodeValue = false) String transportOptions,
            @Query("barrierefreiheit") String barrierefreiheit,
            @QueryMap Map<String, String> options);

    /**
     * Takes no Callback: it returns the response body as a String, blocking the calling thread.
     */
    @GET(PATH_GET_SHORTLINK)
    String getShortlinkWithCallback(
            @Path(value = "reconstructionId", encode = false) String reconstructionId,
            @Path(value = "abfahrtDatum", encode = false) String abfahrtDatum,
            @QueryMap Map<String, String> parameters);

    /**
     * Uses the same unencoded "/{url}" template as the paging call above, but the result is typed
     * as a train-run payload.
     */
    @GET("/{url}")
    void getZuglaufByUrl(@Path(value = "url", encode = false) String url, Callback<FahrtInformationenDto> cb);

    @GET("/{url}")
    void getFormationByUrl(@Path(value = "url", encode = false) String url, Callback<VerbindungSectionDto> cb);

    @GET("/v1/info")
    void fetchInfo(Callback<ArrayList<LinkedHashMap<String, String>>> callback);
}
