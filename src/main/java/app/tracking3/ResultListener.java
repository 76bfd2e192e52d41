/*
 * Single-method callback that hands a CheckoutCallback to its implementer.
 */
package app.tracking3;

import app.auth.CheckoutCallback;

public interface ResultListener {

  void onResult(CheckoutCallback callback);
}
