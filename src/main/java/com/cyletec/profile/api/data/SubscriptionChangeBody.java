/*
 * Request body carrying the new subscription status as a string.
 */
package com.cyletec.profile.api.data;

public class SubscriptionChangeBody {

    public String subscriptionStatus;
}
