package mobserv;

import java.util.List;

import static mobserv.MobservStub.map;

/**
 * Stand-in handler of the backend's info teasers (GhettoBoxService): no teaser unless a test or the
 * start command put a teaser title into {@code store} under "telmenix"; that teaser is a system
 * information box shown from an hour ago until tomorrow.
 */
final class TelmeNixRoutes implements MobservStub.Routes {
    @Override
    public void register(MobservStub server) {
        server.on("GET", "/api/v4/telmenix", r -> {
            String title = server.store.get("telmenix");
            return MobservStub.Response.ok(map("teaser", title == null ? List.of()
                    : List.of(map("name", "systeminformationen-b2c", "title", title, "textMobileApp", title,
                            "onTime", System.currentTimeMillis() - 3_600_000L,
                            "offTime", System.currentTimeMillis() + 86_400_000L))));
        });
    }
}
