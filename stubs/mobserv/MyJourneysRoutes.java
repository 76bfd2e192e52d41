package mobserv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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
        server.on("POST", PREFIX, write);
        server.on("PUT", PREFIX, write);
        server.on("GET", PREFIX, r -> {
            String rest = r.path.substring(PREFIX.length());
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
}
