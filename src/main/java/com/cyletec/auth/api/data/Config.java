package com.cyletec.auth.api.data;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

@JsonAdapter(Config.ConfigJsonAdapter.class)
public class Config {
    public static final String AUTH_URL = "http://auth_url_base";
    public static final String FACT_URL = "http://fact_url_base";
    public static final String MMR_URL = "http://mmr_url_base";
    @Deprecated
    public static final String CAPTURE_URL = "http://capture_url_base";
    public static final String BROADCAST_URL = "http://broadcast_url_base";
    public static final String SENSING_URL = "http://sensing_url_base";
    public static final String CLIENT_ID_KEY = "client_id";
    private static final String DATA_KEY = "data";
    public static final String DEVICE_URL = "http://device_url_base";
    public static final String VEHICLE_URL = "http://vehicle_url_base";
    public static final String AGENT_URL = "http://agent_url_base";
    public static final String ATTACH_URL = "http://attach_url_base";
    public static final String BOOKMARK_URL = "http://bookmark_url_base";
    public static final String DASHBOARD_URL = "http://dashboard_url_base";
    public static final String ROUTES_URL = "http://routes_url_base";
    public static final String WALLET_URL = "http://wallet_url_base";
    public static final String PROFILE_URL = "http://profile_url_base";
    private static final String AUTH_KEY = "auth_url_base";
    private static final String FACT_KEY = "fact_url_base";
    private static final String MMR_KEY = "mmr_url_base";
    private static final String CAPTURE_KEY = "capture_url_base";
    private static final String BROADCAST_KEY = "broadcast_url_base";
    private static final String SENSING_KEY = "sensing_url_base";
    private static final String HTTP = "http://";
    private static final String VEHICLE_KEY = "vehicle_url_base";
    private static final String DEVICE_KEY = "device_url_base";
    private static final String AGENT_KEY = "agent_url_base";
    private static final String ATTACH_KEY = "attach_url_base";
    private static final String BOOKMARK_KEY = "bookmark_url_base";
    private static final String DASHBOARD_KEY = "dashboard_url_base";
    private static final String ROUTES_KEY = "routes_url_base";
    private static final String WALLET_KEY = "wallet_url_base";
    private static final String PROFILE_KEY = "profile_url_base";
    private final String clientId;
    private final Data data;
    /**
     * The config keeps its own map, so later changes to the caller's map do not reach this object.
     */
    private final HashMap<String, String> baseUrls = new HashMap<>();

    /**
     * A null baseUrls argument leaves the map empty, so every lookup returns null and
     * hasServiceKey returns false. clientId and data may be null.
     */
    public Config(String clientId, HashMap<String, String> baseUrls, Data data) {
        this.clientId = clientId;
        if (baseUrls != null) {
            this.baseUrls.putAll(baseUrls);
        }
        this.data = data;
    }

    /**
     * The key must match the JSON property name exactly as the deserializer read it. An unknown
     * key returns null.
     */
    public String getBaseUrl(String key) {
        return baseUrls.get(key);
    }

    public Data getData() {
        return data;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Use this to tell a missing service apart from one present in the map, since getBaseUrl
     * returns null for both a missing key and a null value.
     */
    public boolean hasServiceKey(String key) {
        return baseUrls.containsKey(key);
    }

    public static class ConfigJsonAdapter implements JsonDeserializer<Config>, JsonSerializer<Config> {

        @Override
        public Config deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // The input must be a JSON object; Gson throws if it is an array or a primitive. Each
            // key is examined once, and a missing "client_id" or "data" leaves that field null.
            JsonObject jsonObject = json.getAsJsonObject();
            HashMap<String, String> baseUrls = new HashMap<>();
            String clientId = null;
            Data data = null;
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                switch (entry.getKey()) {
                    case CLIENT_ID_KEY:
                        // The value must be a JSON primitive for getAsString to succeed.
                        clientId = entry.getValue().getAsString();
                        break;
                    case DATA_KEY:
                        // The nested object is handed back to Gson, so Data's and Terms'
                        // @SerializedName names apply. For example,
                        // {"terms":{"url":"u","versions":["1"]}} becomes a Data holding those
                        // terms.
                        data = context.deserialize(entry.getValue(), Data.class);
                        break;
                    // Example: {"client_id":"c","auth_url_base":"a"} yields clientId "c", data
                    // null and baseUrls {auth_url_base: a}.
                    default:
                        // Every other key is a service base URL
                        baseUrls.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
            return new Config(clientId, baseUrls, data);
        }

        @Override
        public JsonElement serialize(Config src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            // Serialization mirrors deserialize: the two fixed keys come first, then each base URL
            // as its own top-level property. The output therefore reads back into an equal set of
            // values.
            jsonObject.addProperty(CLIENT_ID_KEY, src.clientId);
            jsonObject.add(DATA_KEY, context.serialize(src.data));
            for (Map.Entry<String, String> entry : src.baseUrls.entrySet()) {
                jsonObject.addProperty(entry.getKey(), entry.getValue());
            }
            return jsonObject;
        }
    }
}
