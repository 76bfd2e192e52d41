package mobserv;

import java.util.ArrayList;
import java.util.List;

import static mobserv.MobservStub.map;

/**
 * Stand-in handler of the backend's feature switches (FeaturesService): the features a test or the
 * start command put into {@code store} under "features" (comma-separated ids) are enabled; none else.
 */
final class FeaturesRoutes implements MobservStub.Routes {
    @Override
    public void register(MobservStub server) {
        server.on("GET", "/api/v4/features", r -> {
            List<Object> features = new ArrayList<>();
            for (String id : server.store.getOrDefault("features", "").split(",")) {
                if (!id.isBlank()) features.add(map("enabled", true, "id", id.trim()));
            }
            return MobservStub.Response.ok(map("features", features));
        });
    }
}
