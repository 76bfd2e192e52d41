/*
 * Groups venues under a category group and its root category, each given as a source id and a
 * name.
 */
package com.cyletec.profile.api.data;

import com.cyletec.model.domain.Venue;

import java.util.List;

public class HighlightsFrequentCategory {

    public String categoryGroupSourceId;
    public String categoryGroupSourceName;
    public String categoryRootSourceId;
    public String categoryRootSourceName;

    public List<Venue> venues;
}
