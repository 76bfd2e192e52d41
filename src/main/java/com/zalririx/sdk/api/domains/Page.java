package com.zalririx.sdk.api.domains;

/**
 * Page request as a size and a pagination marker.
 */
public abstract class Page {
    public abstract int items();
    public abstract String after();

    /**
     * Creates new instance of Page object
     *
     * @param items Size of the page
     * @param after Marker until which pagination next page will be displayed
     * @return {@link Page}
     */
    public static Page create(int items, String after) {
        return new PageValue(items, after);
    }

    /**
     * Creates new instance of the first Page object
     *
     * @param items Size of the page
     * @return {@link Page}
     */
    public static Page first(int items) {
        // The first page has a null marker.
        return new PageValue(items, null);
    }
}
