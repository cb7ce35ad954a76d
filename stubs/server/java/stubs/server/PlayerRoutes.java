/*
 * Stand-in endpoints of the players, profile, support and push parts (api/mobile/v1/...): the
 * players list (search, following only) and a player's profile (follow toggle, public notebook
 * games, recent online games), the signed-in user's profile (display name, avatar upload, move
 * sound and vibration), support threads (list, conversation, reply, new message) and push device
 * registration and receipts. Everything lives in memory per server and answers from what was sent;
 * uploaded avatars are served back from /media/avatars/. Nothing answers support threads by
 * itself: a test posts the staff side with answerSupportThread / closeSupportThread. Push devices
 * and receipts are only recorded (pushDevices / pushReceipts), nothing is sent to Google.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class PlayerRoutes {
    public static final int MAX_AVATAR_BYTES = 5 * 1024 * 1024;
    public static final int MAX_SUBJECT = 180;
    public static final int MAX_BODY = 4000;

    private static final Map<StubServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    static final class State {
        /** Follower id to the ids that user follows. */
        final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
        /** Avatar file name to {content type, bytes}. */
        final Map<String, Object[]> avatars = new ConcurrentHashMap<>();
        final AtomicLong avatarVersions = new AtomicLong();
        /** Support threads by id, in the order they were opened. */
        final Map<String, SupportThread> threads = Collections.synchronizedMap(new java.util.LinkedHashMap<>());
        final AtomicLong messageIds = new AtomicLong();
        /** User id to its registered devices (deviceId, token, platform, appVersion). */
        final Map<String, Map<String, JsonObject>> devices = new ConcurrentHashMap<>();
        final List<JsonObject> receipts = new CopyOnWriteArrayList<>();
    }

    static final class SupportThread {
        String id;
        String ownerId;
        String subject;
        String status = "Open";
        String createdAtUtc;
        String updatedAtUtc;
        /** Staff messages the owner has not opened yet. */
        int unreadCount;
        final List<SupportMessage> messages = new ArrayList<>();
    }

    static final class SupportMessage {
        long id;
        String senderId;
        String senderName;
        String sourcePlatform;
        String body;
        String createdAtUtc;
    }

    private PlayerRoutes() {
    }

    static State state(StubServer s) {
        return STATES.computeIfAbsent(s, k -> new State());
    }

    public static void register(StubServer s) {
        State st = state(s);

        // ---- players ----

        s.route("GET", "players", r -> {
            String userId = r.requireUser();
            String q = r.query("q") == null ? "" : r.query("q").trim().toLowerCase(Locale.ROOT);
            boolean followingOnly = "true".equalsIgnoreCase(r.query("following"));
            Set<String> followed = st.follows.getOrDefault(userId, Collections.emptySet());
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonObject> e : s.users.entrySet()) {
                JsonObject u = e.getValue();
                if (bool(u, "isGuest") || followingOnly && !followed.contains(e.getKey())) {
                    continue;
                }
                if (!q.isEmpty() && !(contains(str(u, "userName"), q) || contains(str(u, "displayName"), q))) {
                    continue;
                }
                out.add(card(s, st, e.getKey(), userId));
            }
            return out;
        });

        s.route("GET", "players/{id}", r -> {
            String userId = r.requireUser();
            String playerId = r.path.get("id");
            if (!s.users.containsKey(playerId) || bool(s.users.get(playerId), "isGuest")) {
                throw StubServer.fail(404, "بازیکن پیدا نشد.");
            }
            JsonObject out = new JsonObject();
            out.add("player", card(s, st, playerId, userId));
            out.addProperty("following", st.follows.getOrDefault(playerId, Collections.emptySet()).size());
            JsonArray notebookGames = new JsonArray();
            int publicCount = 0;
            AnalysisRoutes.State analysis = AnalysisRoutes.state(s);
            if (analysis != null) {
                List<JsonObject> games = new ArrayList<>();
                for (JsonObject game : analysis.notebooks.values()) {
                    if (playerId.equals(str(game, "ownerId")) && intOf(game, "visibility", 0) == 1) {
                        games.add(game);
                    }
                }
                games.sort(Comparator.comparing((JsonObject g) -> trimmed(str(g, "createdAtUtc"))).reversed());
                publicCount = games.size();
                games.stream().limit(10).forEach(g -> notebookGames.add(notebookCard(g)));
            }
            out.addProperty("publicNotebookGameCount", publicCount);
            out.add("notebookGames", notebookGames);
            out.add("recentGames", recentGames(s, playerId));
            return out;
        });

        // Follows or unfollows the player; answers the new state.
        s.route("POST", "players/{id}/follow", r -> {
            String userId = r.requireUser();
            String playerId = r.path.get("id");
            if (!s.users.containsKey(playerId) || bool(s.users.get(playerId), "isGuest")) {
                throw StubServer.fail(404, "بازیکن پیدا نشد.");
            }
            if (playerId.equals(userId)) {
                throw StubServer.fail(400, "نمی‌توانید خودتان را دنبال کنید.");
            }
            Set<String> followed = st.follows.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
            if (followed.remove(playerId)) {
                return false;
            }
            followed.add(playerId);
            return true;
        });

        // ---- profile ----

        s.route("GET", "profile", r -> user(s, r.requireUser()).deepCopy());

        s.route("PATCH", "profile", r -> {
            JsonObject user = user(s, r.requireUser());
            String displayName = str(r.body(), "displayName");
            displayName = displayName == null ? "" : displayName.trim();
            if (displayName.codePointCount(0, displayName.length()) < 2 || displayName.length() > 60) {
                throw StubServer.fail(400, "نام نمایشی باید بین ۲ تا ۶۰ حرف باشد.");
            }
            user.addProperty("displayName", displayName);
            return user.deepCopy();
        });

        s.route("PATCH", "profile/move-feedback", r -> {
            JsonObject user = user(s, r.requireUser());
            JsonObject body = r.body();
            if (!body.has("moveSoundEnabled") || !body.has("moveVibrationEnabled")) {
                throw StubServer.fail(400, "تنظیمات بازخورد حرکت کامل نیست.");
            }
            user.addProperty("moveSoundEnabled", body.get("moveSoundEnabled").getAsBoolean());
            user.addProperty("moveVibrationEnabled", body.get("moveVibrationEnabled").getAsBoolean());
            return user.deepCopy();
        });

        // Multipart upload with one part named "image"; the picture is served back from /media/avatars/.
        s.route("POST", "profile/avatar", r -> {
            String userId = r.requireUser();
            JsonObject user = user(s, userId);
            Object[] part = imagePart(r);
            if (part == null) {
                throw StubServer.fail(400, "تصویری ارسال نشد.");
            }
            String type = (String) part[0];
            byte[] bytes = (byte[]) part[1];
            if (bytes.length == 0) {
                throw StubServer.fail(400, "فایل تصویر خالی است.");
            }
            if (bytes.length > MAX_AVATAR_BYTES) {
                throw StubServer.fail(400, "حجم تصویر باید حداکثر ۵ مگابایت باشد.");
            }
            String ext = type.equalsIgnoreCase("image/png") ? ".png" : type.equalsIgnoreCase("image/webp") ? ".webp"
                    : type.equalsIgnoreCase("image/svg+xml") ? ".svg" : ".jpg";
            String file = userId + "-" + st.avatarVersions.incrementAndGet() + ext;
            st.avatars.put(file, new Object[]{type, bytes});
            user.addProperty("profileImageUrl", "/media/avatars/" + file);
            return user.deepCopy();
        });

        s.route("GET", "/media/avatars/{file}", r -> {
            Object[] avatar = st.avatars.get(r.path.get("file"));
            if (avatar == null) {
                throw StubServer.fail(404, "تصویر پیدا نشد.");
            }
            return new StubServer.Reply(200, avatar[1]);
        });

        // ---- support ----

        s.route("GET", "support", r -> {
            String userId = r.requireUser();
            List<SupportThread> mine = new ArrayList<>();
            synchronized (st.threads) {
                for (SupportThread t : st.threads.values()) {
                    if (t.ownerId.equals(userId)) {
                        mine.add(t);
                    }
                }
            }
            mine.sort(Comparator.comparing((SupportThread t) -> t.updatedAtUtc).reversed());
            JsonArray out = new JsonArray();
            for (SupportThread t : mine) {
                out.add(thread(t));
            }
            return out;
        });

        s.route("POST", "support", r -> {
            String userId = r.requireUser();
            String subject = trimmed(str(r.body(), "subject"));
            String body = trimmed(str(r.body(), "body"));
            if (subject.isEmpty() || body.isEmpty()) {
                throw StubServer.fail(400, "موضوع و متن پیام را بنویسید.");
            }
            if (subject.length() > MAX_SUBJECT || body.length() > MAX_BODY) {
                throw StubServer.fail(400, "متن پیام بیش از اندازه بلند است.");
            }
            SupportThread t = new SupportThread();
            t.id = UUID.randomUUID().toString();
            t.ownerId = userId;
            t.subject = subject;
            t.createdAtUtc = Instant.now().toString();
            t.updatedAtUtc = t.createdAtUtc;
            t.messages.add(message(s, st, userId, "Android", body));
            st.threads.put(t.id, t);
            return thread(t);
        });

        s.route("GET", "support/{id}", r -> {
            String userId = r.requireUser();
            SupportThread t = ownThread(st, r.path.get("id"), userId);
            JsonObject out = new JsonObject();
            synchronized (t) {
                t.unreadCount = 0;
                out.add("thread", thread(t));
                JsonArray messages = new JsonArray();
                for (SupportMessage m : t.messages) {
                    messages.add(message(m, userId));
                }
                out.add("messages", messages);
            }
            return out;
        });

        s.route("POST", "support/{id}/reply", r -> {
            String userId = r.requireUser();
            SupportThread t = ownThread(st, r.path.get("id"), userId);
            String body = trimmed(str(r.body(), "body"));
            if (body.isEmpty()) {
                throw StubServer.fail(400, "متن پاسخ را بنویسید.");
            }
            if (body.length() > MAX_BODY) {
                throw StubServer.fail(400, "متن پیام بیش از اندازه بلند است.");
            }
            synchronized (t) {
                if ("Closed".equals(t.status)) {
                    throw StubServer.fail(400, "این گفت‌وگو بسته شده است.");
                }
                t.messages.add(message(s, st, userId, "Android", body));
                t.status = "Open";
                t.updatedAtUtc = Instant.now().toString();
            }
            return null;
        });

        // ---- push ----

        s.route("PUT", "notifications/device", r -> {
            String userId = r.requireUser();
            JsonObject body = r.body();
            String deviceId = trimmed(str(body, "deviceId"));
            String token = trimmed(str(body, "token"));
            if (deviceId.isEmpty() || token.isEmpty()) {
                throw StubServer.fail(400, "شناسهٔ دستگاه یا توکن ارسال نشد.");
            }
            // A device belongs to one user: registering it again moves it.
            for (Map<String, JsonObject> devices : st.devices.values()) {
                devices.remove(deviceId);
            }
            JsonObject device = new JsonObject();
            device.addProperty("deviceId", deviceId);
            device.addProperty("token", token);
            device.addProperty("platform", str(body, "platform"));
            device.addProperty("appVersion", str(body, "appVersion"));
            device.addProperty("updatedAtUtc", Instant.now().toString());
            st.devices.computeIfAbsent(userId, k -> new ConcurrentHashMap<>()).put(deviceId, device);
            return null;
        });

        s.route("POST", "notifications/receipt", r -> {
            String userId = r.requireUser();
            JsonObject body = r.body();
            String campaignId = trimmed(str(body, "campaignId"));
            String event = trimmed(str(body, "event"));
            if (!campaignId.matches("(?i)[0-9a-f]{32}|[0-9a-f-]{36}")) {
                throw StubServer.fail(400, "شناسهٔ کمپین معتبر نیست.");
            }
            if (!Arrays.asList("received", "opened").contains(event)) {
                throw StubServer.fail(400, "رویداد معتبر نیست.");
            }
            JsonObject receipt = new JsonObject();
            receipt.addProperty("userId", userId);
            receipt.addProperty("deviceId", str(body, "deviceId"));
            receipt.addProperty("campaignId", campaignId);
            receipt.addProperty("event", event);
            receipt.addProperty("atUtc", Instant.now().toString());
            st.receipts.add(receipt);
            return null;
        });
    }

    // ---- for tests ----

    /** The staff answers a support thread: the owner sees it as unread and the thread as answered. */
    public static void answerSupportThread(StubServer s, String threadId, String body) {
        State st = state(s);
        SupportThread t = st.threads.get(threadId);
        if (t == null) {
            throw new IllegalArgumentException("no support thread " + threadId);
        }
        synchronized (t) {
            SupportMessage m = new SupportMessage();
            m.id = st.messageIds.incrementAndGet();
            m.senderId = null;
            m.senderName = "پشتیبانی";
            m.sourcePlatform = "Web";
            m.body = body;
            m.createdAtUtc = Instant.now().toString();
            t.messages.add(m);
            t.status = "Answered";
            t.unreadCount++;
            t.updatedAtUtc = m.createdAtUtc;
        }
    }

    public static void closeSupportThread(StubServer s, String threadId) {
        SupportThread t = state(s).threads.get(threadId);
        if (t != null) {
            synchronized (t) {
                t.status = "Closed";
            }
        }
    }

    /** The ids of the user's support threads, oldest first. */
    public static List<String> supportThreadIds(StubServer s, String userId) {
        List<String> out = new ArrayList<>();
        synchronized (state(s).threads) {
            for (SupportThread t : state(s).threads.values()) {
                if (t.ownerId.equals(userId)) {
                    out.add(t.id);
                }
            }
        }
        return out;
    }

    /** The devices the user has registered for push, by device id. */
    public static Map<String, JsonObject> pushDevices(StubServer s, String userId) {
        return state(s).devices.getOrDefault(userId, Collections.emptyMap());
    }

    /** Every push receipt recorded, in arrival order. */
    public static List<JsonObject> pushReceipts(StubServer s) {
        return state(s).receipts;
    }

    public static boolean isFollowing(StubServer s, String followerId, String playerId) {
        return state(s).follows.getOrDefault(followerId, Collections.emptySet()).contains(playerId);
    }

    // ---- helpers ----

    private static JsonObject user(StubServer s, String userId) {
        JsonObject user = s.users.get(userId);
        if (user == null) {
            throw StubServer.fail(404, "کاربر پیدا نشد.");
        }
        return user;
    }

    /** The app's PlayerCard of a user, as the viewer sees it. */
    private static JsonObject card(StubServer s, State st, String id, String viewerId) {
        JsonObject u = s.users.get(id);
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("userName", str(u, "userName"));
        String displayName = str(u, "displayName");
        p.addProperty("displayName", displayName == null || displayName.trim().isEmpty() ? str(u, "userName") : displayName);
        p.addProperty("profileImageUrl", str(u, "profileImageUrl"));
        p.addProperty("isOnline", isOnline(s, id));
        p.addProperty("rapidRating", intOf(u, "rapidRating", 1200));
        p.addProperty("blitzRating", intOf(u, "blitzRating", 1200));
        p.addProperty("bulletRating", intOf(u, "bulletRating", 1200));
        p.addProperty("puzzleRating", intOf(u, "puzzleRating", 1200));
        int followers = 0;
        for (Set<String> followed : st.follows.values()) {
            if (followed.contains(id)) {
                followers++;
            }
        }
        p.addProperty("followers", followers);
        p.addProperty("isFollowing", st.follows.getOrDefault(viewerId, Collections.emptySet()).contains(id));
        p.addProperty("isSelf", id.equals(viewerId));
        return p;
    }

    /** Online while the user holds a connection to the game hub. */
    private static boolean isOnline(StubServer s, String userId) {
        for (Hub.Connection c : s.hub(PlayRoutes.HUB).connections()) {
            if (userId.equals(c.userId)) {
                return true;
            }
        }
        return false;
    }

    /** The player's finished online games, newest first (at most ten), as PlayerRecentGame. */
    private static JsonArray recentGames(StubServer s, String playerId) {
        PlayRoutes.State play = PlayRoutes.state(s);
        List<JsonObject> games = new ArrayList<>();
        synchronized (play.lock) {
            for (PlayRoutes.Game g : play.games.values()) {
                boolean white = playerId.equals(g.whiteId);
                if (g.active() || !white && !playerId.equals(g.blackId)) {
                    continue;
                }
                String opponentId = white ? g.blackId : g.whiteId;
                JsonObject opponent = s.users.get(opponentId);
                JsonObject out = new JsonObject();
                out.addProperty("gameId", g.id);
                out.addProperty("isWhite", white);
                out.addProperty("isRated", g.rated);
                out.addProperty("result", g.result);
                out.addProperty("opponentName", opponent == null ? null : str(opponent, "displayName"));
                out.addProperty("opponentUserName", opponent == null ? null : str(opponent, "userName"));
                out.addProperty("status", g.status);
                out.addProperty("initialSeconds", g.initialSeconds);
                out.addProperty("incrementSeconds", g.incrementSeconds);
                games.add(out);
            }
        }
        Collections.reverse(games);
        JsonArray out = new JsonArray();
        games.stream().limit(10).forEach(out::add);
        return out;
    }

    /** The app's NotebookCard of a notebook game kept by AnalysisRoutes. */
    private static JsonObject notebookCard(JsonObject game) {
        JsonObject card = new JsonObject();
        card.addProperty("id", str(game, "id"));
        card.addProperty("title", str(game, "title"));
        card.addProperty("playedAtUtc", str(game, "createdAtUtc"));
        int result = intOf(game, "result", 0);
        card.addProperty("result", result == 1 ? "1-0" : result == 2 ? "0-1" : result == 3 ? "1/2-1/2" : "*");
        card.addProperty("whitePlayerName", str(game, "whitePlayerName"));
        card.addProperty("blackPlayerName", str(game, "blackPlayerName"));
        card.addProperty("moveCount", game.has("moves") && game.get("moves").isJsonArray()
                ? game.getAsJsonArray("moves").size() : 0);
        JsonElement analysis = game.get("analysis");
        card.add("accuracyPercent", analysis != null && analysis.isJsonObject()
                ? analysis.getAsJsonObject().get("accuracyPercent") : null);
        card.addProperty("isFeatured", bool(game, "featured"));
        return card;
    }

    private static SupportThread ownThread(State st, String id, String userId) {
        SupportThread t = st.threads.get(id);
        if (t == null || !t.ownerId.equals(userId)) {
            throw StubServer.fail(404, "گفت‌وگو پیدا نشد.");
        }
        return t;
    }

    private static SupportMessage message(StubServer s, State st, String senderId, String platform, String body) {
        SupportMessage m = new SupportMessage();
        m.id = st.messageIds.incrementAndGet();
        m.senderId = senderId;
        JsonObject sender = s.users.get(senderId);
        String name = sender == null ? null : str(sender, "displayName");
        m.senderName = name == null || name.trim().isEmpty() ? (sender == null ? "" : str(sender, "userName")) : name;
        m.sourcePlatform = platform;
        m.body = body;
        m.createdAtUtc = Instant.now().toString();
        return m;
    }

    private static JsonObject thread(SupportThread t) {
        JsonObject out = new JsonObject();
        out.addProperty("id", t.id);
        out.addProperty("subject", t.subject);
        out.addProperty("status", t.status);
        out.addProperty("sourcePlatform", "Android");
        out.addProperty("createdAtUtc", t.createdAtUtc);
        out.addProperty("updatedAtUtc", t.updatedAtUtc);
        out.addProperty("unreadCount", t.unreadCount);
        return out;
    }

    private static JsonObject message(SupportMessage m, String viewerId) {
        JsonObject out = new JsonObject();
        out.addProperty("id", m.id);
        out.addProperty("body", m.body);
        out.addProperty("isMine", viewerId.equals(m.senderId));
        out.addProperty("senderName", m.senderName);
        out.addProperty("sourcePlatform", m.sourcePlatform);
        out.addProperty("createdAtUtc", m.createdAtUtc);
        return out;
    }

    /** The "image" part of a multipart/form-data body: {content type, bytes}, or null. */
    private static Object[] imagePart(StubServer.Request r) {
        String contentType = r.raw.getHeader("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the bytes.
        byte[] raw = r.raw.getBody().clone().readByteArray();
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int start = 0;
        while ((start = text.indexOf(boundary, start)) >= 0) {
            int headersStart = start + boundary.length() + 2;
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            if (headersEnd < 0) {
                return null;
            }
            String headers = text.substring(headersStart, headersEnd);
            int end = text.indexOf("\r\n" + boundary, headersEnd + 4);
            if (end < 0) {
                return null;
            }
            if (headers.matches("(?is).*content-disposition:[^\\r\\n]*name=\"image\".*")) {
                String type = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                return new Object[]{type, Arrays.copyOfRange(raw, headersEnd + 4, end)};
            }
            start = end + 2;
        }
        return null;
    }

    private static boolean contains(String value, String q) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(q);
    }

    private static String trimmed(String value) {
        return value == null ? "" : value.trim();
    }

    private static boolean bool(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static int intOf(JsonObject o, String key, int fallback) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? fallback : o.get(key).getAsInt();
    }
}
