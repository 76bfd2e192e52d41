/*
 * Tells Gson which adapter to use for each value class of the SDK. create takes the raw class of
 * the requested type, tests it against a fixed list of classes from top to bottom, and returns the
 * adapter from the first matching class's static typeAdapter(gson). Each test accepts the listed
 * class or any subtype, so concrete subclasses such as AutoValue_SmsAuthenticator_PhoneNumber
 * resolve to their abstract type's adapter. Unmatched types get null, so Gson moves on to its next
 * factory. Adapters receive the same Gson, which lets them fetch adapters for their own members.
 */
package com.zalririx.sdk.api.utils;

import com.zalririx.sdk.api.domains.Community;
import com.zalririx.sdk.api.domains.CommunityConfig;
import com.zalririx.sdk.api.domains.DatatransPaymentProvider;
import com.zalririx.sdk.api.domains.GenericPass;
import com.zalririx.sdk.api.domains.GenericPassInfo;
import com.zalririx.sdk.api.domains.GenericPassMeta;
import com.zalririx.sdk.api.domains.GeoJsonPoint;
import com.zalririx.sdk.api.domains.ImageMeta;
import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.domains.Tariff;
import com.zalririx.sdk.api.domains.Tariff2;
import com.zalririx.sdk.api.domains.TariffPass;
import com.zalririx.sdk.api.domains.TariffPassInfo;
import com.zalririx.sdk.api.domains.TariffPassMeta;
import com.zalririx.sdk.api.domains.UnimplementedPass;
import com.zalririx.sdk.api.domains.UnimplementedPassInfo;
import com.zalririx.sdk.api.domains.UnimplementedPassMeta;
import com.zalririx.sdk.api.domains.UnimplementedPaymentProvider;
import com.zalririx.sdk.api.domains.VvvCardPass;
import com.zalririx.sdk.api.domains.VvvCardPassInfo;
import com.zalririx.sdk.api.domains.VvvCardPassMeta;
import com.zalririx.sdk.api.domains.Zone;
import com.zalririx.sdk.api.domains.ZonePass;
import com.zalririx.sdk.api.domains.ZonePassInfo;
import com.zalririx.sdk.api.domains.ZonesPassMeta;
import com.zalririx.sdk.api.domains.ZvvNightSupplementPass;
import com.zalririx.sdk.api.domains.ZvvNightSupplementPassInfo;
import com.zalririx.sdk.api.domains.ZvvNightSupplementPassMeta;
import com.zalririx.sdk.api.domains.invoice.CreditBillTransaction;
import com.zalririx.sdk.api.domains.invoice.InvoiceTransaction;
import com.zalririx.sdk.api.domains.invoice.JourneyBatchInvoiceItem;
import com.zalririx.sdk.api.domains.invoice.JourneyInvoiceItem;
import com.zalririx.sdk.api.domains.invoice.TemporalStation;
import com.zalririx.sdk.api.domains.invoice.UnimplementedInvoiceItem;
import com.zalririx.sdk.api.domains.invoice.UnimplementedTransaction;
import com.zalririx.sdk.api.domains.invoice.VoucherInvoiceItem;
import com.zalririx.sdk.api.domains.journey.Journey;
import com.zalririx.sdk.api.domains.journey.JourneyCommunity;
import com.zalririx.sdk.api.domains.journey.RouteSegment;
import com.zalririx.sdk.api.domains.journey.RouteStation;
import com.zalririx.sdk.api.domains.journey.UserFeedback;
import com.zalririx.sdk.api.domains.user.AcceptedGtcs;
import com.zalririx.sdk.api.domains.user.AcceptedPp;
import com.zalririx.sdk.api.domains.user.CalsaRaUserCreationDetails;
import com.zalririx.sdk.api.domains.user.TicketSettings;
import com.zalririx.sdk.api.domains.user.payment.AmericanExpressPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.ByjunoPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.EasyPayPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.MasterPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.PayPalPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodExpiry;
import com.zalririx.sdk.api.domains.user.payment.PostFinancePaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.RekaPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.MelrivelPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.UnimplementedPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.VisaPaymentMethod;
import com.zalririx.sdk.api.services.authentication.SmsAuthenticator;
import com.zalririx.sdk.api.services.tracking.domain.NovaDVTicketData;
import com.zalririx.sdk.api.services.tracking.domain.NovaTicketData;
import com.zalririx.sdk.api.services.tracking.domain.StringCodeTicketData;
import com.zalririx.sdk.api.services.tracking.domain.Ticket;
import com.zalririx.sdk.api.services.tracking.domain.Uic918_3TicketData;
import com.zalririx.sdk.api.services.tracking.domain.UnimplementedTicketData;
import com.zalririx.sdk.internal.domains.Info;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.events.UnimplementedTrackingEvent;
import com.zalririx.sdk.internal.domains.user.NotificationSettingsImpl;
import com.zalririx.sdk.internal.domains.user.UserDetailsImpl;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

