package travelcard;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the travel-card server of the virtual card (what app/calsara CalsaRaMobileManager
 * calls under {@code <host>/mobile}): register a device ({@code POST /mobile} with the carrier id),
 * account status ({@code GET /mobile/<carrierId>/checkswisspassmobilestatus}), the security element
 * of a registered card ({@code GET /mobile/<virtualCardId>/securityelement?photoId=}) and
 * deregistration ({@code DELETE /mobile/<virtualCardId>}). Every call needs a bearer token.
 * The card holder is set by {@link #holder}; {@link #accountStatus} sets the HTTP status the
 * account checks and registrations answer (200 unless set).
 *
 * Start: {@code TravelCardStub server = TravelCardStub.start();} and point the app at it through
 * the default-preferences key CALSARA_MOBILE_HOST = {@code server.url()}.
 */
public final class TravelCardStub {

    private static final Pattern CARD_PATH = Pattern.compile("/mobile/([^/]+)(/securityelement|/checkswisspassmobilestatus)?");

    private final HttpServer server;
    /** virtual card id -> carrier id */
    private final Map<String, String> cards = new ConcurrentHashMap<>();
    private volatile String firstName = "Anna";
    private volatile String lastName = "Muster";
    private volatile String cardNumber = "S12345678";
    private volatile int status = 200;
    public volatile int securityElementCalls;

    private TravelCardStub(HttpServer server) {
        this.server = server;
    }

    public static TravelCardStub start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        TravelCardStub stub = new TravelCardStub(http);
        http.createContext("/", stub::handle);
        http.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void holder(String firstName, String lastName, String cardNumber) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.cardNumber = cardNumber;
    }

    public void accountStatus(int httpStatus) {
        this.status = httpStatus;
    }

    public boolean isRegistered(String virtualCardId) {
        return cards.containsKey(virtualCardId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
                send(exchange, 401, "");
                return;
            }
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/mobile") && method.equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Matcher carrier = Pattern.compile("\"carrierId\"\\s*:\\s*\"([^\"]+)\"").matcher(body);
                if (!carrier.find()) {
                    send(exchange, 400, "");
                } else if (status != 200) {
                    send(exchange, status, "");
                } else {
                    String id = UUID.randomUUID().toString();
                    cards.put(id, carrier.group(1));
                    send(exchange, 200, "{\"virtualCardId\":\"" + id + "\"}");
                }
                return;
            }
            Matcher m = CARD_PATH.matcher(path);
            if (!m.matches()) {
                send(exchange, 404, "");
            } else if ("/checkswisspassmobilestatus".equals(m.group(2)) && method.equals("GET")) {
                send(exchange, status, "");
            } else if ("/securityelement".equals(m.group(2)) && method.equals("GET")) {
                securityElementCalls++;
                send(exchange, cards.containsKey(m.group(1)) ? 200 : 404, cards.containsKey(m.group(1)) ? securityElement() : "");
            } else if (m.group(2) == null && method.equals("DELETE")) {
                send(exchange, cards.remove(m.group(1)) != null ? 200 : 404, "");
            } else {
                send(exchange, 405, "");
            }
        } finally {
            exchange.close();
        }
    }

    /** A fresh element valid for one day: a random token, the holder and a one-pixel photo. */
    private String securityElement() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String validity = format.format(new Date(System.currentTimeMillis() + 86_400_000L));
        String token = Base64.getEncoder().encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        return "{\"token\":\"" + token + "\",\"tokenValidity\":\"" + validity + "\",\"barcodeRenewalIntervalSeconds\":30,"
                + "\"photo\":{\"photoId\":\"1\",\"photoData\":\"" + ONE_PIXEL_JPEG + "\"},"
                + "\"customer\":{\"firstname\":\"" + firstName + "\",\"lastname\":\"" + lastName + "\"},"
                + "\"card\":{\"sNumber\":\"" + cardNumber + "\"}}";
    }

    private static final String ONE_PIXEL_JPEG = "/9j/4AAQSkZJRgABAQEASABIAAD/2wBDAAMCAgICAgMCAgIDAwMDBAYEBAQEBAgGBgUGCQgKCgkICQkKDA8MCgsOCwkJDRENDg8QEBEQCgwSExIQEw8QEBD/yQALCAABAAEBAREA/8wABgAQEAX/2gAIAQEAAD8A0s8g/9k";

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
