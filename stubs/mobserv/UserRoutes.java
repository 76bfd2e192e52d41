package mobserv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static mobserv.MobservStub.map;

/**
 * Stand-in handlers of the backend's saved payment methods (UserService payment-methods): a list kept
 * in memory; POST registers a pending method (its mobile token goes to the payment stand-in), confirm
 * with a transaction id adds it, DELETE removes it. Every answer is the PaymentMethodsDto of what is kept.
 * The profile is the signed-in account's, as the sign-in server that issued the request's token tells it.
 */
final class UserRoutes implements MobservStub.Routes {

    static final String PREFIX = "/api/v4/user/payment-methods";
    static final List<String> ALLOWED = List.of("VIS", "ECA", "AMX", "DIN", "PAP", "PFC", "PAY", "KLN", "REK");

    private final List<Map<String, Object>> saved = new ArrayList<>();
    private final Map<String, String> pending = new java.util.concurrent.ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    /** Where the account's tickets are kept (a JSON array of TicketDto); PUT there to set them. */
    static final String ACCOUNT_TICKETS = "/api/v4/user/tickets/account";

    /** The version of the terms of sale the stand-in currently asks to accept. */
    static final String TERMS_VERSION = "2026.1";

    @Override
    public void register(MobservStub server) {
        // consent to the terms of sale and to marketing, kept per contract as the user decides
        server.on("GET", "/api/v4/user/consent", r -> {
            if (r.path.endsWith("/gtc-content")) {
                return MobservStub.Response.ok(map("gtcsType", "GTC", "version", TERMS_VERSION,
                        "gtcsText", "General terms of sale, version " + TERMS_VERSION + ".",
                        "conditionsText", "Tickets are personal and valid on the day of travel."));
            }
            String key = "/api/v4/user/consent#" + r.query("contractId", "");
            String accepted = server.store.get(key + "terms");
            String marketing = server.store.get(key + "marketing");
            return MobservStub.Response.ok(map(
                    "marketingPermission", map("isDecisionRequired", marketing == null, "enabled", "true".equals(marketing)),
                    "termsAndConditions", map("version", TERMS_VERSION, "content", "Terms of sale " + TERMS_VERSION,
                            "isApprovalRequired", !TERMS_VERSION.equals(accepted),
                            "isUpdate", accepted != null && !TERMS_VERSION.equals(accepted))));
        });
        server.on("PUT", "/api/v4/user/consent", r -> {
            String key = "/api/v4/user/consent#" + r.query("contractId", "");
            Matcher marketing = Pattern.compile("\"marketingPermissionEnabled\"\\s*:\\s*(true|false)").matcher(r.body);
            if (marketing.find()) server.store.put(key + "marketing", marketing.group(1));
            String terms = CommerceRoutes.object(r.body, "termsAndConditions");
            if (terms != null && "ACTIVE".equals(field(terms, "decision")) && field(terms, "version") != null) {
                server.store.put(key + "terms", field(terms, "version"));
            }
            return new MobservStub.Response(204, "");
        });
        // ticket sync: the account's tickets the device lacks come back new, device tickets the
        // account does not hold come back obsolete
        server.on("POST", "/api/v4/user/tickets", r -> {
            List<String> local = new ArrayList<>();
            Matcher id = Pattern.compile("\"ticketId\"\\s*:\\s*\"([^\"]*)\"").matcher(r.body);
            while (id.find()) local.add(id.group(1));
            List<String> fresh = new ArrayList<>();
            List<String> account = new ArrayList<>();
            for (String ticket : objects(server.store.getOrDefault(ACCOUNT_TICKETS, "[]"))) {
                String ticketId = field(ticket, "ticketId");
                account.add(ticketId);
                if (!local.contains(ticketId)) fresh.add(ticket);
            }
            local.removeAll(account);
            return new MobservStub.Response(200, "{\"newTickets\":[" + String.join(",", fresh)
                    + "],\"obsoleteTicketIds\":" + MobservStub.json(local) + "}");
        });
        // the profile of the account the request's bearer token was issued for: the token names its
        // issuer, whose userinfo tells the account's data (as its account pages keep them)
        server.on("GET", "/api/v4/user/profile", r -> {
            String info = userInfo(r.authorization);
            if (info == null) {
                return new MobservStub.Response(401, MobservStub.json(map("error", "not signed in")));
            }
            String birthdate = field(info, "birthdate");
            return MobservStub.Response.ok(map("userId", field(info, "sub"), "userName", field(info, "authenEmail"),
                    "firstName", field(info, "givenname"), "lastName", field(info, "sn"), "email", field(info, "contactEmail"),
                    "dateOfBirth", birthdate == null ? null : java.time.LocalDate.parse(birthdate)
                            .format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy")),
                    "address", map("street", field(info, "street"), "postalCode", field(info, "postalCode"), "city", field(info, "l"))));
        });
        server.on("GET", PREFIX, r -> {
            if (r.path.endsWith("/alias")) {
                return MobservStub.Response.ok(map("aliasCC", "alias-" + r.segment(PREFIX, 0)));
            }
            return MobservStub.Response.ok(methods());
        });
        server.on("POST", PREFIX, r -> {
            if (r.path.endsWith("/confirm")) {
                String id = r.segment(PREFIX, 0);
                String type = pending.remove(id);
                if (type == null || field(r.body, "datatransTransactionId") == null) {
                    return new MobservStub.Response(400, MobservStub.json(map("title", "Payment method",
                            "message", "The registration was not completed.", "serviceErrorCode", "PAYMENT_METHOD_NOT_CONFIRMED")));
                }
                synchronized (saved) {
                    saved.add(map("identifier", id, "datatransPaymentMethodType", type, "expiryMonth", 12,
                            "expiryYear", 2030, "mainLine", type + " " + id, "subLine", "12/30"));
                }
                return MobservStub.Response.ok(methods());
            }
            String type = field(r.body, "datatransPaymentMethodType");
            String id = "pm-" + ids.incrementAndGet();
            pending.put(id, type == null ? "VIS" : type);
            return MobservStub.Response.ok(map("identifier", id, "mobileToken", "token-" + id, "processId", "process-" + id));
        });
        server.on("DELETE", PREFIX, r -> {
            String id = r.segment(PREFIX, 0);
            synchronized (saved) {
                saved.removeIf(m -> id.equals(m.get("identifier")));
            }
            return MobservStub.Response.ok(methods());
        });
    }

