/*
 * Stand-in learning endpoints (api/mobile/v1/...): the course catalogue (search, free/paid), the
 * coaches and a coach's page, a course page with its chapters and parts, one lesson (course part)
 * with its video sources, the learning checkout, the articles, and the two "content chess" calls
 * that make the boards inside lessons and articles playable. Plain seed data (two coaches, four
 * courses, three articles) lives in memory per server.
 *
 * Access: a part is open ("accessible") when its course is free, it is a free preview, or the
 * signed-in user owns the course, its chapter or the part. A closed part's lesson answers 403. The
 * checkout answers unpaid: its orders (types 1-3, UUIDs) are TournamentRoutes' payment orders, so a
 * course order has the same payment page (/pay/{orderId}) and payments/{orderId} status as the
 * tournament and wallet orders and stays pending; only a wallet balance that covers the price
 * completes it at once (balances start at 0). A test pays an order with
 * TournamentRoutes.setOrderStatus, which opens what the order bought through paid(s, orderId).
 *
 * Videos: every lesson's video URL is on this server (media/lessons/{partId}.mp4, progressive MP4;
 * no seeded lesson is HLS). Every lesson's file is the one placeholder kept beside this server
 * (stubs/server/media/lesson.mp4: 64x64, one solid colour, 1.6 s of H.264 at 5 fps, no sound),
 * with Range requests answered 206. A protected video without a session token answers 401 and one
 * of a closed part 403 first; videoFetches(s) lists the files served, each with the user whose
 * token came with it.
 *
 * Content chess: positions are read and checked with Chess (the served library ch.astorm:jchess;
 * FEN, legal moves in UCI). contentChessPosition answers the position's state and keeps it;
 * contentChessMove takes a FEN the server handed out and a move that must be legal there.
 */
package stubs.server;

