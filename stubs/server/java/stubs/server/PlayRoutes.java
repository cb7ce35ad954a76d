/*
 * Stand-in online play (api/mobile/v1/... and the game hub /hubs/game): time controls, matchmaking
 * over the hub (FindMatchV2 / CancelSearchV2 pair two searches for the same time control), invite
 * links and quick QR invites, direct challenges, the match desk, live games and the online game
 * itself (moves, clocks, resign, abort, draw, takeback, rematch, disconnect claims, chat). The
 * chess rules are the served library ch.astorm:jchess, through Chess: a move is checked against the
 * position the game keeps, and FENs are written from that position. Everything lives in memory; the
 * active games and pending challenges the app lists are handed to CoreRoutes. Guests who accept an
 * invite signed out get an access token of their own.
 */
package stubs.server;

import ch.astorm.jchess.JChessGame;
import ch.astorm.jchess.core.Color;
import ch.astorm.jchess.core.Move;
import ch.astorm.jchess.core.entities.Pawn;
import ch.astorm.jchess.io.MoveParser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class PlayRoutes {
    public static final String HUB = "/hubs/game";
    /** Seconds after a player's connection is gone before the opponent may claim the result. */
    public static final int DISCONNECT_CLAIM_SECONDS = 30;
    public static final int INVITE_SECONDS = 600;
    public static final int CHALLENGE_SECONDS = 120;

    private static final Map<StubServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    static final class State {
        final Object lock = new Object();
        final List<JsonObject> timeControls = new ArrayList<>();
        final Map<String, Game> games = new LinkedHashMap<>();
        final Map<String, Search> searches = new LinkedHashMap<>();
        final Map<String, Invite> invites = new ConcurrentHashMap<>();
        final Map<String, Challenge> challenges = new ConcurrentHashMap<>();
        final Set<String> matchDeskResponders = ConcurrentHashMap.newKeySet();
        final Map<String, Long> lastChatAt = new ConcurrentHashMap<>();
        final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "play-clock");
            thread.setDaemon(true);
            return thread;
        });
        long chatIds = 0;

        State() {
            addTimeControl("bullet", 60, 0, false);
            addTimeControl("bullet", 120, 1, false);
            addTimeControl("blitz", 180, 0, false);
            addTimeControl("blitz", 180, 2, true);
            addTimeControl("blitz", 300, 0, false);
            addTimeControl("blitz", 300, 3, false);
            addTimeControl("rapid", 600, 0, false);
            addTimeControl("rapid", 600, 5, false);
            addTimeControl("rapid", 900, 10, false);
        }

        /** In the shape of the app's own table: the time as the label ("۳ + ۲", "۵ دقیقه"), the category in lower case. */
        void addTimeControl(String category, int initial, int increment, boolean recommended) {
            JsonObject tc = new JsonObject();
            tc.addProperty("category", category);
            tc.addProperty("label", increment > 0
                    ? persianDigits(initial / 60) + " + " + persianDigits(increment)
                    : persianDigits(initial / 60) + " دقیقه");
            tc.addProperty("initialSeconds", initial);
            tc.addProperty("incrementSeconds", increment);
            tc.addProperty("recommended", recommended);
            timeControls.add(tc);
        }
    }

    static final class Ply {
        String san;
        String uci;
        String fen;
        long whiteMs;
        long blackMs;
        int halfmoveClock;
    }

    static final class Game {
        String id;
        String whiteId;
        String blackId;
        int initialSeconds;
        int incrementSeconds;
        boolean rated;
        String status = "Active";
        String result = "*";
        String termination;
        final JChessGame chess = JChessGame.newGame();
        final List<Ply> plies = new ArrayList<>();
        long whiteMs;
        long blackMs;
        long lastTickAt;
        boolean clockStarted;
        String drawOfferBy;
        String takebackBy;
        Instant takebackExpires;
        final Set<String> rematchBy = ConcurrentHashMap.newKeySet();
        String rematchGameId;
        Instant whiteGoneAt;
        Instant blackGoneAt;
        final Set<Hub.Connection> watchers = ConcurrentHashMap.newKeySet();
        final List<JsonObject> chat = new ArrayList<>();
        int whiteRatingDelta;
        int blackRatingDelta;
        java.util.concurrent.ScheduledFuture<?> flagTimer;

        boolean active() {
            return "Active".equals(status);
        }

        boolean whiteToMove() {
            return chess.getColorOnMove() == Color.WHITE;
        }

        String opponentOf(String userId) {
            return userId.equals(whiteId) ? blackId : whiteId;
        }

        boolean isPlayer(String userId) {
            return userId != null && (userId.equals(whiteId) || userId.equals(blackId));
        }
    }

    static final class Search {
        String searchId;
        String userId;
        int initialSeconds;
        int incrementSeconds;
        boolean flag;
        String status = "Queued";
        String gameId;
        Instant joinedAt = Instant.now();
    }

    static final class Invite {
        String token;
        String creatorId;
        int initialSeconds;
        int incrementSeconds;
        boolean rated;
        boolean quick;
        String status = "Waiting";
        String gameId;
        Instant expires;
    }

    static final class Challenge {
        String id;
        String challengerId;
        String opponentId;
        int initialSeconds;
        int incrementSeconds;
        boolean rated;
        Instant expires;
        String status = "Pending";
    }

    static State state(StubServer s) {
        return STATES.computeIfAbsent(s, k -> new State());
    }

    public static void register(StubServer s) {
        State st = state(s);
        Hub hub = s.hub(HUB);

        // ---- time controls, live games, match desk ----

        s.route("GET", "games/time-controls", r -> {
            JsonArray out = new JsonArray();
            st.timeControls.forEach(tc -> out.add(tc.deepCopy()));
            return out;
        });

        s.route("GET", "games/live", r -> {
            r.requireUser();
            return liveGames(s, intOr(r.query("take"), 8));
        });

        s.route("GET", "match-desk/access", r -> st.matchDeskResponders.contains(r.requireUser()));

        s.route("GET", "match-desk", r -> {
            String userId = requireResponder(st, r);
            JsonObject out = new JsonObject();
            JsonArray items = new JsonArray();
            int activeGames = 0;
            synchronized (st.lock) {
                for (Search search : st.searches.values()) {
                    if (!"Queued".equals(search.status) || search.userId.equals(userId)) {
                        continue;
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("searchId", search.searchId);
                    item.addProperty("userId", search.userId);
                    item.addProperty("userName", str(s.users.get(search.userId), "userName"));
                    item.addProperty("displayName", name(s, search.userId));
                    item.addProperty("rating", rating(s, search.userId, search.initialSeconds));
                    item.addProperty("initialSeconds", search.initialSeconds);
                    item.addProperty("incrementSeconds", search.incrementSeconds);
                    item.addProperty("isRated", search.flag);
                    item.addProperty("joinedAtUtc", search.joinedAt.toString());
                    item.addProperty("waitSeconds", (int) ((System.currentTimeMillis() - search.joinedAt.toEpochMilli()) / 1000));
                    items.add(item);
                }
                for (Game g : st.games.values()) {
                    if (g.active() && g.isPlayer(userId)) {
                        activeGames++;
                    }
                }
            }
            out.addProperty("serverTimeUtc", Instant.now().toString());
            out.addProperty("activeResponderGames", activeGames);
            out.add("items", items);
            return out;
        });

        s.route("POST", "match-desk/{searchId}/claim", r -> {
            String userId = requireResponder(st, r);
            JsonObject out = new JsonObject();
            synchronized (st.lock) {
                Search search = st.searches.get(r.path.get("searchId"));
                if (search == null || !"Queued".equals(search.status) || search.userId.equals(userId)) {
                    out.addProperty("succeeded", false);
                    out.addProperty("error", "این درخواست دیگر در صف نیست.");
                    return out;
                }
                Game g = newGame(s, st, search.userId, userId, search.initialSeconds, search.incrementSeconds, search.flag);
                search.status = "Matched";
                search.gameId = g.id;
                hub.sendToUser(search.userId, "GameFound", gameCreated(s, g, search.searchId));
                out.addProperty("succeeded", true);
                out.addProperty("gameId", g.id);
            }
            return out;
        });

        // ---- invites and quick play ----

        s.route("POST", "invitations", r -> invite(s, st, r.requireUser(), r.body(), false));
        s.route("POST", "quick-play/invite", r -> invite(s, st, r.requireUser(), r.body(), true));

        s.route("DELETE", "invitations/{token}", r -> cancelInvite(st, r.requireUser(), r.path.get("token")));
        s.route("DELETE", "quick-play/{token}", r -> cancelInvite(st, r.requireUser(), r.path.get("token")));

        s.route("GET", "quick-play/{token}/status", r -> {
            String userId = r.requireUser();
            Invite invite = st.invites.get(r.path.get("token"));
            if (invite == null || !invite.creatorId.equals(userId)) {
                throw StubServer.fail(404, "دعوت پیدا نشد.");
            }
            if ("Waiting".equals(invite.status) && invite.expires.isBefore(Instant.now())) {
                invite.status = "Expired";
            }
            JsonObject out = new JsonObject();
            out.addProperty("status", invite.status);
            out.addProperty("gameId", invite.gameId);
            out.addProperty("expiresAtUtc", invite.expires.toString());
            return out;
        });

        s.route("POST", "invitations/accept", r -> {
            JsonObject body = r.body();
            Invite invite = st.invites.get(str(body, "token"));
            if (invite == null) {
                throw StubServer.fail(404, "دعوت پیدا نشد.");
            }
            if (!"Waiting".equals(invite.status) || invite.expires.isBefore(Instant.now())) {
                throw StubServer.fail(410, "این دعوت دیگر فعال نیست.");
            }
            String userId = r.userId();
            JsonObject tokens = null;
            if (userId == null) {
                String guestName = str(body, "guestDisplayName");
                if (guestName == null || guestName.trim().length() < 2) {
                    throw StubServer.fail(400, "نام نمایشی باید حداقل دو حرف باشد.");
                }
                userId = "guest-" + s.nextId();
                JsonObject user = new JsonObject();
                user.addProperty("id", userId);
                user.addProperty("userName", userId);
                user.addProperty("displayName", guestName.trim());
                user.addProperty("isGuest", true);
                user.addProperty("rapidRating", 1200);
                user.addProperty("blitzRating", 1200);
                user.addProperty("bulletRating", 1200);
                s.users.put(userId, user);
                String access = UUID.randomUUID().toString();
                s.accessTokens.put(access, userId);
                tokens = new JsonObject();
                tokens.addProperty("tokenType", "Bearer");
                tokens.addProperty("accessToken", access);
                tokens.addProperty("accessTokenExpiresAtUtc", Instant.now().plusSeconds(86400).toString());
                tokens.addProperty("refreshToken", UUID.randomUUID().toString());
                tokens.addProperty("refreshTokenExpiresAtUtc", Instant.now().plusSeconds(86400).toString());
                tokens.add("user", user.deepCopy());
            }
            if (userId.equals(invite.creatorId)) {
                throw StubServer.fail(400, "دعوت خودت را نمی‌توانی بپذیری.");
            }
            Game g;
            synchronized (st.lock) {
                boolean creatorWhite = Math.random() < 0.5;
                g = newGame(s, st, creatorWhite ? invite.creatorId : userId, creatorWhite ? userId : invite.creatorId,
                        invite.initialSeconds, invite.incrementSeconds, invite.rated && !isGuest(s, userId));
                invite.status = "Accepted";
                invite.gameId = g.id;
            }
            hub.sendToUser(invite.creatorId, "GameFound", gameCreated(s, g, null));
            JsonObject out = new JsonObject();
            out.addProperty("gameId", g.id);
            out.addProperty("guestSessionCreated", tokens != null);
            out.add("tokens", tokens);
            return out;
        });

        // ---- direct challenges ----

        s.route("GET", "challenges/players", r -> {
            String userId = r.requireUser();
            String q = r.query("q") == null ? "" : r.query("q").trim().toLowerCase(Locale.ROOT);
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonObject> e : s.users.entrySet()) {
                JsonObject u = e.getValue();
                if (e.getKey().equals(userId) || u.has("isGuest") && u.get("isGuest").getAsBoolean()) {
                    continue;
                }
                String userName = str(u, "userName");
                String displayName = str(u, "displayName");
                String email = str(u, "email");
                if (q.length() < 2 || !(contains(userName, q) || contains(displayName, q) || contains(email, q))) {
                    continue;
                }
                JsonObject p = new JsonObject();
                p.addProperty("id", e.getKey());
                p.addProperty("userName", userName);
                p.addProperty("displayName", displayName == null ? userName : displayName);
                p.addProperty("rapidRating", intOf(u, "rapidRating", 1200));
                p.addProperty("blitzRating", intOf(u, "blitzRating", 1200));
                p.addProperty("bulletRating", intOf(u, "bulletRating", 1200));
                out.add(p);
            }
            return out;
        });

        s.route("POST", "challenges", r -> {
            String userId = r.requireUser();
            JsonObject body = r.body();
            String opponentId = str(body, "opponentUserId");
            if (opponentId == null || !s.users.containsKey(opponentId) || opponentId.equals(userId)) {
                throw StubServer.fail(404, "بازیکن پیدا نشد.");
            }
            int initial = intOf(body, "initialSeconds", 0);
            int increment = intOf(body, "incrementSeconds", 0);
            if (findTimeControl(st, initial, increment) == null) {
                throw StubServer.fail(400, "فرمت زمانی معتبر نیست.");
            }
            Challenge c = new Challenge();
            c.id = UUID.randomUUID().toString();
            c.challengerId = userId;
            c.opponentId = opponentId;
            c.initialSeconds = initial;
            c.incrementSeconds = increment;
            c.rated = body.has("isRated") && body.get("isRated").getAsBoolean();
            c.expires = Instant.now().plusSeconds(CHALLENGE_SECONDS);
            st.challenges.put(c.id, c);
            JsonObject notification = challengeNotification(s, c);
            CoreRoutes.putChallenge(s, opponentId, notification);
            hub.sendToUser(opponentId, "ChallengeReceived", notification);
            JsonObject out = new JsonObject();
            out.addProperty("challengeId", c.id);
            out.addProperty("opponentName", name(s, opponentId));
            out.addProperty("challengerName", name(s, userId));
            out.addProperty("isRated", c.rated);
            out.addProperty("initialSeconds", initial);
            out.addProperty("incrementSeconds", increment);
            out.addProperty("expiresAtUtc", c.expires.toString());
            return out;
        });

        s.route("POST", "challenges/{id}/respond", r -> {
            String userId = r.requireUser();
            Challenge c = st.challenges.get(r.path.get("id"));
            if (c == null || !c.opponentId.equals(userId)) {
                throw StubServer.fail(404, "این درخواست دیگر فعال نیست.");
            }
            if (!"Pending".equals(c.status) || c.expires.isBefore(Instant.now())) {
                CoreRoutes.removeChallenge(s, userId, c.id);
                throw StubServer.fail(410, "این درخواست دیگر فعال نیست.");
            }
            boolean accept = r.body().has("accept") && r.body().get("accept").getAsBoolean();
            CoreRoutes.removeChallenge(s, userId, c.id);
            JsonObject out = new JsonObject();
            out.addProperty("accepted", accept);
            if (accept) {
                Game g;
                synchronized (st.lock) {
                    boolean challengerWhite = Math.random() < 0.5;
                    g = newGame(s, st, challengerWhite ? c.challengerId : userId, challengerWhite ? userId : c.challengerId,
                            c.initialSeconds, c.incrementSeconds, c.rated);
                }
                c.status = "Accepted";
                hub.sendToUser(c.challengerId, "ChallengeAccepted", g.id);
                out.addProperty("status", c.status);
                out.addProperty("gameId", g.id);
            } else {
                c.status = "Declined";
                hub.sendToUser(c.challengerId, "ChallengeDeclined", c.id);
                out.addProperty("status", c.status);
            }
            return out;
        });

        // ---- the game ----

        // Only a game id (hex groups joined by hyphens, as UUIDs are) matches, so games/mine,
        // games/engine-options and the like of other parts stay theirs.
        s.route("GET", "games/(?:[0-9a-f]+(?:-[0-9a-f]+)+)", r -> {
            String userId = r.requireUser();
            synchronized (st.lock) {
                Game g = game(st, r.url.pathSegments().get(r.url.pathSize() - 1));
                checkClock(s, st, g);
                return snapshot(s, st, g, userId);
            }
        });

        s.route("GET", "games/{id}/sync", r -> {
            String userId = r.requireUser();
            int knownPly = intOr(r.query("knownPly"), 0);
            synchronized (st.lock) {
                Game g = game(st, r.path.get("id"));
                checkClock(s, st, g);
                JsonObject out = state(s, g, userId);
                out.addProperty("ply", g.plies.size());
                JsonArray moves = new JsonArray();
                for (int i = Math.max(0, knownPly); i < g.plies.size(); i++) {
                    moves.add(move(g, i));
                }
                out.add("moves", moves);
                return out;
            }
        });

        s.route("POST", "games/{id}/moves", r -> {
            String userId = r.requireUser();
            JsonObject body = r.body();
            synchronized (st.lock) {
                Game g = game(st, r.path.get("id"));
                checkClock(s, st, g);
                if (!g.active()) {
                    throw StubServer.fail(409, "بازی تمام شده است.");
                }
                boolean white = userId.equals(g.whiteId);
                if (!g.isPlayer(userId) || white != g.whiteToMove()) {
                    throw StubServer.fail(409, "نوبت شما نیست.");
                }
                Move chosen = findMove(g, str(body, "from"), str(body, "to"), str(body, "promotion"));
                if (chosen == null) {
                    throw StubServer.fail(400, "حرکت مجاز نیست.");
                }
                JsonObject played = play(s, st, g, chosen);
                broadcast(s, g, "MovePlayed", played);
                if (!g.active()) {
                    broadcast(s, g, "GameFinished", finished(s, g));
                }
                return played;
            }
        });

        s.route("POST", "games/{id}/resign", r -> {
            String userId = r.requireUser();
            synchronized (st.lock) {
                Game g = activeGameOf(st, r.path.get("id"), userId);
                finish(s, st, g, userId.equals(g.whiteId) ? "0-1" : "1-0", "Resignation");
                broadcast(s, g, "GameFinished", finished(s, g));
            }
            return null;
        });

        s.route("POST", "games/{id}/abort", r -> {
            String userId = r.requireUser();
            synchronized (st.lock) {
                Game g = activeGameOf(st, r.path.get("id"), userId);
                if (g.plies.size() >= 2) {
                    throw StubServer.fail(409, "بازی شروع شده و لغو نمی‌شود.");
                }
                g.status = "Aborted";
                finish(s, st, g, "*", "Aborted");
                broadcast(s, g, "GameFinished", finished(s, g));
            }
            return null;
        });

        s.route("POST", "games/{id}/draw", r -> {
            String userId = r.requireUser();
            synchronized (st.lock) {
                Game g = activeGameOf(st, r.path.get("id"), userId);
                if (g.drawOfferBy != null && !g.drawOfferBy.equals(userId)) {
                    // Both sides offered: the game is drawn.
                    finish(s, st, g, "1/2-1/2", "Agreement");
                    broadcast(s, g, "GameFinished", finished(s, g));
                    return null;
                }
                g.drawOfferBy = userId;
                hub.sendToUser(g.opponentOf(userId), "DrawOffered");
            }
            return null;
        });

        s.route("POST", "games/{id}/draw/respond", r -> {
            String userId = r.requireUser();
            boolean accept = r.body().has("accept") && r.body().get("accept").getAsBoolean();
            synchronized (st.lock) {
                Game g = activeGameOf(st, r.path.get("id"), userId);
                String offerBy = g.drawOfferBy;
                if (offerBy == null || offerBy.equals(userId)) {
                    throw StubServer.fail(409, "پیشنهاد مساوی فعالی نیست.");
                }
                g.drawOfferBy = null;
                if (accept) {
                    finish(s, st, g, "1/2-1/2", "Agreement");
                    broadcast(s, g, "GameFinished", finished(s, g));
                } else {
                    hub.sendToUser(offerBy, "DrawDeclined");
                }
            }
            return null;
        });

        s.route("POST", "games/{id}/takeback", r -> {
            String userId = r.requireUser();
            synchronized (st.lock) {
                Game g = activeGameOf(st, r.path.get("id"), userId);
                if (g.plies.isEmpty() || movesToUndo(g, userId) > g.plies.size()) {
                    throw StubServer.fail(409, "حرکتی برای بازگشت نیست.");
                }
                g.takebackBy = userId;
                g.takebackExpires = Instant.now().plusSeconds(30);
                JsonObject response = takebackResponse(s, g, false);
                response.addProperty("waitingForOpponent", true);
                hub.sendToUser(g.opponentOf(userId), "TakebackRequested", response);
            }
            return null;
        });

        s.route("POST", "games/{id}/takeback/respond", r -> {
            String userId = r.requireUser();
            boolean accept = r.body().has("accept") && r.body().get("accept").getAsBoolean();
            synchronized (st.lock) {
                Game g = activeGameOf(st, r.path.get("id"), userId);
                String by = g.takebackBy;
                if (by == null || by.equals(userId)) {
                    throw StubServer.fail(409, "درخواست بازگشتی فعال نیست.");
                }
                g.takebackBy = null;
                g.takebackExpires = null;
                boolean reverted = false;
                if (accept) {
                    int undo = movesToUndo(g, by);
                    for (int i = 0; i < undo && !g.plies.isEmpty(); i++) {
                        g.chess.back();
                        g.plies.remove(g.plies.size() - 1);
                    }
                    Ply last = g.plies.isEmpty() ? null : g.plies.get(g.plies.size() - 1);
                    g.whiteMs = last == null ? g.initialSeconds * 1000L : last.whiteMs;
                    g.blackMs = last == null ? g.initialSeconds * 1000L : last.blackMs;
                    g.lastTickAt = System.currentTimeMillis();
                    g.clockStarted = !g.plies.isEmpty();
                    g.drawOfferBy = null;
                    reverted = true;
                    scheduleFlag(s, st, g);
                    putActiveGames(s, g);
                }
                JsonObject response = takebackResponse(s, g, reverted);
                broadcast(s, g, "TakebackResolved", response, accept);
            }
            return null;
        });

        s.route("POST", "games/{id}/rematch", r -> {
            String userId = r.requireUser();
            JsonObject out = new JsonObject();
            synchronized (st.lock) {
                Game g = game(st, r.path.get("id"));
                if (!g.isPlayer(userId) || g.active()) {
                    throw StubServer.fail(409, "بازی مجدد ممکن نیست.");
                }
                if (g.rematchGameId != null) {
                    out.addProperty("gameId", g.rematchGameId);
                    out.addProperty("created", true);
                    return out;
                }
                String opponent = g.opponentOf(userId);
                if (g.rematchBy.contains(opponent)) {
                    Game next = newGame(s, st, g.blackId, g.whiteId, g.initialSeconds, g.incrementSeconds, g.rated);
                    g.rematchGameId = next.id;
                    hub.sendToUser(opponent, "RematchStarted", next.id);
                    hub.sendToUser(userId, "RematchStarted", next.id);
                    out.addProperty("gameId", next.id);
                    out.addProperty("created", true);
                    return out;
                }
                g.rematchBy.add(userId);
                hub.sendToUser(opponent, "RematchRequested");
                out.addProperty("waitingForOpponent", true);
                out.addProperty("created", false);
            }
            return out;
        });

        s.route("POST", "games/{id}/rematch/decline", r -> {
            String userId = r.requireUser();
            synchronized (st.lock) {
                Game g = game(st, r.path.get("id"));
                String opponent = g.opponentOf(userId);
                if (g.isPlayer(userId) && g.rematchBy.remove(opponent)) {
                    hub.sendToUser(opponent, "RematchDeclined");
                }
            }
            return null;
        });

        s.route("POST", "games/{id}/disconnect/claim", r -> {
            String userId = r.requireUser();
            boolean victory = r.body().has("claimVictory") && r.body().get("claimVictory").getAsBoolean();
            synchronized (st.lock) {
                Game g = activeGameOf(st, r.path.get("id"), userId);
                updatePresence(s, g);
                Instant gone = userId.equals(g.whiteId) ? g.blackGoneAt : g.whiteGoneAt;
                if (gone == null || gone.plusSeconds(DISCONNECT_CLAIM_SECONDS).isAfter(Instant.now())) {
                    throw StubServer.fail(409, "ثبت نتیجه هنوز ممکن نیست.");
                }
                if (victory) {
                    finish(s, st, g, userId.equals(g.whiteId) ? "1-0" : "0-1", "Abandonment");
                } else {
                    finish(s, st, g, "1/2-1/2", "Abandonment");
                }
                JsonObject out = finished(s, g);
                broadcast(s, g, "GameFinished", out);
                return out;
            }
        });

        // ---- the game hub ----

        hub.on("Heartbeat", (conn, args) -> null);
        hub.on("HeartbeatSession", (conn, args) -> null);

        hub.on("FindMatchV2", (conn, args) -> {
            if (conn.userId == null) {
                throw new IllegalStateException("MATCHMAKING_AUTH_REQUIRED");
            }
            String searchId = args.size() > 0 && !args.get(0).isJsonNull() ? args.get(0).getAsString() : null;
            if (searchId == null || searchId.trim().isEmpty()) {
                throw new IllegalArgumentException("MATCHMAKING_INVALID_SEARCH");
            }
            int initial = args.get(1).getAsInt();
            int increment = args.get(2).getAsInt();
            boolean flag = args.size() > 3 && args.get(3).getAsBoolean();
            if (findTimeControl(st, initial, increment) == null) {
                throw new IllegalArgumentException("MATCHMAKING_INVALID_TIME_CONTROL");
            }
            synchronized (st.lock) {
                Search search = st.searches.get(searchId);
                if (search != null && !search.userId.equals(conn.userId)) {
                    throw new IllegalArgumentException("MATCHMAKING_INVALID_SEARCH");
                }
                if (search == null) {
                    // A new search replaces the user's older queued ones.
                    for (Search old : st.searches.values()) {
                        if (old.userId.equals(conn.userId) && "Queued".equals(old.status)) {
                            old.status = "Cancelled";
                        }
                    }
                    search = new Search();
                    search.searchId = searchId;
                    search.userId = conn.userId;
                    search.initialSeconds = initial;
                    search.incrementSeconds = increment;
                    search.flag = flag;
                    st.searches.put(searchId, search);
                    for (Search other : st.searches.values()) {
                        if (other != search && "Queued".equals(other.status) && !other.userId.equals(search.userId)
                                && other.initialSeconds == initial && other.incrementSeconds == increment && other.flag == flag) {
                            boolean firstWhite = Math.random() < 0.5;
                            Game g = newGame(s, st, firstWhite ? other.userId : search.userId, firstWhite ? search.userId : other.userId,
                                    initial, increment, flag);
                            other.status = "Matched";
                            other.gameId = g.id;
                            search.status = "Matched";
                            search.gameId = g.id;
                            hub.sendToUser(other.userId, "GameFound", gameCreated(s, g, other.searchId));
                            break;
                        }
                    }
                }
                return searchState(search);
            }
        });

        hub.on("CancelSearchV2", (conn, args) -> {
            String searchId = args.get(0).getAsString();
            synchronized (st.lock) {
                Search search = st.searches.get(searchId);
                if (search == null || conn.userId == null || !search.userId.equals(conn.userId)) {
                    JsonObject out = new JsonObject();
                    out.addProperty("searchId", searchId);
                    out.addProperty("status", "Cancelled");
                    return out;
                }
                if ("Queued".equals(search.status)) {
                    search.status = "Cancelled";
                }
                return searchState(search);
            }
        });

        hub.on("JoinGame", (conn, args) -> {
            synchronized (st.lock) {
                Game g = st.games.get(args.get(0).getAsString());
                if (g == null) {
                    throw new IllegalArgumentException("ONLINE_GAME_NOT_FOUND");
                }
                g.watchers.add(conn);
                checkClock(s, st, g);
                return snapshot(s, st, g, conn.userId);
            }
        });

        hub.on("SendChatMessage", (conn, args) -> {
            String text = args.size() > 1 && !args.get(1).isJsonNull() ? args.get(1).getAsString().trim() : "";
            synchronized (st.lock) {
                Game g = st.games.get(args.get(0).getAsString());
                if (g == null || !g.isPlayer(conn.userId)) {
                    throw new IllegalStateException("ONLINE_GAME_CHAT_PLAYERS_ONLY");
                }
                if (text.isEmpty() || text.length() > 300) {
                    throw new IllegalArgumentException("ONLINE_GAME_CHAT_INVALID_MESSAGE");
                }
                long now = System.currentTimeMillis();
                Long last = st.lastChatAt.put(conn.userId, now);
                if (last != null && now - last < 400) {
                    throw new IllegalStateException("ONLINE_GAME_CHAT_RATE_LIMIT");
                }
                JsonObject message = new JsonObject();
                message.addProperty("id", ++st.chatIds);
                message.addProperty("gameId", g.id);
                message.addProperty("senderName", name(s, conn.userId));
                message.addProperty("senderUserId", conn.userId);
                message.addProperty("senderColor", conn.userId.equals(g.whiteId) ? "white" : "black");
                message.addProperty("message", text);
                message.addProperty("createdAtUtc", Instant.now().toString());
                g.chat.add(message);
                hub.sendToUser(g.whiteId, "GameChatMessage", message);
                hub.sendToUser(g.blackId, "GameChatMessage", message);
                return message;
            }
        });

        hub.on("GetChatMessages", (conn, args) -> {
            synchronized (st.lock) {
                Game g = st.games.get(args.get(0).getAsString());
                if (g == null || !g.isPlayer(conn.userId)) {
                    throw new IllegalStateException("ONLINE_GAME_CHAT_PLAYERS_ONLY");
                }
                JsonArray out = new JsonArray();
                g.chat.forEach(m -> out.add(m.deepCopy()));
                return out;
            }
        });
    }

    // ---- for tests and other parts ----

    /** Lets a user answer the match desk's queue (a test's own call; nobody has access at start). */
    public static void grantMatchDesk(StubServer s, String userId) {
        state(s).matchDeskResponders.add(userId);
    }

    /** Starts a game between two users, as a pairing would (tournaments, tests); returns its id. */
    public static String createGame(StubServer s, String whiteId, String blackId, int initialSeconds,
                                    int incrementSeconds, boolean rated) {
        State st = state(s);
        synchronized (st.lock) {
            return newGame(s, st, whiteId, blackId, initialSeconds, incrementSeconds, rated).id;
        }
    }

    /** The game's position (FEN), or null for an unknown game. */
    public static String fen(StubServer s, String gameId) {
        State st = state(s);
        synchronized (st.lock) {
            Game g = st.games.get(gameId);
            return g == null ? null : fen(g);
        }
    }

    /** Up to take games being played now (the live list; the dashboard shows it too). */
    static JsonArray liveGames(StubServer s, int take) {
        State st = state(s);
        JsonArray out = new JsonArray();
        synchronized (st.lock) {
            for (Game g : st.games.values()) {
                checkClock(s, st, g);
                if (g.active() && out.size() < take) {
                    JsonObject live = new JsonObject();
                    live.addProperty("gameId", g.id);
                    live.addProperty("whiteName", name(s, g.whiteId));
                    live.addProperty("blackName", name(s, g.blackId));
                    live.addProperty("whiteRating", rating(s, g.whiteId, g.initialSeconds));
                    live.addProperty("blackRating", rating(s, g.blackId, g.initialSeconds));
                    live.addProperty("initialTimeSeconds", g.initialSeconds);
                    live.addProperty("incrementSeconds", g.incrementSeconds);
                    live.addProperty("ply", g.plies.size());
                    live.addProperty("clockStarted", g.clockStarted);
                    live.addProperty("createdAtUtc", Instant.now().toString());
                    out.add(live);
                }
            }
        }
        return out;
    }

    // ---- games ----

    static Game newGame(StubServer s, State st, String whiteId, String blackId, int initial, int increment, boolean rated) {
        Game g = new Game();
        g.id = UUID.randomUUID().toString();
        g.whiteId = whiteId;
        g.blackId = blackId;
        g.initialSeconds = initial;
        g.incrementSeconds = increment;
        g.rated = rated;
        g.whiteMs = initial * 1000L;
        g.blackMs = initial * 1000L;
        g.lastTickAt = System.currentTimeMillis();
        st.games.put(g.id, g);
        putActiveGames(s, g);
        Hub hub = s.hub(HUB);
        hub.sendToUser(whiteId, "ActiveGamesChanged");
        hub.sendToUser(blackId, "ActiveGamesChanged");
        return g;
    }

    static Game game(State st, String id) {
        Game g = st.games.get(id);
        if (g == null) {
            throw StubServer.fail(404, "بازی پیدا نشد.");
        }
        return g;
    }

    static Game activeGameOf(State st, String id, String userId) {
        Game g = game(st, id);
        if (!g.isPlayer(userId)) {
            throw StubServer.fail(403, "فقط بازیکنان این بازی می‌توانند این کار را بکنند.");
        }
        if (!g.active()) {
            throw StubServer.fail(409, "بازی تمام شده است.");
        }
        return g;
    }

    static Move findMove(Game g, String from, String to, String promotion) {
        return Chess.move(g.chess.getPosition(), from, to, promotion);
    }

    /** Plays a checked move: clocks, notation, the finished state and the mover's MovePlayed. */
    static JsonObject play(StubServer s, State st, Game g, Move move) {
        long now = System.currentTimeMillis();
        boolean white = g.whiteToMove();
        if (g.clockStarted) {
            long spent = now - g.lastTickAt;
            if (white) {
                g.whiteMs = g.whiteMs - spent + g.incrementSeconds * 1000L;
            } else {
                g.blackMs = g.blackMs - spent + g.incrementSeconds * 1000L;
            }
        }
        g.clockStarted = true;
        g.lastTickAt = now;
        boolean pawn = move.getDisplacement().getMoveable() instanceof Pawn;
        boolean capture = move.getCapturedEntity() != null;
        String from = move.getDisplacement().getOldLocation().toString();
        String to = move.getDisplacement().getNewLocation().toString();
        String promotion = move.getPromotion() == null ? null : Chess.letter(move.getPromotion()).toLowerCase(Locale.ROOT);
        String san = MoveParser.getMoveString(move);
        JChessGame.Status status = g.chess.play(move);
        Ply ply = new Ply();
        int previous = g.plies.isEmpty() ? 0 : g.plies.get(g.plies.size() - 1).halfmoveClock;
        ply.halfmoveClock = pawn || capture ? 0 : previous + 1;
        g.plies.add(ply);
        if (status == JChessGame.Status.WIN_WHITE || status == JChessGame.Status.WIN_BLACK) {
            san = san.endsWith("+") ? san.substring(0, san.length() - 1) + "#" : san + "#";
        }
        ply.san = san;
        ply.uci = from + to + (promotion == null ? "" : promotion);
        ply.fen = fen(g);
        ply.whiteMs = g.whiteMs;
        ply.blackMs = g.blackMs;
        g.drawOfferBy = null;
        g.takebackBy = null;
        g.takebackExpires = null;
        if (status == JChessGame.Status.WIN_WHITE) {
            finish(s, st, g, "1-0", "Checkmate");
        } else if (status == JChessGame.Status.WIN_BLACK) {
            finish(s, st, g, "0-1", "Checkmate");
        } else if (status == JChessGame.Status.DRAW_STALEMATE) {
            finish(s, st, g, "1/2-1/2", "Stalemate");
        } else if (status == JChessGame.Status.DRAW_REPETITION) {
            finish(s, st, g, "1/2-1/2", "Repetition");
        } else if (status == JChessGame.Status.DRAW_NOCAPTURE) {
            finish(s, st, g, "1/2-1/2", "FiftyMoves");
        } else if (status == JChessGame.Status.DRAW) {
            finish(s, st, g, "1/2-1/2", "InsufficientMaterial");
        } else {
            scheduleFlag(s, st, g);
            putActiveGames(s, g);
        }
        JsonObject out = new JsonObject();
        out.addProperty("gameId", g.id);
        out.addProperty("san", san);
        out.addProperty("from", from);
        out.addProperty("to", to);
        out.addProperty("promotion", promotion);
        out.addProperty("fen", ply.fen);
        out.addProperty("ply", g.plies.size());
        out.addProperty("isWhiteTurn", g.whiteToMove());
        out.addProperty("isCheck", san.endsWith("+") || san.endsWith("#"));
        out.addProperty("isFinished", !g.active());
        out.addProperty("result", g.result);
        out.addProperty("termination", g.termination);
        out.addProperty("whiteMilliseconds", remaining(g, true));
        out.addProperty("blackMilliseconds", remaining(g, false));
        out.addProperty("clockStarted", g.clockStarted);
        out.add("firstMoveDeadlineUtc", null);
        if (!g.active()) {
            out.addProperty("whiteRating", rating(s, g.whiteId, g.initialSeconds));
            out.addProperty("blackRating", rating(s, g.blackId, g.initialSeconds));
        }
        out.addProperty("whiteRatingDelta", g.whiteRatingDelta);
        out.addProperty("blackRatingDelta", g.blackRatingDelta);
        out.addProperty("serverTimeUtc", Instant.now().toString());
        out.add("legalMoves", g.active() ? legalMoves(g) : new JsonArray());
        return out;
    }

    /** Ends the game: result, ratings of a rated game, the players' lists. */
    static void finish(StubServer s, State st, Game g, String result, String termination) {
        if (!"Aborted".equals(g.status)) {
            g.status = "Finished";
        }
        g.result = result;
        g.termination = termination;
        if (g.flagTimer != null) {
            g.flagTimer.cancel(false);
        }
        if (g.rated && !"*".equals(result)) {
            double scoreWhite = "1-0".equals(result) ? 1 : "0-1".equals(result) ? 0 : 0.5;
            int rw = rating(s, g.whiteId, g.initialSeconds);
            int rb = rating(s, g.blackId, g.initialSeconds);
            double expectedWhite = 1 / (1 + Math.pow(10, (rb - rw) / 400.0));
            g.whiteRatingDelta = (int) Math.round(20 * (scoreWhite - expectedWhite));
            g.blackRatingDelta = -g.whiteRatingDelta;
            setRating(s, g.whiteId, g.initialSeconds, rw + g.whiteRatingDelta);
            setRating(s, g.blackId, g.initialSeconds, rb + g.blackRatingDelta);
        }
        for (String userId : new String[]{g.whiteId, g.blackId}) {
            CoreRoutes.removeActiveGame(s, userId, g.id);
            CoreRoutes.addRecentGame(s, userId, gameCard(s, g, userId));
            s.hub(HUB).sendToUser(userId, "ActiveGamesChanged");
        }
    }

    /** Lets the side to move lose on time once its clock has run out. */
    static void checkClock(StubServer s, State st, Game g) {
        if (g.active() && g.clockStarted && remaining(g, g.whiteToMove()) <= 0) {
            if (g.whiteToMove()) {
                g.whiteMs = 0;
            } else {
                g.blackMs = 0;
            }
            g.lastTickAt = System.currentTimeMillis();
            finish(s, st, g, g.whiteToMove() ? "0-1" : "1-0", "Timeout");
            broadcast(s, g, "GameFinished", finished(s, g));
        }
    }

    static void scheduleFlag(StubServer s, State st, Game g) {
        if (g.flagTimer != null) {
            g.flagTimer.cancel(false);
        }
        if (!g.clockStarted || !g.active()) {
            return;
        }
        long delay = Math.max(0, remaining(g, g.whiteToMove())) + 50;
        g.flagTimer = st.timers.schedule(() -> {
            synchronized (st.lock) {
                checkClock(s, st, g);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    static long remaining(Game g, boolean white) {
        long stored = white ? g.whiteMs : g.blackMs;
        if (g.active() && g.clockStarted && white == g.whiteToMove()) {
            stored -= System.currentTimeMillis() - g.lastTickAt;
        }
        return Math.max(0, stored);
    }

    /** How many plies a takeback by this player undoes: back to the player's own last move. */
    static int movesToUndo(Game g, String userId) {
        boolean requesterWhite = userId.equals(g.whiteId);
        // When the requester is to move, the opponent's reply is undone too.
        return requesterWhite == g.whiteToMove() ? 2 : 1;
    }

    static void updatePresence(StubServer s, Game g) {
        Instant now = Instant.now();
        boolean white = connected(s, g.whiteId);
        boolean black = connected(s, g.blackId);
        g.whiteGoneAt = white ? null : g.whiteGoneAt == null ? now : g.whiteGoneAt;
        g.blackGoneAt = black ? null : g.blackGoneAt == null ? now : g.blackGoneAt;
    }

    static boolean connected(StubServer s, String userId) {
        for (Hub.Connection c : s.hub(HUB).connections()) {
            if (userId.equals(c.userId)) {
                return true;
            }
        }
        return false;
    }

    static void broadcast(StubServer s, Game g, String event, Object... args) {
        Hub hub = s.hub(HUB);
        hub.sendToUser(g.whiteId, event, args);
        hub.sendToUser(g.blackId, event, args);
        for (Hub.Connection c : g.watchers) {
            if (!hub.connections().contains(c)) {
                g.watchers.remove(c);
            } else if (!g.isPlayer(c.userId)) {
                c.send(event, args);
            }
        }
    }

    static void putActiveGames(StubServer s, Game g) {
        for (String userId : new String[]{g.whiteId, g.blackId}) {
            JsonObject active = new JsonObject();
            boolean white = userId.equals(g.whiteId);
            active.addProperty("gameId", g.id);
            active.addProperty("opponentName", name(s, g.opponentOf(userId)));
            active.add("opponentProfileImageUrl", null);
            active.addProperty("viewerIsWhite", white);
            active.addProperty("isViewerTurn", white == g.whiteToMove());
            active.addProperty("ply", g.plies.size());
            active.addProperty("initialTimeSeconds", g.initialSeconds);
            active.addProperty("incrementSeconds", g.incrementSeconds);
            active.addProperty("createdAtUtc", Instant.now().toString());
            CoreRoutes.putActiveGame(s, userId, active);
        }
    }

    // ---- JSON shapes of the app's models ----

    static JsonObject snapshot(StubServer s, State st, Game g, String viewerId) {
        JsonObject out = state(s, g, viewerId);
        out.addProperty("whiteName", name(s, g.whiteId));
        out.addProperty("blackName", name(s, g.blackId));
        out.add("whiteProfileImageUrl", null);
        out.add("blackProfileImageUrl", null);
        out.addProperty("whiteRating", rating(s, g.whiteId, g.initialSeconds));
        out.addProperty("blackRating", rating(s, g.blackId, g.initialSeconds));
        out.addProperty("whiteIsGuest", isGuest(s, g.whiteId));
        out.addProperty("blackIsGuest", isGuest(s, g.blackId));
        out.addProperty("viewerColor", viewerId == null ? null : viewerId.equals(g.whiteId) ? "white" : viewerId.equals(g.blackId) ? "black" : null);
        out.addProperty("isSpectator", !g.isPlayer(viewerId));
        out.addProperty("initialTimeSeconds", g.initialSeconds);
        out.addProperty("incrementSeconds", g.incrementSeconds);
        out.addProperty("isRated", g.rated);
        out.add("tournamentId", null);
        out.add("tournamentSlug", null);
        JsonArray moves = new JsonArray();
        for (int i = 0; i < g.plies.size(); i++) {
            moves.add(move(g, i));
        }
        out.add("moves", moves);
        JsonObject h2h = new JsonObject();
        int total = 0;
        int whiteWins = 0;
        int blackWins = 0;
        int draws = 0;
        for (Game other : st.games.values()) {
            if (other.active() || "Aborted".equals(other.status)
                    || !(other.isPlayer(g.whiteId) && other.isPlayer(g.blackId))) {
                continue;
            }
            total++;
            String winner = "1-0".equals(other.result) ? other.whiteId : "0-1".equals(other.result) ? other.blackId : null;
            if (winner == null) {
                draws++;
            } else if (winner.equals(g.whiteId)) {
                whiteWins++;
            } else {
                blackWins++;
            }
        }
        h2h.addProperty("total", total);
        h2h.addProperty("whiteWins", whiteWins);
        h2h.addProperty("blackWins", blackWins);
        h2h.addProperty("draws", draws);
        out.add("headToHead", h2h);
        return out;
    }

    /** The keys GameSnapshot and GameSync share. */
    static JsonObject state(StubServer s, Game g, String viewerId) {
        updatePresence(s, g);
        boolean player = g.isPlayer(viewerId);
        String opponent = player ? g.opponentOf(viewerId) : null;
        Instant opponentGone = opponent == null ? null : opponent.equals(g.whiteId) ? g.whiteGoneAt : g.blackGoneAt;
        if (g.takebackExpires != null && g.takebackExpires.isBefore(Instant.now())) {
            g.takebackBy = null;
            g.takebackExpires = null;
        }
        JsonObject out = new JsonObject();
        out.addProperty("gameId", g.id);
        out.addProperty("fen", fen(g));
        out.addProperty("isWhiteTurn", g.whiteToMove());
        out.addProperty("status", g.status);
        out.addProperty("result", g.result);
        out.addProperty("termination", g.termination);
        out.addProperty("whiteMilliseconds", remaining(g, true));
        out.addProperty("blackMilliseconds", remaining(g, false));
        out.addProperty("clockStarted", g.clockStarted);
        out.add("firstMoveDeadlineUtc", null);
        out.add("legalMoves", g.active() ? legalMoves(g) : new JsonArray());
        out.addProperty("whiteConnected", g.whiteGoneAt == null);
        out.addProperty("blackConnected", g.blackGoneAt == null);
        out.addProperty("opponentDisconnectedAtUtc", g.active() && opponentGone != null ? opponentGone.toString() : null);
        out.addProperty("disconnectClaimAvailableAtUtc", g.active() && opponentGone != null
                ? opponentGone.plusSeconds(DISCONNECT_CLAIM_SECONDS).toString() : null);
        out.addProperty("opponentOfferedDraw", player && opponent.equals(g.drawOfferBy));
        out.addProperty("opponentRequestedTakeback", player && opponent.equals(g.takebackBy));
        out.addProperty("viewerRequestedTakeback", player && viewerId.equals(g.takebackBy));
        out.addProperty("opponentRequestedRematch", player && g.rematchBy.contains(opponent));
        out.addProperty("viewerRequestedRematch", player && g.rematchBy.contains(viewerId));
        out.addProperty("rematchGameId", g.rematchGameId);
        out.addProperty("takebackExpiresAtUtc", g.takebackExpires == null ? null : g.takebackExpires.toString());
        if (g.takebackBy != null) {
            out.addProperty("takebackRequestedPly", g.plies.size());
        }
        out.addProperty("serverTimeUtc", Instant.now().toString());
        return out;
    }

    static JsonObject move(Game g, int index) {
        Ply ply = g.plies.get(index);
        JsonObject m = new JsonObject();
        m.addProperty("ply", index + 1);
        m.addProperty("san", ply.san);
        m.addProperty("uci", ply.uci);
        m.addProperty("fen", ply.fen);
        return m;
    }

    static JsonArray legalMoves(Game g) {
        JsonArray out = new JsonArray();
        Chess.legalMoves(g.chess.getPosition()).forEach(out::add);
        return out;
    }

    static JsonObject finished(StubServer s, Game g) {
        JsonObject out = new JsonObject();
        out.addProperty("gameId", g.id);
        out.addProperty("result", g.result);
        out.addProperty("termination", g.termination);
        out.addProperty("whiteRating", rating(s, g.whiteId, g.initialSeconds));
        out.addProperty("blackRating", rating(s, g.blackId, g.initialSeconds));
        out.addProperty("whiteRatingDelta", g.whiteRatingDelta);
        out.addProperty("blackRatingDelta", g.blackRatingDelta);
        out.addProperty("status", g.status);
        return out;
    }

    static JsonObject takebackResponse(StubServer s, Game g, boolean reverted) {
        JsonObject out = new JsonObject();
        out.addProperty("waitingForOpponent", false);
        out.addProperty("reverted", reverted);
        out.addProperty("fen", fen(g));
        out.addProperty("isWhiteTurn", g.whiteToMove());
        out.addProperty("ply", g.plies.size());
        out.addProperty("whiteMilliseconds", remaining(g, true));
        out.addProperty("blackMilliseconds", remaining(g, false));
        out.addProperty("clockStarted", g.clockStarted);
        out.add("firstMoveDeadlineUtc", null);
        JsonArray moves = new JsonArray();
        for (int i = 0; i < g.plies.size(); i++) {
            moves.add(move(g, i));
        }
        out.add("moves", moves);
        out.addProperty("takebackExpiresAtUtc", g.takebackExpires == null ? null : g.takebackExpires.toString());
        out.addProperty("serverTimeUtc", Instant.now().toString());
        return out;
    }

    static JsonObject gameCreated(StubServer s, Game g, String searchId) {
        JsonObject out = new JsonObject();
        out.addProperty("searchId", searchId);
        out.addProperty("gameId", g.id);
        out.addProperty("whiteName", name(s, g.whiteId));
        out.addProperty("blackName", name(s, g.blackId));
        return out;
    }

    static JsonObject gameCard(StubServer s, Game g, String viewerId) {
        JsonObject out = new JsonObject();
        out.addProperty("id", g.id);
        out.addProperty("whiteName", name(s, g.whiteId));
        out.addProperty("blackName", name(s, g.blackId));
        out.addProperty("whiteRating", rating(s, g.whiteId, g.initialSeconds));
        out.addProperty("blackRating", rating(s, g.blackId, g.initialSeconds));
        out.addProperty("initialTimeSeconds", g.initialSeconds);
        out.addProperty("incrementSeconds", g.incrementSeconds);
        out.addProperty("isRated", g.rated);
        out.addProperty("status", g.status);
        out.addProperty("result", cardResult(g.result));
        out.addProperty("termination", g.termination);
        out.addProperty("viewerIsWhite", viewerId.equals(g.whiteId));
        out.addProperty("createdAtUtc", Instant.now().toString());
        out.addProperty("endedAtUtc", Instant.now().toString());
        return out;
    }

    /** A REST game card names the result in the app's words; the hub's messages keep "1-0" and the like. */
    static String cardResult(String result) {
        return "1-0".equals(result) ? "WhiteWin" : "0-1".equals(result) ? "BlackWin" : "1/2-1/2".equals(result) ? "Draw" : result;
    }

    static JsonObject searchState(Search search) {
        JsonObject out = new JsonObject();
        out.addProperty("searchId", search.searchId);
        out.addProperty("status", search.status);
        out.addProperty("gameId", search.gameId);
        out.addProperty("timeControlKey", (search.initialSeconds / 60) + "+" + search.incrementSeconds);
        return out;
    }

    static JsonObject challengeNotification(StubServer s, Challenge c) {
        JsonObject out = new JsonObject();
        out.addProperty("challengeId", c.id);
        out.addProperty("challengerUserId", c.challengerId);
        out.addProperty("challengerName", name(s, c.challengerId));
        out.addProperty("challengerRating", rating(s, c.challengerId, c.initialSeconds));
        out.addProperty("isRated", c.rated);
        out.addProperty("initialSeconds", c.initialSeconds);
        out.addProperty("incrementSeconds", c.incrementSeconds);
        out.addProperty("expiresAtUtc", c.expires.toString());
        return out;
    }

    static JsonObject invite(StubServer s, State st, String userId, JsonObject body, boolean quick) {
        int initial = intOf(body, "initialSeconds", 0);
        int increment = intOf(body, "incrementSeconds", 0);
        if (findTimeControl(st, initial, increment) == null) {
            throw StubServer.fail(400, "فرمت زمانی معتبر نیست.");
        }
        Invite invite = new Invite();
        invite.token = UUID.randomUUID().toString().replace("-", "");
        invite.creatorId = userId;
        invite.initialSeconds = initial;
        invite.incrementSeconds = increment;
        invite.rated = body.has("isRated") && body.get("isRated").getAsBoolean();
        invite.quick = quick;
        invite.expires = Instant.now().plusSeconds(INVITE_SECONDS);
        st.invites.put(invite.token, invite);
        JsonObject out = new JsonObject();
        out.addProperty("token", invite.token);
        out.addProperty("appUrl", "galvemex://invite/" + invite.token);
        out.addProperty("webUrl", s.url() + "Online/Invite/" + invite.token);
        out.addProperty("initialSeconds", initial);
        out.addProperty("incrementSeconds", increment);
        out.addProperty("isRated", invite.rated);
        out.addProperty("expiresAtUtc", invite.expires.toString());
        return out;
    }

    static Object cancelInvite(State st, String userId, String token) {
        Invite invite = st.invites.get(token);
        if (invite == null || !invite.creatorId.equals(userId)) {
            throw StubServer.fail(404, "دعوت پیدا نشد.");
        }
        if ("Waiting".equals(invite.status)) {
            invite.status = "Cancelled";
        }
        return null;
    }

    // ---- FEN of the position the game keeps ----

    static String fen(Game g) {
        return Chess.fen(g.chess.getPosition(), g.plies.isEmpty() ? 0 : g.plies.get(g.plies.size() - 1).halfmoveClock,
                g.plies.size() / 2 + 1);
    }

    // ---- users ----

    static String requireResponder(State st, StubServer.Request r) {
        String userId = r.requireUser();
        if (!st.matchDeskResponders.contains(userId)) {
            throw StubServer.fail(403, "دسترسی به میز پاسخ ندارید.");
        }
        return userId;
    }

    static String name(StubServer s, String userId) {
        JsonObject u = userId == null ? null : s.users.get(userId);
        String display = str(u, "displayName");
        if (display != null && !display.trim().isEmpty()) {
            return display;
        }
        String userName = str(u, "userName");
        return userName != null ? userName : "بازیکن";
    }

    static boolean isGuest(StubServer s, String userId) {
        JsonObject u = s.users.get(userId);
        return u != null && u.has("isGuest") && u.get("isGuest").getAsBoolean();
    }

    static String ratingKey(int initialSeconds) {
        return initialSeconds < 180 ? "bulletRating" : initialSeconds < 600 ? "blitzRating" : "rapidRating";
    }

    static int rating(StubServer s, String userId, int initialSeconds) {
        return intOf(s.users.get(userId), ratingKey(initialSeconds), 1200);
    }

    static void setRating(StubServer s, String userId, int initialSeconds, int value) {
        JsonObject u = s.users.get(userId);
        if (u != null) {
            u.addProperty(ratingKey(initialSeconds), value);
        }
    }

    // ---- small helpers ----

    static String persianDigits(int value) {
        StringBuilder out = new StringBuilder();
        for (char c : Integer.toString(value).toCharArray()) {
            out.append(Character.isDigit(c) ? (char) ('۰' + (c - '0')) : c);
        }
        return out.toString();
    }

    static JsonObject findTimeControl(State st, int initial, int increment) {
        for (JsonObject tc : st.timeControls) {
            if (tc.get("initialSeconds").getAsInt() == initial && tc.get("incrementSeconds").getAsInt() == increment) {
                return tc;
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int intOf(JsonObject o, String key, int fallback) {
        if (o == null) {
            return fallback;
        }
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }

    static int intOr(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static boolean contains(String value, String q) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(q);
    }
}
