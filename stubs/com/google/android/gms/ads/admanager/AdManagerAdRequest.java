/* Stand-in for Google Mobile Ads (play-services-ads, not served): no ad is ever shown. */
package com.google.android.gms.ads.admanager;

import android.location.Location;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AdManagerAdRequest {
    public final Map<String, String> customTargeting;

    AdManagerAdRequest(Map<String, String> customTargeting) {
        this.customTargeting = customTargeting;
    }

    public static final class Builder {
        private final Map<String, String> targeting = new LinkedHashMap<>();

        public Builder addCustomTargeting(String key, String value) {
            targeting.put(key, value);
            return this;
        }

        /**
         * The location is dropped, so a built request carries custom targeting only; the real
         * builder attaches the location to the request for targeting.
         */
        public Builder setLocation(Location location) {
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(new LinkedHashMap<>(targeting));
        }
    }
}
