package mobserv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static mobserv.MobservStub.map;

/**
 * Stand-in for the transfer-map server (GalravikService): the walking route of a transfer as GeoJSON,
 * from the station's platform (level -1) up to its exit (level 0) and on to the address, with the
 * station's levels when indoor=true is asked; and a map style (bright or dark) holding the route source
 * the map dialog fills.
 */
final class GalravikRoutes implements MobservStub.Routes {

    @Override
    public void register(MobservStub server) {
        server.on("GET", "/galravik/transfer", r -> {
            String station = r.query("station", "?");
            double lat = 46.948825, lon = 7.439122;
            for (Object[] s : LocationRoutes.STATIONS) {
                if (s[0].equals(station)) { lat = (double) s[1]; lon = (double) s[2]; }
            }
            boolean indoor = "true".equals(r.query.get("indoor"));
            List<Object> features = new ArrayList<>();
            features.add(line(1, -1, lon, lat, lon + 0.0005, lat + 0.0002, indoor));
            features.add(line(2, 0, lon + 0.0005, lat + 0.0002, lon + 0.002, lat + 0.001, indoor));
            return MobservStub.Response.ok(map("type", "FeatureCollection", "features", features));
        });
        server.on("GET", "/galravik/style", r -> MobservStub.Response.ok(map("version", 8, "name", r.query("mode", "bright"),
                "sources", map("transfer_route_geojson", map("type", "geojson",
                        "data", map("type", "FeatureCollection", "features", List.of()))),
                "layers", List.of(map("id", "geojson_walk", "type", "line", "source", "transfer_route_geojson",
                        "filter", List.of("==", List.of("get", "floor"), 0))))));
    }

    private static Map<String, Object> line(int step, int floor, double lon1, double lat1, double lon2, double lat2, boolean indoor) {
        Map<String, Object> properties = map("step", step, "floor", floor);
        if (indoor && step == 1) {
            properties.put("stationLevels", List.of(-1, 0));
            properties.put("routeStartLevel", -1);
        }
        return map("type", "Feature", "properties", properties,
                "geometry", map("type", "LineString", "coordinates", List.of(List.of(lon1, lat1), List.of(lon2, lat2))));
    }
}
