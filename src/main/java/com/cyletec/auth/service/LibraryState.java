/*
 * Reports whether the library holds a registration by building a Registrant from the client id and
 * device id kept in the AuthenticationStore.
 */
package com.cyletec.auth.service;

import com.cyletec.auth.Registrant;
import com.cyletec.auth.persistence.AuthenticationStore;

/**
 * Gives hints about the state of the library.
 */
public class LibraryState {

  private AuthenticationStore authenticationStore;

  public LibraryState(AuthenticationStore authenticationStore) {
    this.authenticationStore = authenticationStore;
  }

  public Registrant getRegistrant() {
    String vid = authenticationStore.getVid();
    // A null or whitespace-only vid, such as "  ", counts as unregistered and yields null.
    return vid == null || vid.trim().isEmpty()
      ? null
      : Registrant.newBuilder().clientId(authenticationStore.getClientId()).deviceId(vid).deviceProfileUploaded(true).build();
  }

  public boolean isRegistered() {
    return getRegistrant() != null;
  }

}
