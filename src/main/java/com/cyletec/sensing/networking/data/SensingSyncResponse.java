/*
 * Gson model shared by the configuration fetch and the sensor data upload. Its payload carries
 * monitor switches, string settings and a DataConfig, which two getters expose; both getters
 * return null when the payload is absent.
 */
package com.cyletec.sensing.networking.data;

import com.cyletec.model.api.data.Response;
import com.cyletec.sensing.config.SensingConfiguration;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class SensingSyncResponse extends Response {

    @SerializedName("responsePayload")
    private SensingConfigurationPayload responsePayload;

    public DataConfig getDataConfig() {
        if (this.responsePayload == null) {
            return null;
        }
        return responsePayload.data;
    }

    /**
     * Builds a new SensingConfiguration on each call, using the sensors map as the enabled
     * monitors and the config map as the settings.
     */
    public SensingConfiguration getSensingConfiguration() {
        if (this.responsePayload == null) {
            return null;
        }
        return new SensingConfiguration.Builder()
                .setMonitorsEnabled(this.responsePayload.sensors)
                .setConfiguration(this.responsePayload.config)
                .build();
    }

    @SuppressWarnings("WeakerAccess")
    private static class SensingConfigurationPayload {

        @SerializedName("sensors")
        private final HashMap<String, Boolean> sensors;

        @SerializedName("config")
        private final HashMap<String, String> config;

        @SerializedName("data")
        private DataConfig data;

        /**
         * Gson calls this no-arg constructor when one is present, so keys missing from the JSON
         * leave empty maps instead of null.
         */
        public SensingConfigurationPayload() {
            this.sensors = new HashMap<>();
            this.config = new HashMap<>();
        }
    }
}
