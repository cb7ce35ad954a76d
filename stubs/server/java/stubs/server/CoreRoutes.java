/*
 * Stand-in core endpoints (api/mobile/v1/...): the app configuration (update rules, payment
 * settings, feature flags), the home dashboard, the active games, reading a notification and the
 * pending challenges. State lives in memory per server. The configuration starts with the version
 * this app is (28), no update and every feature on; a test changes it with setUpdate/setFeature.
 * Other parts put what these lists show through the public static methods: notifications, recent
 * games, active games and challenges. The dashboard's counts come from the account's state in the
 * other parts: its notebook games and saved analyses and its decision-lab positions by status
 * (AnalysisRoutes), its unread support answers (PlayerRoutes), the coach's free questions left
 * (AnalysisRoutes; the coach's wallet answers unpaid) and the games being played now (PlayRoutes'
 * live list).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CoreRoutes {
    /** The feature flags the app reads; all on at start. */
    public static final String[] FEATURES = {"online_game", "quick_play", "game_notebook", "decision_lab", "analysis",
            "players", "support", "position_editor", "coach_game", "puzzles", "coaches", "courses", "articles", "clubs",
            "tournaments", "wallet", "ai_coach", "email_auth", "siteonik_credit"};

    private static final Map<StubServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    static final class State {
        final JsonObject update = new JsonObject();
        final Map<String, Boolean> features = new ConcurrentHashMap<>();
        /** By user id, newest last. */
        final Map<String, List<JsonObject>> notifications = new ConcurrentHashMap<>();
        final Map<String, List<JsonObject>> recentGames = new ConcurrentHashMap<>();
        final Map<String, Map<String, JsonObject>> activeGames = new ConcurrentHashMap<>();
        final Map<String, Map<String, JsonObject>> challenges = new ConcurrentHashMap<>();

        State() {
            setUpdate(this, 28, "1.2.25", 1, 0, "", null);
            for (String feature : FEATURES) {
                features.put(feature, true);
            }
        }
    }

    static State state(StubServer s) {
        return STATES.computeIfAbsent(s, k -> new State());
    }

    public static void register(StubServer s) {
        State st = state(s);

        s.route("GET", "app/config", r -> {
            JsonObject out = new JsonObject();
            out.add("update", st.update.deepCopy());
            out.add("payment", payment());
            JsonObject features = new JsonObject();
            st.features.forEach(features::addProperty);
            out.add("features", features);
            return out;
        });

        s.route("GET", "dashboard", r -> {
            String userId = r.requireUser();
            JsonObject user = s.users.get(userId);
            if (user == null) {
                throw StubServer.fail(404, "کاربر پیدا نشد.");
            }
            AnalysisRoutes.State analysis = AnalysisRoutes.state(s);
            int notebookGames = 0;
            int analyzedGames = 0;
            for (JsonObject game : analysis.notebooks.values()) {
                if (userId.equals(game.get("ownerId").getAsString())) {
                    notebookGames++;
                    analyzedGames += game.has("analysis") && game.get("analysis").isJsonObject() ? 1 : 0;
                }
            }
            Collection<JsonObject> positions = analysis.decisionPositions.getOrDefault(userId, Collections.emptyMap()).values();
            int newPositions = 0;
            for (JsonObject p : positions) {
                // A position is new until it is practised (the lab writes its status on first listing).
                newPositions += !p.has("status") || "new".equalsIgnoreCase(p.get("status").getAsString()) ? 1 : 0;
            }
            int unreadMessages = 0;
            PlayerRoutes.State support = PlayerRoutes.state(s);
            synchronized (support.threads) {
                for (PlayerRoutes.SupportThread t : support.threads.values()) {
                    unreadMessages += t.ownerId.equals(userId) ? t.unreadCount : 0;
                }
            }
            JsonObject out = new JsonObject();
            out.add("user", user.deepCopy());
            JsonObject stats = new JsonObject();
            stats.addProperty("activeGames", st.activeGames.getOrDefault(userId, Collections.emptyMap()).size());
            stats.addProperty("analyzedGames", analyzedGames);
            stats.addProperty("decisionPositions", positions.size());
            stats.addProperty("newDecisionPositions", newPositions);
            stats.addProperty("unreadMessages", unreadMessages);
            stats.addProperty("notebookGames", notebookGames);
            out.add("stats", stats);
            JsonArray recent = new JsonArray();
            List<JsonObject> games = new ArrayList<>(st.recentGames.getOrDefault(userId, Collections.emptyList()));
            Collections.reverse(games);
            games.stream().limit(10).forEach(recent::add);
            out.add("recentGames", recent);
            out.add("liveGames", PlayRoutes.liveGames(s, 8));
            out.addProperty("aiCoachEnabled", Boolean.TRUE.equals(st.features.get("ai_coach")));
            out.addProperty("aiCoachCanAccess", AnalysisRoutes.coachCanAccess(analysis, userId));
            JsonObject latest = null;
            int unread = 0;
            for (JsonObject n : st.notifications.getOrDefault(userId, Collections.emptyList())) {
                if (!n.get("isRead").getAsBoolean()) {
                    unread++;
                    latest = n;
                }
            }
            out.addProperty("unreadNotificationCount", unread);
            out.add("latestNotification", latest == null ? null : latest.deepCopy());
            return out;
        });

        s.route("GET", "games/active", r -> {
            String userId = r.requireUser();
            JsonArray out = new JsonArray();
            st.activeGames.getOrDefault(userId, Collections.emptyMap()).values().forEach(g -> out.add(g.deepCopy()));
            return out;
        });

        s.route("POST", "notifications/{notificationId}/read", r -> {
            String userId = r.requireUser();
            String id = r.path.get("notificationId");
            for (JsonObject n : st.notifications.getOrDefault(userId, Collections.emptyList())) {
                if (id.equals(n.get("id").getAsString())) {
                    n.addProperty("isRead", true);
                    return null;
                }
            }
            throw StubServer.fail(404, "اعلان پیدا نشد.");
        });

        s.route("GET", "challenges/pending", r -> {
            String userId = r.requireUser();
            JsonArray out = new JsonArray();
            Map<String, JsonObject> mine = st.challenges.getOrDefault(userId, Collections.emptyMap());
            mine.values().removeIf(c -> expired(c));
            mine.values().forEach(c -> out.add(c.deepCopy()));
            return out;
        });
    }

    /** The update rules the configuration sends (a test's own call). */
    public static void setUpdate(StubServer s, int latestVersionCode, String latestVersionName,
            int minimumSupportedVersionCode, int updateMode, String releaseNotes, String downloadUrl) {
        setUpdate(state(s), latestVersionCode, latestVersionName, minimumSupportedVersionCode, updateMode,
                releaseNotes, downloadUrl);
    }

    static void setUpdate(State st, int latestVersionCode, String latestVersionName, int minimumSupportedVersionCode,
            int updateMode, String releaseNotes, String downloadUrl) {
        JsonObject u = st.update;
        u.addProperty("latestVersionCode", latestVersionCode);
        u.addProperty("latestVersionName", latestVersionName);
        u.addProperty("minimumSupportedVersionCode", minimumSupportedVersionCode);
        u.addProperty("updateMode", updateMode);
        u.addProperty("releaseNotes", releaseNotes);
        u.addProperty("downloadUrl", downloadUrl);
        u.addProperty("updateAvailable", latestVersionCode > 28);
        u.addProperty("updateRequired", minimumSupportedVersionCode > 28 || (updateMode == 2 && latestVersionCode > 28));
    }

    public static void setFeature(StubServer s, String feature, boolean enabled) {
        state(s).features.put(feature, enabled);
    }

    /** Adds an unread notification for a user and returns its id. */
    public static String addNotification(StubServer s, String userId, String title, String body, String link) {
        JsonObject n = new JsonObject();
        String id = String.valueOf(s.nextId());
        n.addProperty("id", id);
        n.addProperty("type", 0);
        n.addProperty("title", title);
        n.addProperty("body", body);
        n.addProperty("link", link);
        n.addProperty("isRead", false);
        n.addProperty("createdAtUtc", Instant.now().toString());
        state(s).notifications.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(n);
        return id;
    }

    public static boolean isNotificationRead(StubServer s, String userId, String notificationId) {
        for (JsonObject n : state(s).notifications.getOrDefault(userId, Collections.emptyList())) {
            if (notificationId.equals(n.get("id").getAsString())) {
                return n.get("isRead").getAsBoolean();
            }
        }
        return false;
    }

    /** A game for a user's recent games (the app's GameCard shape). */
    public static void addRecentGame(StubServer s, String userId, JsonObject gameCard) {
        state(s).recentGames.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(gameCard);
    }

    /** A game the user is playing (the app's ActiveGame shape, keyed by gameId). */
    public static void putActiveGame(StubServer s, String userId, JsonObject activeGame) {
        state(s).activeGames.computeIfAbsent(userId, k -> new ConcurrentHashMap<>())
                .put(activeGame.get("gameId").getAsString(), activeGame);
    }

    public static void removeActiveGame(StubServer s, String userId, String gameId) {
        state(s).activeGames.getOrDefault(userId, new ConcurrentHashMap<>()).remove(gameId);
    }

    /** A challenge waiting for the user's answer (the app's ChallengeNotification shape). */
    public static void putChallenge(StubServer s, String userId, JsonObject challenge) {
        state(s).challenges.computeIfAbsent(userId, k -> new ConcurrentHashMap<>())
                .put(challenge.get("challengeId").getAsString(), challenge);
    }

    public static void removeChallenge(StubServer s, String userId, String challengeId) {
        state(s).challenges.getOrDefault(userId, new ConcurrentHashMap<>()).remove(challengeId);
    }

    private static boolean expired(JsonObject challenge) {
        JsonElement at = challenge.get("expiresAtUtc");
        if (at == null || at.isJsonNull()) {
            return false;
        }
        try {
            return Instant.parse(at.getAsString()).isBefore(Instant.now());
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Store distribution 4, the values the app falls back to as well. */
    private static JsonObject payment() {
        JsonObject p = new JsonObject();
        p.addProperty("enabled", true);
        p.addProperty("paidCoursesEnabled", true);
        p.addProperty("subscriptionsEnabled", false);
        p.addProperty("walletTopUpEnabled", true);
        p.addProperty("smartCoachCreditsEnabled", false);
        p.addProperty("provider", 2);
        p.addProperty("distribution", 4);
        p.addProperty("distributionStatus", 1);
        p.addProperty("cacheMaxAgeSeconds", 300);
        p.addProperty("generatedAtUtc", Instant.now().toString());
        return p;
    }
}
