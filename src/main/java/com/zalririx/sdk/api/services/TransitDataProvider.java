package com.zalririx.sdk.api.services;

import com.zalririx.sdk.api.domains.Community;
import com.zalririx.sdk.api.domains.Page;
import com.zalririx.sdk.api.domains.PagedContainer;
import com.zalririx.sdk.api.domains.pass.tariff.Tariff;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.api.utils.Dispatcher;
import com.zalririx.sdk.api.utils.DispatcherWithAuthedApiCall;

import java.util.List;

/**
 * Provides transit data, such as communities, tariffs, etc.
 */
public interface TransitDataProvider {
    /**
     * Returns the available communities.
     *
     * @param dispatcher of the async call.
     */
    void getAllCommunities(GetCommunitiesDispatcher dispatcher);

    /**
     * Returns the community that has the specified id.
     *
     * @param communityId to identify the community being requested.
     * @param dispatcher  of the async call.
     */
    void getCommunity(CommunityId communityId, GetCommunityDispatcher dispatcher);

    /**
     * Returns the tariffs associated with the community that has the specified id.
     *
     * @param communityId to identify the community for which the tariffs are being requested.
     * @param page        the requested tariffs page.
     * @param dispatcher  of the async call.
     */
    void getCommunityTariffs(CommunityId communityId, Page page, GetTariffsDispatcher dispatcher);

    /**
     * Returns all the available tariffs.
     *
     * @param page       the requested tariffs page.
     * @param dispatcher of the async call.
     */
    void getTariffs(Page page, GetTariffsDispatcher dispatcher);

    /**
     * Returns a tariff by id.
     *
     * @param tariffId   to identify the tariff being requested.
     * @param dispatcher of the async call.
     */
    void getTariff(TariffId tariffId, GetTariffDispatcher dispatcher);

    /**
     * Result is the full community list in one callback. Unlike the tariff dispatchers, this one
     * has no paging.
     */
    interface GetCommunitiesDispatcher extends DispatcherWithAuthedApiCall<List<Community>>, Dispatcher.NotFound {
    }

    /**
     * Adds a not-found callback for an unknown community id, besides the usual success and authed
     * API call outcomes.
     */
    interface GetCommunityDispatcher extends DispatcherWithAuthedApiCall<Community>, Dispatcher.NotFound {
    }

    /**
     * This is the only dispatcher here without a not-found callback. An unknown community or an
     * empty page arrives as a paged result, not as a separate outcome.
     */
    interface GetTariffsDispatcher extends DispatcherWithAuthedApiCall<PagedContainer<Tariff>> {
    }

    /**
     * Shared shape for a single-tariff lookup by id. A missing id is reported through the
     * not-found callback.
     */
    interface GetTariffDispatcher extends DispatcherWithAuthedApiCall<Tariff>, Dispatcher.NotFound {
    }
}