    private Map<String, Object> methods() {
        synchronized (saved) {
            return map("paymentMethods", new ArrayList<>(saved),
                    "registrationInfo", map("allowedDatatransPaymentMethodTypes", ALLOWED), "roles", List.of());
        }
    }

    /** The userinfo of the bearer token's account, asked from the token's issuer; null without a valid token. */
    private static String userInfo(String authorization) throws java.io.IOException {
        String[] token = authorization == null ? new String[0] : authorization.replaceFirst("^Bearer ", "").split("\\.");
        if (token.length < 2) return null;
        String issuer = field(new String(java.util.Base64.getUrlDecoder().decode(token[1]), java.nio.charset.StandardCharsets.UTF_8), "iss");
        if (issuer == null) return null;
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(issuer + "/userinfo").openConnection();
        connection.setRequestProperty("Authorization", authorization);
        if (connection.getResponseCode() != 200) return null;
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The top-level objects of a JSON array, as raw JSON. */
    static List<String> objects(String array) {
        List<String> objects = new ArrayList<>();
        int depth = 0, start = -1;
        boolean inString = false;
        for (int i = 0; i < array.length(); i++) {
            char c = array.charAt(i);
            if (c == '"' && array.charAt(i - 1) != '\\') inString = !inString;
            else if (!inString && c == '{' && depth++ == 0) start = i;
            else if (!inString && c == '}' && --depth == 0) objects.add(array.substring(start, i + 1));
        }
        return objects;
    }

    /** A string field of a flat JSON body. */
    static String field(String body, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"([^\"]*)\"").matcher(body == null ? "" : body);
        return m.find() ? m.group(1) : null;
    }
}
