/*
 * Stand-in endpoints of the notebook, the Lichess import and the decision lab (part of
 * stubs/server, see StubServer). Notebook games and decision positions live in AnalysisRoutes'
 * state, which also saves new games (POST notebook) and imports positions; these endpoints list,
 * show and change them. A new account's notebook and lab start empty: they fill from the games the
 * user records, imports and analyses. "Lichess" is an archive of games kept in memory here (plain
 * seed games of the player galvemex_demo, for everyone); no call leaves this machine. A practice move is judged
 * against the best move the position keeps. Moves are played with Chess (ch.astorm:jchess).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class NotebookRoutes {
    private NotebookRoutes() {
    }

    public static final String START_FEN = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";

    static final String[] ITALIAN = {"e2e4 e4", "e7e5 e5", "g1f3 Nf3", "b8c6 Nc6", "f1c4 Bc4", "f8c5 Bc5", "c2c3 c3",
            "g8f6 Nf6", "d2d4 d4", "e5d4 exd4", "c3d4 cxd4", "c5b4 Bb4+"};
    static final String[] SCHOLAR = {"e2e4 e4", "e7e5 e5", "f1c4 Bc4", "b8c6 Nc6", "d1h5 Qh5", "g8f6 Nf6", "h5f7 Qxf7#"};
    static final String[] QGD = {"d2d4 d4", "d7d5 d5", "c2c4 c4", "e7e6 e6", "b1c3 Nc3", "g8f6 Nf6", "c1g5 Bg5",
            "f8e7 Be7", "e2e3 e3", "e8g8 O-O"};

    /** One game of the in-memory Lichess archive. */
    static final class ExternalGame {
        final String id;
        final String white;
        final String black;
        final int whiteRating;
        final int blackRating;
        final String result;
        final String timeControl;
        final String opening;
        final Instant playedAt;
        final String[] moves;

        ExternalGame(String id, String white, String black, int whiteRating, int blackRating, String result,
                     String timeControl, String opening, Instant playedAt, String[] moves) {
            this.id = id;
            this.white = white;
            this.black = black;
            this.whiteRating = whiteRating;
            this.blackRating = blackRating;
            this.result = result;
            this.timeControl = timeControl;
            this.opening = opening;
            this.playedAt = playedAt;
            this.moves = moves;
        }
    }

    /** The Lichess archive by lower-case username: the account's spelling and its games, newest first. */
    static final Map<String, Object[]> ARCHIVE = new ConcurrentHashMap<>();

    static {
        String name = "GalveMex_Demo";
        List<ExternalGame> games = new ArrayList<>();
        String[][] lines = {ITALIAN, SCHOLAR, QGD};
        String[] openings = {"Italian Game: Classical Variation", "King's Pawn Game: Wayward Queen Attack",
                "Queen's Gambit Declined: Orthodox Defense"};
        String[] results = {"*", "1-0", "1/2-1/2"};
        Instant start = Instant.parse("2025-01-01T10:00:00Z");
        for (int i = 0; i < 25; i++) {
            boolean white = i % 2 == 0;
            String opponent = "opponent" + (i % 7 + 1);
            games.add(new ExternalGame(String.format(Locale.ROOT, "lc%06d", i + 1), white ? name : opponent,
                    white ? opponent : name, 1500 + i, 1480 + 3 * i, results[i % 3], i % 2 == 0 ? "300+3" : "600+0",
                    openings[i % 3], start.plus(25 - i, ChronoUnit.DAYS), lines[i % 3]));
        }
        ARCHIVE.put(name.toLowerCase(Locale.ROOT), new Object[]{name, games});
    }

    public static void register(StubServer s) {
        // The notebook tab: one page of the user's games for the search text and result filter, with stats.
        s.route("GET", "notebook", r -> {
            String user = r.requireUser();
            AnalysisRoutes.State st = state(s);
            String q = r.query("q") == null ? "" : r.query("q").trim().toLowerCase(Locale.ROOT);
            String filter = r.query("result") == null ? "all" : r.query("result");
            int pageNumber = Math.max(1, intQuery(r, "pageNumber", 1));
            int pageSize = Math.max(1, intQuery(r, "pageSize", 20));
            List<JsonObject> mine = owned(st, user);
            int wins = 0;
            int losses = 0;
            int draws = 0;
            int analyzed = 0;
            int accuracySum = 0;
            List<JsonObject> matching = new ArrayList<>();
            for (JsonObject game : mine) {
                String outcome = outcomeKey(game);
                wins += "win".equals(outcome) ? 1 : 0;
                losses += "loss".equals(outcome) ? 1 : 0;
                draws += "draw".equals(outcome) ? 1 : 0;
                if (game.has("analysis") && game.get("analysis").isJsonObject()) {
                    analyzed++;
                    JsonObject analysis = game.getAsJsonObject("analysis");
                    accuracySum += analysis.has("accuracyPercent") && !analysis.get("accuracyPercent").isJsonNull()
                            ? analysis.get("accuracyPercent").getAsInt() : 0;
                }
                boolean resultMatches = "all".equals(filter) || filter.equals(outcome);
                String haystack = (text(game, "title") + " " + text(game, "whitePlayerName") + " "
                        + text(game, "blackPlayerName") + " " + text(game, "opening")).toLowerCase(Locale.ROOT);
                if (resultMatches && (q.isEmpty() || haystack.contains(q))) {
                    matching.add(game);
                }
            }
            JsonArray items = new JsonArray();
            for (int i = (pageNumber - 1) * pageSize; i < Math.min(matching.size(), pageNumber * pageSize); i++) {
                items.add(card(matching.get(i)));
            }
            int pageCount = (matching.size() + pageSize - 1) / pageSize;
            JsonObject page = new JsonObject();
            page.add("items", items);
            page.addProperty("pageNumber", pageNumber);
            page.addProperty("pageSize", pageSize);
            page.addProperty("totalCount", matching.size());
            page.addProperty("pageCount", pageCount);
            page.addProperty("hasNextPage", pageNumber < pageCount);
            JsonObject stats = new JsonObject();
            stats.addProperty("total", mine.size());
            stats.addProperty("wins", wins);
            stats.addProperty("losses", losses);
            stats.addProperty("draws", draws);
            stats.addProperty("analyzed", analyzed);
            stats.addProperty("averageAccuracy", analyzed == 0 ? 0 : accuracySum / analyzed);
            JsonObject out = new JsonObject();
            out.add("page", page);
            out.add("stats", stats);
            return out;
        });

        // One of the user's own games.
        s.route("GET", "notebook/{id}", r -> {
            String user = r.requireUser();
            JsonObject game = state(s).notebooks.get(r.path.get("id"));
            if (game == null || !user.equals(text(game, "ownerId"))) {
                throw StubServer.fail(404, "بازی پیدا نشد.");
            }
            return details(game);
        });

        // Another player's game, shown only when it is public.
        s.route("GET", "players/{playerId}/notebook/{gameId}", r -> {
            String user = r.requireUser();
            String playerId = r.path.get("playerId");
            JsonObject game = state(s).notebooks.get(r.path.get("gameId"));
            if (game == null || !playerId.equals(text(game, "ownerId")) || intValue(game, "visibility") != 1) {
                throw StubServer.fail(404, "بازی پیدا نشد.");
            }
            return details(game);
        });

        // Flips the favourite mark of one of the user's games; answers the new state.
        s.route("POST", "notebook/{id}/favorite", r -> {
            String user = r.requireUser();
            JsonObject game = state(s).notebooks.get(r.path.get("id"));
            if (game == null || !user.equals(text(game, "ownerId"))) {
                throw StubServer.fail(404, "بازی پیدا نشد.");
            }
            boolean favorite = !(game.has("favorite") && game.get("favorite").getAsBoolean());
            game.addProperty("favorite", favorite);
            return favorite;
        });

        // One page (newest first, before the cursor) of a Lichess account's games from the archive.
        s.route("GET", "game-imports/lichess", r -> {
            String user = r.requireUser();
            AnalysisRoutes.State st = state(s);
            Object[] account = account(r.query("username"));
            int pageSize = Math.max(1, Math.min(50, intQuery(r, "pageSize", 20)));
            long before = r.query("before") == null ? Long.MAX_VALUE : Long.parseLong(r.query("before"));
            Set<String> imported = importedIds(st, user);
            JsonArray games = new JsonArray();
            boolean hasMore = false;
            Long next = null;
            for (Object o : (List<?>) account[1]) {
                ExternalGame game = (ExternalGame) o;
                if (game.playedAt.toEpochMilli() >= before) {
                    continue;
                }
                if (games.size() == pageSize) {
                    hasMore = true;
                    break;
                }
                games.add(preview(game, imported.contains(game.id)));
                next = game.playedAt.toEpochMilli();
            }
            JsonObject out = new JsonObject();
            out.addProperty("provider", 1);
            out.addProperty("normalizedUsername", (String) account[0]);
            out.add("games", games);
            out.addProperty("hasMore", hasMore);
            out.addProperty("nextBeforeUnixMilliseconds", hasMore ? next : null);
            return out;
        });

        // Adds the chosen archive games to the user's notebook; games imported before are counted, not repeated.
        s.route("POST", "game-imports/lichess", r -> {
            String user = r.requireUser();
            AnalysisRoutes.State st = state(s);
            JsonObject body = r.body();
            Object[] account = account(text(body, "username"));
            JsonArray ids = body.has("externalGameIds") && body.get("externalGameIds").isJsonArray()
                    ? body.getAsJsonArray("externalGameIds") : new JsonArray();
            if (ids.size() == 0) {
                throw StubServer.fail(400, "بازی‌ای انتخاب نشده است.");
            }
            Set<String> imported = importedIds(st, user);
            int importedCount = 0;
            int duplicateCount = 0;
            JsonArray recordIds = new JsonArray();
            for (JsonElement e : ids) {
                ExternalGame game = null;
                for (Object o : (List<?>) account[1]) {
                    if (((ExternalGame) o).id.equals(e.getAsString())) {
                        game = (ExternalGame) o;
                    }
                }
                if (game == null) {
                    throw StubServer.fail(404, "بازی " + e.getAsString() + " در حساب Lichess پیدا نشد.");
                }
                if (!imported.add(game.id)) {
                    duplicateCount++;
                    continue;
                }
                boolean white = ((String) account[0]).equals(game.white);
                JsonObject notebook = notebook(s, user, game.white + " - " + game.black, game.white, game.black,
                        white ? 1 : 2, resultCode(game.result), 3, game.moves, game.playedAt);
                notebook.addProperty("externalGameId", game.id);
                notebook.addProperty("opening", game.opening);
                notebook.addProperty("timeControl", game.timeControl);
                notebook.addProperty("whiteRating", game.whiteRating);
                notebook.addProperty("blackRating", game.blackRating);
                st.notebooks.put(text(notebook, "id"), notebook);
                recordIds.add(text(notebook, "id"));
                importedCount++;
            }
            JsonObject out = new JsonObject();
            out.addProperty("importedCount", importedCount);
            out.addProperty("duplicateCount", duplicateCount);
            out.addProperty("message", importedCount + " بازی به دفتر اضافه شد"
                    + (duplicateCount > 0 ? "؛ " + duplicateCount + " بازی از قبل در دفتر بود." : "."));
            out.add("gameRecordIds", recordIds);
            return out;
        });

        // The decision lab: counts over all the user's positions and those with the chosen status.
        s.route("GET", "decision-lab", r -> {
            String user = r.requireUser();
            AnalysisRoutes.State st = state(s);
            String status = r.query("status") == null ? "all" : r.query("status").toLowerCase(Locale.ROOT);
            int take = Math.max(0, intQuery(r, "take", 100));
            int mastered = 0;
            int practicing = 0;
            int fresh = 0;
            JsonArray positions = new JsonArray();
            for (JsonObject p : positions(s, st, user)) {
                String own = text(p, "status").toLowerCase(Locale.ROOT);
                mastered += "mastered".equals(own) ? 1 : 0;
                practicing += "practicing".equals(own) ? 1 : 0;
                fresh += "new".equals(own) ? 1 : 0;
                if (("all".equals(status) || status.equals(own)) && positions.size() < take) {
                    positions.add(p.deepCopy());
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("total", mastered + practicing + fresh);
            out.addProperty("mastered", mastered);
            out.addProperty("practicing", practicing);
            out.addProperty("newPositions", fresh);
            out.add("positions", positions);
            return out;
        });

        // Games the user can take positions from: the notebook's games, newest first.
        s.route("GET", "decision-lab/sources", r -> {
            String user = r.requireUser();
            AnalysisRoutes.State st = state(s);
            int take = Math.max(0, intQuery(r, "take", 100));
            JsonArray out = new JsonArray();
            for (JsonObject game : owned(st, user)) {
                if (out.size() == take) {
                    break;
                }
                JsonObject source = new JsonObject();
                source.addProperty("sourceType", "notebook");
                source.addProperty("sourceGameId", text(game, "id"));
                source.addProperty("title", text(game, "title"));
                source.addProperty("opponent", intValue(game, "ownerSide") == 2 ? text(game, "whitePlayerName")
                        : text(game, "blackPlayerName"));
                source.addProperty("playedAtUtc", playedAt(game));
                source.addProperty("pgn", pgn(game));
                out.add(source);
            }
            return out;
        });

        // A practice move, judged against the position's best move (and the other moves it accepts).
        s.route("POST", "decision-lab/{id}/attempts", r -> {
            String user = r.requireUser();
            JsonObject p = position(s, user, r.path.get("id"));
            String candidate = text(r.body(), "candidateMoveUci").trim().toLowerCase(Locale.ROOT);
            if (candidate.length() < 4) {
                throw StubServer.fail(400, "حرکت ارسال نشده است.");
            }
            List<String> accepted = acceptedUci(p);
            boolean success = false;
            for (String move : accepted) {
                if (move.equals(candidate) || candidate.length() == 4 && move.startsWith(candidate)) {
                    success = true;
                }
            }
            p.addProperty("attempts", intValue(p, "attempts") + 1);
            if (success) {
                p.addProperty("successfulAttempts", intValue(p, "successfulAttempts") + 1);
            }
            p.addProperty("status", success && intValue(p, "answerRevealCount") == 0 ? "Mastered" : "Practicing");
            p.addProperty("nextReviewAtUtc", Instant.now().plus(success ? 3 : 1, ChronoUnit.DAYS).toString());
            JsonObject out = new JsonObject();
            out.addProperty("success", success);
            out.addProperty("answerRevealed", intValue(p, "answerRevealCount") > 0);
            out.addProperty("attempts", intValue(p, "attempts"));
            out.addProperty("successfulAttempts", intValue(p, "successfulAttempts"));
            out.addProperty("status", text(p, "status"));
            if (success) {
                out.addProperty("bestMoveUci", text(p, "bestMoveUci"));
                out.addProperty("bestMoveSan", text(p, "bestMoveSan"));
                out.addProperty("bestLineSan", text(p, "bestLineSan"));
                out.addProperty("fenAfterCandidate", Chess.play(text(p, "fenBefore"), candidate));
                JsonArray acceptedOut = new JsonArray();
                accepted.forEach(acceptedOut::add);
                out.add("acceptedMovesUci", acceptedOut);
            }
            return out;
        });

        // The answer of a position after a miss: its best move, line and accepted moves.
        s.route("POST", "decision-lab/{id}/reveal", r -> {
            String user = r.requireUser();
            JsonObject p = position(s, user, r.path.get("id"));
            p.addProperty("answerRevealCount", intValue(p, "answerRevealCount") + 1);
            p.addProperty("status", "Practicing");
            p.addProperty("nextReviewAtUtc", Instant.now().plus(1, ChronoUnit.DAYS).toString());
            JsonObject out = new JsonObject();
            out.addProperty("bestMoveUci", text(p, "bestMoveUci"));
            out.addProperty("bestMoveSan", text(p, "bestMoveSan"));
            out.addProperty("bestLineSan", text(p, "bestLineSan"));
            out.addProperty("answerRevealCount", intValue(p, "answerRevealCount"));
            out.addProperty("nextReviewAtUtc", text(p, "nextReviewAtUtc"));
            JsonArray uci = new JsonArray();
            acceptedUci(p).forEach(uci::add);
            out.add("acceptedMovesUci", uci);
            JsonArray san = p.has("acceptedMovesSan") && p.get("acceptedMovesSan").isJsonArray()
                    ? p.getAsJsonArray("acceptedMovesSan").deepCopy() : new JsonArray();
            if (san.size() == 0 && !text(p, "bestMoveSan").isEmpty()) {
                san.add(text(p, "bestMoveSan"));
            }
            out.add("acceptedMovesSan", san);
            return out;
        });
    }

    /** AnalysisRoutes' state, where the notebooks and decision positions live. */
    private static AnalysisRoutes.State state(StubServer s) {
        AnalysisRoutes.State st = AnalysisRoutes.state(s);
        if (st == null) {
            throw StubServer.fail(503, "AnalysisRoutes is not registered.");
        }
        return st;
    }

    /** A notebook record in the shape POST notebook stores, with each move as "uci san". */
    private static JsonObject notebook(StubServer s, String user, String title, String white, String black,
                                       int ownerSide, int result, int gameType, String[] moves, Instant playedAt) {
        JsonObject game = new JsonObject();
        game.addProperty("id", "nb-" + s.nextId());
        game.addProperty("ownerId", user);
        game.addProperty("title", title);
        game.addProperty("whitePlayerName", white);
        game.addProperty("blackPlayerName", black);
        game.addProperty("ownerSide", ownerSide);
        game.addProperty("result", result);
        game.addProperty("gameType", gameType);
        game.addProperty("initialFen", START_FEN);
        game.addProperty("visibility", 1);
        JsonArray list = new JsonArray();
        for (String m : moves) {
            JsonObject move = new JsonObject();
            move.addProperty("uci", m.split(" ")[0]);
            move.addProperty("san", m.split(" ")[1]);
            list.add(move);
        }
        game.add("moves", list);
        game.addProperty("createdAtUtc", playedAt.toString());
        return game;
    }

    /** The user's games, newest first. */
    private static List<JsonObject> owned(AnalysisRoutes.State st, String user) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject game : st.notebooks.values()) {
            if (user.equals(text(game, "ownerId"))) {
                mine.add(game);
            }
        }
        mine.sort(Comparator.comparing(NotebookRoutes::playedAt).reversed());
        return mine;
    }

    private static Set<String> importedIds(AnalysisRoutes.State st, String user) {
        Set<String> ids = ConcurrentHashMap.newKeySet();
        for (JsonObject game : owned(st, user)) {
            if (game.has("externalGameId")) {
                ids.add(text(game, "externalGameId"));
            }
        }
        return ids;
    }

    private static Object[] account(String username) {
        String name = username == null ? "" : username.trim();
        if (name.length() < 2) {
            throw StubServer.fail(400, "نام کاربری Lichess را کامل وارد کنید.");
        }
        // Only the one seeded account is in this archive, so any other username answers 404 here,
        // whereas Lichess itself would find any existing account; the lookup ignores case, as
        // Lichess usernames do.
        Object[] account = ARCHIVE.get(name.toLowerCase(Locale.ROOT));
        if (account == null) {
            throw StubServer.fail(404, "کاربر «" + name + "» در Lichess پیدا نشد.");
        }
        return account;
    }

    private static JsonObject preview(ExternalGame game, boolean alreadyImported) {
        JsonObject out = new JsonObject();
        out.addProperty("provider", 1);
        out.addProperty("externalGameId", game.id);
        out.addProperty("white", game.white);
        out.addProperty("black", game.black);
        out.addProperty("whiteRating", game.whiteRating);
        out.addProperty("blackRating", game.blackRating);
        out.addProperty("result", game.result);
        out.addProperty("timeControl", game.timeControl);
        out.addProperty("opening", game.opening);
        out.addProperty("playedAtUtc", game.playedAt.toString());
        out.addProperty("initialFen", START_FEN);
        out.addProperty("alreadyImported", alreadyImported);
        JsonArray moves = new JsonArray();
        String fen = START_FEN;
        StringBuilder pgn = new StringBuilder("[Event \"Lichess\"]\n[White \"" + game.white + "\"]\n[Black \""
                + game.black + "\"]\n[Result \"" + game.result + "\"]\n\n");
        for (int i = 0; i < game.moves.length; i++) {
            String[] m = game.moves[i].split(" ");
            fen = Chess.play(fen, m[0]);
            JsonObject move = new JsonObject();
            move.addProperty("ply", i + 1);
            move.addProperty("san", m[1]);
            move.addProperty("uci", m[0]);
            move.addProperty("fenAfter", fen);
            moves.add(move);
            pgn.append(i % 2 == 0 ? (i / 2 + 1) + ". " : "").append(m[1]).append(' ');
        }
        out.addProperty("pgn", pgn.append(game.result).toString());
        out.add("moves", moves);
        return out;
    }

    /** win, loss, draw or unknown, seen from the owner's side. */
    private static String outcomeKey(JsonObject game) {
        int result = intValue(game, "result");
        if (result == 3) {
            return "draw";
        }
        if (result != 1 && result != 2) {
            return "unknown";
        }
        return result == intValue(game, "ownerSide") ? "win" : "loss";
    }

    private static String outcomeText(JsonObject game) {
        switch (outcomeKey(game)) {
            case "win":
                return "برد";
            case "loss":
                return "باخت";
            case "draw":
                return "تساوی";
            default:
                return "نامشخص";
        }
    }

    private static String resultText(int result) {
        return result == 1 ? "1-0" : result == 2 ? "0-1" : result == 3 ? "1/2-1/2" : "*";
    }

    private static int resultCode(String result) {
        return "1-0".equals(result) ? 1 : "0-1".equals(result) ? 2 : "1/2-1/2".equals(result) ? 3 : 0;
    }

    private static String gameTypeText(int gameType) {
        return gameType == 3 ? "Lichess" : gameType == 4 ? "ثبت دستی" : "بازی";
    }

    private static JsonObject card(JsonObject game) {
        JsonObject card = new JsonObject();
        card.addProperty("id", text(game, "id"));
        card.addProperty("title", text(game, "title"));
        card.addProperty("playedAtUtc", playedAt(game));
        card.addProperty("updatedAtUtc", playedAt(game));
        card.addProperty("timeControl", game.has("timeControl") ? text(game, "timeControl") : null);
        card.addProperty("gameType", gameTypeText(intValue(game, "gameType")));
        card.addProperty("result", resultText(intValue(game, "result")));
        card.addProperty("ownerSide", intValue(game, "ownerSide") == 2 ? "Black" : "White");
        card.addProperty("outcome", outcomeText(game));
        card.addProperty("whitePlayerName", text(game, "whitePlayerName"));
        card.addProperty("blackPlayerName", text(game, "blackPlayerName"));
        card.add("whiteRating", game.get("whiteRating"));
        card.add("blackRating", game.get("blackRating"));
        card.addProperty("moveCount", game.getAsJsonArray("moves").size());
        JsonObject analysis = game.has("analysis") && game.get("analysis").isJsonObject()
                ? game.getAsJsonObject("analysis") : null;
        card.add("accuracyPercent", analysis == null ? null : analysis.get("accuracyPercent"));
        card.addProperty("isFavorite", game.has("favorite") && game.get("favorite").getAsBoolean());
        card.addProperty("isFeatured", false);
        return card;
    }

    private static JsonObject details(JsonObject game) {
        JsonObject out = new JsonObject();
        out.add("game", card(game));
        String fen = text(game, "initialFen").isEmpty() ? START_FEN : text(game, "initialFen");
        out.addProperty("initialFen", fen);
        JsonArray moves = new JsonArray();
        int ply = fen.contains(" b ") ? 2 : 1;
        for (JsonElement e : game.getAsJsonArray("moves")) {
            JsonObject m = e.getAsJsonObject();
            fen = Chess.play(fen, text(m, "uci"));
            JsonObject move = new JsonObject();
            move.addProperty("ply", ply++);
            move.addProperty("san", text(m, "san"));
            move.addProperty("uci", text(m, "uci"));
            move.addProperty("isCritical", false);
            move.addProperty("fenAfter", fen);
            moves.add(move);
        }
        out.add("moves", moves);
        out.addProperty("finalFen", fen);
        out.addProperty("visibility", intValue(game, "visibility") == 1 ? "Public" : "Private");
        out.addProperty("pgn", pgn(game));
        if (game.has("analysis") && game.get("analysis").isJsonObject()) {
            JsonObject saved = game.getAsJsonObject("analysis");
            JsonObject analysis = new JsonObject();
            analysis.addProperty("engineName", "Stockfish");
            analysis.addProperty("depth", intValue(saved, "depth"));
            analysis.add("accuracyPercent", saved.get("accuracyPercent"));
            analysis.add("summary", saved.get("summary"));
            analysis.add("analyzedAtUtc", saved.get("analyzedAtUtc"));
            out.add("analysis", analysis);
        }
        return out;
    }

    private static String pgn(JsonObject game) {
        String fen = text(game, "initialFen").isEmpty() ? START_FEN : text(game, "initialFen");
        String result = resultText(intValue(game, "result"));
        StringBuilder out = new StringBuilder();
        out.append("[White \"").append(text(game, "whitePlayerName")).append("\"]\n");
        out.append("[Black \"").append(text(game, "blackPlayerName")).append("\"]\n");
        out.append("[Result \"").append(result).append("\"]\n");
        if (!START_FEN.equals(fen)) {
            out.append("[SetUp \"1\"]\n[FEN \"").append(fen).append("\"]\n");
        }
        out.append('\n');
        String[] parts = fen.split(" ");
        boolean white = !"b".equals(parts[1]);
        int number = parts.length > 5 ? Integer.parseInt(parts[5]) : 1;
        boolean first = true;
        for (JsonElement e : game.getAsJsonArray("moves")) {
            if (white) {
                out.append(number).append(". ");
            } else if (first) {
                out.append(number).append("... ");
            }
            out.append(text(e.getAsJsonObject(), "san")).append(' ');
            if (!white) {
                number++;
            }
            white = !white;
            first = false;
        }
        return out.append(result).toString();
    }

    private static List<JsonObject> positions(StubServer s, AnalysisRoutes.State st, String user) {
        List<JsonObject> out = new ArrayList<>();
        Map<String, JsonObject> mine = st.decisionPositions.getOrDefault(user, Collections.emptyMap());
        for (JsonObject p : mine.values()) {
            // Positions imported from the analysis board get what the lab needs on first listing.
            if (!p.has("id")) {
                p.addProperty("id", "dp-" + s.nextId());
            }
            if (!p.has("status")) {
                p.addProperty("status", "New");
            }
            if (!p.has("sourceTitle") && "notebook".equals(text(p, "sourceType"))) {
                JsonObject game = st.notebooks.get(text(p, "sourceGameId"));
                p.addProperty("sourceTitle", game == null ? "" : text(game, "title"));
            }
            out.add(p);
        }
        out.sort(Comparator.comparing((JsonObject p) -> text(p, "id")));
        return out;
    }

    private static JsonObject position(StubServer s, String user, String id) {
        for (JsonObject p : positions(s, state(s), user)) {
            if (id.equals(text(p, "id"))) {
                return p;
            }
        }
        throw StubServer.fail(404, "موقعیت پیدا نشد.");
    }

    private static List<String> acceptedUci(JsonObject p) {
        List<String> moves = new ArrayList<>();
        moves.add(text(p, "bestMoveUci").toLowerCase(Locale.ROOT));
        if (p.has("acceptedMovesUci") && p.get("acceptedMovesUci").isJsonArray()) {
            for (JsonElement e : p.getAsJsonArray("acceptedMovesUci")) {
                String m = e.getAsString().toLowerCase(Locale.ROOT);
                if (!moves.contains(m)) {
                    moves.add(m);
                }
            }
        }
        return moves;
    }

    private static String playedAt(JsonObject game) {
        return text(game, "createdAtUtc");
    }

    private static int intQuery(StubServer.Request r, String name, int fallback) {
        String value = r.query(name);
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw StubServer.fail(400, name + " is not a number.");
        }
    }

    private static int intValue(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsInt() : 0;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
