// Stand-in for the app's backend (sport.sport.ba): a small HTTP server on 127.0.0.1 that answers the
// Retrofit ApiService calls from an in-memory store seeded from backend/seed.json.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Usage: {@code new BackendServer(0).start()}, then point the app's base URL at {@link #getBaseUrl()}.
 * Auth: login hands out a token; other calls send it as {@code Authorization: Bearer <token>}
 * (a bare token in Authorization is accepted too).
 */
public class BackendServer {
    /** Path part of the app's BASE_URL_N ("https://portal.example/api/v2/"); relative ApiService paths live under it. */
    static final String PREFIX = "/api/v2/";

    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;
    Store store;
    boolean log;
    NewsApi news;
    FantasyApi fantasy;
    private final Map<String, List<Route>> routes = new LinkedHashMap<>();

    public BackendServer(int port) {
        this.requestedPort = port;
        this.store = Store.fromClasspath();
        news = new NewsApi(this);
        fantasy = new FantasyApi(this);
        news.register();
        new UserApi(this).register();
        new StandingApi(this).register();
        fantasy.register();
        registerStubRoutes();
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
    }

    public int getPort() { return server == null ? requestedPort : server.getAddress().getPort(); }

    public String getBaseUrl() { return "http://127.0.0.1:" + getPort() + PREFIX; }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = new BackendServer(port);
        s.log = true;
        s.start();
        System.out.println("Backend stand-in listening; base URL " + s.getBaseUrl());
    }

    // ---------------------------------------------------------------- routing

    interface Handler { Object handle(Req r) throws Exception; }

    private record Route(String[] segs, Handler h) { }

    /** Registers "METHOD /path/{param}"; a leading "~" stands for the relative prefix /api/v2/. */
    void on(String spec, Handler h) {
        int sp = spec.indexOf(' ');
        String method = spec.substring(0, sp), path = spec.substring(sp + 1).replace("~", PREFIX);
        routes.computeIfAbsent(method, k -> new ArrayList<>()).add(new Route(path.substring(1).split("/"), h));
    }

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonElement body;
        ApiError(int status, String message) { this(status, J.obj("error", message)); }
        ApiError(int status, JsonElement body) { super(body.toString()); this.status = status; this.body = body; }
    }

    record Res(int status, JsonElement body) { }

    /** One request: decoded path parameters, query, body and the signed-in user (if any). */
    static final class Req {
        String method, path, host;
        final Map<String, String> q = new LinkedHashMap<>();
        final Map<String, String> p = new LinkedHashMap<>();
        Headers headers;
        byte[] raw = new byte[0];
        String contentType = "";
        JsonObject user;
        private JsonObject body;

        String q(String k) { return q.get(k); }

        int qi(String k, int def) {
            try { return q.containsKey(k) && !q.get(k).isEmpty() ? (int) Double.parseDouble(q.get(k)) : def; } catch (Exception e) { return def; }
        }

        Integer qInt(String k) { return q.containsKey(k) && !q.get(k).isEmpty() ? qi(k, 0) : null; }

        String p(String k) { return p.get(k); }

        long pl(String k) {
            try { return Long.parseLong(p.get(k)); } catch (Exception e) { throw new ApiError(404, "Not found"); }
        }

        JsonObject user() {
            if (user == null) throw new ApiError(401, "Unauthenticated.");
            return user;
        }

        /** Body as an object: JSON, form-urlencoded or the text parts of multipart/form-data. */
        JsonObject body() {
            if (body != null) return body;
            body = new JsonObject();
            String text = new String(raw, StandardCharsets.UTF_8);
            try {
                if (contentType.contains("multipart/form-data")) body = multipart();
                else if (contentType.contains("application/x-www-form-urlencoded")) parseQuery(text, body);
                else if (!text.isBlank()) {
                    JsonElement e = JsonParser.parseString(text);
                    if (e.isJsonObject()) body = e.getAsJsonObject();
                }
            } catch (Exception e) {
                throw new ApiError(400, "Malformed body");
            }
            return body;
        }

        private JsonObject multipart() {
            JsonObject o = new JsonObject();
            int bi = contentType.indexOf("boundary=");
            if (bi < 0) return o;
            String boundary = "--" + contentType.substring(bi + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int he = part.indexOf("\r\n\r\n");
                if (he < 0) continue;
                String head = part.substring(0, he);
                String value = part.substring(he + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!m.find()) continue;
                // Uploaded files are not kept by this stub: a file part leaves only its byte
                // length, under the field name followed by __file, so nothing that is uploaded can
                // be fetched back later.
                if (head.contains("filename=")) { o.addProperty(m.group(1) + "__file", value.length()); continue; }
                o.addProperty(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            return o;
        }
    }

    static void parseQuery(String raw, Object into) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = dec(eq < 0 ? kv : kv.substring(0, eq), true), v = eq < 0 ? "" : dec(kv.substring(eq + 1), true);
            if (into instanceof JsonObject jo) jo.addProperty(k, v);
            else if (into instanceof Map<?, ?> m) { @SuppressWarnings("unchecked") Map<String, String> mm = (Map<String, String>) m; mm.putIfAbsent(k, v); }
        }
    }

    static String dec(String s, boolean plusIsSpace) {
        return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        int status;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            r.headers = ex.getRequestHeaders();
            r.path = ex.getRequestURI().getRawPath();
            parseQuery(ex.getRequestURI().getRawQuery(), r.q);
            r.raw = ex.getRequestBody().readAllBytes();
            r.contentType = String.valueOf(r.headers.getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            r.host = r.headers.getFirst("Host") != null ? r.headers.getFirst("Host") : "127.0.0.1:" + getPort();
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            if (r.method.equals("POST") && r.q.containsKey("_method") && !r.q.get("_method").isEmpty())
                r.method = r.q.get("_method").toUpperCase(Locale.ROOT);
            if (r.path.startsWith("/media/") || r.path.startsWith("/assets/")) {
                out = image(r.path);
                type = "image/png";
                status = 200;
            } else {
                Object result;
                synchronized (this) {
                    r.user = authenticate(r.headers.getFirst("Authorization"));
                    result = dispatch(r);
                }
                JsonElement body = result instanceof Res res ? res.body() : J.el(result);
                status = result instanceof Res res ? res.status() : 200;
                out = json(body == null ? J.obj("success", true) : body, r.host);
            }
        } catch (ApiError e) {
            status = e.status;
            out = json(e.body, r.host);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = json(J.obj("error", "Server error: " + e), r.host);
        }
        if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static byte[] json(JsonElement e, String host) {
        return J.GSON.toJson(e).replace("@host", "http://" + host).getBytes(StandardCharsets.UTF_8);
    }

    private Object dispatch(Req r) throws Exception {
        String[] segs = r.path.substring(1).split("/", -1);
        for (Route rt : routes.getOrDefault(r.method, List.of())) {
            if (rt.segs.length != segs.length) continue;
            Map<String, String> params = new LinkedHashMap<>();
            boolean ok = true;
            for (int i = 0; i < segs.length && ok; i++) {
                String want = rt.segs[i], got = dec(segs[i], false);
                if (want.startsWith("{") && want.endsWith("}")) params.put(want.substring(1, want.length() - 1), got);
                else ok = want.equals(got);
            }
            if (ok) { r.p.putAll(params); return rt.h.handle(r); }
        }
        throw new ApiError(404, "No route for " + r.method + " " + r.path);
    }

    private JsonObject authenticate(String header) {
        if (header == null || header.isBlank()) return null;
        String token = header.trim();
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) token = token.substring(7).trim();
        JsonObject t = store.first("tokens", "token", token);
        return t == null ? null : store.byId("users", J.l(t, "user_id"));
    }

    /** A plain coloured PNG for every /media/... and /assets/... address (photos, logos, shirts). */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int h = path.hashCode();
        // The colour comes from the hash of the path, so the same address always gets the same
        // picture. This stub does not check that a stored file with that name exists; it draws an
        // image for any /media/ or /assets/ address.
        g.setColor(new Color(80 + (h & 0x7f), 80 + ((h >> 8) & 0x7f), 80 + ((h >> 16) & 0x7f)));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(28, 28, 40, 40);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    /** Test helpers (not part of the app's API): inspect or add store objects, or reload the seed. */
    private void registerStubRoutes() {
        on("GET /_stub/state", r -> J.el(store.sizes()));
        on("POST /_stub/reset", r -> { store = Store.fromClasspath(); return J.obj("success", true); });
        on("GET /_stub/{col}", r -> store.col(r.p("col")));
        on("POST /_stub/{col}", r -> store.insert(r.p("col"), r.body()));
    }
}
