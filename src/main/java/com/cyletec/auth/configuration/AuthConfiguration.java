package com.cyletec.auth.configuration;

import java.util.HashMap;
import java.util.Map;

public class AuthConfiguration {

    private final String apiKey;
    /**
     * Never null; the deprecated constructor ignores a null map.
     */
    private final Map<String, String> projectUrlMap = new HashMap<>();

    /**
     * @param apiKey The key of the Axon auth API to connect to
     */
    public AuthConfiguration(final String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * @param apiKey        The key of the Axon auth API to connect to
     * @param projectUrlMap The URLs for every project
     * @deprecated Use {@link #AuthConfiguration(String)}
     */
    @Deprecated
    public AuthConfiguration(final String apiKey, final Map<String, String> projectUrlMap) {
        this(apiKey);
        if (projectUrlMap != null) {
            this.projectUrlMap.putAll(projectUrlMap);
        }
    }

    public String getApiKey() {
        return apiKey;
    }

    @Deprecated
    public Map<String, String> getProjectUrlMap() {
        return projectUrlMap;
    }
}
