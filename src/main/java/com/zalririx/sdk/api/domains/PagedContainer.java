package com.zalririx.sdk.api.domains;

import java.util.List;

/**
 * One page of results plus the request for the following page.
 */
public class PagedContainer<T> {
    private final Page nextPage;
    private final List<T> items;

    public PagedContainer(Page nextPage, List<T> items) {
        this.nextPage = nextPage;
        this.items = items;
    }

    /**
     * List of items
     *
     * @return List of items
     */
    public List<T> getItems() {
        return this.items;
    }

    /**
     * Next page of items
     *
     * @return {@link Page}
     */
    public Page getNextPage() {
        // Returned as given to the constructor, which may be null.
        return nextPage;
    }
}
