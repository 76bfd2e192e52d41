package mobserv;

import static mobserv.MobservStub.map;

/**
 * Stand-in handlers of the backend's push registration API (PushService): a device registers its
 * push token and gets a registration id made from it; the token, the notification topics and the
 * message metrics put later are kept under the registration's path (GET of that path returns them).
 */
final class PushRoutes implements MobservStub.Routes {

    static final String PREFIX = "/api/v4/push/device-registrations";

    @Override
    public void register(MobservStub server) {
        server.on("POST", PREFIX, r -> {
            String token = UserRoutes.field(r.body, "pushToken");
            if (token == null || token.isEmpty()) {
                return new MobservStub.Response(400, MobservStub.json(map("title", "Push", "message", "No push token")));
            }
            String id = "reg-" + Integer.toHexString(token.hashCode());
            server.store.put(PREFIX + "/" + id, r.body);
            return MobservStub.Response.ok(map("registrationId", id));
        });
        server.on("PUT", PREFIX + "/", r -> {
            String registration = PREFIX + "/" + r.segment(PREFIX + "/", 0);
            if (!server.store.containsKey(registration)) {
                return new MobservStub.Response(404, MobservStub.json(map("title", "Push", "message", "Unknown registration")));
            }
            server.store.put(r.path, r.body);
            return new MobservStub.Response(204, "");
        });
    }
}
