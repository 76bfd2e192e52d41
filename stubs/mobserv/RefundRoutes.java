package mobserv;

import java.util.List;

import static mobserv.MobservStub.map;

/**
 * Stand-in handlers of the backend's refund API (CommerceService refund paths):
 * - the refund conditions of a ticket: the reasons a refund may be asked for (one needs a photo of
 *   the ticket, one names the duplicate ticket); an immediate (ESAV) refund only for the saver
 *   tickets the request names by its ticketType;
 * - the immediate (ESAV) refund: the ticket comes back refunded completely;
 * - the refund request itself (multipart: the form as JSON and the attached files) is not answered
 *   here: the stand-in keeps it under its path, as it keeps every POST (so does the ESAV refund).
 */
final class RefundRoutes implements MobservStub.Routes {

    @Override
    public void register(MobservStub server) {
        server.on("GET", "/api/v4/commerce/refund/orders/", r -> MobservStub.Response.ok(map(
                "esav", map("allowed", "SAVER_TICKET".equals(r.query("ticketType", ""))),
                "reasons", List.of(
                        map("id", "NOT_TRAVELLED", "title", "Journey not made", "description", "The ticket was not used.",
                                "showTicketSelector", false, "attachmentsLabel", "Photo of the ticket", "attachmentRequired", true),
                        map("id", "DUPLICATE", "title", "Bought twice", "description", "The same journey was bought twice.",
                                "showTicketSelector", true, "attachmentsLabel", null, "attachmentRequired", false)))));
        server.on("POST", "/api/v4/commerce/refund/orders/", r -> {
            server.store.put(r.path, r.body.isEmpty() ? "{}" : r.body);
            return r.path.endsWith("/refund")
                    ? MobservStub.Response.ok(map("ticketInfo", map("ticketId", r.segment("/api/v4/commerce/refund/orders/", 2), "refundState", "COMPLETE")))
                    : new MobservStub.Response(200, server.store.get(r.path));
        });
    }
}
