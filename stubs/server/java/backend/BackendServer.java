/*
 * Replacement backend for tests and the start (the real one can't be had): the app's HTTP API on
 * 127.0.0.1. Every request is a POST whose JSON body is what JsonUitls.parameters builds
 * ({token, clientType, version, params}); every answer is {status, msg, statusCode?, data?}:
 * status 1 = success, -2 = the token was replaced by a newer login of the same rider on another device,
 * 0 = refused, with a statusCode from the app's Status2Msg and the server's msg.
 * Each path maps to one small handler (AccountHandlers, OrderHandlers, NoticeHandlers); ServiceCofig's
 * base URL must be baseUrl(), e.g. http://127.0.0.1:PORT/.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /** One endpoint: reads the call's params and returns the answer's data (null for none). */
    public interface Handler {
        Object handle(Call call);
    }

    /** What a handler gets: the params, and for endpoints behind a token the caller's session and rider. */
    public static class Call {
        public final State state;
        public final JsonObject params;
        public final State.Session session;
        public final State.Rider rider;

        Call(State state, JsonObject params, State.Session session, State.Rider rider) {
            this.state = state;
            this.params = params;
            this.session = session;
            this.rider = rider;
        }

        public String str(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public int num(String key, int def) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? def : e.getAsInt();
        }

        public long lng(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        }

        public double dbl(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        }

        public List<Integer> ints(String key) {
            List<Integer> list = new ArrayList<>();
            JsonElement e = params.get(key);
            if (e != null && e.isJsonArray()) {
                for (JsonElement i : e.getAsJsonArray()) list.add(i.getAsInt());
            }
            return list;
        }
    }

    /** A refusal: status 0 with the app's statusCode (0 = none, the app then shows msg as it is). */
    public static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int statusCode;
        final Object data;

        public Refusal(int statusCode, String msg) {
            this(statusCode, msg, null);
        }

        public Refusal(int statusCode, String msg, Object data) {
            super(msg);
            this.statusCode = statusCode;
            this.data = data;
        }
    }

    private static class Route {
        final boolean needsToken;
        final Handler handler;

        Route(boolean needsToken, Handler handler) {
            this.needsToken = needsToken;
            this.handler = handler;
        }
    }

    public static final Path DEFAULT_DATA = Paths.get("stubs", "server", "data.json");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final State state;
    private final Path dataFile;
    private final HttpServer http;

    public BackendServer(int port) throws IOException {
        this(port, DEFAULT_DATA);
    }

    public BackendServer(int port, Path dataFile) throws IOException {
        state = State.load(dataFile);
        this.dataFile = dataFile;
        AccountHandlers.register(this);
        OrderHandlers.register(this);
        NoticeHandlers.register(this);
        ReportHandlers.register(this);
        MaterialHandlers.register(this);
        HealthHandlers.register(this);
        MessageHandlers.register(this);
        DispatchHandlers.register(this);
        RiderOrderHandlers.register(this);
        DutyHandlers.register(this);
        ManageHandlers.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        // The learn host's pages (yihe.learnHost, by default this server): files under stubs/server/learn.
        context("/tutorial/", ex -> {
            Path root = dataFile.resolveSibling("learn"), file = root.resolve("." + ex.getRequestURI().getPath()).normalize();
            byte[] page = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            ex.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : page.length);
            try (OutputStream os = ex.getResponseBody()) {
                if (page != null) os.write(page);
            }
        });
        OssHandlers.register(this);
    }

    /** Adds an endpoint; path as in HttpURL after the base URL, e.g. "horseman-service/app/logout". */
    public void route(String path, boolean needsToken, Handler handler) {
        routes.put(path, new Route(needsToken, handler));
    }

    /** Serves raw HTTP under a path prefix (the object store), beside the JSON endpoints at "/". */
    public void context(String prefix, HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public State state() {
        return state;
    }

    /** Puts the state back to the data file's seed, in the same State object; sessions and codes end. */
    public void reset() throws IOException {
        State fresh = State.load(dataFile);
        synchronized (state) {
            try {
                for (java.lang.reflect.Field f : State.class.getFields()) {
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    if (java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                        Map<Object, Object> map = (Map<Object, Object>) f.get(state);
                        map.clear();
                        map.putAll((Map<?, ?>) f.get(fresh));
                    } else {
                        f.set(state, f.get(fresh));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Paths called so far, in order. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The SMS code last issued to this phone while still valid, else null (no SMS can be sent here). */
    public String smsCode(String phone) {
        synchronized (state) {
            State.SmsCode c = state.smsCodes.get(phone);
            return c == null || AccountHandlers.expired(state, c) ? null : c.code;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        // A target starting with "//" (SERVER_ADDR + "/order-service/...") parses with its first segment as authority.
        java.net.URI uri = ex.getRequestURI();
        String path = ((uri.getAuthority() == null ? "" : "/" + uri.getAuthority()) + uri.getPath())
                .replaceAll("^/+", "").replaceAll("/{2,}", "/");
        calls.add(path);
        byte[] body = ex.getRequestBody().readAllBytes();
        Route route = routes.get(path);
        Map<String, Object> answer;
        int code = 200;
        if (route == null) {
            code = 404;
            answer = answer(0, 0, "no such endpoint: " + path, null);
        } else {
            synchronized (state) {
                answer = dispatch(route, new String(body, StandardCharsets.UTF_8));
            }
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Map<String, Object> dispatch(Route route, String body) {
        JsonObject request;
        try {
            request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return answer(0, 0, "请求格式错误", null);
        }
        JsonElement p = request.get("params");
        JsonObject params = p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
        if (p != null && p.isJsonArray()) params.add("list", p);   // a list sent as it is, e.g. checkScheduleDelay's
        State.Session session = null;
        State.Rider rider = null;
        if (route.needsToken) {
            JsonElement t = request.get("token");
            String token = t == null || t.isJsonNull() ? "" : t.getAsString();
            if (token.isEmpty()) {
                return answer(0, -178, "token不能为空", null);
            }
            session = state.sessions.get(token);
            if (session == null) {
                return answer(0, -2, "登录已失效，请重新登录", null);
            }
            if (session.superseded) {
                return answer(-2, 0, "您的账号已在其他设备登录", null);
            }
            rider = state.rider(session.hId);
        }
        try {
            Object data = route.handler.handle(new Call(state, params, session, rider));
            return answer(1, 0, "操作成功", data);
        } catch (Refusal r) {
            return answer(0, r.statusCode, r.getMessage(), r.data);
        } catch (RuntimeException e) {
            return answer(0, 0, "请求参数错误: " + e, null);
        }
    }

    private static Map<String, Object> answer(int status, int statusCode, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        if (statusCode != 0) m.put("statusCode", statusCode);
        m.put("msg", msg);
        if (data != null) m.put("data", data);
        return m;
    }

    /** A JSON object from key, value pairs; null values are left out. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Usage: BackendServer [port, 0 = a free one] [data file, default stubs/server/data.json] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA;
        BackendServer server = new BackendServer(port, data).start();
        System.out.println("backend listening on " + server.baseUrl());
    }
}
