// Base of the backend and face API stand-ins: a JDK HttpServer on 127.0.0.1 that parses query and form fields, answers JSON and logs each request on one line.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Subclasses supply handle and reset, and start calls reset before binding. Requests run on one
 * daemon thread, and handle is called while holding the instance lock that start, stop, isRunning
 * and port also take, so handling never overlaps them. Query fields are parsed first, then a
 * form-encoded body, whose fields replace query fields of the same name. An exception from parsing
 * or from handle becomes a JSON 500 reply. An empty reply body is sent with length -1, which means
 * no body.
 */
public abstract class StubServer {
    protected final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final String tag;
    private HttpServer server;
    private ExecutorService pool;

    protected StubServer(String tag) {
        this.tag = tag;
    }

    /** One request: method, path, query and form fields merged, raw body. */
    protected static final class Req {
        public String method, path, contentType;
        public final Map<String, String> params = new HashMap<>();
        public byte[] body;

        /** A field's value, "" when absent. */
        public String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    /** One answer: status, content type and bytes, and a short text for the log line. */
    protected static final class Reply {
        final int status;
        final String type, summary;
        final byte[] body;

        Reply(int status, String type, byte[] body, String summary) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.summary = summary;
        }
    }

    protected abstract Reply handle(Req req) throws Exception;

    /** Reloads the seed data. */
    public abstract void reset();

    public synchronized void start(int port) throws IOException {
        if (server != null) return;
        reset();
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, tag + "-http");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(pool);
        s.createContext("/", this::exchange);
        s.start();
        server = s;
        log("listening on http://127.0.0.1:" + port());
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
        log("stopped");
    }

    public synchronized boolean isRunning() {
        return server != null;
    }

    public synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    protected void log(String line) {
        System.out.println("[" + tag + "] " + line);
    }

    private void exchange(HttpExchange ex) throws IOException {
        Req req = new Req();
        Reply reply;
        try {
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            req.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            req.body = readAll(ex.getRequestBody());
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            if (req.contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
            }
            synchronized (this) {
                reply = handle(req);
            }
        } catch (Exception e) {
            reply = json(500, map("code", 500, "msg", "服务器错误: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
        log(req.method + " " + req.path + " -> " + reply.status + " " + reply.summary);
    }

    protected Reply json(int status, Object body) {
        String text = gson.toJson(body);
        String summary = "";
        if (body instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) body;
            for (String k : new String[]{"code", "msg", "error_code", "error"}) if (m.containsKey(k)) summary += k + "=" + m.get(k) + " ";
        }
        return new Reply(status, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8), summary.trim());
    }

    protected static Reply bytes(String type, byte[] body) {
        return new Reply(200, type, body, body.length + " bytes");
    }

    /** Ordered map from alternating keys and values. */
    protected static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
