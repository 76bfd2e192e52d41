/*
 * Gson type adapter factory that hands out the adapter each listed domain or JSON transfer class
 * provides through its static typeAdapter(Gson) method. For a requested type it takes the raw
 * class and tests it against the listed classes in a fixed order, returning the first match's
 * adapter; generic arguments of the request play no part. Returning null tells Gson this factory
 * does not handle the type, so Gson moves on to its other factories. Adapters such as the ticket
 * data one call back into the same Gson for their member types, which can bring a lookup here
 * again.
 */
package com.zalririx.sdk.api.utils;

import com.zalririx.sdk.api.domains.CommunityConfig;
import com.zalririx.sdk.api.domains.Feature;
import com.zalririx.sdk.api.domains.FeatureCollection;
import com.zalririx.sdk.api.domains.LinearRing;
import com.zalririx.sdk.api.domains.invoice.CreditBillTransaction;
import com.zalririx.sdk.api.domains.invoice.JourneyBatchInvoiceItem;
import com.zalririx.sdk.api.domains.invoice.JourneyCorrectionInvoiceItem;
import com.zalririx.sdk.api.domains.invoice.JourneyInvoiceItem;
import com.zalririx.sdk.api.domains.invoice.TemporalStation;
import com.zalririx.sdk.api.domains.invoice.VoucherInvoiceItem;
import com.zalririx.sdk.api.domains.journey.UserFeedback;
import com.zalririx.sdk.api.domains.lab.FtqLabExperiment;
import com.zalririx.sdk.api.domains.lab.ZendeskSupportBackOffice;
import com.zalririx.sdk.api.domains.pass.generic.GenericPass;
import com.zalririx.sdk.api.domains.pass.generic.GenericPassInfo;
import com.zalririx.sdk.api.domains.pass.generic.GenericPassMeta;
import com.zalririx.sdk.api.domains.pass.halffare.HalfFarePass;
import com.zalririx.sdk.api.domains.pass.halffare.HalfFarePassInfo;
import com.zalririx.sdk.api.domains.pass.halffare.HalfFarePassMeta;
import com.zalririx.sdk.api.domains.pass.calsara.CalsaRa;
import com.zalririx.sdk.api.domains.pass.calsara.CalsaRaInfo;
import com.zalririx.sdk.api.domains.pass.calsara.CalsaRaMeta;
import com.zalririx.sdk.api.domains.pass.tariff.Tariff;
import com.zalririx.sdk.api.domains.pass.tariff.TariffPass;
import com.zalririx.sdk.api.domains.pass.tariff.TariffPassInfo;
import com.zalririx.sdk.api.domains.pass.tariff.TariffPassMeta;
import com.zalririx.sdk.api.domains.pass.card.VvvCardPass;
import com.zalririx.sdk.api.domains.pass.card.VvvCardPassInfo;
import com.zalririx.sdk.api.domains.pass.card.VvvCardPassMeta;
import com.zalririx.sdk.api.domains.pass.zone.Zone;
import com.zalririx.sdk.api.domains.pass.zone.ZonePass;
import com.zalririx.sdk.api.domains.pass.zone.ZonePassInfo;
import com.zalririx.sdk.api.domains.pass.zone.ZonesPassMeta;
import com.zalririx.sdk.api.domains.pass.zvv.ZvvNightSupplementPass;
import com.zalririx.sdk.api.domains.pass.zvv.ZvvNightSupplementPassInfo;
import com.zalririx.sdk.api.domains.pass.zvv.ZvvNightSupplementPassMeta;
import com.zalririx.sdk.api.domains.user.payment.OwnerInfo;
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId;
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodsOrdering;
import com.zalririx.sdk.api.domains.user.payment.PaymentProfileId;
import com.zalririx.sdk.api.services.tracking.domain.ImageTicketData;
import com.zalririx.sdk.api.services.tracking.domain.NovaDVTicketData;
import com.zalririx.sdk.api.services.tracking.domain.NovaTicketData;
import com.zalririx.sdk.api.services.tracking.domain.StringCodeTicketData;
import com.zalririx.sdk.api.services.tracking.domain.Ticket;
import com.zalririx.sdk.api.services.tracking.domain.Uic918_3TicketData;
import com.zalririx.sdk.internal.adapters.json.pass.GenericPassRest;
import com.zalririx.sdk.internal.adapters.json.pass.HalfFarePassRest;
import com.zalririx.sdk.internal.adapters.json.pass.CalsaRaRest;
import com.zalririx.sdk.internal.adapters.json.pass.TariffPassRest;
import com.zalririx.sdk.internal.adapters.json.pass.VvvCardPassRest;
import com.zalririx.sdk.internal.adapters.json.pass.ZonePassRest;
import com.zalririx.sdk.internal.adapters.json.pass.ZvvNightSupplementPassRest;
import com.zalririx.sdk.internal.domains.Log;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

