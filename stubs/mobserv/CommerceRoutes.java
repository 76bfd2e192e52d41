package mobserv;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static mobserv.MobservStub.map;

/**
 * Stand-in handlers of the backend's commerce API (CommerceService):
 * - offers for a connection (journey-based), a station and a product: one product group whose offer
 *   price follows the request (a base price from the stations' names or the product, times 1.7 in first
 *   class, per traveler, 10% off with a valid promo code); the trip asked for is returned as sent;
 * - the standard products of the shop;
 * - promo codes: valid when known (PROMO10, or one a test stores as "promo/CODE"), answered normalised;
 *   any other gets a 400 with a BackendErrorDto body;
 * - initialize-and-pre-book (also for guests): a payment process with a mobile token for the payment
 *   stand-in, which must pay when the price is above zero; charge-book-and-print (also for guests)
 *   books one ticket for the process (reached only when the payment stand-in was set to pay) and,
 *   for a signed-in account, keeps it with the account's tickets that the ticket sync returns.
 */
final class CommerceRoutes implements MobservStub.Routes {

    private static final String OFFER = "/api/v4/commerce/offer/";
    private final AtomicInteger processes = new AtomicInteger();
    /** How tickets give their validity. */
    private static final java.time.format.DateTimeFormatter TICKET_TIME = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH-mm");

