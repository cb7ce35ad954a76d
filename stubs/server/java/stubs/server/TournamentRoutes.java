/*
 * Stand-in endpoints of the tournaments part (api/mobile/v1/...): tournaments with registration
 * and payment orders, the payment status of an order, online tournaments (creation access, create,
 * list, details, join, withdraw) with the live-session hub /hubs/live-session, and the wallet with
 * top-up orders. Everything is kept in memory and answered from what was sent; the seed is a few
 * tournaments, payment gateways and wallet packages for the screens to list.
 *
 * Payment orders stay unpaid (orderStatus 1) unless a test's own call sets them with
 * setOrderStatus (2 paid, 4 cancelled, ...); a paid order then finalises its registration or credits
 * its wallet. The payment URL answered is an address on this stand-in (/pay/{orderId}), which only
 * shows the order. A registration is paid from the wallet only when the user asks for it and the
 * wallet's balance covers the whole amount. The balance is the user record's walletBalanceRial (the
 * one the dashboard and the learning checkout read); the transactions are kept here. Course orders
 * (types 1-3) come from LearningRoutes' checkout through addOrder; paying one opens what it bought.
 *
 * Online tournaments start by themselves at their start time (checked every second): the joined
 * players are paired in join order, each pair gets a game from PlayRoutes.createGame, and both
 * players receive TournamentPairingCreated on the hub; an Arena ends after its duration. An online
 * tournament that a paid tournament leads to (onlineTournamentSlug) is joined only after that
 * registration is final. The standings are computed when asked: each player's rating is the
 * account's for the time control, the score comes from the results of the tournament's finished
 * games (win 1, draw ½, a bye 1) and the rank from the score. A pairing shows its game's result
 * (status 2 and the scores) once that game has ended, and a player's active game is named only while
 * it runs. A Swiss event stays in its first round.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Keeps one State per StubServer in a synchronized weak map, built and seeded on the first state()
 * call, so every route, hub method and test helper of one server works on the same tournaments,
 * registrations, orders, wallets and online events. register binds the REST routes and the
 * JoinSession and HeartbeatSession hub methods to that State and starts a one-second daemon ticker
 * that runs advance on a snapshot of the online events. Routes and helpers take st.lock while they
 * read or change the State; join, withdraw, JoinSession and advance send their hub messages only
 * after leaving that block. Results and active games are read from PlayRoutes' state under its own
 * lock each time details or standings are built.
 */
public final class TournamentRoutes {
    public static final String HUB = "/hubs/live-session";

    // Order type 4 is a wallet top-up and 5 a tournament registration (1-3 are course orders of
    // other parts, put here with addOrder). Order status 1 pending, 2 paid, 4 cancelled.
    // Registration status 0 waiting for payment, 1 final, 2 cancelled.
    public static final int ORDER_WALLET = 4, ORDER_TOURNAMENT = 5;
    public static final int PENDING = 1, PAID = 2, CANCELLED = 4;

    private static final Map<StubServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    static final class Tournament {
        String id, slug, title, summary, descriptionHtml, city, venue, organizerName, customPlayFormat, timeControl;
        String regulationsFileUrl, regulationsOriginalFileName, chessResultsUrl, onlineTournamentSlug;
        Instant startAt, endAt, registrationDeadline;
        Integer capacity, onlineFormat;
        boolean featured, registrationEnabled = true, showRegistrationsPublicly = true;
        int playFormat = 1, ratingType = 1, deliveryMode = 1;
        long entryFeeRial, onlinePaymentRial;
        // Field codes: 0 hidden, 1 optional, 2 required.
        final Map<String, Integer> fields = new LinkedHashMap<>();
    }

    static final class Registration {
        String id, tournamentId, userId, paidAt, createdAt;
        int status;
        long amountPaidRial, onlinePaymentRial;
        JsonObject form = new JsonObject();
    }

    static final class Order {
        String id, userId, title, courseSlug, tournamentId, registrationId, packageId, gatewayCode, referenceId, paidAt;
        int type, status = PENDING;
        long amountRial, creditRial;
    }

    static final class Wallet {
        final List<JsonObject> transactions = new ArrayList<>();
    }

    static final class Online {
        String id, slug, title, summary, clubId, clubName, ownerId, ownerName, sessionId;
        int scope = 1, format = 1, initialSeconds = 180, incrementSeconds = 2;
        int swissRoundCount = 5, arenaDurationMinutes = 60, roundIntervalSeconds = 20, currentRound;
        boolean rated = true, allowLateJoin = true, started, finished, cancelled;
        Integer minRating, maxRating, maxParticipants;
        Instant opens, closes, starts;
        final List<String> participants = new ArrayList<>();
        final Map<String, String> activeGames = new LinkedHashMap<>();
        final List<JsonObject> pairings = new ArrayList<>();
    }

