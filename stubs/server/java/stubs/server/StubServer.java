/*
 * Stand-in for the app's own server (REST under api/mobile/v1/ and the SignalR hubs), for runs and
 * tests on this machine. It keeps everything in memory and answers from what was sent; payment and
 * store-billing status answer unpaid unless a test's own call sets them paid. OkHttp's
 * MockWebServer does the HTTP and WebSocket work. Each part of the app registers its endpoints in
 * a *Routes class of this package.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class StubServer {
    public static final String API = "/api/mobile/v1/";
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /**
     * A route's answer: an object (sent as the envelope's data), or a Reply for full control (a
     * Reply whose body is a MockResponse is sent as it stands).
     */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static final class Reply extends RuntimeException {
        public final int code;
        public final Object body;

        public Reply(int code, Object body) {
            super("HTTP " + code, null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    public final class Request {
        public final RecordedRequest raw;
        public final String method;
        public final HttpUrl url;
        public final Map<String, String> path = new LinkedHashMap<>();
        private JsonElement json;

        Request(RecordedRequest raw) {
            this.raw = raw;
            this.method = raw.getMethod();
            this.url = raw.getRequestUrl();
        }

        public String query(String name) {
            return url.queryParameter(name);
        }

        public String bodyText() {
            return raw.getBody().clone().readUtf8();
        }

        /** The JSON body, or an empty object. */
        public JsonObject body() {
            if (json == null) {
                String text = bodyText();
                json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            }
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        public JsonElement bodyElement() {
            body();
            return json;
        }

        public String token() {
            String header = raw.getHeader("Authorization");
            if (header != null && header.startsWith("Bearer ")) {
                return header.substring(7).trim();
            }
            return url.queryParameter("access_token");
        }

        /** The signed-in user's id, or null. */
        public String userId() {
            return userFor(token());
        }

        /** The signed-in user's id; answers 401 when the request carries no valid session. */
        public String requireUser() {
            String id = userId();
            if (id == null) {
                throw new Reply(401, envelope(false, "unauthorized", null));
            }
            return id;
        }
    }

    private final MockWebServer web = new MockWebServer();
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<String, Hub> hubs = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    /** Access tokens handed out by the sign-in routes: token to user id. */
    public final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    /** Shared records that more than one part reads (users by id, for instance). */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();

    public StubServer() {
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest recorded) {
                return StubServer.this.dispatch(recorded);
            }
        });
        for (String part : new String[]{"CoreRoutes", "AuthRoutes", "PlayRoutes", "AnalysisRoutes",
                "NotebookRoutes", "ClubRoutes", "TournamentRoutes", "LearningRoutes", "PlayerRoutes"}) {
            try {
                Class.forName("stubs.server." + part).getMethod("register", StubServer.class).invoke(null, this);
            } catch (ClassNotFoundException notWrittenYet) {
                // a part whose endpoints are not written yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(part, e);
            }
        }
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    public String userFor(String token) {
        return token == null ? null : accessTokens.get(token);
    }

    /** Registers a route; the pattern is under api/mobile/v1/ and may hold {name} parts. */
    public void route(String method, String pattern, Handler handler) {
        String full = pattern.startsWith("/") ? pattern : API + pattern;
        Pattern regex = Pattern.compile(full.replaceAll("\\{(\\w+)\\}", "(?<$1>[^/]+)"));
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(full);
        while (m.find()) {
            names.add(m.group(1));
        }
        routes.add(new Object[]{method, regex, names, handler});
    }

    public Hub hub(String path) {
        return hubs.computeIfAbsent(path, p -> new Hub(this, p));
    }

    public static JsonObject envelope(boolean succeeded, String message, Object data) {
        JsonObject out = new JsonObject();
        out.addProperty("succeeded", succeeded);
        out.addProperty("message", message);
        out.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return out;
    }

    /** Stops the request with an error envelope. */
    public static Reply fail(int code, String message) {
        return new Reply(code, envelope(false, message, null));
    }

    private MockResponse dispatch(RecordedRequest recorded) {
        String path = recorded.getRequestUrl().encodedPath();
        for (Hub hub : hubs.values()) {
            if (path.equals(hub.path + "/negotiate")) {
                return hub.negotiate();
            }
            if (path.equals(hub.path) && "websocket".equalsIgnoreCase(recorded.getHeader("Upgrade"))) {
                return hub.upgrade(new Request(recorded));
            }
        }
        for (Object[] route : routes) {
            if (!route[0].equals(recorded.getMethod())) {
                continue;
            }
            Matcher m = ((Pattern) route[1]).matcher(path);
            if (!m.matches()) {
                continue;
            }
            Request request = new Request(recorded);
            for (Object name : (List<?>) route[2]) {
                request.path.put((String) name, HttpUrl.parse("http://x/?v=" + m.group((String) name)).queryParameter("v"));
            }
            try {
                Object result = ((Handler) route[3]).handle(request);
                if (result instanceof Reply) {
                    throw (Reply) result;
                }
                return json(200, envelope(true, null, result));
            } catch (Reply reply) {
                return json(reply.code, reply.body);
            } catch (Exception e) {
                e.printStackTrace();
                return json(500, envelope(false, String.valueOf(e), null));
            }
        }
        return json(404, envelope(false, "not found: " + recorded.getMethod() + " " + path, null));
    }

    private static MockResponse json(int code, Object body) {
        if (body instanceof MockResponse) {
            return (MockResponse) body;
        }
        MockResponse response = new MockResponse().setResponseCode(code);
        if (body instanceof byte[]) {
            return response.setBody(new okio.Buffer().write((byte[]) body));
        }
        return response.setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body instanceof String ? (String) body : GSON.toJson(body));
    }

    public StubServer start(int port) throws IOException {
        web.start(InetAddress.getByName("127.0.0.1"), port);
        return this;
    }

    /** The server's address with a trailing slash, e.g. http://127.0.0.1:8085/ */
    public String url() {
        return web.url("/").toString();
    }

    public void shutdown() throws IOException {
        for (Hub hub : hubs.values()) {
            hub.closeAll();
        }
        web.shutdown();
    }

    /** Starts the stand-in: java ... stubs.server.StubServer [port] (8085 when not given). */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("stand-in server at " + server.url());
        new CountDownLatch(1).await();
    }
}
