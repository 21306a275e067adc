package cn.telrinex.coach1.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the coach company's back end, which can't be had: a small HTTP server on
 * 127.0.0.1 that serves the calls the app makes under /jeets/, working on its own state loaded
 * from seed.json. Each part of the app registers its calls from a class of its own (LoginCalls,
 * ...). Paths are taken with a doubled "//" as one; query and form parameters are merged; a call
 * registered for an action is chosen by the request's action parameter; each cookie session has
 * its own map.
 */
public class StandInServer {

    /** One call: the merged parameters and the session in, the reply out. */
    public interface Call {
        Reply handle(Request request) throws Exception;
    }

    public static class Request {
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, Object> session;
        public final String path;
        public final String baseUrl;
        public final String body;

        Request(String path, String baseUrl, String body, Map<String, Object> session) {
            this.path = path;
            this.baseUrl = baseUrl;
            this.body = body;
            this.session = session;
        }

        public String get(String name) {
            return params.get(name);
        }
    }

    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply text(String text) {
            return status(200, text);
        }

        public static Reply json(Object value) {
            return new Reply(200, "application/json;charset=UTF-8", JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply status(int status, String text) {
            return new Reply(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The server's data; the calls read and change it. */
    public final JSONObject state;
    private final HttpServer server;
    private final Map<String, Call> calls = new HashMap<String, Call>();
    private final Map<String, Map<String, Object>> sessions = new HashMap<String, Map<String, Object>>();

    public StandInServer(int port) throws IOException {
        InputStream seed = StandInServer.class.getResourceAsStream("/seed.json");
        state = JSON.parseObject(new String(readAll(seed), StandardCharsets.UTF_8));
        LoginCalls.register(this);
        FormCalls.register(this);
        BookCalls.register(this);
        OrderCalls.register(this);
        ScanstopCalls.register(this);
        IslandCalls.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address the app takes through App.setApiUrl. */
    public String apiAddress() {
        return "127.0.0.1:" + port() + "/jeets";
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers a call for a path under /jeets/ (no leading slash), or for one action there. */
    public void on(String path, String action, Call call) {
        calls.put(action == null ? path : path + "?action=" + action, call);
    }

    public void on(String path, Call call) {
        on(path, null, call);
    }

    /** The call registered for a path, for a part that serves the same path for other data. */
    public Call call(String path) {
        return calls.get(path);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
            path = path.startsWith("/jeets/") ? path.substring("/jeets/".length()) : path;
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Request request = new Request(path, "http://127.0.0.1:" + port() + "/jeets/", body, session(exchange));
            parse(exchange.getRequestURI().getRawQuery(), request.params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body, request.params);
            Call call = calls.get(path + "?action=" + request.get("action"));
            if (call == null) call = calls.get(path);
            reply = call == null ? Reply.status(404, "no such call: " + path) : call.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Map<String, Object> session(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String id = null;
        if (cookie != null) {
            for (String part : cookie.split(";\\s*")) {
                if (part.startsWith("JSESSIONID=")) id = part.substring("JSESSIONID=".length());
            }
        }
        if (id == null || !sessions.containsKey(id)) {
            id = UUID.randomUUID().toString();
            sessions.put(id, new HashMap<String, Object>());
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
        }
        return sessions.get(id);
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String name = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(name, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