/**
 * Outside this package the class is reached through AutoValueGsonFactory.create(), since it is
 * package-private.
 */
@SuppressWarnings("unused")
final class GeneratedGsonFactory extends AutoValueGsonFactory {
    /**
     * The cast in each branch is unchecked because the adapter is typed for the listed class,
     * while T may be that class or any subtype of it.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
        // Only the erased class is tested, so a request for List<Ticket> is checked as plain List,
        // not as Ticket.
        Class<? super T> rawType = type.getRawType();
        // isAssignableFrom matches the listed class itself and every subclass or implementation of
        // it. A type that fits several entries therefore gets the adapter of the first one in this
        // order, and reordering branches can change which adapter such a type receives.
        if (CommunityConfig.class.isAssignableFrom(rawType)) {
            // The adapter was built for CommunityConfig; when T is a narrower subtype, writing
            // goes through CommunityConfig's members and reading yields whatever object that
            // adapter constructs.
            return (TypeAdapter<T>) CommunityConfig.typeAdapter(gson);
        }
        if (CreditBillTransaction.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) CreditBillTransaction.typeAdapter(gson);
        }
        if (Feature.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) Feature.typeAdapter(gson);
        }
        if (FeatureCollection.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) FeatureCollection.typeAdapter(gson);
        }
        if (FtqLabExperiment.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) FtqLabExperiment.typeAdapter(gson);
        }
        // Each pass family lists its pass, Info and Meta types and, where present, a Rest class
        // from the internal JSON adapter package. Each is checked on its own, so a new member type
        // of a family gets null here unless it extends a class already listed.
        if (GenericPass.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) GenericPass.typeAdapter(gson);
        }
        if (GenericPassInfo.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) GenericPassInfo.typeAdapter(gson);
        }
        if (GenericPassMeta.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) GenericPassMeta.typeAdapter(gson);
        }
        if (GenericPassRest.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) GenericPassRest.typeAdapter(gson);
        }
        if (HalfFarePass.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) HalfFarePass.typeAdapter(gson);
        }
        if (HalfFarePassInfo.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) HalfFarePassInfo.typeAdapter(gson);
        }
        if (HalfFarePassMeta.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) HalfFarePassMeta.typeAdapter(gson);
        }
        if (HalfFarePassRest.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) HalfFarePassRest.typeAdapter(gson);
        }
        if (ImageTicketData.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) ImageTicketData.typeAdapter(gson);
        }
        if (ImageTicketData.UserData.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) ImageTicketData.UserData.typeAdapter(gson);
        }
        if (JourneyBatchInvoiceItem.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) JourneyBatchInvoiceItem.typeAdapter(gson);
        }
        if (JourneyCorrectionInvoiceItem.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) JourneyCorrectionInvoiceItem.typeAdapter(gson);
        }
        if (JourneyInvoiceItem.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) JourneyInvoiceItem.typeAdapter(gson);
        }
        if (LinearRing.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) LinearRing.typeAdapter(gson);
        }
        // Log comes from the internal domains package, so internal and public types share this one
        // factory.
        if (Log.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) Log.typeAdapter(gson);
        }
        if (NovaDVTicketData.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) NovaDVTicketData.typeAdapter(gson);
        }
        if (NovaDVTicketData.UserData.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) NovaDVTicketData.UserData.typeAdapter(gson);
        }
        if (NovaTicketData.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) NovaTicketData.typeAdapter(gson);
        }
        // Payment types get their class's own adapter here, which takes precedence over Gson's
        // reflective adapter because registered factories are consulted before it.
        if (OwnerInfo.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) OwnerInfo.typeAdapter(gson);
        }
        if (PaymentMethodId.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) PaymentMethodId.typeAdapter(gson);
        }
        if (PaymentMethodsOrdering.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) PaymentMethodsOrdering.typeAdapter(gson);
        }
        if (PaymentProfileId.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) PaymentProfileId.typeAdapter(gson);
        }
        if (StringCodeTicketData.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) StringCodeTicketData.typeAdapter(gson);
        }
        if (CalsaRa.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) CalsaRa.typeAdapter(gson);
        }
        if (CalsaRaInfo.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) CalsaRaInfo.typeAdapter(gson);
        }
        if (CalsaRaMeta.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) CalsaRaMeta.typeAdapter(gson);
        }
        if (CalsaRaRest.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) CalsaRaRest.typeAdapter(gson);
        }
        if (Tariff.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) Tariff.typeAdapter(gson);
        }
        if (TariffPass.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) TariffPass.typeAdapter(gson);
        }
        if (TariffPassInfo.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) TariffPassInfo.typeAdapter(gson);
        }
        if (TariffPassMeta.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) TariffPassMeta.typeAdapter(gson);
        }
        if (TariffPassRest.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) TariffPassRest.typeAdapter(gson);
        }
        if (TemporalStation.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) TemporalStation.typeAdapter(gson);
        }
        // Ticket is checked before the Uic918_3 ticket data types, so any of those that were also
        // a Ticket would receive Ticket's adapter instead of its own.
        if (Ticket.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) Ticket.typeAdapter(gson);
        }
        // Uic918_3TicketDataImpl is a subtype of Uic918_3TicketData, since its type adapter
        // returns one from read. A request naming the Impl class therefore also matches here,
        // unless an earlier entry catches it first.
        if (Uic918_3TicketData.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) Uic918_3TicketData.typeAdapter(gson);
        }
        // The Uic918_3 ticket data adapter asks its Gson for a UserData adapter when it first
        // writes or reads a userData member, and that request can be answered here;
        // Uic918_3UserDataImpl matches this check too.
        if (Uic918_3TicketData.UserData.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) Uic918_3TicketData.UserData.typeAdapter(gson);
        }
        if (UserFeedback.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) UserFeedback.typeAdapter(gson);
        }
        if (VoucherInvoiceItem.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) VoucherInvoiceItem.typeAdapter(gson);
        }
        if (VvvCardPass.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) VvvCardPass.typeAdapter(gson);
        }
        if (VvvCardPassInfo.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) VvvCardPassInfo.typeAdapter(gson);
        }
        if (VvvCardPassMeta.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) VvvCardPassMeta.typeAdapter(gson);
        }
        if (VvvCardPassRest.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) VvvCardPassRest.typeAdapter(gson);
        }
        if (ZendeskSupportBackOffice.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) ZendeskSupportBackOffice.typeAdapter(gson);
        }
        if (Zone.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) Zone.typeAdapter(gson);
        }
        if (ZonePass.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) ZonePass.typeAdapter(gson);
        }
        if (ZonePassInfo.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) ZonePassInfo.typeAdapter(gson);
        }
        if (ZonePassRest.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) ZonePassRest.typeAdapter(gson);
        }
        if (ZonesPassMeta.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) ZonesPassMeta.typeAdapter(gson);
        }
        // The Zvv night supplement entries follow the same pass, Info, Meta and Rest layout as the
        // other pass families.
        if (ZvvNightSupplementPass.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) ZvvNightSupplementPass.typeAdapter(gson);
        }
        if (ZvvNightSupplementPassInfo.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) ZvvNightSupplementPassInfo.typeAdapter(gson);
        }
        if (ZvvNightSupplementPassMeta.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) ZvvNightSupplementPassMeta.typeAdapter(gson);
        }
        if (ZvvNightSupplementPassRest.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) ZvvNightSupplementPassRest.typeAdapter(gson);
        }
        // No listed class matched, so null lets Gson fall through to its other factories, ending
        // with reflection for ordinary classes. An unlisted type is then still serialized, but
        // without its class's own adapter.
        return null;
    }
}
