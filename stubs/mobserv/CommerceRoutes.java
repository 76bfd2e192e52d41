package mobserv;

import java.util.Locale;

import static mobserv.MobservStub.map;

/**
 * Stand-in handlers of the backend's commerce API (CommerceService) for promo codes: a code is valid
 * when it is one of the known codes (PROMO10, or one a test stores as "promo/CODE"); a valid code comes
 * back normalised (trimmed, upper case), any other gets a 400 with a BackendErrorDto body.
 */
final class CommerceRoutes implements MobservStub.Routes {

    @Override
    public void register(MobservStub server) {
        server.on("POST", "/api/v4/commerce/promotions", r -> {
            String raw = UserRoutes.field(r.body, "promoCode");
            String code = raw == null ? "" : raw.trim().toUpperCase(Locale.ROOT);
            if (code.equals("PROMO10") || server.store.containsKey("promo/" + code)) {
                return MobservStub.Response.ok(map("promoCode", code));
            }
            return new MobservStub.Response(400, MobservStub.json(map("title", "Promo code",
                    "message", "The promo code " + raw + " is not valid.", "hasRetry", false,
                    "serviceErrorCode", "PROMO_CODE_INVALID")));
        });
    }
}