    static final class State {
        final Object lock = new Object();
        final Map<String, Tournament> tournaments = new LinkedHashMap<>();
        final Map<String, Registration> registrations = new LinkedHashMap<>();
        final Map<String, Order> orders = new LinkedHashMap<>();
        final Map<String, Wallet> wallets = new ConcurrentHashMap<>();
        final List<JsonObject> gateways = new ArrayList<>();
        final List<JsonObject> packages = new ArrayList<>();
        final Map<String, Online> online = new LinkedHashMap<>();
        final Map<String, Boolean> creationAllowed = new ConcurrentHashMap<>();
        final Map<String, List<JsonObject>> creatorClubs = new ConcurrentHashMap<>();
        final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "tournament-clock");
            thread.setDaemon(true);
            return thread;
        });
    }

    static State state(StubServer s) {
        return STATES.computeIfAbsent(s, k -> seed(s, new State()));
    }

    public static void register(StubServer s) {
        State st = state(s);
        Hub hub = s.hub(HUB);

        // ---- tournaments ----
        s.route("GET", "tournaments", r -> {
            String userId = r.userId();
            String q = r.query("q") == null ? "" : r.query("q").trim().toLowerCase(Locale.ROOT);
            Integer rating = r.query("rating") == null || r.query("rating").isEmpty() ? null : Integer.valueOf(r.query("rating"));
            int page = Math.max(1, intQuery(r, "pageNumber", 1));
            int size = Math.max(1, Math.min(100, intQuery(r, "pageSize", 20)));
            synchronized (st.lock) {
                List<JsonObject> all = new ArrayList<>();
                for (Tournament t : st.tournaments.values()) {
                    if (rating != null && t.ratingType != rating) {
                        continue;
                    }
                    if (!q.isEmpty() && !(contains(t.title, q) || contains(t.summary, q) || contains(t.city, q))) {
                        continue;
                    }
                    all.add(card(st, t, userId));
                }
                JsonObject out = new JsonObject();
                JsonArray items = new JsonArray();
                all.stream().skip((long) (page - 1) * size).limit(size).forEach(items::add);
                out.add("items", items);
                out.addProperty("pageNumber", page);
                out.addProperty("pageSize", size);
                out.addProperty("totalCount", all.size());
                int pageCount = (all.size() + size - 1) / size;
                out.addProperty("pageCount", pageCount);
                out.addProperty("hasNextPage", page < pageCount);
                return out;
            }
        });

        s.route("GET", "tournaments/payments/{orderId}", r -> {
            String userId = r.requireUser();
            synchronized (st.lock) {
                Order o = ownOrder(st, userId, r.path.get("orderId"));
                if (o.type != ORDER_TOURNAMENT) {
                    throw StubServer.fail(404, "سفارش مسابقه پیدا نشد.");
                }
                Tournament t = st.tournaments.get(o.tournamentId);
                Registration reg = st.registrations.get(o.registrationId);
                JsonObject out = new JsonObject();
                out.addProperty("orderId", o.id);
                out.addProperty("tournamentId", t.id);
                out.addProperty("tournamentSlug", t.slug);
                out.addProperty("tournamentTitle", t.title);
                out.addProperty("registrationId", reg.id);
                out.addProperty("orderStatus", o.status);
                out.addProperty("registrationStatus", reg.status);
                out.addProperty("paidAtUtc", o.paidAt);
                out.addProperty("referenceId", o.referenceId);
                return out;
            }
        });

        s.route("GET", "tournaments/{slug}", r -> {
            String userId = r.userId();
            synchronized (st.lock) {
                Tournament t = bySlug(st, r.path.get("slug"));
                JsonObject out = card(st, t, userId);
                out.remove("isFeatured");
                out.remove("myRegistrationStatus");
                out.addProperty("descriptionHtml", t.descriptionHtml);
                out.addProperty("venue", t.venue);
                out.addProperty("endAtUtc", t.endAt == null ? null : t.endAt.toString());
                out.addProperty("regulationsFileUrl", t.regulationsFileUrl);
                out.addProperty("regulationsOriginalFileName", t.regulationsOriginalFileName);
                out.addProperty("chessResultsUrl", t.chessResultsUrl);
                out.addProperty("onlineTournamentSlug", t.onlineTournamentSlug);
                JsonObject fields = new JsonObject();
                t.fields.forEach(fields::addProperty);
                out.add("registrationFields", fields);
                out.addProperty("walletBalanceRial", userId == null ? 0 : balance(s, userId));
                out.add("gateways", copy(st.gateways));
                Registration reg = userId == null ? null : registrationOf(st, t.id, userId);
                out.add("myRegistration", reg == null ? null : registrationJson(reg));
                out.addProperty("showRegistrationsPublicly", t.showRegistrationsPublicly);
                out.addProperty("publicRegisteredCount", finalCount(st, t.id));
                JsonObject user = userId == null ? null : s.users.get(userId);
                out.addProperty("profileFullName", user == null ? null : str(user, "displayName"));
                out.addProperty("profilePhone", user == null ? null : str(user, "phoneNumber"));
                return out;
            }
        });

        s.route("POST", "tournaments/{tournamentId}/registrations", r -> {
            String userId = r.requireUser();
            JsonObject b = r.body();
            synchronized (st.lock) {
                Tournament t = st.tournaments.get(r.path.get("tournamentId"));
                if (t == null) {
                    throw StubServer.fail(404, "مسابقه پیدا نشد.");
                }
                Registration reg = registrationOf(st, t.id, userId);
                if (reg != null && reg.status == 1) {
                    throw StubServer.fail(400, "ثبت‌نام شما قبلاً نهایی شده است.");
                }
                if (!registrationOpen(st, t)) {
                    throw StubServer.fail(400, "ثبت‌نام این مسابقه بسته است.");
                }
                if (t.deliveryMode != 2) {
                    checkForm(t, b);
                }
                long due = reg != null ? reg.onlinePaymentRial : t.onlinePaymentRial;
                String gatewayCode = str(b, "gatewayCode");
                if (due > 0 && !gatewayExists(st, gatewayCode)) {
                    throw StubServer.fail(400, "درگاه پرداخت معتبر نیست.");
                }
                if (reg == null) {
                    reg = new Registration();
                    reg.id = UUID.randomUUID().toString();
                    reg.tournamentId = t.id;
                    reg.userId = userId;
                    reg.createdAt = Instant.now().toString();
                    reg.onlinePaymentRial = due;
                    st.registrations.put(reg.id, reg);
                }
                for (String key : new String[]{"fullName", "englishFullName", "nationalId", "phone", "birthDatePersian",
                        "nationalChessMembershipId", "fideId", "sportsInsuranceNumber", "notes"}) {
                    reg.form.addProperty(key, str(b, key));
                }
                JsonObject out = new JsonObject();
                out.addProperty("registrationId", reg.id);
                boolean useWallet = !b.has("useWallet") || b.get("useWallet").getAsBoolean();
                if (due <= 0 || (useWallet && balance(s, userId) >= due)) {
                    if (due > 0) {
                        addTransaction(s, st, userId, 2, -due, "ثبت‌نام در " + t.title);
                        reg.amountPaidRial = due;
                        reg.paidAt = Instant.now().toString();
                    }
                    reg.status = 1;
                    out.addProperty("requiresPayment", false);
                    out.addProperty("completed", true);
                    out.addProperty("status", reg.status);
                    return out;
                }
                Order o = newOrder(st, userId, ORDER_TOURNAMENT, "ثبت‌نام " + t.title, due);
                o.tournamentId = t.id;
                o.registrationId = reg.id;
                o.gatewayCode = gatewayCode;
                out.addProperty("requiresPayment", true);
                out.addProperty("orderId", o.id);
                out.addProperty("paymentUrl", paymentUrl(s, o));
                out.addProperty("completed", false);
                out.addProperty("status", reg.status);
                return out;
            }
        });

        s.route("GET", "payments/{orderId}", r -> {
            String userId = r.requireUser();
            synchronized (st.lock) {
                Order o = ownOrder(st, userId, r.path.get("orderId"));
                JsonObject out = new JsonObject();
                out.addProperty("orderId", o.id);
                out.addProperty("orderType", o.type);
                out.addProperty("orderStatus", o.status);
                out.addProperty("referenceId", o.referenceId);
                out.addProperty("paidAtUtc", o.paidAt);
                out.addProperty("courseSlug", o.courseSlug);
                out.addProperty("title", o.title);
                Tournament t = o.tournamentId == null ? null : st.tournaments.get(o.tournamentId);
                out.addProperty("tournamentSlug", t == null ? null : t.slug);
                return out;
            }
        });

        // The payment page the app opens in the browser: it only shows the order.
        s.route("GET", "/pay/{orderId}", r -> {
            synchronized (st.lock) {
                Order o = st.orders.get(r.path.get("orderId"));
                if (o == null) {
                    throw StubServer.fail(404, "سفارش پیدا نشد.");
                }
                JsonObject out = new JsonObject();
                out.addProperty("orderId", o.id);
                out.addProperty("title", o.title);
                out.addProperty("amountRial", o.amountRial);
                out.addProperty("gatewayCode", o.gatewayCode);
                out.addProperty("orderStatus", o.status);
                return out;
            }
        });

        // ---- wallet ----
        s.route("GET", "wallet", r -> {
            String userId = r.requireUser();
            synchronized (st.lock) {
                Wallet w = wallet(st, userId);
                JsonObject out = new JsonObject();
                out.addProperty("balanceRial", balance(s, userId));
                out.addProperty("aiCoachEnabled", false);
                out.addProperty("aiUnitPriceRial", 0);
                out.add("packages", copy(st.packages));
                JsonArray transactions = new JsonArray();
                for (int i = w.transactions.size() - 1; i >= 0; i--) {
                    transactions.add(w.transactions.get(i).deepCopy());
                }
                out.add("transactions", transactions);
                out.add("gateways", copy(st.gateways));
                return out;
            }
        });

        s.route("POST", "wallet/charge", r -> {
            String userId = r.requireUser();
            JsonObject b = r.body();
            synchronized (st.lock) {
                String gatewayCode = str(b, "gatewayCode");
                if (!gatewayExists(st, gatewayCode)) {
                    throw StubServer.fail(400, "درگاه پرداخت معتبر نیست.");
                }
                String discount = str(b, "discountCode");
                if (discount != null && !discount.trim().isEmpty()) {
                    throw StubServer.fail(400, "کد تخفیف معتبر نیست.");
                }
                String packageId = str(b, "packageId");
                long pay;
                long credit;
                String title;
                if (packageId != null && !packageId.isEmpty()) {
                    JsonObject p = null;
                    for (JsonObject candidate : st.packages) {
                        if (packageId.equals(str(candidate, "id"))) {
                            p = candidate;
                        }
                    }
                    if (p == null) {
                        throw StubServer.fail(404, "بسته شارژ پیدا نشد.");
                    }
                    pay = p.get("payAmountRial").getAsLong();
                    credit = p.get("creditAmountRial").getAsLong();
                    title = str(p, "title");
                } else {
                    pay = b.has("customAmountRial") ? b.get("customAmountRial").getAsLong() : 0;
                    if (pay < 100_000 || pay > 1_000_000_000) {
                        throw StubServer.fail(400, "مبلغ باید بین ۱۰ هزار تا ۱۰۰ میلیون تومان باشد.");
                    }
                    credit = pay;
                    title = "افزایش موجودی کیف پول";
                }
                Order o = newOrder(st, userId, ORDER_WALLET, title, pay);
                o.creditRial = credit;
                o.packageId = packageId;
                o.gatewayCode = gatewayCode;
                JsonObject out = new JsonObject();
                out.addProperty("orderId", o.id);
                out.addProperty("paymentUrl", paymentUrl(s, o));
                out.addProperty("completed", false);
                return out;
            }
        });

        // ---- online tournaments ----
        s.route("GET", "online-tournaments/creation-access", r -> {
            String userId = r.requireUser();
            JsonObject out = new JsonObject();
            out.addProperty("mode", 1);
            out.addProperty("allowed", creationAllowed(st, userId));
            out.add("clubs", copy(st.creatorClubs.getOrDefault(userId, Collections.emptyList())));
            return out;
        });

        s.route("POST", "online-tournaments", r -> {
            String userId = r.requireUser();
            JsonObject b = r.body();
            if (!creationAllowed(st, userId)) {
                throw StubServer.fail(403, "مجوز ساخت تورنومنت برای حساب شما فعال نیست.");
            }
            Online t = new Online();
            t.title = str(b, "title") == null ? "" : str(b, "title").trim();
            if (t.title.length() < 3) {
                throw StubServer.fail(400, "عنوان را کامل وارد کنید.");
            }
            t.summary = str(b, "summary");
            t.scope = intOf(b, "scope", 1);
            t.format = intOf(b, "format", 1);
            if ((t.scope != 1 && t.scope != 2) || (t.format != 1 && t.format != 2)) {
                throw StubServer.fail(400, "نوع تورنومنت معتبر نیست.");
            }
            if (t.scope == 2) {
                String clubId = str(b, "clubId");
                for (JsonObject club : st.creatorClubs.getOrDefault(userId, Collections.emptyList())) {
                    if (str(club, "id").equals(clubId)) {
                        t.clubId = clubId;
                        t.clubName = str(club, "name");
                    }
                }
                if (t.clubId == null) {
                    throw StubServer.fail(400, "باشگاه مجازی پیدا نشد.");
                }
            }
            t.initialSeconds = intOf(b, "initialTimeSeconds", 180);
            t.incrementSeconds = intOf(b, "incrementSeconds", 2);
            if (t.initialSeconds <= 0 || t.incrementSeconds < 0) {
                throw StubServer.fail(400, "کنترل زمانی معتبر نیست.");
            }
            t.rated = !b.has("isRated") || b.get("isRated").getAsBoolean();
            t.swissRoundCount = intOf(b, "swissRoundCount", 5);
            t.arenaDurationMinutes = intOf(b, "arenaDurationMinutes", 60);
            t.roundIntervalSeconds = intOf(b, "roundIntervalSeconds", 20);
            t.allowLateJoin = !b.has("allowLateJoin") || b.get("allowLateJoin").getAsBoolean();
            t.minRating = integerOf(b, "minRating");
            t.maxRating = integerOf(b, "maxRating");
            t.maxParticipants = integerOf(b, "maxParticipants");
            if (t.swissRoundCount < 1 || t.arenaDurationMinutes < 1
                    || (t.minRating != null && t.maxRating != null && t.minRating > t.maxRating)
                    || (t.maxParticipants != null && t.maxParticipants < 2)) {
                throw StubServer.fail(400, "تنظیمات تورنومنت معتبر نیست.");
            }
            t.opens = instant(str(b, "registrationOpensAtUtc"));
            t.closes = instant(str(b, "registrationClosesAtUtc"));
            t.starts = instant(str(b, "startsAtUtc"));
            if (t.opens == null || t.closes == null || t.starts == null
                    || !t.opens.isBefore(t.closes) || !t.closes.isBefore(t.starts)) {
                throw StubServer.fail(400, "ترتیب زمان ثبت‌نام و شروع درست نیست.");
            }
            t.ownerId = userId;
            t.ownerName = displayName(s, userId);
            synchronized (st.lock) {
                t.id = UUID.randomUUID().toString();
                t.slug = "ot-" + s.nextId();
                t.sessionId = UUID.randomUUID().toString();
                st.online.put(t.id, t);
            }
            return mutation(t, null, "تورنومنت ساخته شد.");
        });

        s.route("GET", "online-tournaments", r -> {
            String userId = r.userId();
            boolean history = "true".equalsIgnoreCase(r.query("history"));
            synchronized (st.lock) {
                JsonArray out = new JsonArray();
                Instant now = Instant.now();
                for (Online t : st.online.values()) {
                    int status = status(t, now);
                    if (history == (status == 4 || status == 5)) {
                        out.add(onlineCard(st, t, userId, now));
                    }
                }
                return out;
            }
        });

        s.route("GET", "online-tournaments/{slug}", r -> {
            String userId = r.userId();
            synchronized (st.lock) {
                Online t = null;
                for (Online candidate : st.online.values()) {
                    if (candidate.slug.equals(r.path.get("slug"))) {
                        t = candidate;
                    }
                }
                if (t == null) {
                    throw StubServer.fail(404, "تورنومنت پیدا نشد.");
                }
                return onlineDetails(s, st, t, userId);
            }
        });

        s.route("POST", "online-tournaments/{id}/join", r -> {
            String userId = r.requireUser();
            Online t;
            synchronized (st.lock) {
                t = onlineById(st, r.path.get("id"));
                if (t.participants.contains(userId)) {
                    throw StubServer.fail(400, "در این تورنومنت ثبت‌نام کرده‌اید.");
                }
                if (!canJoin(st, t, userId, Instant.now())) {
                    throw StubServer.fail(400, "ثبت‌نام در این تورنومنت ممکن نیست.");
                }
                t.participants.add(userId);
            }
            sendToSession(s, t, "SessionUpdated", event(s, t, null, "joined"));
            return mutation(t, null, "ثبت‌نام شما انجام شد.");
        });

        s.route("POST", "online-tournaments/{id}/withdraw", r -> {
            String userId = r.requireUser();
            Online t;
            synchronized (st.lock) {
                t = onlineById(st, r.path.get("id"));
                if (!canWithdraw(t, userId, Instant.now())) {
                    throw StubServer.fail(400, "انصراف از این تورنومنت ممکن نیست.");
                }
                t.participants.remove(userId);
            }
            sendToSession(s, t, "SessionUpdated", event(s, t, null, "withdrawn"));
            return mutation(t, null, "انصراف شما ثبت شد.");
        });

        // ---- live-session hub ----
        hub.on("JoinSession", (conn, args) -> {
            String sessionId = args.size() > 0 && !args.get(0).isJsonNull() ? args.get(0).getAsString() : null;
            Online t = null;
            synchronized (st.lock) {
                for (Online candidate : st.online.values()) {
                    if (candidate.sessionId.equals(sessionId)) {
                        t = candidate;
                    }
                }
            }
            if (t == null) {
                throw new IllegalArgumentException("Session not found");
            }
            conn.attributes.put("liveSession", sessionId);
            sendToSession(s, t, "PresenceChanged", event(s, t, null, "presence"));
            return event(s, t, null, "joined");
        });
        hub.on("HeartbeatSession", (conn, args) -> {
            conn.attributes.put("liveSeenAt", Instant.now().toString());
            return null;
        });

        st.ticker.scheduleAtFixedRate(() -> {
            try {
                List<Online> all;
                synchronized (st.lock) {
                    all = new ArrayList<>(st.online.values());
                }
                for (Online t : all) {
                    advance(s, st, t, Instant.now());
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    // ---- for tests and other parts ----

    /**
     * Sets an order's status (a test's own call): 2 paid, 4 cancelled, 1 pending, 3 failed. Paying
     * finalises the order's tournament registration, credits its wallet top-up or opens the course,
     * chapter or part it bought, once.
     */
    public static void setOrderStatus(StubServer s, String orderId, int status) {
        State st = state(s);
        synchronized (st.lock) {
            Order o = st.orders.get(orderId);
            if (o == null) {
                throw new IllegalArgumentException("no order " + orderId);
            }
            boolean newlyPaid = status == PAID && o.status != PAID;
            o.status = status;
            if (!newlyPaid) {
                return;
            }
            o.paidAt = Instant.now().toString();
            o.referenceId = "REF" + s.nextId();
            if (o.type == ORDER_TOURNAMENT) {
                Registration reg = st.registrations.get(o.registrationId);
                reg.status = 1;
                reg.amountPaidRial = o.amountRial;
                reg.paidAt = o.paidAt;
            } else if (o.type == ORDER_WALLET) {
                addTransaction(s, st, o.userId, 1, o.creditRial, o.title);
            } else {
                LearningRoutes.paid(s, o.id);
            }
        }
    }

    /** The newest order of a user (a test reads the id the app was sent to pay), or null. */
    public static String lastOrderId(StubServer s, String userId) {
        State st = state(s);
        synchronized (st.lock) {
            String last = null;
            for (Order o : st.orders.values()) {
                if (o.userId.equals(userId)) {
                    last = o.id;
                }
            }
            return last;
        }
    }

    /** An order of another part (courses: types 1-3) that paymentStatus then answers; returns its id. */
    public static String addOrder(StubServer s, String userId, int orderType, String title, String courseSlug, long amountRial) {
        State st = state(s);
        synchronized (st.lock) {
            Order o = newOrder(st, userId, orderType, title, amountRial);
            o.courseSlug = courseSlug;
            return o.id;
        }
    }

    /** The payment page address of an order. */
    public static String paymentUrl(StubServer s, String orderId) {
        return s.url() + "pay/" + orderId;
    }

    public static int orderStatus(StubServer s, String orderId) {
        State st = state(s);
        synchronized (st.lock) {
            Order o = st.orders.get(orderId);
            return o == null ? 0 : o.status;
        }
    }

    /** Allows or refuses a user to create online tournaments (all signed-in users may at start). */
    public static void setCreationAccess(StubServer s, String userId, boolean allowed) {
        state(s).creationAllowed.put(userId, allowed);
    }

    /** A club whose online tournaments the user may create (club scope). */
    public static void addCreatorClub(StubServer s, String userId, String clubId, String clubName) {
        JsonObject club = new JsonObject();
        club.addProperty("id", clubId);
        club.addProperty("name", clubName);
        state(s).creatorClubs.computeIfAbsent(userId, k -> new ArrayList<>()).add(club);
    }

    /** Starts an online tournament now (by id or slug), as its start time would. */
    public static void startOnlineTournament(StubServer s, String idOrSlug) {
        State st = state(s);
        Online t = null;
        synchronized (st.lock) {
            for (Online candidate : st.online.values()) {
                if (candidate.id.equals(idOrSlug) || candidate.slug.equals(idOrSlug)) {
                    t = candidate;
                }
            }
            if (t == null) {
                throw new IllegalArgumentException("no online tournament " + idOrSlug);
            }
            Instant now = Instant.now();
            if (t.starts.isAfter(now)) {
                t.starts = now;
                if (!t.closes.isBefore(now)) {
                    t.closes = now.minusMillis(1);
                }
                if (!t.opens.isBefore(t.closes)) {
                    t.opens = t.closes.minusMillis(1);
                }
            }
        }
        advance(s, st, t, Instant.now());
    }

    // ---- online tournament rules ----

    static int status(Online t, Instant now) {
        if (t.cancelled) {
            return 5;
        }
        if (t.finished) {
            return 4;
        }
        if (t.started) {
            return 3;
        }
        if (now.isBefore(t.opens)) {
            return 2;
        }
        return now.isBefore(t.closes) ? 1 : 2;
    }

    static boolean canJoin(State st, Online t, String userId, Instant now) {
        if (userId == null || t.participants.contains(userId)) {
            return false;
        }
        // An online tournament entered through a paid tournament registration needs that
        // registration finalised (status 1) first.
        for (Tournament entry : st.tournaments.values()) {
            if (t.slug.equals(entry.onlineTournamentSlug) && entry.onlinePaymentRial > 0) {
                Registration reg = registrationOf(st, entry.id, userId);
                if (reg == null || reg.status != 1) {
                    return false;
                }
            }
        }
        if (t.maxParticipants != null && t.participants.size() >= t.maxParticipants) {
            return false;
        }
        int status = status(t, now);
        return status == 1 || (status == 3 && t.allowLateJoin && t.format == 2);
    }

    static boolean canWithdraw(Online t, String userId, Instant now) {
        int status = status(t, now);
        return userId != null && t.participants.contains(userId) && (status == 1 || status == 2);
    }

    /** Starts a tournament whose time has come (pairing its players) and ends an Arena that ran out. */
    static void advance(StubServer s, State st, Online t, Instant now) {
        List<JsonObject[]> created = new ArrayList<>();
        boolean changed = false;
        synchronized (st.lock) {
            if (!t.started && !t.cancelled && !now.isBefore(t.starts)) {
                t.started = true;
                t.currentRound = 1;
                changed = true;
                List<String> players = new ArrayList<>(t.participants);
                for (int i = 0; i < players.size(); i += 2) {
                    JsonObject p = new JsonObject();
                    p.addProperty("id", UUID.randomUUID().toString());
                    if (t.format == 1) {
                        p.addProperty("roundNumber", 1);
                    }
                    p.addProperty("sequence", i / 2 + 1);
                    p.addProperty("whiteUserId", players.get(i));
                    p.addProperty("whiteName", displayName(s, players.get(i)));
                    p.addProperty("createdAtUtc", now.toString());
                    if (i + 1 < players.size()) {
                        String gameId = PlayRoutes.createGame(s, players.get(i), players.get(i + 1), t.initialSeconds,
                                t.incrementSeconds, t.rated);
                        p.addProperty("blackUserId", players.get(i + 1));
                        p.addProperty("blackName", displayName(s, players.get(i + 1)));
                        p.addProperty("gameId", gameId);
                        p.addProperty("isBye", false);
                        p.addProperty("status", 1);
                        t.activeGames.put(players.get(i), gameId);
                        t.activeGames.put(players.get(i + 1), gameId);
                        created.add(new JsonObject[]{p});
                    } else {
                        p.addProperty("isBye", true);
                        p.addProperty("status", 2);
                        p.addProperty("whiteScore", 1);
                        p.addProperty("completedAtUtc", now.toString());
                    }
                    t.pairings.add(p);
                }
            }
            if (t.started && !t.finished && t.format == 2
                    && !now.isBefore(t.starts.plus(t.arenaDurationMinutes, ChronoUnit.MINUTES))) {
                t.finished = true;
                t.activeGames.clear();
                changed = true;
            }
        }
        for (JsonObject[] pairing : created) {
            JsonObject p = pairing[0];
            JsonObject event = event(s, t, p.get("gameId").getAsString(), "pairing");
            s.hub(HUB).sendToUser(p.get("whiteUserId").getAsString(), "TournamentPairingCreated", event);
            s.hub(HUB).sendToUser(p.get("blackUserId").getAsString(), "TournamentPairingCreated", event);
        }
        if (changed) {
            sendToSession(s, t, "SessionUpdated", event(s, t, null, t.finished ? "finished" : "started"));
        }
    }

    static JsonObject onlineCard(State st, Online t, String userId, Instant now) {
        JsonObject c = new JsonObject();
        c.addProperty("id", t.id);
        c.addProperty("slug", t.slug);
        c.addProperty("title", t.title);
        c.addProperty("summary", t.summary);
        c.addProperty("clubName", t.clubName);
        c.addProperty("scope", t.scope);
        c.addProperty("format", t.format);
        c.addProperty("initialTimeSeconds", t.initialSeconds);
        c.addProperty("incrementSeconds", t.incrementSeconds);
        c.addProperty("isRated", t.rated);
        c.addProperty("minRating", t.minRating);
        c.addProperty("maxRating", t.maxRating);
        c.addProperty("participantCount", t.participants.size());
        c.addProperty("status", status(t, now));
        c.addProperty("startsAtUtc", t.starts.toString());
        c.addProperty("endsAtUtc", t.format == 2 ? t.starts.plus(t.arenaDurationMinutes, ChronoUnit.MINUTES).toString() : null);
        c.addProperty("registrationClosesAtUtc", t.closes.toString());
        c.addProperty("isJoined", userId != null && t.participants.contains(userId));
        c.addProperty("canJoin", canJoin(st, t, userId, now));
        c.addProperty("sessionId", t.sessionId);
        return c;
    }

    static JsonObject onlineDetails(StubServer s, State st, Online t, String userId) {
        Instant now = Instant.now();
        JsonObject out = new JsonObject();
        out.add("tournament", onlineCard(st, t, userId, now));
        settle(s, t);
        out.add("standings", standings(s, t));
        out.add("pairings", copy(t.pairings));
        out.addProperty("currentRound", t.currentRound);
        out.addProperty("swissRoundCount", t.swissRoundCount);
        out.addProperty("arenaDurationMinutes", t.arenaDurationMinutes);
        out.addProperty("allowLateJoin", t.allowLateJoin);
        out.addProperty("maxParticipants", t.maxParticipants);
        out.addProperty("ownerName", t.ownerName);
        out.addProperty("isOwner", userId != null && userId.equals(t.ownerId));
        out.addProperty("canWithdraw", canWithdraw(t, userId, now));
        out.addProperty("canCreate", false);
        out.addProperty("nextRoundAtUtc", (String) null);
        out.addProperty("myActiveGameId", userId == null ? null : activeGameId(s, t, userId));
        out.addProperty("serverTimeUtc", now.toString());
        return out;
    }

    /**
     * One row a player: the rating of the account for the tournament's time control, the score from
     * the results of the tournament's finished games (win 1, draw ½, a bye 1), ranked by score
     * (equal scores share a rank, join order between them).
     */
    static JsonArray standings(StubServer s, Online t) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (String player : t.participants) {
            JsonObject row = new JsonObject();
            row.addProperty("userId", player);
            row.addProperty("displayName", displayName(s, player));
            row.addProperty("rating", PlayRoutes.rating(s, player, t.initialSeconds));
            row.addProperty("score", 0.0);
            for (String key : new String[]{"wins", "draws", "losses", "byes", "gamesPlayed"}) {
                row.addProperty(key, 0);
            }
            row.addProperty("isWithdrawn", false);
            rows.put(player, row);
        }
        for (JsonObject p : t.pairings) {
            JsonObject white = rows.get(str(p, "whiteUserId"));
            if (p.get("status").getAsInt() != 2) {
                continue;
            }
            if (p.get("isBye").getAsBoolean()) {
                if (white != null) {
                    add(white, "byes", 1);
                    add(white, "score", p.get("whiteScore").getAsDouble());
                }
                continue;
            }
            count(white, p.get("whiteScore").getAsDouble());
            count(rows.get(str(p, "blackUserId")), p.get("blackScore").getAsDouble());
        }
        for (Map.Entry<String, JsonObject> entry : rows.entrySet()) {
            entry.getValue().addProperty("activeGameId", activeGameId(s, t, entry.getKey()));
        }
        List<JsonObject> ranked = new ArrayList<>(rows.values());
        ranked.sort((a, b) -> Double.compare(b.get("score").getAsDouble(), a.get("score").getAsDouble()));
        JsonArray out = new JsonArray();
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject row = ranked.get(i);
            boolean tied = i > 0 && ranked.get(i - 1).get("score").getAsDouble() == row.get("score").getAsDouble();
            row.addProperty("rank", tied ? ranked.get(i - 1).get("rank").getAsInt() : i + 1);
            out.add(row);
        }
        return out;
    }

    /**
     * A pairing whose game has ended takes its result when first seen: status 2, the scores (1/0,
     * 0/1, ½/½) and that time as completedAtUtc. One whose game runs, or was aborted, stays status 1.
     */
    static void settle(StubServer s, Online t) {
        PlayRoutes.State play = PlayRoutes.state(s);
        synchronized (play.lock) {
            for (JsonObject p : t.pairings) {
                PlayRoutes.Game g = p.get("status").getAsInt() == 1 ? play.games.get(str(p, "gameId")) : null;
                if (g == null || g.active() || "Aborted".equals(g.status) || "*".equals(g.result)) {
                    continue;
                }
                double whiteScore = "1-0".equals(g.result) ? 1 : "0-1".equals(g.result) ? 0 : 0.5;
                p.addProperty("status", 2);
                p.addProperty("whiteScore", whiteScore);
                p.addProperty("blackScore", 1 - whiteScore);
                p.addProperty("completedAtUtc", Instant.now().toString());
            }
        }
    }

    /** A player's tournament game while it still runs; none once it has ended. */
    static String activeGameId(StubServer s, Online t, String userId) {
        PlayRoutes.State play = PlayRoutes.state(s);
        synchronized (play.lock) {
            String gameId = t.activeGames.get(userId);
            PlayRoutes.Game g = gameId == null ? null : play.games.get(gameId);
            return g != null && g.active() ? gameId : null;
        }
    }

    /** One finished game of a standings row: 1 a win, 0 a loss, ½ a draw. */
    private static void count(JsonObject row, double score) {
        if (row != null) {
            add(row, "gamesPlayed", 1);
            add(row, score == 1 ? "wins" : score == 0 ? "losses" : "draws", 1);
            add(row, "score", score);
        }
    }

    private static void add(JsonObject row, String key, double value) {
        double sum = row.get(key).getAsDouble() + value;
        if ("score".equals(key)) {
            row.addProperty(key, sum);
        } else {
            row.addProperty(key, (int) sum);
        }
    }

    static JsonObject event(StubServer s, Online t, String gameId, String reason) {
        JsonObject e = new JsonObject();
        e.addProperty("sessionId", t.sessionId);
        e.addProperty("tournamentId", t.id);
        e.addProperty("slug", t.slug);
        e.addProperty("gameId", gameId);
        if (t.format == 1 && t.currentRound > 0) {
            e.addProperty("round", t.currentRound);
        }
        e.addProperty("onlineCount", onlineCount(s, t));
        e.addProperty("reason", reason);
        e.addProperty("serverUtc", Instant.now().toString());
        return e;
    }

    static int onlineCount(StubServer s, Online t) {
        int count = 0;
        for (Hub.Connection c : s.hub(HUB).connections()) {
            if (t.sessionId.equals(c.attributes.get("liveSession"))) {
                count++;
            }
        }
        return count;
    }

    static void sendToSession(StubServer s, Online t, String target, JsonObject event) {
        for (Hub.Connection c : s.hub(HUB).connections()) {
            if (t.sessionId.equals(c.attributes.get("liveSession"))) {
                c.send(target, event);
            }
        }
    }

    static Online onlineById(State st, String id) {
        Online t = st.online.get(id);
        if (t == null) {
            throw StubServer.fail(404, "تورنومنت پیدا نشد.");
        }
        return t;
    }

    static JsonObject mutation(Online t, String gameId, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("succeeded", true);
        out.addProperty("tournamentId", t.id);
        out.addProperty("gameId", gameId);
        out.addProperty("slug", t.slug);
        out.addProperty("message", message);
        return out;
    }

    static boolean creationAllowed(State st, String userId) {
        return st.creationAllowed.getOrDefault(userId, true);
    }

    // ---- tournaments and payments ----

    static JsonObject card(State st, Tournament t, String userId) {
        JsonObject c = new JsonObject();
        c.addProperty("id", t.id);
        c.addProperty("slug", t.slug);
        c.addProperty("title", t.title);
        c.addProperty("summary", t.summary);
        c.addProperty("city", t.city);
        c.addProperty("organizerName", t.organizerName);
        c.addProperty("startAtUtc", t.startAt.toString());
        c.addProperty("registrationDeadlineUtc", t.registrationDeadline == null ? null : t.registrationDeadline.toString());
        c.addProperty("capacity", t.capacity);
        c.addProperty("registeredCount", finalCount(st, t.id));
        c.addProperty("isFeatured", t.featured);
        c.addProperty("registrationOpen", registrationOpen(st, t));
        c.addProperty("playFormat", t.playFormat);
        c.addProperty("onlineFormat", t.onlineFormat);
        c.addProperty("customPlayFormat", t.customPlayFormat);
        c.addProperty("ratingType", t.ratingType);
        c.addProperty("timeControl", t.timeControl);
        c.addProperty("entryFeeRial", t.entryFeeRial);
        c.addProperty("onlinePaymentRial", t.onlinePaymentRial);
        Registration reg = userId == null ? null : registrationOf(st, t.id, userId);
        c.addProperty("myRegistrationStatus", reg == null ? null : reg.status);
        c.addProperty("deliveryMode", t.deliveryMode);
        return c;
    }

    static boolean registrationOpen(State st, Tournament t) {
        return t.registrationEnabled
                && (t.registrationDeadline == null || Instant.now().isBefore(t.registrationDeadline))
                && (t.capacity == null || finalCount(st, t.id) < t.capacity);
    }

    static int finalCount(State st, String tournamentId) {
        int count = 0;
        for (Registration reg : st.registrations.values()) {
            if (reg.tournamentId.equals(tournamentId) && reg.status == 1) {
                count++;
            }
        }
        return count;
    }

    static Registration registrationOf(State st, String tournamentId, String userId) {
        for (Registration reg : st.registrations.values()) {
            if (reg.tournamentId.equals(tournamentId) && reg.userId.equals(userId) && reg.status != 2) {
                return reg;
            }
        }
        return null;
    }

    static JsonObject registrationJson(Registration reg) {
        JsonObject out = reg.form.deepCopy();
        out.addProperty("id", reg.id);
        out.addProperty("status", reg.status);
        out.addProperty("amountPaidRial", reg.amountPaidRial);
        out.addProperty("onlinePaymentRial", reg.onlinePaymentRial);
        out.addProperty("paidAtUtc", reg.paidAt);
        out.addProperty("createdAtUtc", reg.createdAt);
        return out;
    }

    /** The per-field checks of the form: required fields (code 2) and a national ID of 10 digits. */
    static void checkForm(Tournament t, JsonObject b) {
        String[][] fields = {{"fullName", "fullName", "نام و نام خانوادگی را کامل وارد کنید."},
                {"fideId", "fideId", "کد فیده الزامی است."},
                {"phone", "phone", "شماره تماس الزامی است."},
                {"nationalId", "nationalId", "کد ملی الزامی است."},
                {"nationalChessMembershipId", "nationalChessMembershipId", "کد عضویت سامانه ملی شطرنج الزامی است."},
                {"sportsInsuranceNumber", "sportsInsuranceNumber", "شماره بیمه ورزشی الزامی است."},
                {"englishFullName", "englishFullName", "نام انگلیسی الزامی است."},
                {"birthDatePersian", "birthDate", "تاریخ تولد الزامی است."},
                {"notes", "notes", "توضیحات الزامی است."}};
        for (String[] f : fields) {
            String value = str(b, f[0]);
            if (t.fields.getOrDefault(f[1], 1) == 2 && (value == null || value.trim().isEmpty())) {
                throw StubServer.fail(400, f[2]);
            }
        }
        String nationalId = latinDigits(str(b, "nationalId"));
        if (nationalId != null && !nationalId.trim().isEmpty() && !nationalId.trim().matches("\\d{10}")) {
            throw StubServer.fail(400, "کد ملی باید دقیقاً ۱۰ رقم باشد.");
        }
    }

    static Order newOrder(State st, String userId, int type, String title, long amountRial) {
        Order o = new Order();
        o.id = UUID.randomUUID().toString();
        o.userId = userId;
        o.type = type;
        o.title = title;
        o.amountRial = amountRial;
        st.orders.put(o.id, o);
        return o;
    }

    static String paymentUrl(StubServer s, Order o) {
        return paymentUrl(s, o.id);
    }

    static Order ownOrder(State st, String userId, String orderId) {
        Order o = st.orders.get(orderId);
        if (o == null || !o.userId.equals(userId)) {
            throw StubServer.fail(404, "سفارش پیدا نشد.");
        }
        return o;
    }

    static boolean gatewayExists(State st, String code) {
        for (JsonObject g : st.gateways) {
            if (str(g, "code").equals(code)) {
                return true;
            }
        }
        return false;
    }

    static Wallet wallet(State st, String userId) {
        return st.wallets.computeIfAbsent(userId, k -> new Wallet());
    }

    static long balance(StubServer s, String userId) {
        JsonObject user = s.users.get(userId);
        JsonElement e = user == null ? null : user.get("walletBalanceRial");
        return e == null || e.isJsonNull() ? 0L : e.getAsLong();
    }

    static void addTransaction(StubServer s, State st, String userId, int type, long amountRial, String description) {
        long after = balance(s, userId) + amountRial;
        JsonObject user = s.users.get(userId);
        if (user != null) {
            user.addProperty("walletBalanceRial", after);
        }
        JsonObject tx = new JsonObject();
        tx.addProperty("id", UUID.randomUUID().toString());
        tx.addProperty("type", type);
        tx.addProperty("amountRial", amountRial);
        tx.addProperty("balanceAfterRial", after);
        tx.addProperty("description", description);
        tx.addProperty("createdAtUtc", Instant.now().toString());
        wallet(st, userId).transactions.add(tx);
    }

    static Tournament bySlug(State st, String slug) {
        for (Tournament t : st.tournaments.values()) {
            if (t.slug.equals(slug)) {
                return t;
            }
        }
        throw StubServer.fail(404, "مسابقه پیدا نشد.");
    }

    // ---- seed ----

    static State seed(StubServer s, State st) {
        Instant now = Instant.now().truncatedTo(ChronoUnit.MINUTES);
        st.gateways.add(gateway("zarinpal", "زرین‌پال", true));
        st.gateways.add(gateway("mellat", "به‌پرداخت ملت", false));
        st.packages.add(pack("wallet-100", "بسته ۱۰۰ هزار تومانی", 1_000_000, 1_000_000, null));
        st.packages.add(pack("wallet-500", "بسته ۵۰۰ هزار تومانی", 5_000_000, 5_500_000, "۱۰٪ اعتبار هدیه"));

        Online online = new Online();
        online.id = UUID.randomUUID().toString();
        online.slug = "friday-online-swiss";
        online.title = "تورنومنت آنلاین جمعه";
        online.summary = "Swiss آنلاین ۵ دوره";
        online.ownerId = "seed-organizer";
        online.ownerName = "هیئت شطرنج";
        online.format = 1;
        online.opens = now.minus(1, ChronoUnit.HOURS);
        online.closes = now.plus(2, ChronoUnit.DAYS);
        online.starts = online.closes.plus(10, ChronoUnit.MINUTES);
        online.sessionId = UUID.randomUUID().toString();
        st.online.put(online.id, online);

        Tournament winter = new Tournament();
        winter.id = UUID.randomUUID().toString();
        winter.slug = "tehran-winter-open";
        winter.title = "جام زمستانی شطرنج تهران";
        winter.summary = "مسابقه ریتد فیده در ۹ دور";
        winter.descriptionHtml = "<p>مسابقه در ۹ دور به روش سوئیسی برگزار می‌شود.</p>";
        winter.city = "تهران";
        winter.venue = "فدراسیون شطرنج";
        winter.organizerName = "هیئت شطرنج استان تهران";
        winter.startAt = now.plus(14, ChronoUnit.DAYS);
        winter.endAt = winter.startAt.plus(3, ChronoUnit.DAYS);
        winter.registrationDeadline = now.plus(10, ChronoUnit.DAYS);
        winter.capacity = 120;
        winter.featured = true;
        winter.ratingType = 2;
        winter.timeControl = "90+30";
        winter.entryFeeRial = 5_000_000;
        winter.onlinePaymentRial = 5_000_000;
        winter.fields.put("fullName", 2);
        winter.fields.put("englishFullName", 1);
        winter.fields.put("nationalId", 2);
        winter.fields.put("phone", 2);
        winter.fields.put("birthDate", 1);
        winter.fields.put("nationalChessMembershipId", 1);
        winter.fields.put("fideId", 1);
        winter.fields.put("sportsInsuranceNumber", 0);
        winter.fields.put("notes", 1);
        st.tournaments.put(winter.id, winter);

        Tournament weekly = new Tournament();
        weekly.id = UUID.randomUUID().toString();
        weekly.slug = "weekly-open";
        weekly.title = "مسابقه آزاد هفتگی";
        weekly.summary = "مسابقه سریع غیر ریتد";
        weekly.city = "اصفهان";
        weekly.venue = "باشگاه شطرنج اصفهان";
        weekly.organizerName = "باشگاه شطرنج اصفهان";
        weekly.startAt = now.plus(5, ChronoUnit.DAYS);
        weekly.registrationDeadline = now.plus(4, ChronoUnit.DAYS);
        weekly.ratingType = 1;
        weekly.timeControl = "10+5";
        weekly.fields.put("fullName", 2);
        weekly.fields.put("phone", 1);
        st.tournaments.put(weekly.id, weekly);

        Tournament onlineEntry = new Tournament();
        onlineEntry.id = UUID.randomUUID().toString();
        onlineEntry.slug = "friday-online";
        onlineEntry.title = online.title;
        onlineEntry.summary = "ثبت‌نام پولی تورنومنت آنلاین جمعه";
        onlineEntry.organizerName = online.ownerName;
        onlineEntry.startAt = online.starts;
        onlineEntry.registrationDeadline = online.closes;
        onlineEntry.deliveryMode = 2;
        onlineEntry.onlineFormat = 1;
        onlineEntry.ratingType = 3;
        onlineEntry.timeControl = "3+2";
        onlineEntry.entryFeeRial = 2_000_000;
        onlineEntry.onlinePaymentRial = 2_000_000;
        onlineEntry.onlineTournamentSlug = online.slug;
        st.tournaments.put(onlineEntry.id, onlineEntry);
        return st;
    }

    static JsonObject gateway(String code, String name, boolean isDefault) {
        JsonObject g = new JsonObject();
        g.addProperty("code", code);
        g.addProperty("displayName", name);
        g.addProperty("isDefault", isDefault);
        return g;
    }

    static JsonObject pack(String id, String title, long pay, long credit, String badge) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("title", title);
        p.addProperty("payAmountRial", pay);
        p.addProperty("creditAmountRial", credit);
        p.addProperty("badgeText", badge);
        return p;
    }

    // ---- small helpers ----

    static String displayName(StubServer s, String userId) {
        JsonObject user = s.users.get(userId);
        String name = user == null ? null : str(user, "displayName");
        return name == null || name.isEmpty() ? (user == null ? userId : str(user, "userName")) : name;
    }

    static JsonArray copy(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(o.deepCopy());
        }
        return out;
    }

    static boolean contains(String text, String q) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(q);
    }

    static int intQuery(StubServer.Request r, String name, int fallback) {
        try {
            return r.query(name) == null ? fallback : Integer.parseInt(r.query(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int intOf(JsonObject o, String key, int fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }

    static Integer integerOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    static Instant instant(String text) {
        try {
            return text == null ? null : Instant.parse(text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static String latinDigits(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            if (ch >= '\u06f0' && ch <= '\u06f9') {
                out.append((char) ('0' + ch - '\u06f0'));
            } else if (ch >= '\u0660' && ch <= '\u0669') {
                out.append((char) ('0' + ch - '\u0660'));
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }
}
