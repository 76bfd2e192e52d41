/*
 * Server-side community record with an active window and a subscription status kept as a raw
 * string.
 */
package com.cyletec.profile.api.data;

public class Community {

    public Long activeFrom;
    public Long activeTo;

    public String communityId;
    public String description;
    public String name;
    public String subscriptionStatus;
    public String terms;
}
