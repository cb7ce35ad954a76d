/*
 * Stand-in endpoints of the analysis board, play against the engine, the AI coach and puzzles
 * (part of stubs/server, see StubServer). State is kept in memory per server: notebooks created
 * from the analysis board or an engine game, saved analyses, imported decision positions, coach
 * usage and each user's puzzle rating and attempts. The coach's answer is built from what the app
 * sent (the engine lines it analysed); no model is asked. The coach's wallet answers unpaid
 * (balance 0), so only the daily free units can be spent. Puzzles are plain seed data: each keeps
 * its solution line, with the position and the legal moves after every ply, and a move is judged
 * against that line.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class AnalysisRoutes {
    private AnalysisRoutes() {
    }

    static final int DAILY_FREE_UNITS = 3;
    static final long UNIT_PRICE_RIAL = 50000;
    static final int MAX_QUESTION_LENGTH = 500;
    static final int START_RATING = 1200;

    /** One seed puzzle: its start position, solution line, and the position and legal moves after each ply. */
    public static final class Puzzle {
        public final String id;
        public final String categorySlug;
        public final String title;
        public final int rating;
        public final String fen;
        public final List<String> line;
        public final List<String> fens;
        public final List<List<String>> legal;

        Puzzle(String id, String categorySlug, String title, int rating, String fen, String[] line, String[] fens,
               String[] legal) {
            this.id = id;
            this.categorySlug = categorySlug;
            this.title = title;
            this.rating = rating;
            this.fen = fen;
            this.line = Arrays.asList(line);
            this.fens = Arrays.asList(fens);
            List<List<String>> moves = new ArrayList<>();
            for (String l : legal) {
                moves.add(l.isEmpty() ? Collections.emptyList() : Arrays.asList(l.split(" ")));
            }
            this.legal = moves;
        }
    }

    /** A user's puzzle record: the rating and the first result of each puzzle attempted. */
    public static final class PuzzleRecord {
        public int rating = START_RATING;
        public final Map<String, Boolean> attempts = new LinkedHashMap<>();
    }

    /** The in-memory state of these endpoints for one server. */
    public static final class State {
        /** Notebook games by id; each has ownerId, the app's fields and, once saved, analysis. */
        public final Map<String, JsonObject> notebooks = new ConcurrentHashMap<>();
        /** Decision positions by user id, keyed by sourceType/sourceGameId/sourcePly. */
        public final Map<String, Map<String, JsonObject>> decisionPositions = new ConcurrentHashMap<>();
        /** Coach questions by user id, newest first. */
        public final Map<String, List<JsonObject>> coachHistory = new ConcurrentHashMap<>();
        public final Map<String, PuzzleRecord> puzzleRecords = new ConcurrentHashMap<>();
        public final Map<String, Puzzle> puzzles = new LinkedHashMap<>();
        public final Map<String, String> categories = new LinkedHashMap<>();
    }

    private static final Map<StubServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** The state of these endpoints on the given server (other parts may read the notebooks). */
    public static State state(StubServer s) {
        return STATES.get(s);
    }

    private static void puzzle(State st, String id, String categorySlug, String title, int rating, String fen,
                               String[] line, String[] fens, String[] legal) {
        st.puzzles.put(id, new Puzzle(id, categorySlug, title, rating, fen, line, fens, legal));
    }

    private static void seedPuzzles(State st) {
        st.categories.put("mate-in-1", "مات در یک حرکت");
        st.categories.put("mate-in-2", "مات در دو حرکت");
        st.categories.put("promotion", "ترفیع");
        puzzle(st, "p1", "mate-in-1", "مات در یک حرکت: ردیف آخر", 900, "6k1/5ppp/8/8/8/8/5PPP/3R2K1 w - - 0 1",
                new String[]{"d1d8"},
                new String[]{
                "6k1/5ppp/8/8/8/8/5PPP/3R2K1 w - - 0 1",
                "3R2k1/5ppp/8/8/8/8/5PPP/6K1 b - - 1 1"},
                new String[]{
                "f2f3 f2f4 g2g3 g2g4 h2h3 h2h4 d1d2 d1d3 d1d4 d1d5 d1d6 d1d7 d1d8 d1e1 d1f1 d1c1 d1b1 d1a1 g1h1 g1f1",
                ""});
        puzzle(st, "p2", "mate-in-1", "مات در یک حرکت: خانه f7", 1000, "r1bqkbnr/pppp1ppp/2n5/4p3/2B1P3/5Q2/PPPP1PPP/RNB1K1NR w KQkq - 4 4",
                new String[]{"f3f7"},
                new String[]{
                "r1bqkbnr/pppp1ppp/2n5/4p3/2B1P3/5Q2/PPPP1PPP/RNB1K1NR w KQkq - 4 4",
                "r1bqkbnr/pppp1Qpp/2n5/4p3/2B1P3/8/PPPP1PPP/RNB1K1NR b KQkq - 0 4"},
                new String[]{
                "c4b5 c4a6 c4d5 c4e6 c4f7 c4d3 c4e2 c4f1 c4b3 f3f4 f3f5 f3f6 f3f7 f3g4 f3h5 f3g3 f3h3 f3e2 f3d1 f3e3 f3d3 f3c3 f3b3 f3a3 a2a3 a2a4 b2b3 b2b4 c2c3 d2d3 d2d4 g2g3 g2g4 h2h3 h2h4 b1a3 b1c3 e1e2 e1f1 e1d1 g1e2 g1h3",
                ""});
        puzzle(st, "p3", "mate-in-2", "مات در دو حرکت: نردبان رخ‌ها", 1200, "7k/8/8/8/8/8/1R6/R5K1 w - - 0 1",
                new String[]{"a1a7", "h8g8", "b2b8"},
                new String[]{
                "7k/8/8/8/8/8/1R6/R5K1 w - - 0 1",
                "7k/R7/8/8/8/8/1R6/6K1 b - - 1 1",
                "6k1/R7/8/8/8/8/1R6/6K1 w - - 2 2",
                "1R4k1/R7/8/8/8/8/8/6K1 b - - 3 2"},
                new String[]{
                "b2b3 b2b4 b2b5 b2b6 b2b7 b2b8 b2c2 b2d2 b2e2 b2f2 b2g2 b2h2 b2b1 b2a2 a1a2 a1a3 a1a4 a1a5 a1a6 a1a7 a1a8 a1b1 a1c1 a1d1 a1e1 a1f1 g1f2 g1g2 g1h2 g1h1 g1f1",
                "h8g8",
                "a7a8 a7b7 a7c7 a7d7 a7e7 a7f7 a7g7 a7h7 a7a6 a7a5 a7a4 a7a3 a7a2 a7a1 b2b3 b2b4 b2b5 b2b6 b2b7 b2b8 b2c2 b2d2 b2e2 b2f2 b2g2 b2h2 b2b1 b2a2 g1f2 g1g2 g1h2 g1h1 g1f1",
                ""});
        puzzle(st, "p4", "promotion", "ترفیع پیاده", 800, "8/P6k/8/8/8/8/8/K7 w - - 0 1",
                new String[]{"a7a8q"},
                new String[]{
                "8/P6k/8/8/8/8/8/K7 w - - 0 1",
                "Q7/7k/8/8/8/8/8/K7 b - - 0 1"},
                new String[]{
                "a7a8n a7a8b a7a8r a7a8q a1a2 a1b2 a1b1",
                "h7h6 h7g6 h7g7"});
    }

    public static void register(StubServer s) {
        State st = new State();
        seedPuzzles(st);
        STATES.put(s, st);

        // Play against the engine: the levels, time controls and coach modes of the settings sheet.
        s.route("GET", "games/engine-options", r -> engineGameOptions());

        // A game saved from the analysis board or an engine game; answers the new notebook id.
        s.route("POST", "notebook", r -> {
            String user = r.requireUser();
            JsonObject body = r.body();
            if (!body.has("moves") || !body.get("moves").isJsonArray()) {
                throw StubServer.fail(400, "حرکت‌های بازی ارسال نشده است.");
            }
            for (JsonElement move : body.getAsJsonArray("moves")) {
                if (!move.isJsonObject() || text(move.getAsJsonObject(), "uci").length() < 4) {
                    throw StubServer.fail(400, "حرکت نامعتبر در بازی.");
                }
            }
            if (text(body, "initialFen").isEmpty()) {
                throw StubServer.fail(400, "موقعیت آغازین بازی ارسال نشده است.");
            }
            String id = "nb-" + s.nextId();
            JsonObject notebook = body.deepCopy();
            notebook.addProperty("id", id);
            notebook.addProperty("ownerId", user);
            notebook.addProperty("createdAtUtc", Instant.now().toString());
            st.notebooks.put(id, notebook);
            return id;
        });

        // The whole-game pass of the analysis board, saved on the user's own notebook game.
        s.route("PUT", "notebook/{id}/analysis", r -> {
            String user = r.requireUser();
            JsonObject notebook = st.notebooks.get(r.path.get("id"));
            if (notebook == null || !user.equals(text(notebook, "ownerId"))) {
                throw StubServer.fail(404, "بازی در دفتر پیدا نشد.");
            }
            JsonObject body = r.body();
            if (!body.has("evaluations") || !body.get("evaluations").isJsonArray()
                    || body.getAsJsonArray("evaluations").size() == 0) {
                throw StubServer.fail(400, "ارزیابی‌ای ارسال نشده است.");
            }
            int plies = notebook.getAsJsonArray("moves").size();
            for (JsonElement e : body.getAsJsonArray("evaluations")) {
                int ply = e.getAsJsonObject().has("ply") ? e.getAsJsonObject().get("ply").getAsInt() : -1;
                if (ply < 0 || ply > plies) {
                    throw StubServer.fail(400, "شماره حرکت ارزیابی خارج از بازی است.");
                }
            }
            String analyzedAt = Instant.now().toString();
            JsonObject analysis = body.deepCopy();
            analysis.addProperty("analyzedAtUtc", analyzedAt);
            notebook.add("analysis", analysis);
            JsonObject out = new JsonObject();
            out.addProperty("analyzedAtUtc", analyzedAt);
            return out;
        });

        // Mistakes found by the whole-game pass become decision-lab positions.
        s.route("POST", "decision-lab/import", r -> {
            String user = r.requireUser();
            JsonObject body = r.body();
            String sourceType = text(body, "sourceType");
            String sourceGameId = text(body, "sourceGameId");
            if (!"notebook".equals(sourceType) && !"online".equals(sourceType) || sourceGameId.isEmpty()) {
                throw StubServer.fail(400, "منبع بازی معتبر نیست.");
            }
            JsonArray positions = body.has("positions") && body.get("positions").isJsonArray()
                    ? body.getAsJsonArray("positions") : new JsonArray();
            if (positions.size() == 0) {
                throw StubServer.fail(400, "موقعیتی برای ثبت ارسال نشده است.");
            }
            Map<String, JsonObject> mine = st.decisionPositions.computeIfAbsent(user, k -> new ConcurrentHashMap<>());
            int added = 0;
            int updated = 0;
            int skipped = 0;
            for (JsonElement e : positions) {
                JsonObject p = e.getAsJsonObject();
                if (text(p, "fenBefore").isEmpty() || text(p, "bestMoveUci").length() < 4
                        || text(p, "playedMoveUci").length() < 4 || text(p, "bestMoveUci").equals(text(p, "playedMoveUci"))) {
                    skipped++;
                    continue;
                }
                String key = sourceType + "/" + sourceGameId + "/" + (p.has("sourcePly") ? p.get("sourcePly").getAsInt() : 0);
                JsonObject stored = p.deepCopy();
                stored.addProperty("sourceType", sourceType);
                stored.addProperty("sourceGameId", sourceGameId);
                if (mine.put(key, stored) == null) {
                    added++;
                } else {
                    updated++;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("added", added);
            out.addProperty("updated", updated);
            out.addProperty("skipped", skipped);
            return out;
        });

        // The AI coach: usage, quota and the user's past questions.
        s.route("GET", "ai-coach", r -> coachDashboard(st, r.requireUser()));

        // A question about a position. The answer is written from the engine lines the app sent.
        s.route("POST", "ai-coach/ask", r -> {
            String user = r.requireUser();
            JsonObject body = r.body();
            String fen = text(body, "fen");
            String question = text(body, "question");
            JsonObject result = new JsonObject();
            if (fen.split("\\s+").length < 4 || question.isEmpty() || question.length() > MAX_QUESTION_LENGTH) {
                throw StubServer.fail(400, "پرسش یا موقعیت معتبر نیست.");
            }
            List<JsonObject> history = st.coachHistory.computeIfAbsent(user, k -> Collections.synchronizedList(new ArrayList<>()));
            if (usedToday(history) >= DAILY_FREE_UNITS) {
                // The wallet answers unpaid here: with no balance nothing more can be spent.
                result.addProperty("succeeded", false);
                result.addProperty("errorCode", "insufficient_balance");
                result.addProperty("errorMessage", "فرصت رایگان امروز تمام شده و موجودی کیف پول کافی نیست.");
                result.addProperty("units", 0);
                result.addProperty("walletChargeRial", 0);
                result.addProperty("requiredWalletRial", UNIT_PRICE_RIAL);
                return result;
            }
            String response = coachAnswer(body);
            JsonObject item = new JsonObject();
            item.addProperty("id", "coach-" + s.nextId());
            item.addProperty("question", question);
            item.addProperty("fen", fen);
            item.addProperty("response", response);
            item.addProperty("units", 1);
            item.addProperty("walletChargeRial", 0);
            item.addProperty("createdAtUtc", Instant.now().toString());
            history.add(0, item);
            result.addProperty("succeeded", true);
            result.addProperty("response", response);
            result.addProperty("usageId", text(item, "id"));
            result.addProperty("units", 1);
            result.addProperty("walletChargeRial", 0);
            result.addProperty("requiredWalletRial", 0);
            return result;
        });

        // The next puzzle of a category (all when blank), other than excludeId, unattempted first.
        s.route("GET", "puzzles", r -> {
            PuzzleRecord record = st.puzzleRecords.computeIfAbsent(r.requireUser(), k -> new PuzzleRecord());
            String category = r.query("category");
            String excludeId = r.query("excludeId");
            Puzzle next = null;
            for (int pass = 0; pass < 2 && next == null; pass++) {
                for (Puzzle p : st.puzzles.values()) {
                    boolean inCategory = category == null || category.isBlank() || category.equals(p.categorySlug);
                    if (inCategory && !p.id.equals(excludeId) && (pass == 1 || !record.attempts.containsKey(p.id))) {
                        next = p;
                        break;
                    }
                }
            }
            JsonObject out = new JsonObject();
            JsonArray categories = new JsonArray();
            int categoryId = 1;
            for (Map.Entry<String, String> c : st.categories.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("id", categoryId++);
                item.addProperty("slug", c.getKey());
                item.addProperty("name", c.getValue());
                categories.add(item);
            }
            out.add("categories", categories);
            out.add("puzzle", next == null ? null : puzzleJson(st, next));
            out.addProperty("viewerRating", record.rating);
            out.addProperty("attemptedCount", record.attempts.size());
            return out;
        });

        // One move of the user, judged against the puzzle's solution line after the moves played so far.
        s.route("POST", "puzzles/{id}/moves", r -> {
            PuzzleRecord record = st.puzzleRecords.computeIfAbsent(r.requireUser(), k -> new PuzzleRecord());
            Puzzle p = st.puzzles.get(r.path.get("id"));
            if (p == null) {
                throw StubServer.fail(404, "معما پیدا نشد.");
            }
            JsonObject body = r.body();
            String uci = text(body, "uci");
            List<String> played = new ArrayList<>();
            if (body.has("playedMoves") && body.get("playedMoves").isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray("playedMoves")) {
                    played.add(e.getAsString());
                }
            }
            int ply = played.size();
            // The moves played so far must be the start of the solution line, ending on the user's turn.
            if (ply % 2 != 0 || ply >= p.line.size() || !p.line.subList(0, ply).equals(played)) {
                throw StubServer.fail(400, "حرکت‌های قبلی با این معما جور نیست.");
            }
            if (!p.legal.get(ply).contains(uci)) {
                throw StubServer.fail(400, "این حرکت در این موقعیت قانونی نیست.");
            }
            JsonObject out = new JsonObject();
            if (!uci.equals(p.line.get(ply))) {
                // A wrong move is taken back: the position stays where it was.
                out.addProperty("correctMove", false);
                out.addProperty("solved", false);
                out.addProperty("message", "این حرکت درست نیست.");
                out.addProperty("fen", p.fens.get(ply));
                out.add("legalMoves", strings(p.legal.get(ply)));
                out.add("playedMoves", strings(played));
                judge(out, record, p, false);
                return out;
            }
            played.add(uci);
            out.addProperty("correctMove", true);
            out.addProperty("fenAfterUserMove", p.fens.get(ply + 1));
            boolean solved = ply + 1 >= p.line.size();
            if (!solved) {
                String reply = p.line.get(ply + 1);
                played.add(reply);
                out.addProperty("automaticReplyUci", reply);
                solved = ply + 2 >= p.line.size();
            }
            int now = played.size();
            out.addProperty("solved", solved);
            out.addProperty("message", solved ? "آفرین! معما حل شد." : "درست است؛ ادامه بده.");
            out.addProperty("fen", p.fens.get(now));
            out.add("legalMoves", strings(solved ? Collections.emptyList() : p.legal.get(now)));
            out.add("playedMoves", strings(played));
            if (solved) {
                judge(out, record, p, true);
            } else {
                out.addProperty("alreadyAttempted", record.attempts.containsKey(p.id));
                out.add("rating", null);
                out.addProperty("delta", 0);
            }
            return out;
        });

        // The solution line, step by step, for the answer playback.
        s.route("GET", "puzzles/{id}/answer", r -> {
            r.requireUser();
            Puzzle p = st.puzzles.get(r.path.get("id"));
            if (p == null) {
                throw StubServer.fail(404, "معما پیدا نشد.");
            }
            JsonArray steps = new JsonArray();
            for (int i = 0; i < p.line.size(); i++) {
                JsonObject step = new JsonObject();
                step.addProperty("uci", p.line.get(i));
                step.addProperty("fen", p.fens.get(i + 1));
                steps.add(step);
            }
            JsonObject out = new JsonObject();
            out.add("steps", steps);
            out.addProperty("explanation", p.title);
            return out;
        });
    }

    /** The first finished try of a puzzle counts: it changes the rating once, later tries do not. */
    private static void judge(JsonObject out, PuzzleRecord record, Puzzle p, boolean solved) {
        boolean already = record.attempts.containsKey(p.id);
        int delta = 0;
        if (!already) {
            double expected = 1.0 / (1.0 + Math.pow(10.0, (p.rating - record.rating) / 400.0));
            delta = (int) Math.round(20.0 * ((solved ? 1.0 : 0.0) - expected));
            record.rating += delta;
            record.attempts.put(p.id, solved);
        }
        out.addProperty("alreadyAttempted", already);
        out.addProperty("rating", record.rating);
        out.addProperty("delta", delta);
    }

    private static JsonObject puzzleJson(State st, Puzzle p) {
        JsonObject out = new JsonObject();
        out.addProperty("id", p.id);
        out.addProperty("fen", p.fen);
        out.add("legalMoves", strings(p.legal.get(0)));
        out.addProperty("title", p.title);
        out.addProperty("explanation", p.title);
        out.addProperty("rating", p.rating);
        out.addProperty("categorySlug", p.categorySlug);
        out.addProperty("categoryName", st.categories.get(p.categorySlug));
        return out;
    }

    private static JsonObject engineGameOptions() {
        JsonObject out = new JsonObject();
        int[] skills = {0, 2, 4, 6, 8, 10, 13, 16, 18, 20};
        int[] ratings = {800, 1000, 1200, 1400, 1600, 1800, 2000, 2200, 2400, 2600};
        String[] labels = {"مبتدی", "تازه‌کار", "آموزشی", "باشگاهی ۱", "باشگاهی ۲", "رقابتی", "قوی", "پیشرفته", "استادی", "بیشینه"};
        JsonArray levels = new JsonArray();
        for (int i = 0; i < skills.length; i++) {
            JsonObject level = new JsonObject();
            level.addProperty("id", i + 1);
            level.addProperty("label", labels[i]);
            level.addProperty("skillLevel", skills[i]);
            level.addProperty("approximateRating", ratings[i]);
            levels.add(level);
        }
        out.add("engineLevels", levels);
        JsonArray timeControls = new JsonArray();
        timeControls.add(timeControl("bullet", "۱+۰", 60, 0, false));
        timeControls.add(timeControl("blitz", "۳+۲", 180, 2, true));
        timeControls.add(timeControl("blitz", "۵+۳", 300, 3, false));
        timeControls.add(timeControl("rapid", "۱۰+۵", 600, 5, false));
        timeControls.add(timeControl("rapid", "۱۵+۱۰", 900, 10, false));
        out.add("timeControls", timeControls);
        String[] keys = {"off", "low", "medium", "high"};
        String[] guidance = {"خاموش", "کم", "متوسط", "زیاد"};
        Integer[] thresholds = {null, 260, 110, 55};
        JsonArray modes = new JsonArray();
        for (int i = 0; i < keys.length; i++) {
            JsonObject mode = new JsonObject();
            mode.addProperty("key", keys[i]);
            mode.addProperty("label", guidance[i]);
            mode.addProperty("thresholdCentipawns", thresholds[i]);
            modes.add(mode);
        }
        out.add("coachModes", modes);
        return out;
    }

    private static JsonObject timeControl(String category, String label, int initial, int increment, boolean recommended) {
        JsonObject out = new JsonObject();
        out.addProperty("category", category);
        out.addProperty("label", label);
        out.addProperty("initialSeconds", initial);
        out.addProperty("incrementSeconds", increment);
        out.addProperty("recommended", recommended);
        return out;
    }

    private static JsonObject coachDashboard(State st, String user) {
        List<JsonObject> history = st.coachHistory.getOrDefault(user, Collections.emptyList());
        int used = usedToday(history);
        int remaining = Math.max(0, DAILY_FREE_UNITS - used);
        JsonObject out = new JsonObject();
        out.addProperty("isEnabled", true);
        out.addProperty("canAccess", coachCanAccess(st, user));
        out.addProperty("availabilityMessage", remaining > 0 ? null : "فرصت رایگان امروز تمام شده و موجودی کیف پول کافی نیست.");
        out.addProperty("walletBalanceRial", 0);
        out.addProperty("unitPriceRial", UNIT_PRICE_RIAL);
        out.addProperty("dailyFreeUnits", DAILY_FREE_UNITS);
        out.addProperty("usedFreeUnits", used);
        out.addProperty("remainingFreeUnits", remaining);
        out.addProperty("maxQuestionLength", MAX_QUESTION_LENGTH);
        out.addProperty("stockfishDepth", 16);
        JsonArray models = new JsonArray();
        JsonObject model = new JsonObject();
        model.addProperty("id", 1);
        model.addProperty("isDefault", true);
        model.addProperty("unitCost", 1);
        models.add(model);
        out.add("models", models);
        JsonArray items = new JsonArray();
        synchronized (history) {
            for (JsonObject item : history) {
                items.add(item);
            }
        }
        out.add("history", items);
        return out;
    }

    /** Whether the user can ask the coach now: free questions are left today (the wallet answers unpaid). */
    static boolean coachCanAccess(State st, String user) {
        return usedToday(st.coachHistory.getOrDefault(user, Collections.emptyList())) < DAILY_FREE_UNITS;
    }

    private static int usedToday(List<JsonObject> history) {
        String today = Instant.now().toString().substring(0, 10);
        int used = 0;
        synchronized (history) {
            for (JsonObject item : history) {
                if (text(item, "createdAtUtc").startsWith(today)) {
                    used += item.get("units").getAsInt();
                }
            }
        }
        return used;
    }

    /** The coach's explanation, written from the best line and score the engine gave the app. */
    private static String coachAnswer(JsonObject body) {
        JsonArray lines = body.has("lines") && body.get("lines").isJsonArray() ? body.getAsJsonArray("lines") : new JsonArray();
        String fen = text(body, "fen");
        boolean whiteToMove = fen.split("\\s+")[1].equals("w");
        StringBuilder out = new StringBuilder();
        out.append("نوبت ").append(whiteToMove ? "سفید" : "سیاه").append(" است.");
        if (lines.size() == 0) {
            out.append(" برای این موقعیت خط تحلیلی ارسال نشده است؛ ابتدا موقعیت را با موتور تحلیل کن.");
            return out.toString();
        }
        JsonObject best = lines.get(0).getAsJsonObject();
        String bestMove = text(body, "bestMoveUci").isEmpty() ? firstToken(text(best, "pvUci")) : text(body, "bestMoveUci");
        String bestSan = firstToken(text(best, "pvSan"));
        out.append(" بهترین حرکت به نظر موتور ").append(bestSan.isEmpty() ? bestMove : bestSan + " (" + bestMove + ")")
                .append(" است");
        int score = best.has("scoreValue") ? best.get("scoreValue").getAsInt() : 0;
        if ("mate".equals(text(best, "scoreType"))) {
            out.append(score > 0 ? " و به مات در " + score + " حرکت می‌رسد." : " ولی حریف مات در " + (-score) + " حرکت دارد.");
        } else {
            out.append(" با ارزیابی ").append(String.format(java.util.Locale.US, "%+.2f", score / 100.0))
                    .append(" از دید طرفی که نوبت اوست.");
        }
        if (!text(best, "pvSan").isEmpty()) {
            out.append(" ادامه اصلی: ").append(text(best, "pvSan")).append(".");
        }
        if (lines.size() > 1) {
            JsonObject second = lines.get(1).getAsJsonObject();
            int gap = score - (second.has("scoreValue") ? second.get("scoreValue").getAsInt() : 0);
            out.append(gap > 100 ? " گزینه دوم به‌وضوح ضعیف‌تر است؛ دقت در این موقعیت مهم است."
                    : " گزینه‌های دیگر هم نزدیک‌اند؛ نقشه کلی مهم‌تر از یک حرکت خاص است.");
        }
        return out.toString();
    }

    private static String firstToken(String value) {
        String trimmed = value.trim();
        return trimmed.isEmpty() ? "" : trimmed.split("\\s+")[0];
    }

    private static String text(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray strings(List<String> values) {
        JsonArray out = new JsonArray();
        for (String v : values) {
            out.add(v);
        }
        return out;
    }
}
