package com.zalririx.sdk.internal.domains

import com.zalririx.sdk.api.domains.Announcement
import com.zalririx.sdk.api.domains.Community
import com.zalririx.sdk.api.domains.CommunityConfig
import com.zalririx.sdk.api.domains.ImageMeta
import com.zalririx.sdk.api.domains.user.payment.PaymentProvider
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import if_.c_2

internal data class CommunityRest(
  @c_2("id")
  val id: CommunityId,
  @c_2("name")
  val name: String,
  @c_2("displayName")
  val displayName: String,
  @c_2("mainImage")
  val mainImage: List<ImageMeta>?,
  @c_2("announcement")
  val announcement: Announcement?,
  @c_2("description")
  val description: String?,
  @c_2("paymentProvider")
  val paymentProvider: PaymentProvider?,
  @c_2("communityConfig")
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
