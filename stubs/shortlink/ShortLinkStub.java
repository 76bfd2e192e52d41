package shortlink;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the short-link host whose redirects deeplink/ShortLinkResolver follows: a plain HTTP
 * server on 127.0.0.1 with an ephemeral port. {@link #shorten} keeps a long link under a new code
 * and returns its short link; GET /{code} answers 302 with the long link as Location, an unknown
 * code 404. The app reaches it through its own setting: its short-link host is "localhost" with
 * scheme "http://" (string resources pref_deeplink_host and pref_deeplink_scheme, or the settings
 * DEEPLINK_HOST and DEEPLINK_SCHEME), so it resolves links to http://localhost:{port}/ here.
 */
public final class ShortLinkStub {

    private final HttpServer server;
    private final Map<String, String> links = new ConcurrentHashMap<>();

    private ShortLinkStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ShortLinkStub start() throws IOException {
        return new ShortLinkStub();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** Keeps the long link and returns its short link. */
    public String shorten(final String longLink) {
        final String code = "s" + (links.size() + 1);
        links.put(code, longLink);
        return url() + code;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(final HttpExchange ex) throws IOException {
        final String target = links.get(ex.getRequestURI().getPath().replaceFirst("^/+", ""));
        if (target != null) {
            ex.getResponseHeaders().set("Location", target);
        }
        ex.sendResponseHeaders(target == null ? 404 : 302, -1);
        ex.close();
    }
}
