/*
 * Immutable holder for an access token. Equality and hash use only the token, and two null tokens
 * count as equal.
 */
package com.cyletec.auth.api.api;

public class Bearer {
    private final String accessToken;

    public Bearer(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance never equals a Bearer.
        if (o == null || Bearer.class != o.getClass()) return false;

        Bearer bearer = (Bearer) o;

        return accessToken != null ? accessToken.equals(bearer.accessToken) : bearer.accessToken == null;

    }

    public int hashCode() {
        return accessToken != null ? accessToken.hashCode() : 0;
    }

    /**
     * Formats the token with the "Bearer " prefix of the HTTP bearer scheme; a null token prints
     * as "Bearer null".
     */
    public String toString() {
        return "Bearer " + accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

}
