// Stand-in for the app's REST backend (not served here): a JDK HttpServer on 127.0.0.1:8000 that answers the app's API from a world loaded from stubs/server/data.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server. {@link #start()} starts it once per JVM (tests call it before the app starts);
 * {@link #main} runs it alone until killed. Requests are answered one at a time, so handlers may change
 * the {@link World} freely.
 */
public final class StandInServer {

    /** 127.0.0.1, or another loopback address (system property standin.host) so that runs in parallel don't share a port. */
    public static final String HOST = System.getProperty("standin.host", "127.0.0.1");
    public static final int PORT = 8000;

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static final List<Route> ROUTES = new ArrayList<>();
    private static HttpServer server;
    static World world;

    private StandInServer() {}

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in API server listening on " + root());
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM: a system property marks it, so Robolectric sandboxes loading this class again don't. */
    public static synchronized void start() {
        if (server != null || System.getProperties().putIfAbsent("standin.started", "true") != null) {
            return;
        }
        try {
            world = new World(Paths.get(System.getProperty("standin.data", "stubs/server/data")));
            AppRoutes.register();
            SocialRoutes.register();
            ThirdPartyRoutes.register();
            AccountRoutes.register();
            ChatRoutes.register();
            server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            server.createContext("/", StandInServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Test hook: sets a top-level value of the seed world ({@code min_app_version}, {@code offboarding}, ...) to
     * {@code json} for this JVM, or back to the seed's own with null. Kept in a system property, so the app in any
     * Robolectric sandbox and the server see the same value.
     */
    public static void setSeed(String key, String json) {
        if (json == null) {
            System.clearProperty("standin.seed." + key);
        } else {
            System.setProperty("standin.seed." + key, json);
        }
    }

    /** The seed world's top-level value, as a test may have set it. */
    static JsonElement seed(String key) {
        String json = System.getProperty("standin.seed." + key);
        return json == null ? world.seed.get(key) : JsonParser.parseString(json);
    }

    /** The API root the app's EXTERNAL environment points at, with a trailing slash. */
    public static String root() {
        return "http://" + HOST + ":" + PORT + "/";
    }

    // --- routing

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    /** Registers a handler; {@code path} has no leading or trailing slash, {x} matches one path segment. */
    static void on(String method, String path, Handler handler) {
        String regex = Pattern.quote(path).replaceAll("\\{\\w+\\}", "\\\\E([^/]+)\\\\Q");
        ROUTES.add(new Route(method, Pattern.compile(regex), handler));
    }

    private static void handle(HttpExchange ex) throws IOException {
        boolean head = "HEAD".equals(ex.getRequestMethod());
        Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            JsonElement lost = seed("lost_reply"); // test hook: "METHOD path" whose next reply the network loses half way
            if (lost != null && lost.getAsString().equals(ex.getRequestMethod() + " " + path)) {
                setSeed("lost_reply", null);
                ex.sendResponseHeaders(200, 1);
                ex.close(); // no body: the client's read fails
                return;
            }
            reply = null;
            boolean pathKnown = false;
            for (Route route : ROUTES) {
                Matcher m = route.pattern.matcher(path);
                if (!m.matches()) {
                    continue;
                }
                pathKnown = true;
                // HEAD is answered as GET, without the body (downloads ask a file's size first)
                if (!route.method.equals(head ? "GET" : ex.getRequestMethod())) {
                    continue;
                }
                Req req = new Req(ex, m);
                Object result;
                synchronized (world) {
                    result = route.handler.handle(req);
                }
                reply = result instanceof Reply ? (Reply) result : Reply.json(200, result);
                break;
            }
            if (reply == null) {
                reply = pathKnown ? error(405, 1, "Invalid method") : error(404, 7, "Does not exist");
            }
        } catch (Fail f) {
            reply = f.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, 0, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.location != null) {
            ex.getResponseHeaders().set("Location", reply.location);
        }
        byte[] body = reply.body == null ? new byte[0] : reply.body;
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(reply.status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // --- replies and failures

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final String location;

        Reply(int status, String type, byte[] body) {
            this(status, type, body, null);
        }

        /** A reply sending the client on to another address (a redirect). */
        Reply(int status, String type, byte[] body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }

        static Reply json(int status, Object body) {
            return new Reply(status, "application/json", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Reply empty(int status) {
            return new Reply(status, "application/json", null);
        }
    }

    static final class Fail extends RuntimeException {
        final Reply reply;

        Fail(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    /** The error body the app reads ({@code models/ErrorResponse}: code, message). */
    static Reply error(int status, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return Reply.json(status, o);
    }

    static Fail fail(int status, int code, String message) {
        return new Fail(error(status, code, message));
    }

    // --- requests

    static final class Req {
        final HttpExchange ex;
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] body;
        private final Matcher params;

        Req(HttpExchange ex, Matcher params) throws IOException {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getRawPath();
            this.params = params;
            this.body = ex.getRequestBody().readAllBytes();
            parseForm(ex.getRequestURI().getRawQuery(), query);
        }

        String p(int i) {
            return URLDecoder.decode(params.group(i), StandardCharsets.UTF_8);
        }

        long pl(int i) {
            try {
                return Long.parseLong(p(i));
            } catch (NumberFormatException e) {
                throw fail(404, 7, "Does not exist");
            }
        }

        int pi(int i) {
            return (int) pl(i);
        }

        String q(String key) {
            return query.get(key);
        }

        String header(String key) {
            return ex.getRequestHeaders().getFirst(key);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonObject json() {
            String text = text().trim();
            if (text.isEmpty()) {
                return new JsonObject();
            }
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) {
                throw fail(400, 2, "Invalid input");
            }
            return e.getAsJsonObject();
        }

        /** Fields of a urlencoded or multipart body (multipart file parts are in {@link #files}). */
        Map<String, String> form() {
            Map<String, String> out = new LinkedHashMap<>();
            String type = String.valueOf(header("Content-Type"));
            if (type.startsWith("multipart/")) {
                for (Map.Entry<String, byte[]> part : parts().entrySet()) {
                    out.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
                }
            } else {
                parseForm(text(), out);
            }
            return out;
        }

        /** Multipart parts by name (file parts too), raw bytes. */
        Map<String, byte[]> parts() {
            Map<String, byte[]> out = new LinkedHashMap<>();
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(header("Content-Type")));
            if (!b.find()) {
                return out;
            }
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(b.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find() || name.start() > split) {
                    continue;
                }
                String content = part.substring(split + 4).replaceAll("\r\n$", "");
                out.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            }
            return out;
        }

        /** The token of the Authorization header ("JWT x", "GBST x" or a bare token), or null. */
        String token() {
            String auth = header("Authorization");
            if (auth == null || auth.trim().isEmpty()) {
                return null;
            }
            String[] words = auth.trim().split("\\s+");
            return words[words.length - 1];
        }

        /** The signed-in user's id, or null when the request carries no valid token. */
        Integer user() {
            return world.userForToken(token());
        }

        /** The signed-in user's id; 401 {"code":3} without a valid token. */
        int auth() {
            Integer user = user();
            if (user == null) {
                throw fail(401, 3, "Not authorized");
            }
            return user;
        }

        /** This request's URL with one query parameter replaced (for DRF-style next/previous links). */
        String urlWith(String key, Object value) {
            Map<String, String> q = new LinkedHashMap<>(query);
            q.put(key, String.valueOf(value));
            StringBuilder url = new StringBuilder(root()).append(path.replaceAll("^/+", ""));
            String sep = "?";
            for (Map.Entry<String, String> e : q.entrySet()) {
                url.append(sep).append(enc(e.getKey())).append('=').append(enc(e.getValue()));
                sep = "&";
            }
            return url.toString();
        }
    }

    static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    private static void parseForm(String raw, Map<String, String> out) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
