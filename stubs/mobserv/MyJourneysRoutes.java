package mobserv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;

import static mobserv.MobservStub.map;

/**
 * Stand-in handlers of the backend's my-journeys API (MyJourneysService): commuting routes are kept
 * per registration as they are posted or put; each write raises the route's version; the list
 * answers the kept routes with their versions. GET and DELETE of one route fall to the store.
 */
final class MyJourneysRoutes implements MobservStub.Routes {

    static final String PREFIX = "/api/v4/my-journeys/registrations/";

    @Override
    public void register(MobservStub server) {
        MobservStub.Handler write = r -> {
            String path = r.path;
            if (path.endsWith("/suspend-notifications")) {
                server.store.put(path, r.query("suspended", "false"));
                return new MobservStub.Response(200, "");
            }
            server.store.put(path, r.body);
            int version = Integer.parseInt(server.store.getOrDefault(path + "#version", "0")) + 1;
            server.store.put(path + "#version", String.valueOf(version));
            return MobservStub.Response.ok(map("id", r.segment(PREFIX, 2), "version", String.valueOf(version)));
        };
        // single trips: what the device sends is merged by appId into the trips kept for its
        // registration (the later lastChangeDate wins, deletions included); all kept trips come back
        server.on("POST", "/api/v4/my-journeys/single-trips", r -> {
            String key = "/api/v4/my-journeys/single-trips#" + r.query("registrationId", "");
            Map<String, String> kept = new java.util.LinkedHashMap<>();
            for (String trip : UserRoutes.objects(server.store.getOrDefault(key, "[]"))) kept.put(UserRoutes.field(trip, "appId"), trip);
            int start = r.body.indexOf('[');
            for (String trip : UserRoutes.objects(start < 0 ? "" : r.body.substring(start))) {
                String appId = UserRoutes.field(trip, "appId");
                String old = kept.get(appId);
                String oldDate = old == null ? null : UserRoutes.field(old, "lastChangeDate");
                String newDate = UserRoutes.field(trip, "lastChangeDate");
                if (old == null || oldDate == null || (newDate != null && newDate.compareTo(oldDate) >= 0)) kept.put(appId, trip);
            }
            String trips = "[" + String.join(",", kept.values()) + "]";
            server.store.put(key, trips);
            return new MobservStub.Response(200, "{\"trips\":" + trips + "}");
        });
        // the trips a commuting route would follow, every 30 minutes within the asked time window;
        // a trip whose hash the kept route lists under blockedTrips comes back blocked
        server.on("GET", "/api/v4/my-journeys/planned-trips", r -> {
            boolean backwards = "true".equals(r.query.get("backwards"));
            String from = r.query(backwards ? "to" : "from", "?"), to = r.query(backwards ? "from" : "to", "?");
            LocalTime earliest = LocalTime.parse(r.query(backwards ? "backwardsEarliest" : "outwardsEarliest", "07:00"));
            LocalTime latest = LocalTime.parse(r.query(backwards ? "backwardsLatest" : "outwardsLatest", "08:00"));
            String route = server.store.getOrDefault(PREFIX + r.query("registrationId", "") + "/commuting-routes/" + r.query("commutingRouteId", ""), "");
            String window = CommerceRoutes.object(route, backwards ? "backwards" : "outwards");
            int minutes = 40 + Math.abs((from + to).hashCode() % 50);
            List<Object> trips = new ArrayList<>();
            for (LocalTime time = earliest; !time.isAfter(latest) && trips.size() < 12; time = time.plusMinutes(30)) {
                String hash = Integer.toHexString((from + "|" + to + "|" + time).hashCode());
                String duration = minutes + " min";
                trips.add(map("duration", duration, "durationAccessibility", duration,
                        "departureTime", JourneyRoutes.TIME.format(time), "arrivalTime", JourneyRoutes.TIME.format(time.plusMinutes(minutes)),
                        "transferPositions", List.of(),
                        "transportDesignation", map("oevIcon", "train", "transportIcon", "ic", "transportLabel", "IC", "transportText", "IC", "transportDirection", to),
                        "hash", hash, "serviceDays", "Mo-Fr", "serviceDaysAccessibility", "Monday to Friday",
                        "blocked", window != null && window.contains("\"" + hash + "\"")));
            }
            return MobservStub.Response.ok(map("trips", trips));
        });
        server.on("POST", PREFIX, write);
        server.on("PUT", PREFIX, write);
        server.on("GET", PREFIX, r -> {
            String rest = r.path.substring(PREFIX.length());
            if (rest.matches("[^/]+/commuting-routes/[^/]+/trips(/scroll|/state)?")) {
                return trips(server, r);
            }
            if (!rest.matches("[^/]+/commuting-routes/?")) {
                String kept = server.store.get(r.path);
                return kept != null ? new MobservStub.Response(200, kept)
                        : new MobservStub.Response(404, MobservStub.json(map("error", "nothing at " + r.path)));
            }
            String routes = PREFIX + r.segment(PREFIX, 0) + "/commuting-routes/";
            Map<String, String> versions = new TreeMap<>();
            for (Map.Entry<String, String> e : server.store.entrySet()) {
                String key = e.getKey();
                if (key.startsWith(routes) && key.endsWith("#version") && server.store.containsKey(key.replace("#version", ""))) {
                    versions.put(key.substring(routes.length(), key.length() - "#version".length()), e.getValue());
                }
            }
            List<Object> list = new ArrayList<>();
            versions.forEach((id, version) -> list.add(map("id", id, "version", version)));
            return MobservStub.Response.ok(map("commutingRoutes", list));
        });
    }

