package com.zalririx.sdk.api.services;

/**
 * Listener for the SDK details view to have an opportunity to display a CHECKOUT warning.
 * There are two ways to implement it:
 * <li>
 * <ol> as a Broadcast Receiver with intent filter action set to {@link #CHECKOUT_WARNING}.</ol>
 * <ol> as a singleton implementing this interface.</ol>
 * </li>
 */
public interface CheckoutWarningListener {

    /**
     * Intent-filter action for the CHECKOUT_WARNING broadcast.
     */
    String CHECKOUT_WARNING = "com.zalririx.CHECKOUT_WARNING";

    /**
     * Called when SDK state is set to CHECKOUT.
     */
    void onCheckoutWarning();
}
