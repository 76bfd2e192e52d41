package mobserv;

import java.util.List;

import static mobserv.MobservStub.map;

/**
 * Stand-in handler of the backend's info teasers (TelmeNixService): no teaser unless a test or the
 * start command put a teaser title into {@code store} under "telmenix".
 */
final class TelmeNixRoutes implements MobservStub.Routes {
    @Override
    public void register(MobservStub server) {
        server.on("GET", "/api/v4/telmenix", r -> {
            String title = server.store.get("telmenix");
            return MobservStub.Response.ok(map("teaser", title == null ? List.of()
                    : List.of(map("name", "teaser-1", "title", title, "textMobileApp", title))));
        });
    }
}