    /**
     * The next day of the route (today on) and its connections every 30 minutes within the route's
     * time window of the direction asked for; the state names the route.
     */
    private static MobservStub.Response trips(MobservStub server, MobservStub.Request r) {
        String route = server.store.get(r.path.replaceAll("/trips(/scroll|/state)?$", ""));
        if (route == null) {
            return new MobservStub.Response(404, MobservStub.json(map("title", "Commute", "message", "Unknown commuting route")));
        }
        boolean backwards = "BACKWARDS".equals(r.query.get("direction"));
        String from = UserRoutes.field(CommerceRoutes.object(route, backwards ? "to" : "from"), "name");
        String to = UserRoutes.field(CommerceRoutes.object(route, backwards ? "from" : "to"), "name");
        Map<String, Object> state = map("message", from + " – " + to + ": no disruptions", "severity", "INFO", "showAllConnections", false);
        if (r.path.endsWith("/state")) return MobservStub.Response.ok(state);
        String window = CommerceRoutes.object(route, backwards ? "backwards" : "outwards");
        LocalTime earliest = LocalTime.parse(UserRoutes.field(window, "earliest"));
        LocalTime latest = LocalTime.parse(UserRoutes.field(window, "latest"));
        List<String> days = new ArrayList<>();
        java.util.regex.Matcher day = java.util.regex.Pattern.compile("[A-Z]{2,}DAY").matcher(route.substring(route.indexOf("daysOfWeek") + 1));
        while (day.find()) days.add(day.group());
        LocalDate date = LocalDate.now(ZoneId.of("Europe/Zurich"));
        for (int i = 0; i < 7 && !days.isEmpty() && !days.contains(date.getDayOfWeek().name()); i++) date = date.plusDays(1);
        int minutes = 40 + Math.abs((from + to).hashCode() % 50);
        List<Object> connections = new ArrayList<>();
        int index = 0;
        for (LocalTime time = earliest; !time.isAfter(latest) && index < 12; time = time.plusMinutes(30), index++) {
            LocalDateTime departure = date.atTime(time);
            connections.add(JourneyRoutes.connection(from, to, departure, departure.plusMinutes(minutes), index));
        }
        return MobservStub.Response.ok(map(
                "header", map("direction", backwards ? "BACKWARDS" : "OUTWARDS", "occurrenceDayOfWeek", date.getDayOfWeek().name(),
                        "daysOfWeek", days, "fromName", from, "toName", to, "occurrenceDate", date.toString()),
                "state", state, "highlightedTrips", List.of(),
                "trips", map("verbindungen", connections, "abfahrt", JourneyRoutes.place(from, "s"), "ankunft", JourneyRoutes.place(to, "s"))));
    }
}
