package signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the OpenID sign-in server of the travel-card account (the discovery document,
 * authorize, token, userinfo and revocation endpoints that app/calsara OAuthManager calls), and its
 * account pages: an SSO ticket for a valid access token, the SSO entry that opens a browser session
 * with it, and the account pages (change data, login data, link card), whose form keeps what is
 * posted as the account's data. A plain HTTP server on 127.0.0.1 with an ephemeral port; every
 * sign-in succeeds for the user set by {@link #signInAs} (PKCE S256 is checked). Access tokens are
 * unsigned JWTs naming their issuer, so a server that gets one can ask this one's userinfo.
 *
 * Start: {@code SignInStub server = SignInStub.start();} and point the app at it through its own
 * setting: the default-preferences key CALSARA_LOGIN_HOST = {@code server.url()} (string resource
 * calsara_login_host otherwise). {@code server.stop()} ends it.
 */
public final class SignInStub {

    private final HttpServer server;
    private final Map<String, String> challenges = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** The account's data, as userinfo names it. */
    private final Map<String, String> account = new ConcurrentHashMap<>(Map.of("givenname", "Anna", "sn", "Muster",
            "authenEmail", "anna.muster@example.org", "contactEmail", "anna.muster@example.org",
            "birthdate", "1990-02-01", "street", "Hauptgasse 1", "postalCode", "3000", "l", "Bern"));
    private volatile String userId = "4711";
    private volatile long expiresIn = 3600;
    public volatile int tokenCalls;

    private SignInStub(HttpServer server) {
        this.server = server;
    }

    public static SignInStub start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        SignInStub stub = new SignInStub(http);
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

    public void signInAs(String userId, String firstName, String lastName, String email) {
        this.userId = userId;
        account.putAll(Map.of("givenname", firstName, "sn", lastName, "authenEmail", email, "contactEmail", email));
    }

    /** Lifetime (expires_in) of the access tokens issued from now on. */
    public void setExpiresIn(long seconds) {
        expiresIn = seconds;
    }

    /** A refresh token the server accepts (as if issued at an earlier sign-in). */
    public String issueRefreshToken() {
        String token = "r-" + UUID.randomUUID();
        refreshTokens.put(token, userId);
        return token;
    }

    /** Forgets every refresh token, as after a sign-out elsewhere: refreshing answers invalid_grant. */
    public void revokeAll() {
        refreshTokens.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(body(exchange)));
        String base = url();
        int status = 200;
        String answer;
        if (path.equals("/.well-known/openid-configuration")) {
            answer = "{\"issuer\":\"" + base + "\",\"authorization_endpoint\":\"" + base + "/authorize\","
                    + "\"token_endpoint\":\"" + base + "/token\",\"userinfo_endpoint\":\"" + base + "/userinfo\","
                    + "\"revocation_endpoint\":\"" + base + "/revoke\",\"jwks_uri\":\"" + base + "/jwks\","
                    + "\"scopes_supported\":[\"openid\",\"customer\",\"offline_access\"],"
                    + "\"response_types_supported\":[\"code\"],\"grant_types_supported\":[\"authorization_code\",\"refresh_token\"],"
                    + "\"code_challenge_methods_supported\":[\"S256\"],\"token_endpoint_auth_methods_supported\":[\"none\"],"
                    + "\"subject_types_supported\":[\"public\"],\"id_token_signing_alg_values_supported\":[\"none\"]}";
        } else if (path.equals("/authorize")) {
            // Sign-in redirects at once with a new code to whatever redirect_uri is given, and
            // client_id is never checked. An OpenID server, by contrast, redirects only to URIs
            // registered for the client.
            String code = "c-" + UUID.randomUUID();
            challenges.put(code, params.getOrDefault("code_challenge", ""));
            exchange.getResponseHeaders().add("Location", params.get("redirect_uri") + "?code=" + code
                    + "&state=" + URLEncoder.encode(params.getOrDefault("state", ""), "UTF-8"));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        } else if (path.equals("/token")) {
            tokenCalls++;
            String user = null;
            if ("authorization_code".equals(params.get("grant_type"))) {
                String challenge = challenges.remove(params.getOrDefault("code", ""));
                if (challenge != null && challenge.equals(s256(params.getOrDefault("code_verifier", "")))) {
                    user = userId;
                }
            } else if ("refresh_token".equals(params.get("grant_type"))) {
                user = refreshTokens.get(params.getOrDefault("refresh_token", ""));
            }
            if (user == null) {
                status = 400;
                answer = "{\"error\":\"invalid_grant\"}";
            } else {
                String access = jwt("{\"sub\":\"" + user + "\",\"iss\":\"" + base + "\",\"jti\":\"" + UUID.randomUUID() + "\"}");
                // Access tokens carry no expiry here and stay in accessTokens until the server
                // stops, so /userinfo and /sso-ticket accept them even after expires_in has
                // passed. An OpenID server rejects an expired access token with invalid_token.
                accessTokens.put(access, user);
                String refresh = "r-" + UUID.randomUUID();
                refreshTokens.put(refresh, user);
                answer = "{\"access_token\":\"" + access + "\",\"refresh_token\":\"" + refresh + "\",\"token_type\":\"Bearer\","
                        + "\"expires_in\":" + expiresIn + ",\"scope\":\"openid customer offline_access\",\"id_token\":\""
                        + idToken(user, params.getOrDefault("client_id", ""), base) + "\"}";
            }
        } else if (path.equals("/userinfo") || path.equals("/sso-ticket")) {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String user = auth == null ? null : accessTokens.get(auth.replace("Bearer ", ""));
            if (user == null) {
                status = 401;
                answer = "{\"error\":\"invalid_token\"}";
            } else if (path.equals("/sso-ticket")) {
                String ticket = "t-" + UUID.randomUUID();
                tickets.put(ticket, user);
                answer = "{\"sso_ticket\":\"" + ticket + "\"}";
            } else {
                StringBuilder info = new StringBuilder("{\"sub\":\"" + user + "\"");
                account.forEach((claim, value) -> info.append(",\"").append(claim).append("\":\"").append(value).append('"'));
                answer = info.append('}').toString();
            }
        } else if (path.equals("/logout") || path.equals("/sso")) {
            // the web session ends (logout) or starts with a ticket (sso); then on to the page asked for
            String user = tickets.remove(params.getOrDefault("sso_ticket", ""));
            if (user != null) {
                String session = UUID.randomUUID().toString();
                sessions.put(session, user);
                exchange.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/");
            }
            exchange.getResponseHeaders().add("Location", params.getOrDefault("Location", base + "/"));
            exchange.sendResponseHeaders(path.equals("/sso") && user == null ? 403 : 302, -1);
            exchange.close();
            return;
        } else if (path.startsWith("/account")) {
            // the account pages of a browser session: a form of the account's data; what is posted is kept
            String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
            if (!sessions.containsKey(cookie.replaceAll(".*session=([^;]*).*", "$1"))) {
                status = 401;
                answer = "<html><body>Not signed in</body></html>";
            } else {
                if (exchange.getRequestMethod().equals("POST")) {
                    params.keySet().retainAll(account.keySet());
                    account.putAll(params);
                }
                StringBuilder page = new StringBuilder("<html><body><h1>" + path + "</h1><form method=\"post\">");
                account.forEach((claim, value) -> page.append("<input name=\"").append(claim).append("\" value=\"")
                        .append(value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append("\">"));
                answer = page.append("<button>Save</button></form></body></html>").toString();
            }
        } else if (path.equals("/revoke")) {
            // Only refresh tokens are removed. An access token sent here stays valid for /userinfo
            // and /sso-ticket.
            refreshTokens.remove(params.getOrDefault("token", ""));
            answer = "{}";
        } else {
            status = 404;
            answer = "{}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", answer.startsWith("<") ? "text/html" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String idToken(String user, String clientId, String issuer) {
        return jwt("{\"sub\":\"" + user + "\",\"aud\":\"" + clientId + "\",\"iss\":\"" + issuer + "\",\"exp\":"
                + (System.currentTimeMillis() / 1000 + expiresIn) + ",\"givenname\":\"" + account.get("givenname") + "\",\"sn\":\""
                + account.get("sn") + "\",\"authenEmail\":\"" + account.get("authenEmail") + "\"}");
    }

    /** An unsigned JWT of the claims. */
    private static String jwt(String payload) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".";
    }

    private static String s256(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (Exception e) {
            return "";
        }
    }

    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }
}
