package com.zalririx.sdk.api;

import com.zalririx.sdk.api.services.authentication.UnauthorizedContext;

/**
 * The listener for authentication events.
 */
public interface AuthListener {

  /**
   * Callback method triggered when user authentication was successful.
   *
   * @param session {@link Session}
   */
  void onAuthenticated(Session session);


  /**
   * Callback method triggered when user authentication failed.
   *
   * @param context {@link UnauthorizedContext}
   */
  void onUnauthenticated(UnauthorizedContext context);
}
