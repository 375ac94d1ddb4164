package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The local server: it stands in for the app's content and account servers, which can't be had here.
 * The app sends every request here when the system property book.local.server names this server
 * (net.Api.local): the path starts with the host the request was meant for, e.g.
 * /v3api.animebook.example/novel/recommend.json. Catalogue data comes from stubs/server/data; state
 * (users, tokens, comments, ...) lives in {@link Store} while the server runs.
 * Start alone: java -cp ... localserver.LocalServer [port]
 */
public class LocalServer {

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A request: the host it was meant for, the path after it, query and form parameters. */
    public static class Req {
        public String method, host, path;
        public Matcher m;
        public final Map<String, String> params = new HashMap<>();
        public Map<String, List<String>> headers;
        public byte[] body;

        public String p(String key) {
            return params.get(key);
        }

        public String g(int group) {
            return m.group(group);
        }

        public int gi(int group) {
            return Integer.parseInt(m.group(group));
        }
    }

    /** An answer that is not JSON. */
    public static class Raw {
        final byte[] bytes;
        final String type;

        public Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private static class Route {
        Pattern pattern;
        Handler handler;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    public final Data data;
    public final Store store;

    /** Binds the port (0: a free one) so that the data can name the server's URL; {@link #start} serves. */
    public LocalServer(File dataDir, int port) throws IOException {
        // Binds only to the loopback address, so only clients on the same machine can reach it,
        // unlike the remote servers it stands in for.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        data = new Data(this, dataDir);
        store = new Store(this);
        Endpoints.register(this);
    }

    /** Registers a handler for "host/path" (a regular expression over host + path, no query). */
    public void on(String regex, Handler handler) {
        Route r = new Route();
        r.pattern = Pattern.compile(regex);
        r.handler = handler;
        routes.add(r);
    }

    public LocalServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.headers = ex.getRequestHeaders();
            String raw = ex.getRequestURI().getRawPath().substring(1);
            int slash = raw.indexOf('/');
            req.host = slash < 0 ? raw : raw.substring(0, slash);
            req.path = slash < 0 ? "/" : URLDecoder.decode(raw.substring(slash), "UTF-8");
            parse(ex.getRequestURI().getRawQuery(), req.params);
            req.body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(req.body, StandardCharsets.UTF_8), req.params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(req.body, type, req.params);
            }
            String key = req.host + req.path;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(key);
                if (m.matches()) {
                    req.m = m;
                    send(ex, req, r.handler.handle(req));
                    return;
                }
            }
            reply(ex, 404, "text/plain", ("no route: " + key).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void send(HttpExchange ex, Req req, Object answer) throws IOException {
        if (answer instanceof Raw) {
            Raw raw = (Raw) answer;
            String range = ex.getRequestHeaders().getFirst("Range");
            Matcher m = range == null ? null : Pattern.compile("(?i)bytes=(\\d+)-(\\d*)").matcher(range);
            if (m != null && m.matches() && Integer.parseInt(m.group(1)) < raw.bytes.length) {
                int from = Integer.parseInt(m.group(1));
                int to = m.group(2).isEmpty() ? raw.bytes.length - 1 : Math.min(Integer.parseInt(m.group(2)), raw.bytes.length - 1);
                byte[] part = java.util.Arrays.copyOfRange(raw.bytes, from, to + 1);
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + raw.bytes.length);
                reply(ex, 206, raw.type, part);
            } else {
                reply(ex, 200, raw.type, raw.bytes);
            }
            return;
        }
        String json = answer instanceof String ? (String) answer : GSON.toJson(answer);
        reply(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static JsonElement json(String s) {
        return JsonParser.parseString(s);
    }

    /** A solid-colour PNG of the given size and RGB colour. */
    public static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        byte[] buf = new byte[raw.size() + 1024];
        byte[] idat = java.util.Arrays.copyOf(buf, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        LocalServer s = new LocalServer(new File("stubs/server/data"), port).start();
        System.out.println("local server at " + s.url() + "  (run the app with -Dbook.local.server=" + s.url() + ")");
    }
}
