/*
 * Builds the Gson instance that converts the SDK's JSON to and from its domain objects. A fresh
 * GsonBuilder first gets an AutoValue-based factory. It then gets an adapter for each concrete
 * domain type, and for several element types also a list adapter registered under both a List and
 * a MutableList type token. Interface types such as PaymentProfile, JourneyV3, Station or
 * Community are mapped through InterfaceAdapter to a concrete Rest class. Three enum factories
 * from EnumFactory are added near the end, and create() turns the whole chain into one Gson per
 * call.
 */
package app.auth

import com.zalririx.sdk.api.domains.Community
import com.zalririx.sdk.api.domains.Coordinates
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.GeoJsonPoint
import com.zalririx.sdk.api.domains.GeoJsonPointRest
import com.zalririx.sdk.api.domains.ISO8601Date
import com.zalririx.sdk.api.domains.ImageId
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.Money
import com.zalririx.sdk.api.domains.Station
import com.zalririx.sdk.api.domains.StationRest
import com.zalririx.sdk.api.domains.Tag
import com.zalririx.sdk.api.domains.UserClientOption
import com.zalririx.sdk.api.domains.invoice.InvoiceItem
import com.zalririx.sdk.api.domains.invoice.Transaction
import com.zalririx.sdk.api.domains.journey.v3.JourneyLeg
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import com.zalririx.sdk.api.domains.lab.SupportBackOffice
import com.zalririx.sdk.api.domains.pass.PassInfo
import com.zalririx.sdk.api.domains.pass.PassMeta
import com.zalririx.sdk.api.domains.pass.calsara.CkmNumber
import com.zalririx.sdk.api.domains.pass.calsara.CalsaRaTravelcard
import com.zalririx.sdk.api.domains.pass.tariff.TariffId
import com.zalririx.sdk.api.domains.pass.zone.ZoneId
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken
import com.zalririx.sdk.api.domains.user.payment.BillingAccount
import com.zalririx.sdk.api.domains.user.payment.BillingAccountName
import com.zalririx.sdk.api.domains.user.payment.BillingAccountRest
import com.zalririx.sdk.api.domains.user.payment.PaymentMethod
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodDraft
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodExpiry
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId
import com.zalririx.sdk.api.domains.user.payment.PaymentProfile
import com.zalririx.sdk.api.domains.user.payment.PaymentProfileId
import com.zalririx.sdk.api.domains.user.payment.PaymentProfileName
import com.zalririx.sdk.api.domains.user.payment.PaymentProfileRest
import com.zalririx.sdk.api.domains.user.payment.PaymentProvider
import com.zalririx.sdk.api.http.AuthorizationStyle
import com.zalririx.sdk.api.services.authentication.RmvSmartToken
import com.zalririx.sdk.api.services.authentication.CalsaRaToken
import com.zalririx.sdk.api.services.http.ErrorResponse
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.zalririx.sdk.api.services.tracking.domain.TicketData
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.api.utils.AutoValueGsonFactory
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseImpl
import com.zalririx.sdk.internal.adapters.https.model.JourneyV3Rest
import com.zalririx.sdk.internal.adapters.json.BillingAccountNameAdapter
import com.zalririx.sdk.internal.adapters.json.ClientOptionsTypeAdapter
import com.zalririx.sdk.internal.adapters.json.ClockSourceTypeAdapter
import com.zalririx.sdk.internal.adapters.json.CommunityIdAdapter
import com.zalririx.sdk.internal.adapters.json.CompatibilityRest
import com.zalririx.sdk.internal.adapters.json.CompatibilityTypeAdapter
import com.zalririx.sdk.internal.adapters.json.CoordinatesTypeAdapter
import com.zalririx.sdk.internal.adapters.json.DurationTypeAdapter
import com.zalririx.sdk.internal.adapters.json.EnumFactory
import com.zalririx.sdk.internal.adapters.json.ISO8601DateTypeAdapter
import com.zalririx.sdk.internal.adapters.json.ImageIdAdapter
import com.zalririx.sdk.internal.adapters.json.InstantTypeAdapter
import com.zalririx.sdk.internal.adapters.json.InterfaceAdapter
import com.zalririx.sdk.internal.adapters.json.InvoiceItemTypeAdapter
import com.zalririx.sdk.internal.adapters.json.JourneyLegTypeAdapter
import com.zalririx.sdk.internal.adapters.json.JourneyPassRestTypeAdapter
import com.zalririx.sdk.internal.adapters.json.ListOfNotNullTypeAdapter
import com.zalririx.sdk.internal.adapters.json.MoneyTypeAdapter
import com.zalririx.sdk.internal.adapters.json.PaymentMethodDraftAdapter
import com.zalririx.sdk.internal.adapters.json.PaymentMethodIdAdapter
import com.zalririx.sdk.internal.adapters.json.PaymentMethodIdListAdapter
import com.zalririx.sdk.internal.adapters.json.PaymentMethodTypeAdapter
import com.zalririx.sdk.internal.adapters.json.PaymentProfileIdAdapter
import com.zalririx.sdk.internal.adapters.json.PaymentProfileNameAdapter
import com.zalririx.sdk.internal.adapters.json.PaymentProviderTypeAdapter
import com.zalririx.sdk.internal.adapters.json.RmvSmartTokenAdapter
import com.zalririx.sdk.internal.adapters.json.SupportBackOfficeTypeAdapter
import com.zalririx.sdk.internal.adapters.json.TagAdapter
import com.zalririx.sdk.internal.adapters.json.TicketDataTypeAdapter
import com.zalririx.sdk.internal.adapters.json.TrackerClientOptionTypeAdapter
import com.zalririx.sdk.internal.adapters.json.TrackerIdAdapter
import com.zalririx.sdk.internal.adapters.json.TrackingEventTypeAdapter
import com.zalririx.sdk.internal.adapters.json.TransactionTypeAdapter
import com.zalririx.sdk.internal.adapters.json.UserAuthenticationTokenAdapter
import com.zalririx.sdk.internal.adapters.json.UserClientOptionTypeAdapter
import com.zalririx.sdk.internal.adapters.json.pass.CkmNumberAdapter
import com.zalririx.sdk.internal.adapters.json.pass.PassInfoTypeAdapter
import com.zalririx.sdk.internal.adapters.json.pass.PassMetaTypeAdapter
import com.zalririx.sdk.internal.adapters.json.pass.PassRest
import com.zalririx.sdk.internal.adapters.json.pass.PassRestTypeAdapter
import com.zalririx.sdk.internal.adapters.json.pass.CalsaRaTokenAdapter
import com.zalririx.sdk.internal.adapters.json.pass.CalsaRaTravelcardRestTypeAdapter
import com.zalririx.sdk.internal.adapters.json.pass.TariffIdAdapter
import com.zalririx.sdk.internal.adapters.json.pass.ZoneIdIdAdapter
import com.zalririx.sdk.internal.domains.AuthorizationStyleTypeAdapter
import com.zalririx.sdk.internal.domains.ClientOptions
import com.zalririx.sdk.internal.domains.ClockSource
import com.zalririx.sdk.internal.domains.CommunityRest
import com.zalririx.sdk.internal.domains.events.TrackingEvent
import com.zalririx.sdk.internal.domains.trackerclientoptions.TrackerClientOption
import com.zalririx.sdk.internal.domains.user.payment.PaymentMethodExpiryRest
import servertime.ServerTime
import servertime.ServerTimeRest
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

