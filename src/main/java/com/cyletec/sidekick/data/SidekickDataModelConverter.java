/*
 * Turns a facts reply into typed domain facts. The public transform reads each FactResponse,
 * parses its JSON value with Gson into the class its type string names, and attaches a Basis built
 * from label, timestamps, constraints and confidence. TimelineInitiative and Voucher replies pass
 * through private transform overloads that pick text for the configured language and return null
 * when needed data is missing, which drops that fact. A type that doesn't match the requested
 * class, or isn't supported, throws IllegalArgumentException and ends the whole conversion.
 */
package com.cyletec.sidekick.data;

import com.cyletec.model.api.data.vibedatamodel.VibeJourney;
import com.cyletec.model.domain.Basis;
import com.cyletec.model.domain.Confidence;
import com.cyletec.model.domain.Fact;
import com.cyletec.model.domain.Validity;
import com.cyletec.model.domain.profile.SubscriptionStatus;
import com.cyletec.model.domain.sidekick.Poi;
import com.cyletec.model.domain.sidekick.TimelineInitiative;
import com.cyletec.model.domain.sidekick.TransitIntent;
import com.cyletec.model.domain.sidekick.Voucher;
import com.cyletec.model.domain.sidekick.bookmark.TransitBookmark;
import com.cyletec.sidekick.api.data.FactResponse;
import com.cyletec.sidekick.api.data.FactsResponse;
import com.cyletec.sidekick.api.data.TimelineInitiativeResponse;
import com.cyletec.sidekick.api.data.VoucherItemResponse;
import com.cyletec.sidekick.api.data.VoucherResponse;
import com.cyletec.sidekick.api.data.constraints.Constraint;
import com.cyletec.sidekick.api.data.constraints.Constraints;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Converter to parse domain facts {@link Fact} responses.
 */
public class SidekickDataModelConverter {

    private static final String TAG = SidekickDataModelConverter.class.getSimpleName();

    /**
     * Key used to pick translated titles and descriptions out of the per-language maps in the
     * replies.
     */
    private final String language;

    /**
     * Instantiates a new Facts response converter.
     *
     * @param language the language
     */
    public SidekickDataModelConverter(String language) {
        this.language = language;
    }

    /**
     * Passes when the class's simple name equals the type, when the type is "Journey", or when the
     * class is VibeJourney. Otherwise it throws; for example, type "Poi" with
     * TransitBookmark.class gives "Expected Poi, but found TransitBookmark".
     */
    private void checkType(String type, Class<?> clazz) {
        if (!clazz.getSimpleName().equals(type)
                && !"Journey".equals(type)
                && !VibeJourney.class.getSimpleName().equals(clazz.getSimpleName())) {
            throw new IllegalArgumentException("Expected " + type + ", but found " + clazz.getSimpleName());
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T getDomainClass(FactResponse fact, Class<T> clazz) {
        checkType(fact.type, clazz);
        // Each case parses with a new Gson instance, and the unchecked cast relies on checkType
        // having matched the type to the class. A type that gets past checkType but has no case
        // here still throws.
        switch (fact.type) {
            case "Poi":
                return (T) new Gson().fromJson(fact.value, Poi.class);
            case "TransitBookmark":
                return (T) new Gson().fromJson(fact.value, TransitBookmark.class);
            case "TimelineInitiative":
                return (T) transform(new Gson().fromJson(fact.value, TimelineInitiativeResponse.class));
            case "Journey":
                return (T) new Gson().fromJson(fact.value, VibeJourney.class);
            case "Voucher":
                return (T) transform(new Gson().fromJson(fact.value, VoucherResponse.class));
            case "TransitIntent":
                return (T) new Gson().fromJson(fact.value, TransitIntent.class);
            default:
                throw new IllegalArgumentException(fact.type + " not supported");
        }
    }

    private TimelineInitiative transform(TimelineInitiativeResponse initiativeResponse) {
        // Both texts must exist for the language and be non-empty; otherwise the initiative is
        // null and transform(FactsResponse) skips it.
        String title = initiativeResponse.getTitle().get(language);
        String description = initiativeResponse.getDescription().get(language);
        if (description == null || description.isEmpty() || title == null || title.isEmpty()) {
            return null;
        }
        return new TimelineInitiative(initiativeResponse.getCommunityId(), initiativeResponse.getInitiativeId(),
                initiativeResponse.getGoal(), initiativeResponse.getInitiativeStartDate(),
                initiativeResponse.getInitiativeEndDate(), title, description,
                initiativeResponse.getSensingTimelineIds(), initiativeResponse.getLastJourneyArrivalDate(),
                initiativeResponse.hasEligibleBookmarks(), initiativeResponse.getDaysWithEligibleJourneys());
    }

    private Voucher transform(VoucherResponse voucherResponse) {
        List<VoucherItemResponse> vouchers = voucherResponse.getVouchers();
        if (vouchers != null && !vouchers.isEmpty()) {
            VoucherItemResponse voucherItemResponse = null;
            // Only the first item with status "VALID" is used. If there is none, or the list is
            // null or empty, the result is null and the fact is dropped.
            for (VoucherItemResponse response : vouchers) {
                if ("VALID".equals(response.getStatus())) {
                    voucherItemResponse = response;
                    break;
                }
            }
            if (voucherItemResponse == null) {
                return null;
            }
            String description = null;
            Map<String, String> translatedTextMap = voucherItemResponse.getDescription();
            // Description stays null, rather than failing, when the item has no text map or no
            // entry for the language.
            if (translatedTextMap != null && translatedTextMap.containsKey(language)) {
                description = voucherItemResponse.getDescription().get(language);
            }
            return new Voucher(SubscriptionStatus.fromString(voucherResponse.getSubscriptionStatus()),
                    voucherResponse.getActiveCard(), voucherItemResponse.getExternalId(),
                    voucherItemResponse.getBarcodeUrl(), voucherItemResponse.getImageUrl(),
                    voucherItemResponse.getStatus(), description, voucherItemResponse.getExpiryTimestamp());
        }
        return null;
    }

    /**
     * Null constraints give an empty list, not null. Present constraints are added radius first,
     * then time range.
     */
    private List<Constraint> transform(Constraints constraints) {
        List<Constraint> constraintList = new ArrayList<>();
        if (constraints == null) {
            return constraintList;
        }
        if (constraints.getWithinRadius() != null) {
            constraintList.add(constraints.getWithinRadius());
        }
        if (constraints.getWithinTimeRange() != null) {
            constraintList.add(constraints.getWithinTimeRange());
        }
        return constraintList;
    }

    /**
     * Transform the response body in a list of facts.
     *
     * @param factsResponse facts response
     * @return list of facts
     */
    public <T extends Fact> List<T> transform(FactsResponse factsResponse, Class<T> clazz) {
        List<T> facts = new ArrayList<>();
        // Constraints and confidence are built for every fact, even ones whose domain object came
        // back null; confidence falls back to UNKNOWN when absent.
        for (FactResponse factResponse : factsResponse.data) {
            T domainClass = getDomainClass(factResponse, clazz);
            List<Constraint> constraintsList = transform(factResponse.constraints);
            Confidence confidence = factResponse.confidence != null ? factResponse.confidence : Confidence.UNKNOWN;
            Validity validity = new Validity(factResponse.lastModified, factResponse.expires, constraintsList,
                                             confidence);
            Basis basis = new Basis(factResponse.label, validity);
            // Null domain objects are skipped here, so the returned list can be shorter than
            // factsResponse.data.
            if (domainClass != null) {
                domainClass.setBasis(basis);
                facts.add(domainClass);
            }
        }
        return facts;
    }
}
