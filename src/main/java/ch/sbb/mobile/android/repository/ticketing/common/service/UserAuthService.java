/*
 * Exposes a deprecated RxJava variant of the limited profile fetch on its own benutzerDaten path,
 * returning an Observable.
 */
package ch.sbb.mobile.android.repository.ticketing.common.service;

import ch.sbb.mobile.android.repository.ticketing.registration.dto.BenutzerDatenDto;

import rx.Observable;

import retrofit.http.GET;

public interface UserAuthService {

    @Deprecated
    @GET("/v0/benutzerDaten/")
    Observable<BenutzerDatenDto> fetchUserProfileLimited();
}