/**
 * Holds no state: createGson keeps no cached instance, so each caller gets its own independent
 * Gson and changes here affect only newly created ones.
 */
object GsonProvider {
  @JvmStatic
  fun createGson(): Gson {
    // Gson stores each registration against an exact Type. That is why each list adapter appears
    // twice: the read-only List token can carry a wildcard element type in its generic signature
    // while the MutableList token does not, so fields declared either way find an adapter.
    // PaymentMethodId lists use PaymentMethodIdListAdapter instead of ListOfNotNullTypeAdapter.
    // GsonBuilder consults later registrations first, so the specific adapters and enum factories
    // take precedence over the AutoValue factory at the top. Registering a second adapter for a
    // type already listed would make the later one win.
    return GsonBuilder()
      .registerTypeAdapterFactory(AutoValueGsonFactory.create())
      .registerTypeAdapter(
        TicketData::class.java,
        TicketDataTypeAdapter()
      )
      .registerTypeAdapter(
        object : TypeToken<List<TicketData?>?>() {}.type,
        ListOfNotNullTypeAdapter(TicketData::class.java)
      )
      .registerTypeAdapter(
        object : TypeToken<MutableList<TicketData?>?>() {}.type,
        ListOfNotNullTypeAdapter(TicketData::class.java)
      )
      .registerTypeAdapter(
        PassRest::class.java,
        PassRestTypeAdapter()
      )
      .registerTypeAdapter(
        object : TypeToken<List<PassRest?>?>() {}.type,
        ListOfNotNullTypeAdapter(PassRest::class.java)
      )
      .registerTypeAdapter(
        object : TypeToken<MutableList<PassRest?>?>() {}.type,
        ListOfNotNullTypeAdapter(PassRest::class.java)
      )
      .registerTypeAdapter(
        PassInfo::class.java,
        PassInfoTypeAdapter()
      )
      .registerTypeAdapter(
        object : TypeToken<List<PassInfo?>?>() {}.type,
        ListOfNotNullTypeAdapter(PassInfo::class.java)
      )
      .registerTypeAdapter(
        object : TypeToken<MutableList<PassInfo?>?>() {}.type,
        ListOfNotNullTypeAdapter(PassInfo::class.java)
      )
      .registerTypeAdapter(
        PassMeta::class.java,
        PassMetaTypeAdapter()
      )
      .registerTypeAdapter(
        object : TypeToken<List<PassMeta?>?>() {}.type,
        ListOfNotNullTypeAdapter(PassMeta::class.java)
      )
      .registerTypeAdapter(
        object : TypeToken<MutableList<PassMeta?>?>() {}.type,
        ListOfNotNullTypeAdapter(PassMeta::class.java)
      )
      .registerTypeAdapter(
        Transaction::class.java,
        TransactionTypeAdapter()
      )
      .registerTypeAdapter(
        object : TypeToken<List<Transaction?>?>() {}.type,
        ListOfNotNullTypeAdapter(Transaction::class.java)
      )
      .registerTypeAdapter(
        object : TypeToken<MutableList<Transaction?>?>() {}.type,
        ListOfNotNullTypeAdapter(Transaction::class.java)
      )
      .registerTypeAdapter(
        ISO8601Date::class.java,
        ISO8601DateTypeAdapter()
      )
      .registerTypeAdapter(
        InvoiceItem::class.java,
        InvoiceItemTypeAdapter()
      )
      .registerTypeAdapter(
        object : TypeToken<List<InvoiceItem?>?>() {}.type,
        ListOfNotNullTypeAdapter(InvoiceItem::class.java)
      )
      .registerTypeAdapter(
        object : TypeToken<MutableList<InvoiceItem?>?>() {}.type,
        ListOfNotNullTypeAdapter(InvoiceItem::class.java)
      )
      .registerTypeAdapter(
        Money::class.java,
        MoneyTypeAdapter()
      )
      .registerTypeAdapter(
        CommunityId::class.java,
        CommunityIdAdapter()
      )
      .registerTypeAdapter(
        TrackerId::class.java,
        TrackerIdAdapter()
      )
      .registerTypeAdapter(
        TariffId::class.java,
        TariffIdAdapter()
      )
      .registerTypeAdapter(
        CkmNumber::class.java,
        CkmNumberAdapter()
      )
      .registerTypeAdapter(
        PaymentMethod::class.java,
        PaymentMethodTypeAdapter()
      )
      .registerTypeAdapter(
        object : TypeToken<List<PaymentMethod?>?>() {}.type,
        ListOfNotNullTypeAdapter(PaymentMethod::class.java)
      )
      .registerTypeAdapter(
        object : TypeToken<MutableList<PaymentMethod?>?>() {}.type,
        ListOfNotNullTypeAdapter(PaymentMethod::class.java)
      )
      .registerTypeAdapter(
        PaymentMethodExpiry::class.java,
        InterfaceAdapter(PaymentMethodExpiryRest::class.java)
      )
      .registerTypeAdapter(
        ErrorResponse::class.java,
        InterfaceAdapter(ErrorResponseImpl::class.java)
      )
      .registerTypeAdapter(
        Instant::class.java,
        InstantTypeAdapter()
      )
      .registerTypeAdapter(
        Duration::class.java,
        DurationTypeAdapter()
      )
      .registerTypeAdapter(
        TrackingEvent::class.java,
        TrackingEventTypeAdapter()
      )
      .registerTypeAdapter(
        object : TypeToken<List<TrackingEvent?>?>() {}.type,
        ListOfNotNullTypeAdapter(TrackingEvent::class.java)
      )
      .registerTypeAdapter(
        object : TypeToken<MutableList<TrackingEvent?>?>() {}.type,
        ListOfNotNullTypeAdapter(TrackingEvent::class.java)
      )
      .registerTypeAdapter(
        ServerTime::class.java,
        InterfaceAdapter(ServerTimeRest::class.java)
      )
      .registerTypeAdapter(
        ClientOptions::class.java,
        ClientOptionsTypeAdapter()
      )
      .registerTypeAdapter(
        PaymentProvider::class.java,
        PaymentProviderTypeAdapter()
      )
      .registerTypeAdapter(
        object : TypeToken<List<PaymentProvider?>?>() {}.type,
        ListOfNotNullTypeAdapter(PaymentProvider::class.java)
      )
      .registerTypeAdapter(
        object : TypeToken<MutableList<PaymentProvider?>?>() {}.type,
        ListOfNotNullTypeAdapter(PaymentProvider::class.java)
      )
      .registerTypeAdapter(
        CompatibilityRest::class.java,
        CompatibilityTypeAdapter()
      )
      .registerTypeAdapter(
        TrackerClientOption::class.java,
        TrackerClientOptionTypeAdapter()
      )
      .registerTypeAdapter(
        ClockSource::class.java,
        ClockSourceTypeAdapter()
      )
      .registerTypeAdapter(
        Coordinates::class.java,
        CoordinatesTypeAdapter()
      )
      .registerTypeAdapter(
        PaymentProfileId::class.java,
        PaymentProfileIdAdapter()
      )
      .registerTypeAdapter(
        BillingAccountName::class.java,
        BillingAccountNameAdapter()
      )
      .registerTypeAdapter(
        PaymentProfileName::class.java,
        PaymentProfileNameAdapter()
      )
      .registerTypeAdapter(
        PaymentMethodDraft::class.java,
        PaymentMethodDraftAdapter()
      )
      .registerTypeAdapter(
        PaymentMethodId::class.java,
        PaymentMethodIdAdapter()
      )
      .registerTypeAdapter(
        object : TypeToken<List<PaymentMethodId?>?>() {}.type,
        PaymentMethodIdListAdapter()
      )
      .registerTypeAdapter(
        object : TypeToken<MutableList<PaymentMethodId?>?>() {}.type,
        PaymentMethodIdListAdapter()
      )
      .registerTypeAdapter(
        ImageId::class.java,
        ImageIdAdapter()
      )
      .registerTypeAdapter(
        UserAuthorizationToken::class.java,
        UserAuthenticationTokenAdapter()
      )
      .registerTypeAdapter(
        RmvSmartToken::class.java,
        RmvSmartTokenAdapter()
      )
      .registerTypeAdapter(
        CalsaRaToken::class.java,
        CalsaRaTokenAdapter()
      )
      .registerTypeAdapter(
        Tag::class.java,
        TagAdapter()
      )
      .registerTypeAdapter(
        PaymentProfile::class.java,
        InterfaceAdapter(PaymentProfileRest::class.java)
      )
      .registerTypeAdapter(
        BillingAccount::class.java,
        InterfaceAdapter(BillingAccountRest::class.java)
      )
      .registerTypeAdapter(
        SupportBackOffice::class.java,
        SupportBackOfficeTypeAdapter()
      )
      .registerTypeAdapter(
        UserClientOption::class.java,
        UserClientOptionTypeAdapter()
      )
      .registerTypeAdapter(
        JourneyLeg::class.java,
        JourneyLegTypeAdapter()
      )
      .registerTypeAdapter(
        object : TypeToken<List<JourneyLeg?>?>() {}.type,
        ListOfNotNullTypeAdapter(JourneyLeg::class.java)
      )
      .registerTypeAdapter(
        object : TypeToken<MutableList<JourneyLeg?>?>() {}.type,
        ListOfNotNullTypeAdapter(JourneyLeg::class.java)
      )
      .registerTypeAdapter(
        JourneyV3.Pass::class.java,
        JourneyPassRestTypeAdapter()
      )
      .registerTypeAdapter(
        object : TypeToken<List<JourneyV3.Pass?>?>() {}.type,
        ListOfNotNullTypeAdapter(JourneyV3.Pass::class.java)
      )
      .registerTypeAdapter(
        object : TypeToken<MutableList<JourneyV3.Pass?>?>() {}.type,
        ListOfNotNullTypeAdapter(JourneyV3.Pass::class.java)
      )
      .registerTypeAdapterFactory(EnumFactory.createJourneyCheckoutReasonFactory())
      .registerTypeAdapterFactory(EnumFactory.createNonPTTransportTypeFactory())
      .registerTypeAdapterFactory(EnumFactory.createTransactionStatusFactory())
      .registerTypeAdapter(JourneyV3::class.java, InterfaceAdapter(JourneyV3Rest::class.java))
      .registerTypeAdapter(AuthorizationStyle::class.java, AuthorizationStyleTypeAdapter())
      .registerTypeAdapter(
        Station::class.java, InterfaceAdapter(
        StationRest::class.java
      ))
      .registerTypeAdapter(GeoJsonPoint::class.java, InterfaceAdapter(GeoJsonPointRest::class.java))
      .registerTypeAdapter(ZoneId::class.java, ZoneIdIdAdapter())
      .registerTypeAdapter(CalsaRaTravelcard::class.java, CalsaRaTravelcardRestTypeAdapter())
      .registerTypeAdapter(Community::class.java, InterfaceAdapter(CommunityRest::class.java))
      .create()
  }
}
