/*
 * One HTTP server on the loopback address sends every request to a single synchronized handler,
 * which logs it and then tests the path against its branches in order, so the first match answers.
 * Users, passes, trackers, batches and tokens live in fields that the synchronized put and read
 * methods share with that handler. Trips are not kept but rebuilt from a tracker's batches each
 * time one is asked for.
 */
package com.zalririx.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the check-in SDK's servers: its REST API (user, passes, payment profile, tracker and
 * tracking upload, trips and their prices, tariffs) and the STS/OpenID token endpoint under "oauth2/".
 * Listens on 127.0.0.1 on an ephemeral port and answers from what it received: a posted user or pass
 * is stored and returned, an uploaded event batch becomes a trip whose stations are the ones nearest
 * to its first and last positions and whose price comes from the tariff the user's pass names.
 * Payment answers "refused" unless {@link #paymentMethodStatus} is set by the caller.
 * A sign-in token creates the user and buys it an access token; the check-in feature's own API
 * (support requests, vouchers) answers only requests that carry such a token: a support request is
 * stored and listed, vouchers are the ones the caller put for that user.
 */
public final class ZalririxServerStandIn {
    private final HttpServer server;
    private JsonObject user;
    private final List<JsonObject> passes = new ArrayList<>();
    private JsonObject paymentProfile;
    private final Map<String, List<JsonObject>> batches = new LinkedHashMap<>();
    private final Map<String, JsonObject> tariffs = new HashMap<>();
    private final Map<String, double[]> stations = new LinkedHashMap<>();
    private final Map<String, String> stationNames = new HashMap<>();
    private final Map<String, String> checkInStations = new HashMap<>();
    private final Map<String, String> checkInClasses = new HashMap<>();
    private final Map<String, JsonObject> trackers = new LinkedHashMap<>();
    private final Map<String, String> trackerTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private int tokenCount;
    private final Map<String, String> accessTokens = new HashMap<>();
    private final List<JsonObject> supportRequests = new ArrayList<>();
    private final Map<String, List<JsonObject>> vouchers = new HashMap<>();
    private int failuresLeft;
    /** Status given to a registered payment method; "refused" unless a test sets it. */
    public volatile String paymentMethodStatus = "refused";
    /** Every request line seen, e.g. "POST /v2/users/me/trackers/t1/eventBatches". */
    public final List<String> requests = new ArrayList<>();
    /** The headers of every request seen, in the order of {@link #requests}. */
    public final List<Headers> requestHeaders = new ArrayList<>();

    public ZalririxServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String stsUrl() {
        return baseUrl() + "oauth2/";
    }

    /** The next {@code count} uploads of event batches answer 503. */
    public synchronized void failUploads(final int count) {
        failuresLeft = count;
    }

    /** A tariff with its price per trip in the given class, served under tariffs/{id}. */
    public synchronized void putTariff(final String id, final String name, final long firstCents, final long secondCents) {
        final JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("name", name);
        t.addProperty("FIRST", firstCents);
        t.addProperty("SECOND", secondCents);
        tariffs.put(id, t);
    }

    /** A station a trip can start or end at (the one nearest to the first or last uploaded position). */
    public synchronized void putStation(final String id, final String name, final double longitude, final double latitude) {
        stations.put(id, new double[]{longitude, latitude});
        stationNames.put(id, name);
    }

    /** A voucher of a user (amounts in cents), served under v1/users/{userId}/vouchers. */
    public synchronized void putVoucher(final String userId, final String id, final long initialCents, final long leftCents, final long validUntilMillis) {
        final JsonObject v = new JsonObject();
        v.addProperty("id", id);
        v.addProperty("userId", userId);
        final JsonObject origin = new JsonObject();
        origin.addProperty("type", "GOODWILL");
        origin.addProperty("campaignId", "campaign-" + id);
        v.add("origin", origin);
        // Money travels as an integer scaled by 10,000.
        v.addProperty("initialAmount", initialCents * 100);
        v.addProperty("amount", leftCents * 100);
        v.addProperty("createdAt", System.currentTimeMillis());
        v.addProperty("validUntil", validUntilMillis);
        v.add("redemptions", new JsonArray());
        v.add("validCommunities", new JsonArray());
        v.add("validCommunityIds", new JsonArray());
        v.addProperty("currency", "CHF");
        vouchers.computeIfAbsent(userId, k -> new ArrayList<>()).add(v);
    }

    /** The support requests received, each with the id of the user whose token sent it. */
    public synchronized List<JsonObject> supportRequests() {
        return new ArrayList<>(supportRequests);
    }

    public synchronized List<JsonObject> batches(final String trackerId) {
        return new ArrayList<>(batches.getOrDefault(trackerId, new ArrayList<>()));
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(final HttpExchange ex) throws IOException {
        final String method = ex.getRequestMethod();
        final String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        final String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(method + " /" + path);
        requestHeaders.add(ex.getRequestHeaders());
        final String[] p = path.split("/");
        if (path.equals("oauth2/token")) {
            token(ex, form(body));
        } else if (path.equals("oauth2/revoke")) {
            refreshTokens.remove(form(body).get("token"));
            send(ex, 200, "{}");
        } else if (path.equals("v1/userCreation/calsaRa") && method.equals("POST")) {
            // The user of a sign-in token: made on its first use, with its external id.
            final JsonObject details = JsonParser.parseString(body).getAsJsonObject();
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", "user-1");
                user.addProperty("language", text(details, "language"));
                user.add("clientOptions", new JsonArray());
                user.add("additionalCommunityIds", new JsonArray());
            }
            details.addProperty("userId", user.get("id").getAsString());
            details.addProperty("userExtId", "EXT:calsaRa-" + text(details, "calsaRaToken"));
            send(ex, 200, details.toString());
        } else if (p.length == 5 && p[1].equals("auth") && p[3].equals("accessTokens") && method.equals("PUT")) {
            // The user's id, handed out at its creation, is the one-time password for its token.
            if (user == null || !user.get("id").getAsString().equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                send(ex, 401, "{\"status\":401,\"code\":67240960,\"message\":\"unknown user\"}");
                return;
            }
            final String token = "ut-" + (accessTokens.size() + 1);
            accessTokens.put(token, user.get("id").getAsString());
            send(ex, 200, "{\"deviceId\":\"" + p[4] + "\",\"token\":\"" + token + "\",\"expiresAt\":" + (System.currentTimeMillis() + 3_600_000L) + "}");
        } else if (p.length == 6 && path.startsWith("v1/custom/") && path.endsWith("/users/me/supportRequests")) {
            final String owner = owner(ex);
            if (owner == null) {
                send(ex, 401, "{\"status\":401,\"code\":401,\"message\":\"unauthorized\"}");
            } else if (method.equals("POST")) {
                final JsonObject request = JsonParser.parseString(body).getAsJsonObject();
                request.addProperty("id", "support-" + (supportRequests.size() + 1));
                request.addProperty("userId", owner);
                supportRequests.add(request);
                send(ex, 201, request.toString());
            } else {
                final JsonArray a = new JsonArray();
                supportRequests.stream().filter(r -> owner.equals(r.get("userId").getAsString())).forEach(a::add);
                send(ex, 200, a.toString());
            }
        } else if (p.length == 4 && path.startsWith("v1/users/") && p[3].equals("vouchers")) {
            final String owner = owner(ex);
            if (owner == null || !owner.equals(p[2])) {
                send(ex, owner == null ? 401 : 403, "{\"status\":403,\"code\":403,\"message\":\"not the signed-in user\"}");
                return;
            }
            final JsonArray a = new JsonArray();
            vouchers.getOrDefault(owner, new ArrayList<>()).forEach(a::add);
            send(ex, 200, a.toString());
        } else if (path.equals("users") && method.equals("POST") || path.equals("v2/users/me") && method.equals("PUT")) {
            user = JsonParser.parseString(body).getAsJsonObject();
            if (!user.has("id")) {
                user.addProperty("id", "user-1");
            }
            send(ex, 200, user.toString());
        } else if (path.equals("v1/users/me")) {
            send(ex, user == null ? 404 : 200, user == null ? "{\"status\":404,\"code\":404,\"message\":\"not found\"}" : user.toString());
        } else if (path.equals("v1/users/me/passes") && method.equals("POST")) {
            final JsonObject pass = JsonParser.parseString(body).getAsJsonObject();
            pass.addProperty("id", "pass-" + (passes.size() + 1));
            passes.add(pass);
            send(ex, 200, pass.toString());
        } else if (path.equals("v1/users/me/passes")) {
            final JsonArray a = new JsonArray();
            passes.forEach(a::add);
            send(ex, 200, a.toString());
        } else if (path.startsWith("v1/users/me/passes/") && method.equals("DELETE")) {
            passes.removeIf(x -> x.get("id").getAsString().equals(p[4]));
            send(ex, 204, "");
        } else if (path.startsWith("v1/users/me/paymentProfile") || path.equals("v2/users/me/paymentProfiles")) {
            paymentProfile(ex, method, path, body);
        } else if (path.equals("v3/users/me/trackers") && method.equals("POST")) {
            final String id = "tracker-" + (batches.size() + 1);
            batches.put(id, new ArrayList<>());
            final JsonObject creation = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            if (creation.has("checkInStationId") && stations.containsKey(creation.get("checkInStationId").getAsString())) {
                checkInStations.put(id, creation.get("checkInStationId").getAsString());
            }
            if (creation.has("travelOptions") && creation.getAsJsonObject("travelOptions").has("classLevel")) {
                checkInClasses.put(id, creation.getAsJsonObject("travelOptions").get("classLevel").getAsString());
            }
            // The tracker as the SDK reads it (TrackerDataRest): checked in now, at the station the creation names.
            final JsonObject tracker = new JsonObject();
            tracker.addProperty("id", id);
            tracker.addProperty("userId", user == null ? null : user.get("id").getAsString());
            tracker.addProperty("state", "active");
            tracker.addProperty("communityId", creation.has("communityId") ? creation.get("communityId").getAsString() : "community");
            tracker.addProperty("checkedInAt", System.currentTimeMillis());
            final String station = text(creation, "checkInStationId");
            tracker.addProperty("checkInStationId", station == null ? "" : station);
            final String name = text(creation, "checkInStationName");
            tracker.addProperty("checkInStationName", name != null ? name : stationNames.getOrDefault(station, ""));
            tracker.add("tickets", new JsonArray());
            tracker.addProperty("owned", true);
            tracker.add("externalData", creation.has("externalData") ? creation.get("externalData") : new JsonObject());
            trackers.put(id, tracker);
            if (creation.has("trackingToken")) {
                trackerTokens.put(id, creation.get("trackingToken").getAsString());
            }
            send(ex, 200, tracker.toString());
        } else if (path.equals("v2/users/me/trackers/active")) {
            // The open tracker, of the tracking token asked for where the query names one.
            final String query = ex.getRequestURI().getQuery();
            final String token = query == null ? null : form(query).get("trackingToken");
            final JsonObject open = trackers.values().stream()
                    .filter(t -> !t.has("closedAt") && (token == null || token.equals(trackerTokens.get(t.get("id").getAsString()))))
                    .reduce((first, last) -> last).orElse(null);
            send(ex, open == null ? 404 : 200, open == null ? "{\"status\":404,\"code\":404,\"message\":\"no active tracker\"}" : open.toString());
        } else if (p.length == 5 && path.startsWith("v2/users/me/trackers/") && trackers.containsKey(p[4])) {
            send(ex, 200, trackers.get(p[4]).toString());
        } else if (p.length == 6 && p[5].equals("userCheckoutEvents") && trackers.containsKey(p[4])) {
            // A check-out closes the tracker at once.
            trackers.get(p[4]).addProperty("checkedOutAt", System.currentTimeMillis());
            trackers.get(p[4]).addProperty("closedAt", System.currentTimeMillis());
            send(ex, 201, "{}");
        } else if (p.length == 6 && path.startsWith("v2/users/me/trackers/") && p[5].endsWith("ventBatches")) {
            if (failuresLeft > 0) {
                failuresLeft--;
                send(ex, 503, "{\"status\":503,\"code\":503,\"message\":\"unavailable\"}");
                return;
            }
            // The SDK posts a batch as a JSON array of events; it is kept as {"events": [...]}.
            final JsonElement sent = JsonParser.parseString(body);
            final JsonObject batch = sent.isJsonArray() ? new JsonObject() : sent.getAsJsonObject();
            if (sent.isJsonArray()) {
                batch.add("events", sent);
            }
            batches.computeIfAbsent(p[4], k -> new ArrayList<>()).add(batch);
            // A batch that carries the "closed" event ends the tracker: it is no longer the active one.
            for (JsonElement e : batch.has("events") ? batch.getAsJsonArray("events") : new JsonArray()) {
                if (e.isJsonObject() && "closed".equals(text(e.getAsJsonObject(), "type"))) {
                    if (trackers.containsKey(p[4])) {
                        trackers.get(p[4]).addProperty("closedAt", System.currentTimeMillis());
                    }
                }
            }
            send(ex, 201, "{}");
        } else if (path.equals("v3/users/me/journeys")) {
            final JsonArray a = new JsonArray();
            for (String tracker : batches.keySet()) {
                final JsonObject j = journey(tracker);
                if (j != null) {
                    a.add(j);
                }
            }
            send(ex, 200, a.toString());
        } else if (p.length == 5 && path.startsWith("v3/users/me/journeys/")) {
            final JsonObject j = p[4].startsWith("journey-") ? journey(p[4].substring("journey-".length())) : null;
            send(ex, j == null ? 404 : 200, j == null ? "{\"status\":404,\"code\":404,\"message\":\"not found\"}" : j.toString());
        } else if (path.startsWith("v3/users/me/journeyByTrackerId/")) {
            final JsonObject j = journey(p[4]);
            send(ex, j == null ? 404 : 200, j == null ? "{\"status\":404,\"code\":404,\"message\":\"not found\"}" : j.toString());
        } else if (path.equals("v3/stations/nearby")) {
            // The stations within about 2 km of the position the headers give, nearest first.
            final double lon = Double.parseDouble(ex.getRequestHeaders().getFirst("Longitude"));
            final double lat = Double.parseDouble(ex.getRequestHeaders().getFirst("Latitude"));
            final JsonArray a = new JsonArray();
            stations.entrySet().stream()
                    .filter(e -> Math.hypot(e.getValue()[0] - lon, e.getValue()[1] - lat) < 0.02)
                    .sorted((x, y) -> Double.compare(Math.hypot(x.getValue()[0] - lon, x.getValue()[1] - lat),
                            Math.hypot(y.getValue()[0] - lon, y.getValue()[1] - lat)))
                    .forEach(e -> a.add(JsonParser.parseString("{\"id\":\"" + e.getKey() + "\",\"name\":\"" + stationNames.get(e.getKey())
                            + "\",\"location\":{\"type\":\"Point\",\"coordinates\":[" + e.getValue()[0] + "," + e.getValue()[1] + "]},\"communities\":[]}")));
            send(ex, 200, a.toString());
        } else if (path.startsWith("tariffs/")) {
            final JsonObject t = tariffs.get(p[1]);
            send(ex, t == null ? 404 : 200, t == null ? "{\"status\":404,\"code\":404,\"message\":\"not found\"}" : t.toString());
        } else {
            send(ex, 404, "{\"status\":404,\"code\":404,\"message\":\"not found\"}");
        }
    }

    /**
     * Any grant type other than refresh_token, or none at all, gets a fresh token pair here once a
     * client_id is present, whereas an OAuth 2.0 token endpoint answers unsupported_grant_type to
     * a grant type it does not support and checks the code or credentials a grant carries.
     */
    private void token(final HttpExchange ex, final Map<String, String> f) throws IOException {
        if ("refresh_token".equals(f.get("grant_type"))) {
            final String client = refreshTokens.remove(f.get("refresh_token"));
            if (client == null || !client.equals(f.get("client_id"))) {
                send(ex, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"unknown refresh token\"}");
                return;
            }
        } else if (f.getOrDefault("client_id", "").isEmpty()) {
            send(ex, 400, "{\"error\":\"invalid_client\",\"error_description\":\"client_id missing\"}");
            return;
        }
        tokenCount++;
        final String refresh = "rt-" + tokenCount;
        refreshTokens.put(refresh, f.get("client_id"));
        final JsonObject t = new JsonObject();
        t.addProperty("access_token", "at-" + tokenCount);
        t.addProperty("expires_in", 300);
        t.addProperty("refresh_token", refresh);
        t.addProperty("scope", f.getOrDefault("scope", "openid"));
        t.addProperty("token_type", "Bearer");
        send(ex, 200, t.toString());
    }

    private void paymentProfile(final HttpExchange ex, final String method, final String path, final String body) throws IOException {
        if (method.equals("POST") && path.endsWith("/paymentMethods")) {
            final JsonObject m = JsonParser.parseString(body).getAsJsonObject();
            m.addProperty("id", "pm-" + System.nanoTime());
            m.addProperty("status", paymentMethodStatus);
            m.addProperty("displayName", m.has("alias") ? m.get("alias").getAsString() : "");
            m.addProperty("createdAt", System.currentTimeMillis());
            if (paymentProfile != null) {
                paymentProfile.getAsJsonObject("billingAccount").getAsJsonObject("ownerInfo")
                        .getAsJsonArray("paymentMethods").add(m);
            }
            send(ex, 200, m.toString());
        } else if (method.equals("POST")) {
            paymentProfile = JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
            paymentProfile.addProperty("id", "profile-1");
            final JsonObject owner = new JsonObject();
            owner.add("paymentMethods", new JsonArray());
            final JsonObject account = new JsonObject();
            account.add("ownerInfo", owner);
            account.addProperty("insolvent", false);
            paymentProfile.add("billingAccount", account);
            send(ex, 200, paymentProfile.toString());
        } else if (paymentProfile == null) {
            send(ex, 404, "{\"status\":404,\"code\":404,\"message\":\"not found\"}");
        } else {
            send(ex, 200, path.endsWith("paymentProfiles") ? "[" + paymentProfile + "]" : paymentProfile.toString());
        }
    }

    /**
     * A trip from a tracker's uploaded position events: it starts at the tracker's check-in station
     * (or the station nearest to the first position) and ends at the station nearest to the last
     * position; its price comes from the tariff the user's first pass names, in the class the check-in
     * names (its travel options), else in the pass's class.
     */
    private JsonObject journey(final String tracker) {
        final List<JsonObject> positions = new ArrayList<>();
        for (JsonObject b : batches.getOrDefault(tracker, new ArrayList<>())) {
            final JsonElement events = b.get("events");
            if (events != null && events.isJsonArray()) {
                for (JsonElement e : events.getAsJsonArray()) {
                    if (e.isJsonObject() && "position".equals(text(e.getAsJsonObject(), "type")) && e.getAsJsonObject().has("position")) {
                        positions.add(e.getAsJsonObject());
                    }
                }
            }
        }
        if (positions.isEmpty() || stations.isEmpty()) {
            return null;
        }
        final JsonObject first = positions.get(0);
        final JsonObject last = positions.get(positions.size() - 1);
        final String from = checkInStations.getOrDefault(tracker, nearest(first));
        final String to = nearest(last);
        final JsonObject j = new JsonObject();
        j.addProperty("id", "journey-" + tracker);
        j.addProperty("trackerId", tracker);
        j.addProperty("userId", user == null ? null : user.get("id").getAsString());
        final JsonObject checkin = new JsonObject();
        checkin.add("timestamp", first.get("timestamp"));
        j.add("checkin", checkin);
        final JsonObject checkout = new JsonObject();
        checkout.add("timestamp", last.get("timestamp"));
        checkout.addProperty("reason", "USER_ACTION");
        j.add("checkout", checkout);
        final JsonObject leg = new JsonObject();
        leg.addProperty("type", "PT");
        final JsonArray legStations = new JsonArray();
        legStations.add(timedStation(from, "departAt", first.get("timestamp")));
        legStations.add(timedStation(to, "arriveAt", last.get("timestamp")));
        leg.add("stations", legStations);
        final JsonArray legs = new JsonArray();
        legs.add(leg);
        j.add("legs", legs);
        for (String list : new String[]{"passes", "tickets", "zones", "clientOptions"}) {
            j.add(list, new JsonArray());
        }
        final JsonObject pass = passes.isEmpty() ? null : passes.get(0);
        final JsonObject tariff = pass == null || !pass.has("tariffId") ? null : tariffs.get(pass.get("tariffId").getAsString());
        if (tariff != null) {
            final String level = checkInClasses.getOrDefault(tracker, pass.has("classLevel") ? pass.get("classLevel").getAsString() : "SECOND");
            // Money travels as an integer scaled by 10,000: one cent is 100.
            j.addProperty("price", tariff.get(level).getAsLong() * 100);
            j.addProperty("rawPrice", tariff.get(level).getAsLong() * 100);
            j.addProperty("currency", "CHF");
        }
        return j;
    }

    private String nearest(final JsonObject positionEvent) {
        final JsonArray c = positionEvent.getAsJsonObject("position").getAsJsonArray("coordinates");
        String best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Map.Entry<String, double[]> s : stations.entrySet()) {
            final double dx = s.getValue()[0] - c.get(0).getAsDouble();
            final double dy = s.getValue()[1] - c.get(1).getAsDouble();
            if (dx * dx + dy * dy < bestDistance) {
                bestDistance = dx * dx + dy * dy;
                best = s.getKey();
            }
        }
        return best;
    }

    private JsonObject timedStation(final String id, final String timeField, final JsonElement time) {
        final JsonObject s = new JsonObject();
        s.addProperty("stationId", id);
        s.addProperty("stationName", stationNames.get(id));
        s.add(timeField, time);
        return s;
    }

    /** The user whose access token the request carries ("Bearer" or bare), or null. */
    private String owner(final HttpExchange ex) {
        final String header = ex.getRequestHeaders().getFirst("Authorization");
        return header == null ? null : accessTokens.get(header.replaceFirst("^Bearer ", ""));
    }

    private static String text(final JsonObject o, final String field) {
        return o.has(field) && o.get(field).isJsonPrimitive() ? o.get(field).getAsString() : null;
    }

    private static Map<String, String> form(final String body) {
        final Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            final int i = kv.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                      URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static void send(final HttpExchange ex, final int code, final String body) throws IOException {
        final byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, code == 204 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (code != 204) {
                os.write(b);
            }
        }
    }
}
