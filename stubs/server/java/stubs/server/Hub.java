/*
 * Stand-in for one of the server's SignalR hubs: negotiate, then the JSON hub protocol over a
 * WebSocket (handshake, invocations with completions, server-sent events, pings). Parts register
 * the methods that the client invokes with on(), and send events to a user with sendToUser().
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

public final class Hub {
    static final char RS = '\u001e';

    public interface Method {
        /** Returns the invocation's result (null for none). */
        Object invoke(Connection connection, JsonArray arguments) throws Exception;
    }

    public final class Connection {
        public final String userId;
        public final Map<String, Object> attributes = new ConcurrentHashMap<>();
        private WebSocket socket;

        Connection(String userId) {
            this.userId = userId;
        }

        /** Sends an event (an invocation without id) to this client. */
        public void send(String target, Object... arguments) {
            JsonObject message = new JsonObject();
            message.addProperty("type", 1);
            message.addProperty("target", target);
            JsonArray array = new JsonArray();
            for (Object argument : arguments) {
                array.add(argument instanceof JsonElement ? (JsonElement) argument : StubServer.GSON.toJsonTree(argument));
            }
            message.add("arguments", array);
            write(message);
        }

        void write(JsonObject message) {
            WebSocket ws = socket;
            if (ws != null) {
                ws.send(message.toString() + RS);
            }
        }
    }

    public final String path;
    private final StubServer server;
    private final Map<String, Method> methods = new ConcurrentHashMap<>();
    private final Set<Connection> connections = ConcurrentHashMap.newKeySet();
    private final ScheduledExecutorService pings = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "hub-ping");
        thread.setDaemon(true);
        return thread;
    });

    Hub(StubServer server, String path) {
        this.server = server;
        this.path = path;
        // Pings go out every 10 seconds, whereas ASP.NET Core SignalR's default keep-alive
        // interval is 15 seconds.
        pings.scheduleAtFixedRate(() -> {
            JsonObject ping = new JsonObject();
            ping.addProperty("type", 6);
            for (Connection c : connections) {
                c.write(ping);
            }
        }, 10, 10, TimeUnit.SECONDS);
    }

    public void on(String target, Method method) {
        methods.put(target, method);
    }

    public void sendToUser(String userId, String target, Object... arguments) {
        for (Connection c : connections) {
            if (userId != null && userId.equals(c.userId)) {
                c.send(target, arguments);
            }
        }
    }

    public Set<Connection> connections() {
        return connections;
    }

    MockResponse negotiate() {
        JsonObject body = new JsonObject();
        String id = UUID.randomUUID().toString();
        body.addProperty("connectionId", id);
        // The token repeats the connection id, whereas a SignalR server answering negotiate
        // version 1 issues a separate connection token.
        body.addProperty("connectionToken", id);
        body.addProperty("negotiateVersion", 1);
        // Only WebSockets with the Text format is offered; a SignalR server by default also offers
        // Server-Sent Events and Long Polling, and Binary on WebSockets.
        JsonArray transports = new JsonArray();
        JsonObject ws = new JsonObject();
        ws.addProperty("transport", "WebSockets");
        JsonArray formats = new JsonArray();
        formats.add("Text");
        ws.add("transferFormats", formats);
        transports.add(ws);
        body.add("availableTransports", transports);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    MockResponse upgrade(StubServer.Request request) {
        Connection connection = new Connection(request.userId());
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            private boolean handshaken;

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                connection.socket = webSocket;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                for (String frame : text.split(String.valueOf(RS))) {
                    if (frame.isEmpty()) {
                        continue;
                    }
                    JsonObject message = JsonParser.parseString(frame).getAsJsonObject();
                    // Any first frame counts as a successful handshake here; SignalR checks the
                    // requested protocol and version before it answers.
                    if (!handshaken) {
                        handshaken = true;
                        connections.add(connection);
                        webSocket.send("{}" + RS);
                        continue;
                    }
                    handle(connection, message);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, okio.ByteString bytes) {
                // The Java SignalR client sends its text frames as binary ones.
                onMessage(webSocket, bytes.utf8());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                connections.remove(connection);
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                connections.remove(connection);
            }
        });
    }

    private void handle(Connection connection, JsonObject message) {
        int type = message.get("type").getAsInt();
        if (type == 7) {
            connections.remove(connection);
            connection.socket.close(1000, null);
            return;
        }
        // A stream invocation (type 4) gets its result in one completion, where SignalR sends
        // stream items before completing.
        if (type != 1 && type != 4) {
            return;
        }
        String target = message.get("target").getAsString();
        JsonArray arguments = message.has("arguments") ? message.getAsJsonArray("arguments") : new JsonArray();
        String invocationId = message.has("invocationId") ? message.get("invocationId").getAsString() : null;
        JsonObject completion = new JsonObject();
        completion.addProperty("type", 3);
        completion.addProperty("invocationId", invocationId);
        Method method = methods.get(target);
        try {
            if (method == null) {
                throw new IllegalArgumentException("Method does not exist: " + target);
            }
            Object result = method.invoke(connection, arguments);
            if (result != null) {
                completion.add("result", result instanceof JsonElement ? (JsonElement) result : StubServer.GSON.toJsonTree(result));
            }
        } catch (Exception e) {
            // The exception's own message reaches the client, while SignalR without detailed
            // errors sends a generic error unless a HubException was thrown.
            completion.addProperty("error", String.valueOf(e.getMessage()));
        }
        if (invocationId != null) {
            connection.write(completion);
        }
    }

    void closeAll() {
        for (Connection c : connections) {
            if (c.socket != null) {
                c.socket.close(1000, null);
            }
        }
        connections.clear();
        pings.shutdownNow();
    }
}