/**
 * Holds no state, so one instance can serve any number of Gson instances; every decision is made
 * per call in create.
 */
public final class AutoValueGson_AutoValueGsonFactory extends AutoValueGsonFactory {
  @Override
  public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
    // The raw type drops generic arguments, so a parameterized request is dispatched on its class
    // alone.
    Class<? super T> rawType = type.getRawType();
    // The direction of the test matters. A request for ZonesPassMeta or any subclass matches, but
    // a request for one of its supertypes does not. Because the first match returns, a requested
    // class that extends two listed classes gets the adapter of whichever entry comes earlier.
    if (ZonesPassMeta.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ZonesPassMeta.typeAdapter(gson);
    }
    if (Station.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Station.typeAdapter(gson);
    }
    if (GeoJsonPoint.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) GeoJsonPoint.typeAdapter(gson);
    }
    if (GenericPassInfo.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) GenericPassInfo.typeAdapter(gson);
    }
    if (ZvvNightSupplementPass.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ZvvNightSupplementPass.typeAdapter(gson);
    }
    if (UnimplementedPassMeta.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UnimplementedPassMeta.typeAdapter(gson);
    }
    if (CommunityConfig.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) CommunityConfig.typeAdapter(gson);
    }
    if (VvvCardPassInfo.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) VvvCardPassInfo.typeAdapter(gson);
    }
    if (UnimplementedPassInfo.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UnimplementedPassInfo.typeAdapter(gson);
    }
    if (ImageMeta.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ImageMeta.typeAdapter(gson);
    }
    if (TariffPassInfo.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) TariffPassInfo.typeAdapter(gson);
    }
    if (TariffPassMeta.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) TariffPassMeta.typeAdapter(gson);
    }
    if (AcceptedPp.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) AcceptedPp.typeAdapter(gson);
    }
    if (CalsaRaUserCreationDetails.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) CalsaRaUserCreationDetails.typeAdapter(gson);
    }
    if (PaymentMethodExpiry.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) PaymentMethodExpiry.typeAdapter(gson);
    }
    // Each payment method class has its own entry. A request for a concrete payment class gets
    // that class's adapter, while a request for a parent type that is not listed here falls
    // through to null.
    if (MelrivelPaymentMethod.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) MelrivelPaymentMethod.typeAdapter(gson);
    }
    if (MasterPaymentMethod.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) MasterPaymentMethod.typeAdapter(gson);
    }
    // The fallback payment type is not a catch-all. Only UnimplementedPaymentMethod or its
    // subtypes match it, wherever it sits in the list.
    if (UnimplementedPaymentMethod.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UnimplementedPaymentMethod.typeAdapter(gson);
    }
    if (AmericanExpressPaymentMethod.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) AmericanExpressPaymentMethod.typeAdapter(gson);
    }
    if (PayPalPaymentMethod.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) PayPalPaymentMethod.typeAdapter(gson);
    }
    if (VisaPaymentMethod.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) VisaPaymentMethod.typeAdapter(gson);
    }
    if (EasyPayPaymentMethod.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) EasyPayPaymentMethod.typeAdapter(gson);
    }
    if (ByjunoPaymentMethod.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ByjunoPaymentMethod.typeAdapter(gson);
    }
    if (PostFinancePaymentMethod.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) PostFinancePaymentMethod.typeAdapter(gson);
    }
    if (RekaPaymentMethod.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) RekaPaymentMethod.typeAdapter(gson);
    }
    if (TicketSettings.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) TicketSettings.typeAdapter(gson);
    }
    if (AcceptedGtcs.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) AcceptedGtcs.typeAdapter(gson);
    }
    if (GenericPassMeta.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) GenericPassMeta.typeAdapter(gson);
    }
    // Tariff is tested long before Tariff2. If Tariff2 were a subtype of Tariff, requests for
    // Tariff2 would stop at this entry and never reach their own. The same ordering rule applies
    // to JourneyCommunity here before Community below.
    if (Tariff.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Tariff.typeAdapter(gson);
    }
    if (VvvCardPass.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) VvvCardPass.typeAdapter(gson);
    }
    if (ZonePass.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ZonePass.typeAdapter(gson);
    }
    if (ZonePassInfo.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ZonePassInfo.typeAdapter(gson);
    }
    if (UnimplementedPass.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UnimplementedPass.typeAdapter(gson);
    }
    if (JourneyCommunity.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) JourneyCommunity.typeAdapter(gson);
    }
    if (RouteStation.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) RouteStation.typeAdapter(gson);
    }
    if (Journey.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Journey.typeAdapter(gson);
    }
    if (RouteSegment.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) RouteSegment.typeAdapter(gson);
    }
    if (UserFeedback.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UserFeedback.typeAdapter(gson);
    }
    if (UnimplementedPaymentProvider.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UnimplementedPaymentProvider.typeAdapter(gson);
    }
    if (ZvvNightSupplementPassInfo.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ZvvNightSupplementPassInfo.typeAdapter(gson);
    }
    if (VvvCardPassMeta.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) VvvCardPassMeta.typeAdapter(gson);
    }
    if (DatatransPaymentProvider.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) DatatransPaymentProvider.typeAdapter(gson);
    }
    if (Community.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Community.typeAdapter(gson);
    }
    if (ZvvNightSupplementPassMeta.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ZvvNightSupplementPassMeta.typeAdapter(gson);
    }
    if (TariffPass.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) TariffPass.typeAdapter(gson);
    }
    if (Tariff2.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Tariff2.typeAdapter(gson);
    }
    if (GenericPass.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) GenericPass.typeAdapter(gson);
    }
    if (Zone.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Zone.typeAdapter(gson);
    }
    if (VoucherInvoiceItem.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) VoucherInvoiceItem.typeAdapter(gson);
    }
    if (JourneyBatchInvoiceItem.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) JourneyBatchInvoiceItem.typeAdapter(gson);
    }
    // Invoice items and transactions are listed class by class, including their Unimplemented
    // variants. A request for any of these concrete classes, or their subtypes, resolves to that
    // class's own adapter.
    if (InvoiceTransaction.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) InvoiceTransaction.typeAdapter(gson);
    }
    if (TemporalStation.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) TemporalStation.typeAdapter(gson);
    }
    if (CreditBillTransaction.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) CreditBillTransaction.typeAdapter(gson);
    }
    if (UnimplementedTransaction.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UnimplementedTransaction.typeAdapter(gson);
    }
    if (JourneyInvoiceItem.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) JourneyInvoiceItem.typeAdapter(gson);
    }
    if (UnimplementedInvoiceItem.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UnimplementedInvoiceItem.typeAdapter(gson);
    }
    // A request for SmsAuthenticator.PhoneNumber lands here. So does a request for
    // AutoValue_SmsAuthenticator_PhoneNumber, which the adapter's read constructs and which is
    // therefore a subtype. A number with value "123" is then written as {"value":"123"}.
    if (SmsAuthenticator.PhoneNumber.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SmsAuthenticator.PhoneNumber.typeAdapter(gson);
    }
    if (SmsAuthenticator.SmsCode.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SmsAuthenticator.SmsCode.typeAdapter(gson);
    }
    if (NovaTicketData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) NovaTicketData.typeAdapter(gson);
    }
    if (NovaDVTicketData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) NovaDVTicketData.typeAdapter(gson);
    }
    // Nested UserData gets its own entry after the enclosing class. Being nested does not make it
    // a subtype, so the NovaDVTicketData test above does not catch it unless it also extends that
    // class.
    if (NovaDVTicketData.UserData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) NovaDVTicketData.UserData.typeAdapter(gson);
    }
    if (StringCodeTicketData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) StringCodeTicketData.typeAdapter(gson);
    }
    if (Uic918_3TicketData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Uic918_3TicketData.typeAdapter(gson);
    }
    if (Uic918_3TicketData.UserData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Uic918_3TicketData.UserData.typeAdapter(gson);
    }
    // UnimplementedTicketData's typeAdapter builds a new
    // $AutoValue_UnimplementedTicketData.GsonTypeAdapter, and its type() reports UNKNOWN. A
    // request for its parent TicketData does not match here, because the test only accepts the
    // listed class or its subtypes.
    if (UnimplementedTicketData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UnimplementedTicketData.typeAdapter(gson);
    }
    // Ticket comes after all ticket data entries, so a class that is both a Ticket and one of
    // those ticket data types would get the ticket data adapter.
    if (Ticket.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Ticket.typeAdapter(gson);
    }
    if (Log.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Log.typeAdapter(gson);
    }
    if (UnimplementedTrackingEvent.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UnimplementedTrackingEvent.typeAdapter(gson);
    }
    if (NotificationSettingsImpl.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) NotificationSettingsImpl.typeAdapter(gson);
    }
    if (UserDetailsImpl.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UserDetailsImpl.typeAdapter(gson);
    }
    // Draft is tested after UserDetailsImpl. It reaches its own adapter only when it is not also a
    // subtype of an earlier entry.
    if (UserDetailsImpl.Draft.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) UserDetailsImpl.Draft.typeAdapter(gson);
    }
    if (Info.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Info.typeAdapter(gson);
    }
    // String, which the SMS adapters request in their constructors, matches none of the entries
    // and ends here. Gson then serves it from another factory, and the same happens to every class
    // missing from the list.
    return null;
  }
}
