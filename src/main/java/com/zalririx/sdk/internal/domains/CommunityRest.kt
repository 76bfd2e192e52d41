/*
 * Binds a community record from JSON through Gson, using the keys in each SerializedName, and
 * exposes it as the Community interface. Each interface getter returns the matching constructor
 * property unchanged, so the JSON keys and the property types decide what callers receive.
 */
package com.zalririx.sdk.internal.domains

import com.zalririx.sdk.api.domains.Announcement
import com.zalririx.sdk.api.domains.Community
import com.zalririx.sdk.api.domains.CommunityConfig
import com.zalririx.sdk.api.domains.ImageMeta
import com.zalririx.sdk.api.domains.user.payment.PaymentProvider
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.google.gson.annotations.SerializedName

/**
 * Only id, name and displayName are typed non-null. The image list, announcement, description,
 * payment provider and config may be absent, so code using Community must handle null for them.
 */
internal data class CommunityRest(
  @SerializedName("id")
  val id: CommunityId,
  @SerializedName("name")
  val name: String,
  @SerializedName("displayName")
  val displayName: String,
  @SerializedName("mainImage")
  val mainImage: List<ImageMeta>?,
  @SerializedName("announcement")
  val announcement: Announcement?,
  @SerializedName("description")
  val description: String?,
  @SerializedName("paymentProvider")
  val paymentProvider: PaymentProvider?,
  @SerializedName("communityConfig")
  val communityConfig: CommunityConfig?
) : Community {

  override fun id(): CommunityId {
    return id
  }

  override fun name(): String {
    return name
  }

  override fun displayName(): String {
    return displayName
  }

  override fun mainImage(): List<ImageMeta>? {
    return mainImage
  }

  override fun announcement(): Announcement? {
    return announcement
  }

  override fun description(): String? {
    return description
  }

  override fun paymentProvider(): PaymentProvider? {
    return paymentProvider
  }

  override fun communityConfig(): CommunityConfig? {
    return communityConfig
  }

}