import ch.astorm.jchess.core.Moveable;
import ch.astorm.jchess.core.Position;
import ch.astorm.jchess.core.entities.Bishop;
import ch.astorm.jchess.core.entities.Knight;
import ch.astorm.jchess.core.entities.Pawn;
import ch.astorm.jchess.core.entities.Queen;
import ch.astorm.jchess.core.entities.Rook;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class LearningRoutes {
    public static final String START_FEN = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";

    private static final Map<StubServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    static final class Coach {
        String userId, userName, slug, displayName, professionalTitle, biography;
        Integer fideRating, nationalRating;
        boolean acceptingStudents;
    }

    static final class Part {
        String id, title, summary, contentHtml;
        int durationSeconds;
        long priceRial;
        boolean freePreview;
        Chapter chapter;
    }

    static final class Chapter {
        String id, title, summary;
        long priceRial;
        final List<Part> parts = new ArrayList<>();
        Course course;
    }

    static final class Course {
        String id, slug, title, summary, descriptionHtml;
        int pricingMode;
        long fullPriceRial;
        boolean free, featured;
        Coach coach;
        int studentCount;
        final List<Chapter> chapters = new ArrayList<>();
    }

    static final class Article {
        String id, slug, title, summary, contentHtml, authorName, publishedAtUtc;
        int viewCount;
    }

    /** What a course order buys; its payment status is the TournamentRoutes order of the same id. */
    static final class Order {
        String id, userId, targetId, title;
        int type;
        long amountRial;
        Course course;
    }

    static final class State {
        final Map<String, Coach> coaches = new LinkedHashMap<>();
        final Map<String, Course> courses = new LinkedHashMap<>();
        final Map<String, Part> parts = new LinkedHashMap<>();
        final Map<String, Article> articles = new LinkedHashMap<>();
        final Map<String, Order> orders = new ConcurrentHashMap<>();
        /** By user id: "course:id", "chapter:id" or "part:id" the user owns. */
        final Map<String, Set<String>> owned = new ConcurrentHashMap<>();
        /** Positions this server handed out to the content boards (FEN). */
        final Set<String> positions = ConcurrentHashMap.newKeySet();
        /** Lesson video files served: "file userId" (userId null without a session token). */
        final List<String> videoFetches = new CopyOnWriteArrayList<>();
    }

    static State state(StubServer s) {
        return STATES.computeIfAbsent(s, k -> seed(new State()));
    }

    public static void register(StubServer s) {
        State st = state(s);

        s.route("GET", "learning/courses", r -> {
            String q = lower(r.query("q"));
            String price = lower(r.query("price"));
            JsonArray out = new JsonArray();
            for (Course c : st.courses.values()) {
                if ("free".equals(price) && !c.free || "paid".equals(price) && c.free) {
                    continue;
                }
                if (!q.isEmpty() && !(lower(c.title).contains(q) || lower(c.summary).contains(q)
                        || lower(c.coach.displayName).contains(q))) {
                    continue;
                }
                out.add(courseCard(c));
            }
            return out;
        });

        s.route("GET", "learning/courses/{slug}", r -> {
            Course c = courseBySlug(st, r.path.get("slug"));
            String userId = r.userId();
            JsonObject out = new JsonObject();
            out.addProperty("id", c.id);
            out.addProperty("slug", c.slug);
            out.addProperty("title", c.title);
            out.addProperty("summary", c.summary);
            out.addProperty("descriptionHtml", c.descriptionHtml);
            out.add("coverImageUrl", null);
            out.addProperty("pricingMode", c.pricingMode);
            out.addProperty("fullPriceRial", c.fullPriceRial);
            out.addProperty("isFree", c.free);
            out.addProperty("walletBalanceRial", walletBalance(s, userId));
            out.addProperty("coachName", c.coach.displayName);
            out.addProperty("coachSlug", c.coach.slug);
            out.add("gateways", c.free ? new JsonArray() : gateways());
            JsonArray chapters = new JsonArray();
            for (Chapter ch : c.chapters) {
                JsonObject chapter = new JsonObject();
                chapter.addProperty("id", ch.id);
                chapter.addProperty("title", ch.title);
                chapter.addProperty("summary", ch.summary);
                chapter.addProperty("priceRial", ch.priceRial);
                JsonArray parts = new JsonArray();
                for (Part p : ch.parts) {
                    JsonObject part = new JsonObject();
                    part.addProperty("id", p.id);
                    part.addProperty("title", p.title);
                    part.addProperty("summary", p.summary);
                    part.addProperty("durationSeconds", p.durationSeconds);
                    part.addProperty("priceRial", p.priceRial);
                    part.addProperty("accessible", accessible(st, userId, p));
                    part.addProperty("isFreePreview", p.freePreview);
                    parts.add(part);
                }
                chapter.add("parts", parts);
                chapters.add(chapter);
            }
            out.add("chapters", chapters);
            return out;
        });

        s.route("GET", "learning/parts/{id}", r -> {
            Part p = st.parts.get(r.path.get("id"));
            if (p == null) {
                throw StubServer.fail(404, "درس پیدا نشد.");
            }
            if (!accessible(st, r.userId(), p)) {
                throw StubServer.fail(403, "برای دیدن این درس باید آن را خریداری کنید.");
            }
            Course c = p.chapter.course;
            JsonObject out = new JsonObject();
            out.addProperty("id", p.id);
            out.addProperty("courseTitle", c.title);
            out.addProperty("courseSlug", c.slug);
            out.addProperty("title", p.title);
            out.addProperty("summary", p.summary);
            out.addProperty("contentHtml", p.contentHtml);
            out.addProperty("durationSeconds", p.durationSeconds);
            JsonArray videos = new JsonArray();
            JsonObject video = new JsonObject();
            video.addProperty("id", p.id + "-v1");
            video.addProperty("label", "کیفیت متوسط");
            video.addProperty("url", "/media/lessons/" + p.id + ".mp4");
            video.addProperty("contentType", "video/mp4");
            video.addProperty("bitrateKbps", 800);
            video.addProperty("isHls", false);
            video.addProperty("isProtected", isProtected(p));
            videos.add(video);
            out.add("videos", videos);
            return out;
        });

        s.route("GET", "/media/lessons/{file}", r -> {
            String file = r.path.get("file");
            int dot = file.lastIndexOf('.');
            Part p = st.parts.get(dot < 0 ? file : file.substring(0, dot));
            if (p == null) {
                throw StubServer.fail(404, "ویدیو پیدا نشد.");
            }
            if (isProtected(p)) {
                String userId = r.requireUser();
                if (!accessible(st, userId, p)) {
                    throw StubServer.fail(403, "دسترسی به این ویدیو ندارید.");
                }
            }
            st.videoFetches.add(file + " " + r.userId());
            return new StubServer.Reply(200, video(r.raw.getHeader("Range")));
        });

        s.route("GET", "learning/coaches", r -> {
            String q = lower(r.query("q"));
            JsonArray out = new JsonArray();
            for (Coach c : st.coaches.values()) {
                if (!q.isEmpty() && !(lower(c.displayName).contains(q) || lower(c.userName).contains(q)
                        || lower(c.professionalTitle).contains(q))) {
                    continue;
                }
                out.add(coachCard(st, c));
            }
            return out;
        });

        s.route("GET", "learning/coaches/{slug}", r -> {
            Coach coach = null;
            for (Coach c : st.coaches.values()) {
                if (c.slug.equals(r.path.get("slug"))) {
                    coach = c;
                }
            }
            if (coach == null) {
                throw StubServer.fail(404, "مربی پیدا نشد.");
            }
            JsonObject out = new JsonObject();
            out.add("coach", coachCard(st, coach));
            JsonArray courses = new JsonArray();
            for (Course c : st.courses.values()) {
                if (c.coach == coach) {
                    courses.add(courseCard(c));
                }
            }
            out.add("courses", courses);
            return out;
        });

        s.route("POST", "learning/checkout", r -> {
            String userId = r.requireUser();
            JsonObject body = r.body();
            int type = body.has("type") && !body.get("type").isJsonNull() ? body.get("type").getAsInt() : 0;
            String targetId = text(body, "targetId");
            String gatewayCode = text(body, "gatewayCode");
            String discountCode = text(body, "discountCode");
            boolean useWallet = !body.has("useWallet") || body.get("useWallet").isJsonNull()
                    || body.get("useWallet").getAsBoolean();
            Order order = new Order();
            order.type = type;
            order.targetId = targetId;
            order.userId = userId;
            if (type == 1) {
                Course c = courseById(st, targetId);
                if (c.free || c.pricingMode != 1 || c.fullPriceRial <= 0) {
                    throw StubServer.fail(400, "این دوره به‌صورت کامل فروخته نمی‌شود.");
                }
                order.course = c;
                order.amountRial = c.fullPriceRial;
                order.title = c.title;
            } else if (type == 2) {
                Chapter ch = null;
                for (Course c : st.courses.values()) {
                    for (Chapter candidate : c.chapters) {
                        if (candidate.id.equals(targetId)) {
                            ch = candidate;
                        }
                    }
                }
                if (ch == null || ch.course.free || ch.course.pricingMode != 2 || ch.priceRial <= 0) {
                    throw StubServer.fail(400, "این فصل جداگانه فروخته نمی‌شود.");
                }
                order.course = ch.course;
                order.amountRial = ch.priceRial;
                order.title = ch.title;
            } else if (type == 3) {
                Part p = st.parts.get(targetId);
                if (p == null || p.chapter.course.free || p.chapter.course.pricingMode != 3 || p.priceRial <= 0) {
                    throw StubServer.fail(400, "این بخش جداگانه فروخته نمی‌شود.");
                }
                order.course = p.chapter.course;
                order.amountRial = p.priceRial;
                order.title = p.title;
            } else {
                throw StubServer.fail(400, "نوع خرید معتبر نیست.");
            }
            if (owns(st, userId, (type == 1 ? "course:" : type == 2 ? "chapter:" : "part:") + targetId)) {
                throw StubServer.fail(400, "این مورد قبلاً خریداری شده است.");
            }
            if (!discountCode.isEmpty()) {
                throw StubServer.fail(400, "کد تخفیف معتبر نیست.");
            }
            long balance = walletBalance(s, userId);
            boolean byWallet = useWallet && balance >= order.amountRial;
            boolean knownGateway = false;
            for (JsonElement g : gateways()) {
                knownGateway |= g.getAsJsonObject().get("code").getAsString().equals(gatewayCode);
            }
            if (!byWallet && !knownGateway) {
                throw StubServer.fail(400, "درگاه پرداخت انتخاب نشده یا معتبر نیست.");
            }
            order.id = TournamentRoutes.addOrder(s, userId, type, order.title, order.course.slug, order.amountRial);
            st.orders.put(order.id, order);
            JsonObject out = new JsonObject();
            out.addProperty("orderId", order.id);
            if (byWallet) {
                // The wallet covers the whole price: the order completes now.
                JsonObject user = s.users.get(userId);
                if (user != null) {
                    user.addProperty("walletBalanceRial", balance - order.amountRial);
                }
                TournamentRoutes.setOrderStatus(s, order.id, TournamentRoutes.PAID);
                out.addProperty("completed", true);
                out.add("paymentUrl", null);
                return out;
            }
            out.addProperty("completed", false);
            out.addProperty("paymentUrl", TournamentRoutes.paymentUrl(s, order.id));
            return out;
        });

        s.route("GET", "articles", r -> {
            String q = lower(r.query("q"));
            JsonArray out = new JsonArray();
            for (Article a : st.articles.values()) {
                if (!q.isEmpty() && !(lower(a.title).contains(q) || lower(a.summary).contains(q))) {
                    continue;
                }
                JsonObject card = new JsonObject();
                card.addProperty("id", a.id);
                card.addProperty("slug", a.slug);
                card.addProperty("title", a.title);
                card.addProperty("summary", a.summary);
                card.add("coverImageUrl", null);
                card.addProperty("authorName", a.authorName);
                card.addProperty("publishedAtUtc", a.publishedAtUtc);
                card.addProperty("viewCount", a.viewCount);
                out.add(card);
            }
            return out;
        });

        s.route("GET", "articles/{slug}", r -> {
            Article a = null;
            for (Article candidate : st.articles.values()) {
                if (candidate.slug.equals(r.path.get("slug"))) {
                    a = candidate;
                }
            }
            if (a == null) {
                throw StubServer.fail(404, "مقاله پیدا نشد.");
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", a.id);
            out.addProperty("slug", a.slug);
            out.addProperty("title", a.title);
            out.addProperty("summary", a.summary);
            out.addProperty("contentHtml", a.contentHtml);
            out.add("coverImageUrl", null);
            out.addProperty("authorName", a.authorName);
            out.addProperty("publishedAtUtc", a.publishedAtUtc);
            out.addProperty("viewCount", a.viewCount);
            return out;
        });

        s.route("POST", "chess-tools/content/position", r -> {
            String position = parse(text(r.body(), "fen"));
            if (position == null) {
                throw StubServer.fail(400, "پوزیسیون تخته معتبر نیست.");
            }
            return chessState(st, position);
        });

        s.route("POST", "chess-tools/content/move", r -> {
            JsonObject body = r.body();
            String fen = text(body, "fen");
            String position = parse(fen);
            if (position == null || !st.positions.contains(position)) {
                throw StubServer.fail(400, "این پوزیسیون از سرور دریافت نشده است.");
            }
            String uci = (text(body, "from") + text(body, "to") + text(body, "promotion")).toLowerCase(Locale.ROOT);
            if (!Chess.legalMoves(Chess.parse(position)).contains(uci)) {
                throw StubServer.fail(400, "این حرکت مجاز نیست.");
            }
            return chessState(st, Chess.play(position, uci));
        });
    }

    /** A course order was paid (TournamentRoutes.setOrderStatus): opens what it bought. */
    static void paid(StubServer s, String orderId) {
        State st = state(s);
        Order order = st.orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("unknown learning order " + orderId);
        }
        grant(st, order);
    }

    // ---- access ----

    static void grant(State st, Order order) {
        String key = (order.type == 1 ? "course:" : order.type == 2 ? "chapter:" : "part:") + order.targetId;
        st.owned.computeIfAbsent(order.userId, k -> ConcurrentHashMap.newKeySet()).add(key);
    }

    static boolean owns(State st, String userId, String key) {
        return userId != null && st.owned.getOrDefault(userId, Collections.emptySet()).contains(key);
    }

    static boolean accessible(State st, String userId, Part p) {
        Course c = p.chapter.course;
        return c.free || p.freePreview || owns(st, userId, "course:" + c.id)
                || owns(st, userId, "chapter:" + p.chapter.id) || owns(st, userId, "part:" + p.id);
    }

    static boolean isProtected(Part p) {
        return !p.chapter.course.free && !p.freePreview;
    }

    static long walletBalance(StubServer s, String userId) {
        JsonObject user = userId == null ? null : s.users.get(userId);
        return user == null || !user.has("walletBalanceRial") ? 0L : user.get("walletBalanceRial").getAsLong();
    }

    // ---- content chess ----

    /** The FEN as Chess writes it, or null when it is not a position. */
    static String parse(String fen) {
        try {
            return fen == null || fen.trim().isEmpty() ? null : Chess.fen(fen);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static JsonObject chessState(State st, String fen) {
        Position position = Chess.parse(fen);
        st.positions.add(fen);
        List<String> legal = Chess.legalMoves(position);
        boolean check = Chess.inCheck(position);
        JsonObject out = new JsonObject();
        out.addProperty("fen", fen);
        JsonArray moves = new JsonArray();
        legal.forEach(moves::add);
        out.add("legalMoves", moves);
        out.addProperty("isCheck", check);
        out.addProperty("isCheckmate", check && legal.isEmpty());
        out.addProperty("isStalemate", !check && legal.isEmpty());
        out.addProperty("isInsufficientMaterial", insufficientMaterial(position));
        out.addProperty("isFiftyMoveDraw", Chess.counter(fen.split(" "), 4, 0) >= 100);
        return out;
    }

    /** Kings alone, or kings with one bishop or knight between them. */
    static boolean insufficientMaterial(Position position) {
        int minors = 0;
        for (Moveable m : position.getMoveables().values()) {
            if (m instanceof Pawn || m instanceof Rook || m instanceof Queen) {
                return false;
            }
            if (m instanceof Bishop || m instanceof Knight) {
                minors++;
            }
        }
        return minors <= 1;
    }

    // ---- cards ----

    static JsonObject courseCard(Course c) {
        JsonObject out = new JsonObject();
        out.addProperty("id", c.id);
        out.addProperty("slug", c.slug);
        out.addProperty("title", c.title);
        out.addProperty("summary", c.summary);
        out.add("coverImageUrl", null);
        out.addProperty("pricingMode", c.pricingMode);
        out.addProperty("fullPriceRial", c.fullPriceRial);
        out.addProperty("isFree", c.free);
        out.addProperty("isFeatured", c.featured);
        int duration = 0, parts = 0;
        for (Chapter ch : c.chapters) {
            for (Part p : ch.parts) {
                duration += p.durationSeconds;
                parts++;
            }
        }
        out.addProperty("durationSeconds", duration);
        out.addProperty("coachName", c.coach.displayName);
        out.addProperty("coachSlug", c.coach.slug);
        out.addProperty("studentCount", c.studentCount);
        out.addProperty("partCount", parts);
        return out;
    }

    static JsonObject coachCard(State st, Coach c) {
        JsonObject out = new JsonObject();
        out.addProperty("userId", c.userId);
        out.addProperty("userName", c.userName);
        out.addProperty("slug", c.slug);
        out.addProperty("displayName", c.displayName);
        out.addProperty("professionalTitle", c.professionalTitle);
        out.addProperty("biography", c.biography);
        out.addProperty("fideRating", c.fideRating);
        out.addProperty("nationalRating", c.nationalRating);
        out.add("avatarUrl", null);
        out.addProperty("isAcceptingStudents", c.acceptingStudents);
        int count = 0;
        for (Course course : st.courses.values()) {
            if (course.coach == c) {
                count++;
            }
        }
        out.addProperty("courseCount", count);
        return out;
    }

    static JsonArray gateways() {
        JsonArray out = new JsonArray();
        String[][] rows = {{"zarinpal", "زرین‌پال", "true"}, {"mellat", "به‌پرداخت ملت", "false"}};
        for (String[] row : rows) {
            JsonObject g = new JsonObject();
            g.addProperty("code", row[0]);
            g.addProperty("displayName", row[1]);
            g.addProperty("isDefault", Boolean.parseBoolean(row[2]));
            out.add(g);
        }
        return out;
    }

    static Course courseBySlug(State st, String slug) {
        for (Course c : st.courses.values()) {
            if (c.slug.equals(slug)) {
                return c;
            }
        }
        throw StubServer.fail(404, "دوره پیدا نشد.");
    }

    static Course courseById(State st, String id) {
        Course c = st.courses.get(id);
        if (c == null) {
            throw StubServer.fail(404, "دوره پیدا نشد.");
        }
        return c;
    }

    static String text(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    static String lower(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    // ---- seed data ----

    static String board(String fen, boolean playable, String orientation) {
        return "<div class=\"article-chess-board\" data-fen=\"" + fen + "\" data-orientation=\"" + orientation
                + "\" data-playable=\"" + playable + "\"></div>";
    }

    /** The lesson video files served so far, each as "file userId". */
    public static List<String> videoFetches(StubServer s) {
        return new ArrayList<>(state(s).videoFetches);
    }

    /** The placeholder video, whole (200) or the byte range asked for (206), or 416 past its end. */
    static MockResponse video(String range) throws IOException {
        byte[] file;
        try (InputStream in = LearningRoutes.class.getResourceAsStream("lesson.mp4")) {
            file = in.readAllBytes();
        }
        MockResponse response = new MockResponse().setHeader("Content-Type", "video/mp4")
                .setHeader("Accept-Ranges", "bytes");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        // Only one byte range is served: a list of ranges does not match the pattern and gets the
        // whole file with 200, which HTTP allows, rather than the multipart 206 that servers
        // supporting several ranges send.
        if (m == null || !m.matches() || m.group(1).isEmpty() && m.group(2).isEmpty()) {
            return response.setResponseCode(200).setBody(new Buffer().write(file));
        }
        long first = m.group(1).isEmpty() ? Math.max(0, file.length - Long.parseLong(m.group(2))) : Long.parseLong(m.group(1));
        long last = m.group(1).isEmpty() || m.group(2).isEmpty() ? file.length - 1 : Math.min(file.length - 1, Long.parseLong(m.group(2)));
        if (first >= file.length || first > last) {
            return response.setResponseCode(416).setHeader("Content-Range", "bytes */" + file.length);
        }
        return response.setResponseCode(206).setHeader("Content-Range", "bytes " + first + "-" + last + "/" + file.length)
                .setBody(new Buffer().write(file, (int) first, (int) (last - first + 1)));
    }

    static State seed(State st) {
        Coach rahimi = coach(st, "c-1", "m.rahimi", "maryam-rahimi", "مریم رحیمی", "استاد بین‌المللی",
                "مربی شروع بازی و ساختارهای پیاده با ده سال سابقهٔ آموزش.", 2310, 2350, true);
        Coach karimi = coach(st, "c-2", "a.karimi", "ali-karimi", "علی کریمی", "مربی فدراسیون",
                "آموزش آخر بازی و محاسبه برای بازیکنان باشگاهی.", null, 2050, false);

        Course openings = course(st, "course-1", "opening-basics", "اصول شروع بازی",
                "سه قانون طلایی شروع بازی با تمرین روی تخته.", rahimi, 1, 0L, true);
        Chapter o1 = chapter(openings, "ch-1", "قانون‌های طلایی", "مرکز، توسعه و امنیت شاه", 0L);
        part(st, o1, "part-1", "کنترل مرکز", "چرا خانه‌های مرکزی مهم‌اند.", 420, 0L, false,
                "<p>با <b>e4</b> یا <b>d4</b> مرکز را بگیرید.</p>" + board(START_FEN, true, "white")
                        + "<p>حرکت دلخواه خود را روی تخته امتحان کنید.</p>");
        part(st, o1, "part-2", "توسعهٔ مهره‌ها", "اسب‌ها پیش از فیل‌ها.", 540, 0L, false,
                "<p>مهره‌های سبک را زود وارد بازی کنید.</p>"
                        + board("r1bqkbnr/pppp1ppp/2n5/4p3/4P3/5N2/PPPP1PPP/RNBQKB1R w KQkq - 2 3", true, "white"));

        Course middlegame = course(st, "course-2", "middlegame-plans", "نقشه‌های وسط بازی",
                "ساختن نقشه از روی ساختار پیاده‌ها.", rahimi, 1, 12_000_000L, false);
        Chapter m1 = chapter(middlegame, "ch-2", "ساختارهای پیاده", "پیادهٔ منفرد و زنجیره", 0L);
        part(st, m1, "part-3", "پیادهٔ منفرد", "قوت‌ها و ضعف‌های پیادهٔ منفرد.", 900, 0L, true,
                "<p>پیش‌نمایش رایگان این دوره.</p>"
                        + board("r1bq1rk1/pp2bppp/2n2n2/3p4/3P4/2NB1N2/PP3PPP/R1BQ1RK1 w - - 0 10", false, "white"));
        part(st, m1, "part-4", "زنجیرهٔ پیاده", "حمله به پایهٔ زنجیره.", 1200, 0L, false,
                "<p>پایهٔ زنجیره را هدف بگیرید.</p>"
                        + board("rnbqkb1r/pp3ppp/4pn2/2ppP3/3P4/2P5/PP3PPP/RNBQKBNR w KQkq - 0 5", true, "black"));
        Chapter m2 = chapter(middlegame, "ch-3", "حمله به شاه", "وقتی شاه حریف در مرکز مانده", 0L);
        part(st, m2, "part-5", "باز کردن ستون‌ها", "قربانی برای باز کردن خطوط.", 1500, 0L, false,
                "<p>ستون‌های باز را با رخ‌ها بگیرید.</p>");

        Course endgames = course(st, "course-3", "endgame-technique", "تکنیک آخر بازی",
                "آخر بازی‌های پیاده و رخ، فصل‌به‌فصل.", karimi, 2, 0L, false);
        Chapter e1 = chapter(endgames, "ch-4", "آخر بازی پیاده", "اپوزیسیون و مربع پیاده", 3_000_000L);
        part(st, e1, "part-6", "ارتقای پیاده", "پیاده را به خانهٔ آخر برسانید.", 600, 0L, false,
                "<p>پیاده را ارتقا دهید و مهرهٔ دلخواه را انتخاب کنید.</p>"
                        + board("8/P7/8/8/8/8/8/k6K w - - 0 1", true, "white"));
        Chapter e2 = chapter(endgames, "ch-5", "آخر بازی رخ", "پوزیسیون لوسنا و فیلیدور", 4_000_000L);
        part(st, e2, "part-7", "پوزیسیون لوسنا", "ساختن پل برای شاه.", 840, 0L, false,
                "<p>پل بسازید.</p>" + board("1K1k4/1P6/8/8/8/8/r7/2R5 w - - 0 1", true, "white"));
        part(st, e2, "part-8", "دفاع فیلیدور", "رخ روی سطر سوم.", 780, 0L, false,
                "<p>رخ را روی سطر سوم نگه دارید.</p>");

        Course tactics = course(st, "course-4", "tactics-drills", "تمرین تاکتیک",
                "بسته‌های کوتاه تاکتیکی که بخش‌به‌بخش خریده می‌شوند.", karimi, 3, 0L, false);
        Chapter t1 = chapter(tactics, "ch-6", "چنگال و آچمز", "دو الگوی پرتکرار", 0L);
        part(st, t1, "part-9", "چنگال اسب", "دو هدف با یک حرکت.", 360, 500_000L, false,
                "<p>اسب را به خانهٔ چنگال ببرید.</p>"
                        + board("r3k3/8/8/3N4/8/8/8/4K3 w - - 0 1", true, "white"));
        part(st, t1, "part-10", "آچمز فیل", "مهرهٔ آچمزشده را هدف بگیرید.", 300, 400_000L, false,
                "<p>فشار را روی مهرهٔ آچمزشده زیاد کنید.</p>");

        article(st, "a-1", "center-control", "چرا مرکز مهم است؟", "نگاهی به نقش خانه‌های مرکزی در شروع بازی.",
                "<p>خانه‌های <b>e4، d4، e5 و d5</b> مرکز تخته‌اند.</p>" + board(START_FEN, true, "white")
                        + "<p>پس از هر حرکت، وضعیت تخته زیر آن نوشته می‌شود.</p>",
                "مریم رحیمی", "2024-03-10T08:30:00Z", 1250);
        article(st, "a-2", "promotion-tricks", "ترفندهای ارتقای پیاده", "گاهی اسب بهتر از وزیر است.",
                "<p>در این پوزیسیون پیاده را ارتقا دهید:</p>" + board("8/P7/8/8/8/8/8/k6K w - - 0 1", true, "white")
                        + "<p>و این پوزیسیون فقط برای دیدن است:</p>"
                        + board("6k1/5ppp/8/8/8/8/5PPP/3R2K1 w - - 0 1", false, "black"),
                "علی کریمی", "2024-05-02T12:00:00Z", 640);
        article(st, "a-3", "back-rank-mate", "مات ردیف آخر", "خطری که شاه بی‌پناه را تهدید می‌کند.",
                "<p>رخ سفید با یک حرکت مات می‌کند.</p>"
                        + board("6k1/5ppp/8/8/8/8/5PPP/3R2K1 w - - 0 1", true, "white"),
                "علی کریمی", "2024-06-18T09:15:00Z", 2100);
        return st;
    }

    static Coach coach(State st, String userId, String userName, String slug, String name, String title, String bio,
                       Integer fide, Integer national, boolean accepting) {
        Coach c = new Coach();
        c.userId = userId;
        c.userName = userName;
        c.slug = slug;
        c.displayName = name;
        c.professionalTitle = title;
        c.biography = bio;
        c.fideRating = fide;
        c.nationalRating = national;
        c.acceptingStudents = accepting;
        st.coaches.put(slug, c);
        return c;
    }

    static Course course(State st, String id, String slug, String title, String summary, Coach coach, int pricingMode,
                         long fullPrice, boolean free) {
        Course c = new Course();
        c.id = id;
        c.slug = slug;
        c.title = title;
        c.summary = summary;
        c.descriptionHtml = "<p>" + summary + "</p>";
        c.coach = coach;
        c.pricingMode = pricingMode;
        c.fullPriceRial = fullPrice;
        c.free = free;
        c.featured = free;
        st.courses.put(id, c);
        return c;
    }

    static Chapter chapter(Course course, String id, String title, String summary, long price) {
        Chapter ch = new Chapter();
        ch.id = id;
        ch.title = title;
        ch.summary = summary;
        ch.priceRial = price;
        ch.course = course;
        course.chapters.add(ch);
        return ch;
    }

    static Part part(State st, Chapter chapter, String id, String title, String summary, int seconds, long price,
                     boolean preview, String html) {
        Part p = new Part();
        p.id = id;
        p.title = title;
        p.summary = summary;
        p.durationSeconds = seconds;
        p.priceRial = price;
        p.freePreview = preview;
        p.contentHtml = html;
        p.chapter = chapter;
        chapter.parts.add(p);
        st.parts.put(id, p);
        return p;
    }

    static void article(State st, String id, String slug, String title, String summary, String html, String author,
                        String publishedAt, int views) {
        Article a = new Article();
        a.id = id;
        a.slug = slug;
        a.title = title;
        a.summary = summary;
        a.contentHtml = html;
        a.authorName = author;
        a.publishedAtUtc = publishedAt;
        a.viewCount = views;
        st.articles.put(id, a);
    }
}
