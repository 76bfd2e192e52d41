/*
 * Holds a community's details and subscription status, with an optional, mutable active period.
 */
package com.cyletec.model.domain.profile

data class Community(
    val communityId: String,
    var activeFrom: Long? = null,
    var activeTo: Long? = null,
    val name: String,
    val description: String,
    val terms: String,
    val subscriptionStatus: SubscriptionStatus
)
