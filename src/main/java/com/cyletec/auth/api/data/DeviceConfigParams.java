/*
 * Immutable parameter set serialized with the camelCase JSON names on its fields. It can be
 * created only through the nested Builder, because the constructor is private. Any builder field
 * left unset stays null in the built object. The two Boolean getters turn null into false, but the
 * stored field itself stays null. For example, building without calling collectLocations gives
 * getCollectLocations() == false while the field is still null when serialized.
 */
package com.cyletec.auth.api.data;

import com.google.gson.annotations.SerializedName;

public class DeviceConfigParams {
    @SerializedName("vid")
    private final String vid;
    @SerializedName("clientId")
    private final String clientId;
    @SerializedName("platform")
    private final String platform;
    @SerializedName("pushToken")
    private final String pushToken;
    @SerializedName("userId")
    private final String userId;
    @SerializedName("collectLocations")
    private final Boolean collectLocations;
    @SerializedName("enableContextProcessing")
    private final Boolean enableContextProcessing;
    @SerializedName("termsAndConditionsVersion")
    private final String termsAndConditionsVersion;

    /**
     * The builder's current values are copied into final fields, so later builder calls do not
     * change an instance that was already built.
     */
    private DeviceConfigParams(Builder builder) {
        platform = builder.platform;
        pushToken = builder.pushToken;
        vid = builder.vid;
        clientId = builder.clientId;
        userId = builder.userId;
        collectLocations = builder.collectLocations;
        enableContextProcessing = builder.enableContextProcessing;
        termsAndConditionsVersion = builder.termsAndConditionsVersion;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getClientId() {
        return clientId;
    }

    public Boolean getCollectLocations() {
        // null means the builder never set this flag, and it is reported as false.
        return collectLocations == null ? false : collectLocations;
    }

    public Boolean getEnableContextProcessing() {
        return enableContextProcessing == null ? false : enableContextProcessing;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getTermsAndConditionsVersion() {
        return termsAndConditionsVersion;
    }

    public String getUserId() {
        return userId;
    }

    public String getVid() {
        return vid;
    }

    public static final class Builder {
        private String clientId;
        /**
         * These flags are boxed Booleans so that "never set" (null) can be told apart from an
         * explicit false.
         */
        private Boolean collectLocations = null;
        private Boolean enableContextProcessing = null;
        private String platform;
        private String pushToken;
        private String termsAndConditionsVersion;
        private String userId;
        private String vid;

        private Builder() {
        }

        /**
         * build can be called more than once. Each call makes a new instance from the builder's
         * values at that moment.
         */
        public final DeviceConfigParams build() {
            return new DeviceConfigParams(this);
        }

        public final Builder clientId(String val) {
            clientId = val;
            return this;
        }

        /**
         * The primitive argument is autoboxed, so after this call the flag is never null.
         */
        public final Builder collectLocations(boolean val) {
            collectLocations = val;
            return this;
        }

        public final Builder enableContextProcessing(boolean val) {
            enableContextProcessing = val;
            return this;
        }

        public final Builder platform(String val) {
            platform = val;
            return this;
        }

        public final Builder pushToken(String val) {
            pushToken = val;
            return this;
        }

        public final Builder termsAndConditionsVersion(String val) {
            termsAndConditionsVersion = val;
            return this;
        }

        public final Builder userId(String val) {
            userId = val;
            return this;
        }

        public final Builder vid(String val) {
            vid = val;
            return this;
        }
    }
}
