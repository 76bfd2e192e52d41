package com.cyletec.ui.common;

/**
 * Interface that defines common behaviour for displaying a loading UI component.
 */
public interface LoadableInterface {

    /**
     * Display a loading component.
     */
    void displayLoading();

    /**
     * Hide the loading component.
     */
    void hideLoading();
}