    @Override
    public void register(MobservStub server) {
        server.on("POST", "/api/v4/commerce/promotions", r -> {
            String code = promoCode(server, UserRoutes.field(r.body, "promoCode"));
            if (code != null) {
                return MobservStub.Response.ok(map("promoCode", code));
            }
            return new MobservStub.Response(400, MobservStub.json(map("title", "Promo code",
                    "message", "The promo code " + UserRoutes.field(r.body, "promoCode") + " is not valid.",
                    "hasRetry", false, "serviceErrorCode", "PROMO_CODE_INVALID")));
        });
        server.on("GET", "/api/v4/commerce/fare-networks", r -> MobservStub.Response.ok(map("fareNetworks", List.of(
                map("code", 11, "name", "Network Bern", "zalririxId", "fn-11"),
                map("code", 12, "name", "Network Zürich", "zalririxId", "fn-12"),
                map("code", 13, "name", "Network Basel", "zalririxId", null)))));
        server.on("GET", "/api/v4/commerce/products", r -> MobservStub.Response.ok(map("products", List.of(
                map("id", 1, "title", "Day pass", "info", "Valid all day", "iconIdentifier", "daypass"),
                map("id", 2, "title", "City ticket", "info", "Zones of one city", "iconIdentifier", "zone"),
                map("id", 3, "title", "Dog day pass", "info", "For one dog", "iconIdentifier", "dog")))));
        server.on("POST", OFFER + "journey-based", r -> {
            String trip = object(r.body, "trip");
            String from = UserRoutes.field(trip, "origin");
            String to = UserRoutes.field(trip, "destination");
            BigDecimal base = BigDecimal.valueOf(8 + 2L * (String.valueOf(from).length() + String.valueOf(to).length()));
            Map<String, Object> answer = offers(server, r.body, base, "Single ticket " + from + " – " + to);
            // refresh returns the one offer (of the trip the offer names), refresh-all and the first request the groups
            if (r.path.endsWith("/refresh")) return MobservStub.Response.ok(firstOffer(answer));
            String offers = MobservStub.json(answer);
            return new MobservStub.Response(200, "{\"trip\":" + (trip == null ? "null" : trip) + "," + offers.substring(1));
        });
        // a price for each trip asked for, from its origin and destination as the journey-based offer has it
        server.on("POST", "/api/v4/commerce/trip-prices", r -> {
            List<Object> prices = new java.util.ArrayList<>();
            java.util.regex.Matcher trip = java.util.regex.Pattern.compile("\\{[^{}]*\\}").matcher(r.body);
            while (trip.find()) {
                String from = UserRoutes.field(trip.group(), "origin");
                String to = UserRoutes.field(trip.group(), "destination");
                prices.add(map("tripId", UserRoutes.field(trip.group(), "tripId"), "superSaver", false,
                        "price", BigDecimal.valueOf(8 + 2L * (String.valueOf(from).length() + String.valueOf(to).length())).setScale(2)));
            }
            return MobservStub.Response.ok(map("tripPrices", prices));
        });
        server.on("POST", OFFER + "station-based", r -> MobservStub.Response.ok(
                offers(server, r.body, BigDecimal.valueOf(12), "Return ticket from " + stationName(UserRoutes.field(r.body, "uic")))));
        server.on("POST", OFFER + "product-based/", r -> {
            String productId = r.segment(OFFER + "product-based/", 0);
            BigDecimal base = BigDecimal.valueOf(20 + 5L * productId.length());
            Map<String, Object> answer = offers(server, r.body, base, "Product " + productId);
            // valid from the day asked for, today when none was sent
            String validFrom = UserRoutes.field(r.body, "validFrom");
            answer.put("validFrom", validFrom != null ? validFrom : java.time.LocalDate.now().toString());
            // refresh returns the one offer, refresh-all and the first request the groups
            if (r.path.endsWith("/refresh")) return MobservStub.Response.ok(firstOffer(answer));
            return MobservStub.Response.ok(answer);
        });
        // booking (also ...-for-guest, the same prefix) answers one ticket for the booked process
        server.on("POST", "/api/v4/commerce/purchase/charge-book-and-print", r -> {
            String processId = UserRoutes.field(r.body, "processId");
            Map<String, Object> ticket = map("ticketId", "ticket-" + processId, "dossierId", "dossier-" + processId,
                    "title", "Ticket", "isScreenticket", true, "b2b", false,
                    "validFrom", TICKET_TIME.format(java.time.LocalDateTime.now()),
                    "validUntil", TICKET_TIME.format(java.time.LocalDateTime.now().plusDays(1)));
            // the account keeps what is booked for it (a guest's ticket stays on the device alone): its ticket sync returns it
            if (!r.path.endsWith("-for-guest")) {
                synchronized (server.store) {
                    List<String> account = new ArrayList<>(UserRoutes.objects(server.store.getOrDefault(UserRoutes.ACCOUNT_TICKETS, "[]")));
                    account.add(MobservStub.json(ticket));
                    server.store.put(UserRoutes.ACCOUNT_TICKETS, "[" + String.join(",", account) + "]");
                }
            }
            return MobservStub.Response.ok(map("tickets", List.of(ticket)));
        });
        server.on("POST", "/api/v4/commerce/purchase/initialize-and-pre-book", r -> {
            int id = processes.incrementAndGet();
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"price\"\\s*:\\s*\"?([0-9.]+)").matcher(r.body);
            BigDecimal total = BigDecimal.ZERO;
            while (m.find()) total = total.add(new BigDecimal(m.group(1)));
            return MobservStub.Response.ok(map("paymentId", "payment-" + id, "totalAmount", total,
                    "processId", "purchase-" + id, "checksum", "checksum-" + id, "mobileToken", "token-purchase-" + id,
                    "performAuthentication", total.signum() > 0, "preBookingIds", List.of(id)));
        });
    }

    /** The name of the station with this uic, as the location stand-in lists it; the uic when it lists none. */
    private static String stationName(String uic) {
        for (Object[] station : LocationRoutes.STATIONS) {
            if (LocationRoutes.place(station).get("externalId").equals(uic)) return (String) station[0];
        }
        return uic;
    }

    private static String promoCode(MobservStub server, String raw) {
        String code = raw == null ? "" : raw.trim().toUpperCase(Locale.ROOT);
        return code.equals("PROMO10") || server.store.containsKey("promo/" + code) ? code : null;
    }

    private Map<String, Object> offers(MobservStub server, String body, BigDecimal base, String title) {
        String travelClass = UserRoutes.field(body, "travelClass");
        // each traveler named in the request gets its offer, at half price with a half-fare travel card (HTA)
        List<String[]> named = travelers(object(body, "travelers"));
        int travelers = Math.max(1, named.size());
        BigDecimal price = base.multiply(BigDecimal.valueOf("FIRST".equalsIgnoreCase(travelClass) ? 1.7 : 1.0));
        String promo = promoCode(server, UserRoutes.field(body, "promoCode"));
        if (promo != null) price = price.multiply(BigDecimal.valueOf(0.9));
        price = price.setScale(2, RoundingMode.HALF_UP);
        int id = processes.incrementAndGet();
        List<Object> fellows = new ArrayList<>();
        for (int i = 1; i < travelers; i++) {
            fellows.add(forTraveler(offer("offer-" + id + "-" + i, title, travelClass, price, List.of()), named.get(i)));
        }
        Map<String, Object> offer = offer("offer-" + id, title, travelClass, price, fellows);
        if (!named.isEmpty()) forTraveler(offer, named.get(0));
        // a group keeps its id from one answer to the next (the app keeps the chosen group by it), offers are new
        Map<String, Object> group = map("groupId", "group-" + Math.abs(title.hashCode()), "title", title, "description", null,
                "notification", null, "productOptions", List.of(map("mainLine", title, "subLine", travelClass,
                        "offers", List.of(offer), "preferredOption", true)), "mideTix", null, "mideTixZonesRelevant", false);
        return map("productGroups", List.of(group), "selectedOfferId", "offer-" + id);
    }

    private static Map<String, Object> offer(String id, String title, String travelClass, BigDecimal price, List<Object> fellows) {
        return map("offerId", id, "productId", "product-" + id, "processId", "process-" + id, "mainLine", title,
                "subLine", travelClass, "travelClass", travelClass, "price", price, "checkSum", "sum-" + id,
                "halfPrice", false, "leadingCityArea", false, "tailingCityArea", false, "fellowPassengerOffers", fellows);
    }

    /** lastName, firstName, dateOfBirth and "HTA" when the traveler holds a half-fare card, in request order. */
    private static List<String[]> travelers(String json) {
        List<String[]> travelers = new ArrayList<>();
        if (json == null) return travelers;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                "\\{\"lastName\":\"([^\"]*)\",\"firstName\":\"([^\"]*)\",\"dateOfBirth\":\"([^\"]*)\"").matcher(json);
        List<Integer> starts = new ArrayList<>();
        while (m.find()) {
            starts.add(m.start());
            travelers.add(new String[]{m.group(1), m.group(2), m.group(3), ""});
        }
        for (int i = 0; i < travelers.size(); i++) {
            String own = json.substring(starts.get(i), i + 1 < starts.size() ? starts.get(i + 1) : json.length());
            if (own.contains("\"HTA\"")) travelers.get(i)[3] = "HTA";
        }
        return travelers;
    }

    private static Map<String, Object> forTraveler(Map<String, Object> offer, String[] traveler) {
        offer.put("lastName", traveler[0]);
        offer.put("firstName", traveler[1]);
        offer.put("dateOfBirth", traveler[2]);
        if ("HTA".equals(traveler[3])) {
            offer.put("halfPrice", true);
            offer.put("price", ((BigDecimal) offer.get("price")).divide(BigDecimal.valueOf(2), 2, RoundingMode.HALF_UP));
        }
        return offer;
    }

    @SuppressWarnings("unchecked")
    private static Object firstOffer(Map<String, Object> answer) {
        Map<String, Object> group = (Map<String, Object>) ((List<Object>) answer.get("productGroups")).get(0);
        Map<String, Object> option = (Map<String, Object>) ((List<Object>) group.get("productOptions")).get(0);
        return ((List<Object>) option.get("offers")).get(0);
    }

    /** The raw JSON of an object field of the body, or null. */
    static String object(String body, String name) {
        if (body == null) return null;
        int at = body.indexOf("\"" + name + "\"");
        int start = at < 0 ? -1 : body.indexOf('{', at);
        if (start < 0) return null;
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c == '"' && body.charAt(i - 1) != '\\') inString = !inString;
            else if (!inString && c == '{') depth++;
            else if (!inString && c == '}' && --depth == 0) return body.substring(start, i + 1);
        }
        return null;
    }
}
