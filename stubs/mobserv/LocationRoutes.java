package mobserv;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static mobserv.MobservStub.map;

/**
 * Stand-in handlers of the backend's location API (LocationService): places whose names match the
 * search, and the places nearest to a position (coordinates in microdegrees, as PlaceDto has them).
 */
final class LocationRoutes implements MobservStub.Routes {

    /** name, latitude, longitude (degrees) */
    static final Object[][] STATIONS = {
            {"Bern", 46.948825, 7.439122}, {"Zürich HB", 47.378177, 8.540192},
            {"Basel SBB", 47.547408, 7.589577}, {"Genève", 46.210237, 6.142422},
            {"Lausanne", 46.516795, 6.629087}, {"Luzern", 47.050174, 8.310185},
            {"Olten", 47.351935, 7.907727}, {"Thun", 46.754853, 7.629606},
            {"Winterthur", 47.500334, 8.723810}, {"St. Gallen", 47.423180, 9.369903},
    };

    @Override
    public void register(MobservStub server) {
        server.on("GET", "/api/v4/location/search/", r -> {
            String query = r.segment("/api/v4/location/search/", 0).toLowerCase(Locale.ROOT);
            List<Object> places = new ArrayList<>();
            for (Object[] s : STATIONS) {
                if (((String) s[0]).toLowerCase(Locale.ROOT).contains(query)) places.add(place(s));
            }
            if (!"true".equals(r.query.get("onlyHaltestellen")) && !query.isEmpty()) {
                String name = r.segment("/api/v4/location/search/", 0);
                places.add(map("displayName", name + ", Bahnhofstrasse 1", "externalId", "a-" + name,
                        "type", "a", "latitude", 46_950_000, "longitude", 7_440_000));
            }
            return MobservStub.Response.ok(map("standorte", places));
        });
        server.on("GET", "/api/v4/location/nearby/", r -> {
            double lat = Long.parseLong(r.segment("/api/v4/location/nearby/", 0)) / 1e6;
            double lon = Long.parseLong(r.segment("/api/v4/location/nearby/", 1)) / 1e6;
            int max = Integer.parseInt(r.query("maxResults", "5"));
            List<Object[]> sorted = new ArrayList<>(List.of(STATIONS));
            sorted.sort(Comparator.comparingDouble(s -> Math.hypot((double) s[1] - lat, (double) s[2] - lon)));
            List<Object> places = new ArrayList<>();
            for (Object[] s : sorted.subList(0, Math.min(max, sorted.size()))) places.add(place(s));
            return MobservStub.Response.ok(map("standorte", places));
        });
        server.on("GET", "/api/v4/location/bounding-box/", r -> {
            double north = Long.parseLong(r.segment("/api/v4/location/bounding-box/", 0)) / 1e6;
            double west = Long.parseLong(r.segment("/api/v4/location/bounding-box/", 1)) / 1e6;
            double south = Long.parseLong(r.segment("/api/v4/location/bounding-box/", 2)) / 1e6;
            double east = Long.parseLong(r.segment("/api/v4/location/bounding-box/", 3)) / 1e6;
            List<Object> places = new ArrayList<>();
            for (Object[] s : STATIONS) {
                double la = (double) s[1], lo = (double) s[2];
                if (la <= north && la >= south && lo >= west && lo <= east) places.add(place(s));
            }
            return MobservStub.Response.ok(map("standorte", places));
        });
    }

    static Map<String, Object> place(Object[] station) {
        return map("displayName", station[0], "externalId", "85" + Math.abs(station[0].hashCode() % 100000),
                "type", "s", "latitude", Math.round((double) station[1] * 1e6),
                "longitude", Math.round((double) station[2] * 1e6), "mainVehicleType", "TRAIN");
    }
}
