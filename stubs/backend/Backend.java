/*
 * Stand-in for the app's backend, which can't be had: a small working replacement on the JDK's HttpServer
 * and Gson. Its state lives in memory, seeded from seed.json beside this file. It routes on the path after
 * the first segment, so /bolearn_online/, /online/ and /learn_online/ reach the same endpoints on any host.
 * Tests start it in-process on a free port; main() starts it for the README's start command.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Backend {
    /** Answers one call: a String goes out as it is, anything else as JSON. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    public static final String EXPIRED_PAGE = "<!DOCTYPE html><html><body>请重新登录</body></html>";
    static final String SESSION = "JSESSIONID";

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> needsUser = new HashMap<>();
    /** Session token to user id. */
    final Map<String, String> sessions = new HashMap<>();
    /** The whole state, seeded from seed.json. */
    public final JsonObject data;
    final Gson gson = new Gson();

    public Backend(int port) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        Account.register(this);
        Home.register(this);
        Notices.register(this);
        Downloads.register(this);
        Classes.register(this);
        Exercises.register(this);
    }

    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers an endpoint by its path after the first segment, e.g. "user/save/loginapp". */
    public void route(String path, boolean userOnly, Handler handler) {
        routes.put(path, handler);
        needsUser.put(path, userOnly);
    }

    /** Puts another handler on a registered endpoint (whether it needs a user stays); answers the one it replaced. */
    public synchronized Handler replace(String path, Handler handler) {
        return routes.put(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String rest = path.replaceFirst("^/+[^/]*/?", "");
        String[] parts = rest.split("/+");
        Object answer;
        int status = 200;
        synchronized (this) {
            String key = null;
            int used = 0;
            for (int n = parts.length; n > 0 && key == null; n--) {
                String candidate = String.join("/", java.util.Arrays.copyOf(parts, n));
                if (routes.containsKey(candidate)) {
                    key = candidate;
                    used = n;
                }
            }
            try {
                if (key == null) {
                    status = 404;
                    answer = "no such path: " + path;
                } else {
                    Call call = new Call(this, exchange, java.util.Arrays.copyOfRange(parts, used, parts.length));
                    if (needsUser.get(key) && call.user == null) {
                        answer = EXPIRED_PAGE;
                    } else {
                        answer = routes.get(key).handle(call);
                    }
                }
            } catch (Exception e) {
                status = 500;
                answer = String.valueOf(e);
            }
        }
        byte[] body;
        if (answer instanceof byte[]) {
            body = (byte[]) answer;
        } else {
            body = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Opens a session for a user; the answer is the cookie that the app sends back. */
    public String openSession(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return SESSION + "=" + token;
    }

    /** The users of the seed data, by their id. */
    JsonObject userById(String id) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A member of an object as a string. */
    public static String text(JsonObject object, String field) {
        return object.get(field).getAsString();
    }

    /** The object under that key, added when missing. */
    public static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    /** Entries start..start+limit of a list. */
    public static JsonArray page(JsonArray all, int start, int limit) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(start, 0); i < all.size() && i < start + limit; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** One request: the path parts after the endpoint, the query and form fields, the session's user. */
    public static class Call {
        public final Backend backend;
        public final HttpExchange exchange;
        public final String[] args;
        public final Map<String, String> form = new LinkedHashMap<>();
        /** The session's user, null without a valid session. */
        public final JsonObject user;

        Call(Backend backend, HttpExchange exchange, String[] args) throws IOException {
            this.backend = backend;
            this.exchange = exchange;
            this.args = args;
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            if (type == null || type.contains("x-www-form-urlencoded")) {
                parse(new String(bytes, StandardCharsets.UTF_8));
            }
            String userId = null;
            String cookies = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookies != null) {
                for (String cookie : cookies.split(";\\s*")) {
                    if (cookie.startsWith(SESSION + "=")) {
                        userId = backend.sessions.get(cookie.substring(SESSION.length() + 1));
                    }
                }
            }
            user = userId == null ? null : backend.userById(userId);
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        /** A path part after the endpoint, or "" when it is missing. */
        public String arg(int i) {
            return i < args.length ? URLDecoder.decode(args[i], StandardCharsets.UTF_8) : "";
        }

        public int intArg(int i) {
            return Integer.parseInt(arg(i));
        }

        /** A form field, or "" when it is missing. */
        public String field(String name) {
            String value = form.get(name);
            return value == null ? "" : value;
        }

        public String userId() {
            return user.get("id").getAsString();
        }
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in on http://127.0.0.1:" + backend.port());
    }
}
