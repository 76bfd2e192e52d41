/*
 * Stand-in for the travel cockpit SDK's servers (com/cyletec: configuration, auth, device, profile,
 * communities, sensing upload, feed), whose hosts are placeholders in auth/api/data/Config.java.
 * A small HTTP server on 127.0.0.1 with an ephemeral port. The SDK is pointed at it through its
 * settings: the preference COCKPIT_SDK_CONFIG_URL (file "cockpit_sdk_settings") = url(); the
 * configuration it serves then names this server for every *_url_base service.
 * It answers from what it receives: a registered device gets a JWT, so does a user signing up or in
 * (by the id the app gives; the check tells whether that user is known from this device), the token endpoint issues
 * access tokens for a known JWT, and every other service call needs a current token (else 401);
 * subscriptions and uploaded sensor data are kept and returned; journeys come from addJourney (a
 * test's own call). shared() gives one server per process, as the SDK keeps its clients.
 */
package com.cyletec.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class CockpitServerStandIn {

    private static final String[] SERVICES = {"auth_url_base", "fact_url_base", "mmr_url_base",
            "broadcast_url_base", "sensing_url_base", "device_url_base", "vehicle_url_base", "agent_url_base",
            "attach_url_base", "bookmark_url_base", "dashboard_url_base", "routes_url_base", "wallet_url_base",
            "profile_url_base"};

    private final HttpServer server;
    private final Gson gson = new Gson();
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    public final List<String> sensorUploads = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> tokens = Collections.synchronizedMap(new LinkedHashMap<>());
    private final java.util.Set<String> accessTokens = Collections.synchronizedSet(new java.util.HashSet<>());
    private static CockpitServerStandIn shared;
    private final Map<String, String> subscriptions = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<JsonObject> journeys = Collections.synchronizedList(new ArrayList<>());
    /** Signed-up users (the id the app gives) and the device each signed up on. */
    public final Map<String, String> accounts = Collections.synchronizedMap(new LinkedHashMap<>());

    private CockpitServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException | IOException e) {
                log.add("failed: " + e);
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        subscriptions.put("sbb-valora", "unsubscribed");
        subscriptions.put("sbb-puidoux", "unsubscribed");
    }

    public static CockpitServerStandIn start() throws IOException {
        CockpitServerStandIn standIn = new CockpitServerStandIn();
        standIn.server.start();
        return standIn;
    }

    /** One started server for the whole process; reset() empties what earlier callers left. */
    public static synchronized CockpitServerStandIn shared() throws IOException {
        if (shared == null) {
            shared = start();
        }
        shared.reset();
        return shared;
    }

    public void reset() {
        log.clear();
        sensorUploads.clear();
        journeys.clear();
        accounts.clear();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** A journey on the user's timeline, departing now and arriving in the given minutes. */
    public void addJourney(String from, String to, String mode, long startMillis, int minutes) {
        JsonObject journey = new JsonObject();
        journey.addProperty("id", "j" + (journeys.size() + 1));
        journey.addProperty("startStation", from);
        journey.addProperty("endStation", to);
        journey.addProperty("transportType", mode);
        journey.addProperty("startTime", startMillis);
        journey.addProperty("endTime", startMillis + minutes * 60_000L);
        journey.add("departure", gson.toJsonTree(map("venue", map("name", from))));
        journey.add("arrival", gson.toJsonTree(map("venue", map("name", to))));
        journeys.add(journey);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        Object answer;
        int status = 200;
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        boolean open = path.startsWith("/config/") || path.contains("/v1/oauth/") || path.endsWith("/v1/code")
                || path.endsWith("/v1/verify");
        if (!open && (authorization == null || !accessTokens.contains(authorization.replace("Bearer ", "")))) {
            status = 401;
            answer = map("success", false, "error", "invalid access token");
        } else if (path.startsWith("/config/")) {
            JsonObject config = new JsonObject();
            config.addProperty("client_id", "standin-" + path.substring("/config/".length()));
            for (String service : SERVICES) {
                config.addProperty(service, url());
            }
            JsonObject terms = new JsonObject();
            JsonArray versions = new JsonArray();
            versions.add("1.0");
            terms.add("versions", versions);
            terms.addProperty("url", url() + "terms/{version}/{languageCode}.html");
            JsonObject data = new JsonObject();
            data.add("terms", terms);
            config.add("data", data);
            answer = config;
        } else if (path.endsWith("/v1/oauth/register")) {
            String vid = UUID.randomUUID().toString();
            tokens.put(vid, "token-" + vid);
            answer = map("jwt", "jwt-" + vid, "vid", vid);
        } else if (path.endsWith("/v1/oauth/token")) {
            String jwt = exchange.getRequestHeaders().getFirst("X-Vibe-JWT");
            if (jwt != null && tokens.containsKey(jwt.replace("jwt-", ""))) {
                String token = "token-" + System.nanoTime();
                accessTokens.add(token);
                answer = map("access_token", token, "expires_in", 3600);
            } else {
                status = 401;
                answer = map("success", false, "error", "unknown client");
            }
        } else if (path.endsWith("/v1/oauth/check")) {
            // a user is known by the id it signed up with, from the device it signed up on
            String user = query(exchange, "clientUserHash");
            String device = accounts.get(user);
            String from = exchange.getRequestHeaders().getFirst("X-Vibe-Device-ID");
            answer = envelopeData(map("userExists", device != null, "deviceChange", device != null && !device.equals(from)));
        } else if (path.endsWith("/v1/oauth/accounts") || path.endsWith("/v1/oauth/login")) {
            // sign-up (accounts) or sign-in (login) of the body's user from this device: a new device JWT
            String user = gson.fromJson(body, JsonObject.class).get("clientUserHash").getAsString();
            accounts.put(user, exchange.getRequestHeaders().getFirst("X-Vibe-Device-ID"));
            String vid = UUID.randomUUID().toString();
            tokens.put(vid, "token-" + vid);
            answer = envelopeData(map("jwt", "jwt-" + vid, "vid", vid));
        } else if (path.contains("/v1/oauth/")) {
            answer = envelope(map("vid", tokens.isEmpty() ? "" : tokens.keySet().iterator().next()));
        } else if (path.endsWith("/v1/communities/") || path.endsWith("/v1/communities")) {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, String> entry : subscriptions.entrySet()) {
                list.add(map("communityId", entry.getKey(), "name", entry.getKey().replace("sbb-", "").toUpperCase(),
                        "description", "Community " + entry.getKey(), "terms", "# " + entry.getKey() + "\n\nTerms.",
                        "subscriptionStatus", entry.getValue()));
            }
            answer = envelopeData(list);
        } else if (path.contains("/v1/communities/") && path.endsWith("/subscription")) {
            String id = path.substring(path.indexOf("/v1/communities/") + 16, path.lastIndexOf('/'));
            subscriptions.put(id, body.contains("unsubscribe") ? "unsubscribed" : "subscribed");
            answer = map("success", true);
        } else if (path.endsWith("/v1/profile/timeline")) {
            List<Object> items = new ArrayList<>();
            for (JsonObject journey : journeys) {
                // the SDK reads a timeline item's journey from the item itself
                JsonObject item = journey.deepCopy();
                item.addProperty("type", "journey");
                items.add(item);
            }
            answer = envelopeData(map("timelineItems", items));
        } else if (path.endsWith("/v1/profile/highlights")) {
            List<Object> frequent = new ArrayList<>();
            for (JsonObject journey : journeys) {
                frequent.add(map("startStation", journey.get("startStation").getAsString(),
                        "endStation", journey.get("endStation").getAsString(),
                        "departureTimestamp", journey.get("startTime").getAsLong(),
                        "transportType", journey.get("transportType").getAsString(), "provider", "SBB",
                        "sourceId", journey.get("id").getAsString()));
            }
            answer = envelopeData(map("stats", map("allTime", Collections.singletonList(
                    map("name", "trainDistance", "value", journeys.size() * 10.0))),
                    "frequentJourneys", frequent, "frequentStations", new ArrayList<>(),
                    "frequentCategoryVenues", new ArrayList<>(), "newVenues", new ArrayList<>()));
        } else if (path.endsWith("/v1/sensing-region")) {
            answer = map("success", true, "responsePayload", map("geohashes", Collections.singletonList("u0")));
        } else if (path.endsWith("/still-sailing") || path.endsWith("/sensor-data")) {
            if ("POST".equals(method)) {
                sensorUploads.add(body);
            }
            answer = map("success", true, "responsePayload", map("sensors", map("locations", true, "visits", true,
                    "regionEvents", true, "battery", true), "config", new LinkedHashMap<>(),
                    "data", new LinkedHashMap<>()));
        } else if (path.endsWith("/v1/transit-nodes")) {
            answer = map("success", true, "responsePayload", new JsonArray());
        } else if (path.startsWith("/terms/")) {
            answer = "Terms of use " + path.substring("/terms/".length());
        } else if (path.contains("/v1/facts/")) {
            answer = envelopeData(new ArrayList<>());
        } else if (path.contains("/v1/feed")) {
            answer = map("success", true, "feedGroups", new ArrayList<>());
        } else {
            answer = map("success", true);
        }
        log.add(method + " " + path + " " + status);
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> envelope(Object payload) {
        return map("success", true, "responsePayload", payload);
    }

    private static Map<String, Object> envelopeData(Object data) {
        return map("success", true, "data", data);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
