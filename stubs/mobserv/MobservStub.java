package mobserv;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's REST backend ("mobserv", the paths of the Retrofit interfaces in
 * vnext/common/backend/services/mobserv). A small HTTP server on 127.0.0.1 with an ephemeral port
 * (one per class loader; the stand-in started last and not stopped answers).
 *
 * Start: {@code MobservStub server = MobservStub.start();} (or run {@code main}, which prints the URL);
 * point the app at it through its own setting: the AppConfigStore preference MOBSERV_BASEURL
 * (e.g. {@code prefs.edit().putString("MOBSERV_BASEURL", server.url()).commit()}) or the string
 * resource pref_endpoints_mobserv_default. {@code server.stop()} ends it.
 *
 * Add a handler: write one file {@code stubs/mobserv/<Area>Routes.java} implementing
 * {@link Routes}, whose {@code register(server)} calls {@code server.on("GET", "/api/v4/...", req -> ...)}
 * (the longest matching method + path prefix wins). Areas loaded by name: see {@link #AREAS}.
 * Answers are built from the request and written with the DTOs' JSON names ({@link #json}).
 * Whatever is POSTed/PUT and has no handler is kept under its path and returned by a GET of that path.
 */
public final class MobservStub {

    /** Areas whose {@code mobserv.<Area>Routes} class is registered when present. */
    static final String[] AREAS = {"Journey", "Location", "Commerce", "User", "MyJourneys", "Push",
            "Features", "TelmeNix", "Cockpit", "Refund", "Galravik"};

    public interface Routes {
        void register(MobservStub server);
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;
        /** The Authorization header (the signed-in user's bearer token), or null. */
        public final String authorization;

        Request(String method, String path, Map<String, String> query, String body, String authorization) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.authorization = authorization;
        }

        public String query(String name, String fallback) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        /** The path segment after the given prefix, URL-decoded (repeatedly, as the app encodes twice). */
        public String segment(String prefix, int index) {
            String[] parts = path.substring(prefix.length()).replaceAll("^/", "").split("/");
            return index < parts.length ? decode(parts[index]) : "";
        }
    }

    public static final class Response {
        public final int status;
        public final String body;

        public Response(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Response ok(Object value) {
            return new Response(200, json(value));
        }
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** What was posted, by path. Handlers may keep their own things here too. */
    public final Map<String, String> store = new ConcurrentHashMap<>();
    /** Requests seen, "METHOD path?query", in order. */
    public final List<String> log = java.util.Collections.synchronizedList(new ArrayList<>());

    /**
     * One HTTP server per class loader, on one port: app singletons that read the address once
     * (AppConfigStore, MobservRepository) keep reaching the stand-in. It serves the stand-in started
     * last that is not stopped yet.
     */
    private static HttpServer shared;
    private static final java.util.Deque<MobservStub> live = new java.util.concurrent.ConcurrentLinkedDeque<>();

    private MobservStub() throws IOException {
        server = bind();
        for (String area : AREAS) {
            try {
                ((Routes) Class.forName("mobserv." + area + "Routes").getDeclaredConstructor().newInstance()).register(this);
            } catch (ClassNotFoundException absent) {
                // area without handlers yet: the store answers
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static synchronized HttpServer bind() throws IOException {
        if (shared == null) {
            shared = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            shared.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "mobserv-stub");
                t.setDaemon(true);
                return t;
            }));
            shared.createContext("/", exchange -> {
                MobservStub current = live.peekLast();
                if (current != null) {
                    current.serve(exchange);
                } else {
                    exchange.sendResponseHeaders(503, -1);
                    exchange.close();
                }
            });
            shared.start();
        }
        return shared;
    }

    public static MobservStub start() throws IOException {
        MobservStub stub = new MobservStub();
        live.addLast(stub);
        return stub;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().url());
    }

    /** Base URL with trailing slash, as Retrofit wants it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        live.remove(this);
    }

    public void on(String method, String pathPrefix, Handler handler) {
        routes.put(method + " " + pathPrefix, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        log.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
        Request request = new Request(method, path, parseQuery(rawQuery), read(exchange.getRequestBody()),
                exchange.getRequestHeaders().getFirst("Authorization"));
        Response response;
        try {
            Handler handler = find(method, path);
            response = handler != null ? handler.handle(request) : fromStore(request);
        } catch (Exception e) {
            response = new Response(500, json(map("error", String.valueOf(e))));
        }
        byte[] bytes = response.body == null ? new byte[0] : response.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("x-gp-id", "gp-" + log.size()); // the backend's process id of the answer
        exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Handler find(String method, String path) {
        String best = null;
        for (String key : routes.keySet()) {
            String prefix = key.substring(key.indexOf(' ') + 1);
            if (key.startsWith(method + " ") && path.startsWith(prefix) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private Response fromStore(Request request) {
        switch (request.method) {
            case "POST":
            case "PUT":
                store.put(request.path, request.body.isEmpty() ? "{}" : request.body);
                return new Response(200, store.get(request.path));
            case "DELETE":
                store.remove(request.path);
                return new Response(204, "");
            default:
                String kept = store.get(request.path);
                return kept != null ? new Response(200, kept)
                        : new Response(404, json(map("error", "nothing at " + request.path)));
        }
    }

    static String decode(String value) {
        String current = value;
        for (int i = 0; i < 3 && current.contains("%"); i++) {
            current = URLDecoder.decode(current.replace("+", "%2B"), StandardCharsets.UTF_8);
        }
        return current;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            query.put(decode(name), eq < 0 ? "" : decode(pair.substring(eq + 1).replace("+", " ")));
        }
        return query;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** A map from alternating keys and values, in order. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** JSON of maps, collections, strings, numbers, booleans and null. */
    public static String json(Object value) {
        StringBuilder out = new StringBuilder();
        write(out, value);
        return out.toString();
    }

    private static void write(StringBuilder out, Object value) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) out.append(',');
                first = false;
                write(out, String.valueOf(e.getKey()));
                out.append(':');
                write(out, e.getValue());
            }
            out.append('}');
        } else if (value instanceof Collection) {
            out.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) value) {
                if (!first) out.append(',');
                first = false;
                write(out, item);
            }
            out.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else {
            out.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            out.append('"');
        }
    }
}
