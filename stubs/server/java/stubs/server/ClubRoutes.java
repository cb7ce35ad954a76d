/*
 * Stand-in endpoints of the clubs part (api/mobile/v1/clubs/...): clubs and their members, join
 * codes and invitations, assignments with choice, essay and board questions, answers, grading,
 * deadlines and performance reports. Everything is kept in memory and answered from what was sent.
 * Board answers are checked against the question's solution lines with the chess rules of the served
 * library ch.astorm:jchess (through Chess: legal moves, check, castling, en passant, promotion).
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
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Holds clubs, memberships, assignments and submissions in insertion-ordered maps, and wraps every
 * registered route in one lock, so each handler reads and changes that state alone. A handler
 * first resolves the signed-in user and the club or assignment named in the path. It then applies
 * the coach-only or active-member rule, and either changes the records or returns maps and lists
 * of fields. Broken rules are thrown through StubServer.fail with a status and a message.
 * Submissions are keyed by assignment id plus user id, so a student has at most one per
 * assignment. Each student's deadline is the due time, or the start plus the time limit when that
 * comes first, and scores are recomputed on every read: the automatic points for choice and board
 * questions, the coach's manual score for essays.
 */
public final class ClubRoutes {
    // Membership status: 0 waiting for the coach, 1 invited, 2 active, 3 rejected or declined,
    // 4 removed, 5 left. Assignment status: 0 draft, 1 published. Submission status: 0 in
    // progress, 1 waiting for the coach's grading, 2 graded.
    static final int PENDING = 0, INVITED = 1, ACTIVE = 2, REJECTED = 3, REMOVED = 4, LEFT = 5;

    static final class Club {
        String id, slug, name, summary, description, coachUserId, coachName, joinCode, rowVersion, updatedAt;
        boolean isPublic = true, requireJoinApproval = true, active = true;
        int maxStudents = 100;
    }

    static final class Membership {
        String id, clubId, userId, note, joinedAt, createdAt;
        int status, joinSource;
    }

    static final class Option {
        String id, text;
        boolean isCorrect;
    }

    static final class Question {
        String id, prompt, fen, solutionUci, answerExplanation;
        int type, skillArea = 3, difficultyLevel = 2, boardMaxTries = 3;
        double points = 1;
        boolean allowsMultipleSelections;
        final List<Option> options = new ArrayList<>();
    }

    static final class Assignment {
        String id, clubId, sessionTitle, sessionHeldAt, title, instructions, startsAt, dueAt, rowVersion;
        Integer timeLimitMinutes;
        double passPercent = 60;
        boolean showAnswersAfterDeadline = true;
        int status;
        final List<Question> questions = new ArrayList<>();
    }

    static final class Answer {
        String id, essayText, coachFeedback, finalFen;
        final List<String> selectedOptionIds = new ArrayList<>();
        final List<String> playedMovesUci = new ArrayList<>();
        double autoScore, manualScore;
        Boolean isCorrect;
        int attemptsRemaining, attemptCount;
    }

    static final class Submission {
        String id, assignmentId, userId, startedAt, submittedAt, gradedAt, coachFeedback;
        int status;
        final Map<String, Answer> answers = new LinkedHashMap<>();
    }

    private final StubServer s;
    private final Object lock = new Object();
    private final Map<String, Club> clubs = new LinkedHashMap<>();
    private final Map<String, Membership> memberships = new LinkedHashMap<>();
    private final Map<String, Assignment> assignments = new LinkedHashMap<>();
    private final Map<String, Submission> submissions = new LinkedHashMap<>();
    private final Random random = new Random();

    private ClubRoutes(StubServer s) {
        this.s = s;
        // Seed: one public club of a coach who is not a signed-in user, so that the public list
        // and the join request have something to show.
        Club seed = new Club();
        seed.id = "club-" + s.nextId();
        seed.slug = "galvemex-academy";
        seed.name = "آکادمی شطرنج گالومکس";
        seed.summary = "باشگاه عمومی تمرین شطرنج";
        seed.description = "تمرین هفتگی تاکتیک و آخر بازی.";
        seed.coachUserId = "seed-coach";
        seed.coachName = "مربی باشگاه";
        seed.joinCode = "ACADEMY1";
        seed.requireJoinApproval = true;
        seed.rowVersion = "1";
        seed.updatedAt = Instant.now().toString();
        clubs.put(seed.id, seed);
    }

    public static void register(StubServer s) {
        ClubRoutes c = new ClubRoutes(s);
        c.get("clubs", c::dashboard);
        c.get("clubs/public", c::publicClubs);
        c.get("clubs/performance/mine", c::myPerformance);
        c.post("clubs/join-code", c::joinByCode);
        c.post("clubs/members/{membershipId}/action", c::memberAction);
        c.post("clubs/invitations/{membershipId}/respond", c::respondInvitation);
        c.get("clubs/assignments/{assignmentId}/submissions", c::submissionsOf);
        c.post("clubs/assignments/{assignmentId}/start", c::start);
        s.route("PUT", "clubs/assignments/{assignmentId}/questions/{questionId}/answer", c.locked(c::saveAnswer));
        c.post("clubs/assignments/{assignmentId}/questions/{questionId}/board-move", c::boardMove);
        c.post("clubs/assignments/{assignmentId}/submit", c::submit);
        c.post("clubs/assignments/{assignmentId}/deadline", c::extend);
        c.get("clubs/assignments/{assignmentId}", c::assignmentDetails);
        c.get("clubs/submissions/{submissionId}", c::review);
        c.post("clubs/submissions/{submissionId}/grade", c::grade);
        c.post("clubs", c::createClub);
        c.get("clubs/{clubId}/performance", c::clubPerformance);
        c.get("clubs/{clubId}/users/search", c::searchUsers);
        c.post("clubs/{clubId}/join-request", c::requestMembership);
        c.post("clubs/{clubId}/members/invite-batch", c::inviteMembers);
        c.post("clubs/{clubId}/leave", c::leave);
        c.post("clubs/{clubId}/assignments", c::createAssignment);
        s.route("PUT", "clubs/{clubId}/assignments/{assignmentId}", c.locked(c::updateAssignment));
        c.get("clubs/{clubId}", c::clubDetails);
        s.route("PUT", "clubs/{clubId}", c.locked(c::updateClub));
    }

    private void get(String pattern, StubServer.Handler handler) {
        s.route("GET", pattern, locked(handler));
    }

    private void post(String pattern, StubServer.Handler handler) {
        s.route("POST", pattern, locked(handler));
    }

    private StubServer.Handler locked(StubServer.Handler handler) {
        return r -> {
            synchronized (lock) {
                return handler.handle(r);
            }
        };
    }

    // ---- clubs and members ----------------------------------------------------------------

    private Object dashboard(StubServer.Request r) {
        String user = r.requireUser();
        Map<String, Object> out = new LinkedHashMap<>();
        List<Object> managed = new ArrayList<>(), joined = new ArrayList<>(), invitations = new ArrayList<>();
        List<Assignment> due = new ArrayList<>();
        int pendingReviews = 0;
        for (Club club : clubs.values()) {
            if (user.equals(club.coachUserId)) {
                managed.add(card(club, user));
                for (Assignment a : assignmentsOf(club.id)) {
                    for (Submission sub : submissions.values()) {
                        if (sub.assignmentId.equals(a.id) && sub.status == 1) pendingReviews++;
                    }
                }
                continue;
            }
            Membership m = membershipOf(club.id, user);
            if (m == null) continue;
            if (m.status == ACTIVE) {
                joined.add(card(club, user));
                for (Assignment a : assignmentsOf(club.id)) {
                    Submission sub = submissionOf(a.id, user);
                    if (a.status == 1 && !pastDue(a) && (sub == null || sub.status == 0)) due.add(a);
                }
            } else if (m.status == INVITED) {
                Map<String, Object> inv = new LinkedHashMap<>();
                inv.put("membershipId", m.id);
                inv.put("clubId", club.id);
                inv.put("clubName", club.name);
                inv.put("coachName", club.coachName);
                inv.put("coachNote", m.note);
                inv.put("invitedAtUtc", m.createdAt);
                invitations.add(inv);
            }
        }
        due.sort(Comparator.comparing(a -> a.dueAt));
        List<Object> dueCards = new ArrayList<>();
        for (Assignment a : due) dueCards.add(assignmentCard(a, user));
        out.put("managedClubs", managed);
        out.put("joinedClubs", joined);
        out.put("invitations", invitations);
        out.put("dueAssignments", dueCards);
        out.put("pendingReviews", pendingReviews);
        out.put("canCreateClub", true);
        return out;
    }

    private Object publicClubs(StubServer.Request r) {
        String user = r.requireUser();
        String q = r.query("q") == null ? "" : r.query("q").trim().toLowerCase(Locale.ROOT);
        List<Object> out = new ArrayList<>();
        for (Club club : clubs.values()) {
            if (!club.isPublic || !club.active) continue;
            String text = (club.name + " " + nz(club.summary) + " " + nz(club.coachName)).toLowerCase(Locale.ROOT);
            if (q.isEmpty() || text.contains(q)) out.add(card(club, user));
        }
        return out;
    }

    private Object createClub(StubServer.Request r) {
        String user = r.requireUser();
        Club club = new Club();
        club.id = "club-" + s.nextId();
        club.coachUserId = user;
        club.coachName = displayName(user);
        club.joinCode = newJoinCode();
        applyClub(club, r.body());
        clubs.put(club.id, club);
        return mutation(club.id, club.slug, null, club.joinCode, null);
    }

    private Object updateClub(StubServer.Request r) {
        String user = r.requireUser();
        Club club = manageableClub(r.path.get("clubId"), user);
        applyClub(club, r.body());
        return mutation(club.id, club.slug, null, club.joinCode, null);
    }

    private void applyClub(Club club, JsonObject body) {
        String name = str(body, "name");
        if (name == null || name.trim().length() < 3) throw StubServer.fail(400, "نام باشگاه باید حداقل ۳ نویسه باشد.");
        int max = integer(body, "maxStudents", 100);
        if (max < 1 || max > 500) throw StubServer.fail(400, "ظرفیت باید بین ۱ تا ۵۰۰ باشد.");
        if (club.rowVersion != null && str(body, "rowVersion") != null && !club.rowVersion.equals(str(body, "rowVersion"))) {
            throw StubServer.fail(409, "باشگاه در این فاصله تغییر کرده است.");
        }
        club.name = name.trim();
        String slug = str(body, "slug");
        club.slug = slug == null || slug.trim().isEmpty() ? club.id : slug.trim();
        club.summary = str(body, "summary");
        club.description = str(body, "description");
        club.maxStudents = max;
        club.isPublic = bool(body, "isPublic", true);
        club.requireJoinApproval = bool(body, "requireJoinApproval", true);
        club.rowVersion = String.valueOf(s.nextId());
        club.updatedAt = Instant.now().toString();
    }

    private Object clubDetails(StubServer.Request r) {
        String user = r.requireUser();
        Club club = club(r.path.get("clubId"));
        boolean manager = user.equals(club.coachUserId);
        Membership m = membershipOf(club.id, user);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", club.id);
        out.put("slug", club.slug);
        out.put("name", club.name);
        out.put("summary", club.summary);
        out.put("description", club.description);
        out.put("coachUserId", club.coachUserId);
        out.put("coachName", club.coachName);
        out.put("coachAvatarUrl", null);
        out.put("isPublic", club.isPublic);
        out.put("requireJoinApproval", club.requireJoinApproval);
        out.put("isActive", club.active);
        out.put("maxStudents", club.maxStudents);
        out.put("activeStudentCount", countMembers(club.id, ACTIVE));
        out.put("joinCode", manager ? club.joinCode : null);
        out.put("membershipStatus", m == null ? null : m.status);
        out.put("canManage", manager);
        out.put("canRequestMembership", !manager && club.isPublic && club.active && (m == null || m.status >= REJECTED));
        List<Object> members = new ArrayList<>();
        if (manager) {
            for (Membership each : memberships.values()) {
                if (!each.clubId.equals(club.id)) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("membershipId", each.id);
                row.put("userId", each.userId);
                row.put("userName", userName(each.userId));
                row.put("displayName", displayName(each.userId));
                row.put("profileImageUrl", null);
                row.put("status", each.status);
                row.put("joinSource", each.joinSource);
                row.put("joinedAtUtc", each.joinedAt);
                row.put("createdAtUtc", each.createdAt);
                members.add(row);
            }
        }
        out.put("members", members);
        List<Object> cards = new ArrayList<>();
        boolean member = m != null && m.status == ACTIVE;
        for (Assignment a : assignmentsOf(club.id)) {
            if (manager || (member && a.status == 1)) cards.add(assignmentCard(a, user));
        }
        out.put("assignments", cards);
        return out;
    }

    private Object requestMembership(StubServer.Request r) {
        String user = r.requireUser();
        Club club = club(r.path.get("clubId"));
        if (user.equals(club.coachUserId)) throw StubServer.fail(400, "مربی باشگاه عضو آن است.");
        if (!club.isPublic || !club.active) throw StubServer.fail(403, "این باشگاه درخواست عضویت نمی‌پذیرد.");
        join(club, user, 0);
        return mutation(club.id, club.slug, null, null, membershipOf(club.id, user).status);
    }

    private Object joinByCode(StubServer.Request r) {
        String user = r.requireUser();
        String code = str(r.body(), "code");
        if (code == null || code.trim().length() < 4) throw StubServer.fail(400, "کد عضویت را کامل وارد کنید.");
        Club club = null;
        for (Club each : clubs.values()) {
            if (each.active && each.joinCode != null && each.joinCode.equalsIgnoreCase(code.trim())) club = each;
        }
        if (club == null) throw StubServer.fail(404, "باشگاهی با این کد پیدا نشد.");
        if (user.equals(club.coachUserId)) throw StubServer.fail(400, "مربی باشگاه عضو آن است.");
        join(club, user, 1);
        return mutation(club.id, club.slug, null, null, membershipOf(club.id, user).status);
    }

    /** A request or a join code: active at once unless the club wants the coach's approval. */
    private void join(Club club, String user, int source) {
        Membership m = membershipOf(club.id, user);
        if (m != null && (m.status == ACTIVE || m.status == PENDING)) {
            throw StubServer.fail(400, m.status == ACTIVE ? "شما عضو این باشگاه هستید." : "درخواست شما در انتظار تأیید است.");
        }
        int status = club.requireJoinApproval ? PENDING : ACTIVE;
        if (status == ACTIVE && countMembers(club.id, ACTIVE) >= club.maxStudents) {
            throw StubServer.fail(400, "ظرفیت باشگاه تکمیل است.");
        }
        if (m == null) {
            m = newMembership(club.id, user);
        }
        m.status = status;
        m.joinSource = source;
        if (status == ACTIVE) m.joinedAt = Instant.now().toString();
    }

    private Object inviteMembers(StubServer.Request r) {
        String user = r.requireUser();
        Club club = manageableClub(r.path.get("clubId"), user);
        JsonObject body = r.body();
        JsonArray ids = body.has("userIds") && body.get("userIds").isJsonArray() ? body.getAsJsonArray("userIds") : new JsonArray();
        if (ids.size() == 0 || ids.size() > 50) throw StubServer.fail(400, "بین ۱ تا ۵۰ شاگرد انتخاب کنید.");
        int invited = 0;
        for (JsonElement id : ids) {
            String invitee = id.getAsString();
            if (invitee.equals(club.coachUserId) || !s.users.containsKey(invitee)) continue;
            Membership m = membershipOf(club.id, invitee);
            if (m != null && m.status < REJECTED) continue;
            if (m == null) m = newMembership(club.id, invitee);
            m.status = INVITED;
            m.joinSource = 2;
            m.note = str(body, "note");
            m.createdAt = Instant.now().toString();
            invited++;
        }
        if (invited == 0) throw StubServer.fail(400, "هیچ شاگرد تازه‌ای دعوت نشد.");
        return mutation(club.id, club.slug, null, null, null);
    }

    private Object searchUsers(StubServer.Request r) {
        String user = r.requireUser();
        Club club = manageableClub(r.path.get("clubId"), user);
        String q = r.query("q") == null ? "" : r.query("q").trim().toLowerCase(Locale.ROOT);
        if (q.length() < 2) throw StubServer.fail(400, "حداقل ۲ نویسه وارد کنید.");
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, JsonObject> entry : s.users.entrySet()) {
            String id = entry.getKey();
            if (id.equals(club.coachUserId)) continue;
            String text = (displayName(id) + " " + userName(id) + " " + nz(str(entry.getValue(), "phoneNumber")) + " "
                    + nz(str(entry.getValue(), "phone"))).toLowerCase(Locale.ROOT);
            if (!text.contains(q)) continue;
            Membership m = membershipOf(club.id, id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", id);
            row.put("userName", userName(id));
            row.put("displayName", displayName(id));
            row.put("profileImageUrl", null);
            row.put("rapidRating", integer(entry.getValue(), "rapidRating", 1200));
            row.put("membershipStatus", m == null ? null : m.status);
            out.add(row);
            if (out.size() >= 30) break;
        }
        return out;
    }

    private Object memberAction(StubServer.Request r) {
        String user = r.requireUser();
        Membership m = memberships.get(r.path.get("membershipId"));
        if (m == null) throw StubServer.fail(404, "عضویت پیدا نشد.");
        Club club = manageableClub(m.clubId, user);
        String action = str(r.body(), "action");
        if ("approve".equals(action) && m.status == PENDING) {
            if (countMembers(club.id, ACTIVE) >= club.maxStudents) throw StubServer.fail(400, "ظرفیت باشگاه تکمیل است.");
            m.status = ACTIVE;
            m.joinedAt = Instant.now().toString();
        } else if ("reject".equals(action) && (m.status == PENDING || m.status == INVITED)) {
            m.status = REJECTED;
        } else if ("remove".equals(action) && m.status == ACTIVE) {
            m.status = REMOVED;
        } else {
            throw StubServer.fail(400, "این عملیات برای وضعیت فعلی عضویت مجاز نیست.");
        }
        return mutation(club.id, club.slug, null, null, m.status);
    }

    private Object respondInvitation(StubServer.Request r) {
        String user = r.requireUser();
        Membership m = memberships.get(r.path.get("membershipId"));
        if (m == null || !m.userId.equals(user) || m.status != INVITED) throw StubServer.fail(404, "دعوت پیدا نشد.");
        String action = str(r.body(), "action");
        Club club = club(m.clubId);
        if ("accept".equals(action)) {
            if (countMembers(club.id, ACTIVE) >= club.maxStudents) throw StubServer.fail(400, "ظرفیت باشگاه تکمیل است.");
            m.status = ACTIVE;
            m.joinedAt = Instant.now().toString();
        } else if ("decline".equals(action)) {
            m.status = REJECTED;
        } else {
            throw StubServer.fail(400, "پاسخ دعوت نامعتبر است.");
        }
        return mutation(club.id, club.slug, null, null, m.status);
    }

    private Object leave(StubServer.Request r) {
        String user = r.requireUser();
        Club club = club(r.path.get("clubId"));
        Membership m = membershipOf(club.id, user);
        if (m == null || m.status != ACTIVE) throw StubServer.fail(400, "شما عضو این باشگاه نیستید.");
        m.status = LEFT;
        return mutation(club.id, club.slug, null, null, m.status);
    }

    // ---- assignments ----------------------------------------------------------------------

    private Object createAssignment(StubServer.Request r) {
        String user = r.requireUser();
        Club club = manageableClub(r.path.get("clubId"), user);
        Assignment a = new Assignment();
        a.id = "assignment-" + s.nextId();
        a.clubId = club.id;
        applyAssignment(a, r.body());
        assignments.put(a.id, a);
        return mutation(club.id, club.slug, a.id, null, a.status);
    }

    private Object updateAssignment(StubServer.Request r) {
        String user = r.requireUser();
        Club club = manageableClub(r.path.get("clubId"), user);
        Assignment a = assignment(r.path.get("assignmentId"));
        if (!a.clubId.equals(club.id)) throw StubServer.fail(404, "تمرین پیدا نشد.");
        applyAssignment(a, r.body());
        return mutation(club.id, club.slug, a.id, null, a.status);
    }

    private void applyAssignment(Assignment a, JsonObject body) {
        String title = str(body, "title");
        if (title == null || title.trim().length() < 3) throw StubServer.fail(400, "عنوان تمرین را کامل وارد کنید.");
        Instant due = instant(str(body, "dueAtUtc"));
        if (due == null || !due.isAfter(Instant.now())) throw StubServer.fail(400, "مهلت باید در آینده باشد.");
        JsonArray questions = body.has("questions") && body.get("questions").isJsonArray() ? body.getAsJsonArray("questions") : new JsonArray();
        if (questions.size() == 0) throw StubServer.fail(400, "حداقل یک سؤال اضافه کنید.");
        if (a.rowVersion != null && str(body, "rowVersion") != null && !a.rowVersion.equals(str(body, "rowVersion"))) {
            throw StubServer.fail(409, "تمرین در این فاصله تغییر کرده است.");
        }
        for (Submission sub : submissions.values()) {
            if (sub.assignmentId.equals(a.id)) throw StubServer.fail(400, "پس از شروع حل، سؤال‌های تمرین قابل تغییر نیستند.");
        }
        List<Question> parsed = new ArrayList<>();
        for (JsonElement element : questions) parsed.add(question(element.getAsJsonObject(), parsed.size() + 1));
        a.title = title.trim();
        a.sessionTitle = str(body, "sessionTitle");
        a.sessionHeldAt = str(body, "sessionHeldAtUtc");
        a.instructions = str(body, "instructions");
        a.timeLimitMinutes = body.has("timeLimitMinutes") && !body.get("timeLimitMinutes").isJsonNull() ? body.get("timeLimitMinutes").getAsInt() : null;
        if (a.timeLimitMinutes != null && a.timeLimitMinutes <= 0) a.timeLimitMinutes = null;
        a.passPercent = body.has("passPercent") ? body.get("passPercent").getAsDouble() : 60;
        a.showAnswersAfterDeadline = bool(body, "showAnswersAfterDeadline", true);
        a.startsAt = instant(str(body, "startsAtUtc")) == null ? null : instant(str(body, "startsAtUtc")).toString();
        a.dueAt = due.toString();
        // A published assignment stays published.
        a.status = a.status == 1 || bool(body, "publish", false) ? 1 : 0;
        a.rowVersion = String.valueOf(s.nextId());
        a.questions.clear();
        a.questions.addAll(parsed);
    }

    private Question question(JsonObject body, int number) {
        Question q = new Question();
        q.id = "question-" + s.nextId();
        q.type = integer(body, "type", 1);
        q.prompt = str(body, "prompt");
        if (q.prompt == null || q.prompt.trim().length() < 3) throw StubServer.fail(400, "متن سؤال " + number + " را کامل وارد کنید.");
        q.skillArea = integer(body, "skillArea", 3);
        q.difficultyLevel = integer(body, "difficultyLevel", 2);
        q.points = body.has("points") ? body.get("points").getAsDouble() : 1;
        if (q.points <= 0) throw StubServer.fail(400, "امتیاز سؤال " + number + " باید مثبت باشد.");
        q.answerExplanation = str(body, "answerExplanation");
        if (q.type == 1) {
            q.allowsMultipleSelections = bool(body, "allowsMultipleSelections", false);
            int correct = 0;
            JsonArray options = body.has("options") && body.get("options").isJsonArray() ? body.getAsJsonArray("options") : new JsonArray();
            for (JsonElement element : options) {
                JsonObject o = element.getAsJsonObject();
                String text = str(o, "text");
                if (text == null || text.trim().isEmpty()) continue;
                Option option = new Option();
                option.id = "option-" + s.nextId();
                option.text = text.trim();
                option.isCorrect = bool(o, "isCorrect", false);
                if (option.isCorrect) correct++;
                q.options.add(option);
            }
            if (q.options.size() < 2 || correct == 0 || (!q.allowsMultipleSelections && correct != 1)) {
                throw StubServer.fail(400, "سؤال " + number + ": حداقل دو گزینه و پاسخ درست معتبر تعیین کنید.");
            }
        } else if (q.type == 3) {
            q.fen = str(body, "fen");
            q.solutionUci = str(body, "solutionUci");
            q.boardMaxTries = Math.max(1, integer(body, "boardMaxTries", 3));
            try {
                Chess.parse(q.fen);
            } catch (RuntimeException e) {
                throw StubServer.fail(400, "سؤال " + number + ": FEN معتبر نیست.");
            }
            List<List<String>> lines = lines(q.solutionUci);
            if (lines.isEmpty()) throw StubServer.fail(400, "سؤال " + number + ": راه‌حل UCI را وارد کنید.");
            for (List<String> line : lines) {
                String p = q.fen;
                for (String move : line) {
                    if (!Chess.legalMoves(Chess.parse(p)).contains(move)) throw StubServer.fail(400, "سؤال " + number + ": حرکت " + move + " در راه‌حل مجاز نیست.");
                    p = Chess.play(p, move);
                }
            }
        } else if (q.type != 2) {
            throw StubServer.fail(400, "نوع سؤال " + number + " نامعتبر است.");
        }
        return q;
    }

    private Object assignmentDetails(StubServer.Request r) {
        String user = r.requireUser();
        Assignment a = assignment(r.path.get("assignmentId"));
        Club club = club(a.clubId);
        boolean manager = user.equals(club.coachUserId);
        if (!manager && (!isActiveMember(club.id, user) || a.status != 1)) throw StubServer.fail(403, "به این تمرین دسترسی ندارید.");
        Submission sub = manager ? null : submissionOf(a.id, user);
        Instant now = Instant.now();
        boolean deadlinePassed = !now.isBefore(effectiveDeadline(a, sub));
        boolean answersVisible = manager || (a.showAnswersAfterDeadline && pastDue(a));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", a.id);
        out.put("clubId", a.clubId);
        out.put("clubName", club.name);
        out.put("sessionTitle", a.sessionTitle);
        out.put("title", a.title);
        out.put("instructions", a.instructions);
        out.put("passPercent", a.passPercent);
        out.put("showAnswersAfterDeadline", a.showAnswersAfterDeadline);
        out.put("status", a.status);
        out.put("timeLimitMinutes", a.timeLimitMinutes);
        out.put("startsAtUtc", a.startsAt);
        out.put("dueAtUtc", a.dueAt);
        out.put("rowVersion", a.rowVersion);
        out.put("sessionHeldAtUtc", a.sessionHeldAt);
        out.put("canManage", manager);
        out.put("questionsVisible", manager || sub != null || deadlinePassed);
        out.put("canAnswer", !manager && a.status == 1 && started(a) && !deadlinePassed && (sub == null || sub.status == 0));
        out.put("totalPoints", totalPoints(a));
        out.put("serverTimeUtc", now.toString());
        out.put("effectiveDeadlineUtc", effectiveDeadline(a, sub).toString());
        out.put("submission", sub == null ? null : submissionJson(a, sub));
        List<Object> questions = new ArrayList<>();
        for (Question q : a.questions) {
            Answer answer = sub == null ? null : sub.answers.get(q.id);
            boolean open = sub != null && sub.status == 0 && !deadlinePassed;
            questions.add(questionJson(q, answer, answersVisible, open || manager));
        }
        out.put("questions", questions);
        out.put("answersVisible", answersVisible);
        return out;
    }

    private Object start(StubServer.Request r) {
        String user = r.requireUser();
        Assignment a = assignment(r.path.get("assignmentId"));
        if (!isActiveMember(a.clubId, user) || a.status != 1) throw StubServer.fail(403, "به این تمرین دسترسی ندارید.");
        if (!started(a)) throw StubServer.fail(400, "تمرین هنوز شروع نشده است.");
        if (pastDue(a)) throw StubServer.fail(400, "مهلت حل تمرین به پایان رسیده است.");
        Submission sub = submissionOf(a.id, user);
        if (sub == null) {
            sub = new Submission();
            sub.id = "submission-" + s.nextId();
            sub.assignmentId = a.id;
            sub.userId = user;
            sub.startedAt = Instant.now().toString();
            submissions.put(a.id + "/" + user, sub);
        }
        return submissionJson(a, sub);
    }

    /** The running attempt of the signed-in student, still open for answers. */
    private Submission openSubmission(Assignment a, String user) {
        Submission sub = submissionOf(a.id, user);
        if (sub == null) throw StubServer.fail(400, "ابتدا حل تمرین را شروع کنید.");
        if (sub.status != 0) throw StubServer.fail(400, "پاسخ‌ها قبلاً ارسال شده‌اند.");
        if (!Instant.now().isBefore(effectiveDeadline(a, sub))) throw StubServer.fail(400, "مهلت حل تمرین به پایان رسیده است.");
        return sub;
    }

    private Question questionOf(Assignment a, String id) {
        for (Question q : a.questions) if (q.id.equals(id)) return q;
        throw StubServer.fail(404, "سؤال پیدا نشد.");
    }

    private Answer answerOf(Submission sub, Question q) {
        Answer answer = sub.answers.get(q.id);
        if (answer == null) {
            answer = new Answer();
            answer.id = "answer-" + s.nextId();
            answer.attemptsRemaining = q.boardMaxTries;
            sub.answers.put(q.id, answer);
        }
        return answer;
    }

    private Object saveAnswer(StubServer.Request r) {
        String user = r.requireUser();
        Assignment a = assignment(r.path.get("assignmentId"));
        Submission sub = openSubmission(a, user);
        Question q = questionOf(a, r.path.get("questionId"));
        JsonObject body = r.body();
        if (q.type == 1) {
            List<String> selected = new ArrayList<>();
            if (body.has("selectedOptionIds") && body.get("selectedOptionIds").isJsonArray()) {
                for (JsonElement id : body.getAsJsonArray("selectedOptionIds")) selected.add(id.getAsString());
            }
            List<String> correct = new ArrayList<>();
            for (Option o : q.options) if (o.isCorrect) correct.add(o.id);
            for (String id : selected) {
                boolean known = false;
                for (Option o : q.options) known |= o.id.equals(id);
                if (!known) throw StubServer.fail(400, "گزینه نامعتبر است.");
            }
            if (selected.isEmpty() || (!q.allowsMultipleSelections && selected.size() != 1)) throw StubServer.fail(400, "یک گزینه انتخاب کنید.");
            Answer answer = answerOf(sub, q);
            answer.selectedOptionIds.clear();
            answer.selectedOptionIds.addAll(selected);
            answer.isCorrect = selected.size() == correct.size() && selected.containsAll(correct);
            answer.autoScore = answer.isCorrect ? q.points : 0;
        } else if (q.type == 2) {
            String text = str(body, "essayText");
            if (text == null || text.trim().isEmpty()) throw StubServer.fail(400, "متن پاسخ خالی است.");
            answerOf(sub, q).essayText = text;
        } else {
            throw StubServer.fail(400, "پاسخ این سؤال روی تخته ثبت می‌شود.");
        }
        return null;
    }

    private Object boardMove(StubServer.Request r) {
        String user = r.requireUser();
        Assignment a = assignment(r.path.get("assignmentId"));
        Submission sub = openSubmission(a, user);
        Question q = questionOf(a, r.path.get("questionId"));
        if (q.type != 3) throw StubServer.fail(400, "این سؤال روی تخته حل نمی‌شود.");
        String uci = str(r.body(), "uci");
        uci = uci == null ? "" : uci.trim().toLowerCase(Locale.ROOT);
        Answer answer = answerOf(sub, q);
        if (Boolean.TRUE.equals(answer.isCorrect) || answer.attemptsRemaining <= 0) throw StubServer.fail(400, "این سؤال بسته شده است.");
        String position = answer.finalFen == null ? q.fen : answer.finalFen;
        if (!Chess.legalMoves(Chess.parse(position)).contains(uci)) throw StubServer.fail(400, "حرکت غیرمجاز است.");
        // The lines that the moves played so far follow; the move must be the next one of one of them.
        int ply = answer.playedMovesUci.size();
        List<List<String>> matching = new ArrayList<>();
        for (List<String> line : lines(q.solutionUci)) {
            if (line.size() > ply && line.subList(0, ply).equals(answer.playedMovesUci) && line.get(ply).equals(uci)) matching.add(line);
        }
        answer.attemptCount++;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("succeeded", true);
        String reply = null;
        if (matching.isEmpty()) {
            answer.attemptsRemaining--;
            if (answer.attemptsRemaining <= 0) answer.isCorrect = false;
            out.put("correctMove", false);
            out.put("solved", false);
            out.put("message", answer.attemptsRemaining > 0 ? "حرکت درست نیست؛ دوباره تلاش کنید." : "فرصت‌های این سؤال تمام شد.");
        } else {
            position = Chess.play(position, uci);
            answer.playedMovesUci.add(uci);
            ply++;
            boolean solved = false;
            for (List<String> line : matching) solved |= line.size() == ply;
            if (!solved) {
                // The opponent's answer is the next move of the first matching line.
                reply = matching.get(0).get(ply);
                position = Chess.play(position, reply);
                answer.playedMovesUci.add(reply);
                ply++;
                for (List<String> line : matching) solved |= line.size() == ply && line.get(ply - 1).equals(reply);
            }
            if (solved) {
                answer.isCorrect = true;
                answer.autoScore = q.points;
            }
            out.put("correctMove", true);
            out.put("solved", solved);
            out.put("message", solved ? "آفرین! پاسخ درست بود." : "حرکت درست؛ ادامه دهید.");
        }
        answer.finalFen = position;
        boolean open = !Boolean.TRUE.equals(answer.isCorrect) && answer.attemptsRemaining > 0;
        out.put("automaticReplyUci", reply);
        out.put("fen", answer.finalFen);
        out.put("attemptsRemaining", answer.attemptsRemaining);
        out.put("autoScore", answer.autoScore);
        out.put("legalMoves", open ? Chess.legalMoves(Chess.parse(position)) : Collections.emptyList());
        out.put("effectiveDeadlineUtc", effectiveDeadline(a, sub).toString());
        out.put("error", null);
        return out;
    }

    private Object submit(StubServer.Request r) {
        String user = r.requireUser();
        Assignment a = assignment(r.path.get("assignmentId"));
        Submission sub = openSubmission(a, user);
        boolean essays = false;
        for (Question q : a.questions) essays |= q.type == 2;
        sub.submittedAt = Instant.now().toString();
        sub.status = essays ? 1 : 2;
        if (!essays) sub.gradedAt = sub.submittedAt;
        return submissionJson(a, sub);
    }

    private Object extend(StubServer.Request r) {
        String user = r.requireUser();
        Assignment a = assignment(r.path.get("assignmentId"));
        manageableClub(a.clubId, user);
        Instant due = instant(str(r.body(), "dueAtUtc"));
        if (due == null || !due.isAfter(Instant.now())) throw StubServer.fail(400, "مهلت باید در آینده باشد.");
        a.dueAt = due.toString();
        return mutation(a.clubId, null, a.id, null, a.status);
    }

    private Object submissionsOf(StubServer.Request r) {
        String user = r.requireUser();
        Assignment a = assignment(r.path.get("assignmentId"));
        manageableClub(a.clubId, user);
        List<Object> out = new ArrayList<>();
        for (Membership m : memberships.values()) {
            if (!m.clubId.equals(a.clubId) || m.status != ACTIVE) continue;
            Submission sub = submissionOf(a.id, m.userId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("submissionId", sub == null ? null : sub.id);
            row.put("studentUserId", m.userId);
            row.put("studentName", displayName(m.userId));
            row.put("userName", userName(m.userId));
            row.put("profileImageUrl", null);
            row.put("finalScore", sub == null ? 0 : finalScore(a, sub));
            row.put("maximumScore", totalPoints(a));
            row.put("scorePercent", sub == null ? 0 : percent(a, sub));
            row.put("status", sub == null ? null : sub.status);
            row.put("submittedAtUtc", sub == null ? null : sub.submittedAt);
            row.put("gradedAtUtc", sub == null ? null : sub.gradedAt);
            row.put("isOnTime", sub != null && onTime(a, sub));
            row.put("isMissed", (sub == null || sub.submittedAt == null) && pastDue(a));
            out.add(row);
        }
        return out;
    }

    private Submission submissionById(String id) {
        for (Submission sub : submissions.values()) if (sub.id.equals(id)) return sub;
        throw StubServer.fail(404, "پاسخ پیدا نشد.");
    }

    private Object review(StubServer.Request r) {
        String user = r.requireUser();
        Submission sub = submissionById(r.path.get("submissionId"));
        Assignment a = assignment(sub.assignmentId);
        manageableClub(a.clubId, user);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("submissionId", sub.id);
        out.put("assignmentId", a.id);
        out.put("assignmentTitle", a.title);
        out.put("studentUserId", sub.userId);
        out.put("studentName", displayName(sub.userId));
        out.put("userName", userName(sub.userId));
        out.put("profileImageUrl", null);
        out.put("finalScore", finalScore(a, sub));
        out.put("maximumScore", totalPoints(a));
        out.put("coachFeedback", sub.coachFeedback);
        out.put("status", sub.status);
        List<Object> questions = new ArrayList<>();
        for (Question q : a.questions) questions.add(questionJson(q, sub.answers.get(q.id), true, false));
        out.put("questions", questions);
        return out;
    }

    private Object grade(StubServer.Request r) {
        String user = r.requireUser();
        Submission sub = submissionById(r.path.get("submissionId"));
        Assignment a = assignment(sub.assignmentId);
        manageableClub(a.clubId, user);
        if (sub.status == 0) throw StubServer.fail(400, "این پاسخ هنوز ارسال نشده است.");
        JsonObject body = r.body();
        JsonArray grades = body.has("grades") && body.get("grades").isJsonArray() ? body.getAsJsonArray("grades") : new JsonArray();
        // Every score is checked before any is stored.
        for (JsonElement element : grades) {
            JsonObject g = element.getAsJsonObject();
            Question q = questionOf(a, str(g, "questionId"));
            double score = g.has("score") ? g.get("score").getAsDouble() : -1;
            if (q.type != 2) throw StubServer.fail(400, "فقط سؤال‌های تشریحی نمره دستی می‌گیرند.");
            if (score < 0 || score > q.points) throw StubServer.fail(400, "نمره باید بین صفر و " + q.points + " باشد.");
        }
        for (JsonElement element : grades) {
            JsonObject g = element.getAsJsonObject();
            Question q = questionOf(a, str(g, "questionId"));
            Answer answer = answerOf(sub, q);
            answer.manualScore = g.get("score").getAsDouble();
            answer.coachFeedback = str(g, "feedback");
        }
        sub.coachFeedback = str(body, "overallFeedback");
        sub.status = 2;
        sub.gradedAt = Instant.now().toString();
        return submissionJson(a, sub);
    }

    // ---- performance ----------------------------------------------------------------------

    private Object clubPerformance(StubServer.Request r) {
        String user = r.requireUser();
        Club club = manageableClub(r.path.get("clubId"), user);
        List<Assignment> published = new ArrayList<>();
        for (Assignment a : assignmentsOf(club.id)) if (a.status == 1) published.add(a);
        List<Object> students = new ArrayList<>();
        int pending = 0, completed = 0, expected = 0;
        double scoreSum = 0;
        int graded = 0;
        for (Membership m : memberships.values()) {
            if (!m.clubId.equals(club.id) || m.status != ACTIVE) continue;
            Map<String, Object> row = studentStats(published, m.userId);
            row.put("userId", m.userId);
            row.put("userName", userName(m.userId));
            row.put("displayName", displayName(m.userId));
            row.put("profileImageUrl", null);
            students.add(row);
            pending += (int) row.get("pendingReviews");
            completed += (int) row.get("completedCount");
            expected += (int) row.get("assignedCount");
            for (Assignment a : published) {
                Submission sub = submissionOf(a.id, m.userId);
                if (sub != null && sub.status == 2) {
                    scoreSum += percent(a, sub);
                    graded++;
                }
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("clubId", club.id);
        out.put("clubName", club.name);
        out.put("activeStudents", students.size());
        out.put("publishedAssignments", published.size());
        out.put("averageScorePercent", graded == 0 ? 0 : scoreSum / graded);
        out.put("completionPercent", expected == 0 ? 0 : 100.0 * completed / expected);
        out.put("pendingReviews", pending);
        out.put("students", students);
        return out;
    }

    private Object myPerformance(StubServer.Request r) {
        String user = r.requireUser();
        String clubId = r.query("clubId");
        List<Assignment> published = new ArrayList<>();
        for (Assignment a : assignments.values()) {
            if (a.status != 1 || (clubId != null && !clubId.isEmpty() && !a.clubId.equals(clubId))) continue;
            Membership m = membershipOf(a.clubId, user);
            if (m != null && (m.status == ACTIVE || submissionOf(a.id, user) != null)) published.add(a);
        }
        Map<String, Object> out = studentStats(published, user);
        // Skills: the share of points won per skill area, over graded answers.
        Map<Integer, double[]> skills = new LinkedHashMap<>();
        List<Map<String, Object>> trend = new ArrayList<>();
        for (Assignment a : published) {
            Submission sub = submissionOf(a.id, user);
            if (sub == null || sub.status != 2) continue;
            for (Question q : a.questions) {
                Answer answer = sub.answers.get(q.id);
                double[] sums = skills.computeIfAbsent(q.skillArea, k -> new double[3]);
                sums[0] += answer == null ? 0 : (q.type == 2 ? answer.manualScore : answer.autoScore);
                sums[1] += q.points;
                sums[2]++;
            }
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("assignmentId", a.id);
            point.put("title", a.title);
            point.put("scorePercent", percent(a, sub));
            point.put("atUtc", sub.gradedAt);
            trend.add(point);
        }
        List<Object> skillRows = new ArrayList<>();
        for (Map.Entry<Integer, double[]> e : skills.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("skillArea", e.getKey());
            row.put("scorePercent", e.getValue()[1] == 0 ? 0 : 100 * e.getValue()[0] / e.getValue()[1]);
            row.put("answerCount", (int) e.getValue()[2]);
            skillRows.add(row);
        }
        trend.sort(Comparator.comparing((Map<String, Object> p) -> String.valueOf(p.get("atUtc"))).reversed());
        out.put("skills", skillRows);
        out.put("recentTrend", trend.size() > 10 ? trend.subList(0, 10) : trend);
        return out;
    }

    private Map<String, Object> studentStats(List<Assignment> published, String user) {
        int assigned = 0, completed = 0, missed = 0, pending = 0, onTime = 0, graded = 0;
        double scoreSum = 0;
        for (Assignment a : published) {
            assigned++;
            Submission sub = submissionOf(a.id, user);
            if (sub != null && sub.submittedAt != null) {
                completed++;
                if (onTime(a, sub)) onTime++;
                if (sub.status == 1) pending++;
                if (sub.status == 2) {
                    scoreSum += percent(a, sub);
                    graded++;
                }
            } else if (pastDue(a)) {
                missed++;
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("averageScorePercent", graded == 0 ? 0 : scoreSum / graded);
        out.put("onTimePercent", completed == 0 ? 0 : 100.0 * onTime / completed);
        out.put("assignedCount", assigned);
        out.put("completedCount", completed);
        out.put("missedCount", missed);
        out.put("pendingReviews", pending);
        return out;
    }

    // ---- JSON shapes ----------------------------------------------------------------------

    private Map<String, Object> card(Club club, String user) {
        Membership m = membershipOf(club.id, user);
        int count = 0;
        for (Assignment a : assignmentsOf(club.id)) if (a.status == 1) count++;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", club.id);
        out.put("slug", club.slug);
        out.put("name", club.name);
        out.put("summary", club.summary);
        out.put("coachName", club.coachName);
        out.put("coachAvatarUrl", null);
        out.put("isPublic", club.isPublic);
        out.put("isActive", club.active);
        out.put("activeStudentCount", countMembers(club.id, ACTIVE));
        out.put("pendingMemberCount", countMembers(club.id, PENDING));
        out.put("assignmentCount", count);
        out.put("membershipStatus", m == null ? null : m.status);
        out.put("updatedAtUtc", club.updatedAt);
        return out;
    }

    private Map<String, Object> assignmentCard(Assignment a, String user) {
        Club club = club(a.clubId);
        boolean manager = user.equals(club.coachUserId);
        Submission mine = manager ? null : submissionOf(a.id, user);
        int recipients = countMembers(a.clubId, ACTIVE), submitted = 0, pending = 0;
        for (Submission sub : submissions.values()) {
            if (!sub.assignmentId.equals(a.id)) continue;
            if (sub.submittedAt != null) submitted++;
            if (sub.status == 1) pending++;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", a.id);
        out.put("clubId", a.clubId);
        out.put("clubName", club.name);
        out.put("sessionTitle", a.sessionTitle);
        out.put("title", a.title);
        out.put("status", a.status);
        out.put("timeLimitMinutes", a.timeLimitMinutes);
        out.put("totalPoints", totalPoints(a));
        out.put("questionCount", a.questions.size());
        out.put("recipientCount", recipients);
        out.put("submittedCount", submitted);
        out.put("pendingReviewCount", pending);
        out.put("startsAtUtc", a.startsAt);
        out.put("dueAtUtc", a.dueAt);
        out.put("submissionStatus", mine == null ? null : mine.status);
        out.put("scorePercent", mine == null || mine.status != 2 ? null : percent(a, mine));
        out.put("isAvailable", a.status == 1 && started(a) && !pastDue(a));
        out.put("canManage", manager);
        out.put("isExpired", pastDue(a));
        return out;
    }

    private Map<String, Object> submissionJson(Assignment a, Submission sub) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", sub.id);
        out.put("status", sub.status);
        out.put("startedAtUtc", sub.startedAt);
        out.put("submittedAtUtc", sub.submittedAt);
        out.put("gradedAtUtc", sub.gradedAt);
        out.put("finalScore", finalScore(a, sub));
        out.put("maximumScore", totalPoints(a));
        out.put("scorePercent", percent(a, sub));
        out.put("coachFeedback", sub.coachFeedback);
        out.put("isOnTime", onTime(a, sub));
        return out;
    }

    /**
     * withSolution shows which options are right and the solution line; open adds the legal
     * moves of a board question that can still be played.
     */
    private Map<String, Object> questionJson(Question q, Answer answer, boolean withSolution, boolean open) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", q.id);
        out.put("type", q.type);
        out.put("skillArea", q.skillArea);
        out.put("points", q.points);
        out.put("prompt", q.prompt);
        out.put("fen", q.fen);
        out.put("solutionUci", withSolution ? q.solutionUci : null);
        out.put("answerExplanation", withSolution ? q.answerExplanation : null);
        out.put("boardMaxTries", q.boardMaxTries);
        out.put("allowsMultipleSelections", q.allowsMultipleSelections);
        out.put("difficultyLevel", q.difficultyLevel);
        List<Object> options = new ArrayList<>();
        for (Option o : q.options) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", o.id);
            row.put("text", o.text);
            row.put("isCorrect", withSolution ? o.isCorrect : null);
            options.add(row);
        }
        out.put("options", options);
        if (answer == null) {
            out.put("answer", null);
        } else {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", answer.id);
            row.put("selectedOptionIds", answer.selectedOptionIds);
            row.put("essayText", answer.essayText);
            row.put("autoScore", answer.autoScore);
            row.put("manualScore", answer.manualScore);
            row.put("coachFeedback", answer.coachFeedback);
            row.put("isCorrect", q.type == 2 ? null : answer.isCorrect);
            row.put("playedMovesUci", answer.playedMovesUci);
            row.put("finalFen", answer.finalFen);
            row.put("attemptsRemaining", answer.attemptsRemaining);
            row.put("attemptCount", answer.attemptCount);
            out.put("answer", row);
        }
        List<String> legal = Collections.emptyList();
        boolean playable = q.type == 3 && open && (answer == null || (!Boolean.TRUE.equals(answer.isCorrect) && answer.attemptsRemaining > 0));
        if (playable) {
            try {
                legal = Chess.legalMoves(Chess.parse(answer == null || answer.finalFen == null ? q.fen : answer.finalFen));
            } catch (RuntimeException ignored) {
                // a position that does not parse has no moves
            }
        }
        out.put("legalMoves", legal);
        return out;
    }

    private static Map<String, Object> mutation(String clubId, String slug, String assignmentId, String joinCode, Integer status) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("clubId", clubId);
        out.put("slug", slug);
        out.put("assignmentId", assignmentId);
        out.put("joinCode", joinCode);
        out.put("status", status);
        return out;
    }

    // ---- look-ups and rules ---------------------------------------------------------------

    private Club club(String id) {
        Club club = id == null ? null : clubs.get(id);
        if (club == null) throw StubServer.fail(404, "باشگاه پیدا نشد.");
        return club;
    }

    private Club manageableClub(String id, String user) {
        Club club = club(id);
        if (!user.equals(club.coachUserId)) throw StubServer.fail(403, "فقط مربی باشگاه به این بخش دسترسی دارد.");
        return club;
    }

    private Assignment assignment(String id) {
        Assignment a = id == null ? null : assignments.get(id);
        if (a == null) throw StubServer.fail(404, "تمرین پیدا نشد.");
        return a;
    }

    private List<Assignment> assignmentsOf(String clubId) {
        List<Assignment> out = new ArrayList<>();
        for (Assignment a : assignments.values()) if (a.clubId.equals(clubId)) out.add(a);
        return out;
    }

    private Membership membershipOf(String clubId, String user) {
        for (Membership m : memberships.values()) if (m.clubId.equals(clubId) && m.userId.equals(user)) return m;
        return null;
    }

    private Membership newMembership(String clubId, String user) {
        Membership m = new Membership();
        m.id = "membership-" + s.nextId();
        m.clubId = clubId;
        m.userId = user;
        m.createdAt = Instant.now().toString();
        memberships.put(m.id, m);
        return m;
    }

    private boolean isActiveMember(String clubId, String user) {
        Membership m = membershipOf(clubId, user);
        return m != null && m.status == ACTIVE;
    }

    private int countMembers(String clubId, int status) {
        int n = 0;
        for (Membership m : memberships.values()) if (m.clubId.equals(clubId) && m.status == status) n++;
        return n;
    }

    private Submission submissionOf(String assignmentId, String user) {
        return submissions.get(assignmentId + "/" + user);
    }

    private static boolean started(Assignment a) {
        return a.startsAt == null || !Instant.now().isBefore(Instant.parse(a.startsAt));
    }

    private static boolean pastDue(Assignment a) {
        return !Instant.now().isBefore(Instant.parse(a.dueAt));
    }

    /** The due time, or earlier when the time limit counted from the start ends first. */
    private static Instant effectiveDeadline(Assignment a, Submission sub) {
        Instant due = Instant.parse(a.dueAt);
        if (sub != null && a.timeLimitMinutes != null) {
            Instant limit = Instant.parse(sub.startedAt).plus(a.timeLimitMinutes, ChronoUnit.MINUTES);
            if (limit.isBefore(due)) return limit;
        }
        return due;
    }

    private static boolean onTime(Assignment a, Submission sub) {
        return sub.submittedAt != null && !Instant.parse(sub.submittedAt).isAfter(effectiveDeadline(a, sub));
    }

    private static double totalPoints(Assignment a) {
        double total = 0;
        for (Question q : a.questions) total += q.points;
        return total;
    }

    private static double finalScore(Assignment a, Submission sub) {
        double score = 0;
        for (Question q : a.questions) {
            Answer answer = sub.answers.get(q.id);
            if (answer != null) score += q.type == 2 ? answer.manualScore : answer.autoScore;
        }
        return score;
    }

    private static double percent(Assignment a, Submission sub) {
        double total = totalPoints(a);
        return total == 0 ? 0 : 100 * finalScore(a, sub) / total;
    }

    /** Solution lines: separated by '|' or new lines, each a run of UCI moves. */
    static List<List<String>> lines(String solution) {
        List<List<String>> out = new ArrayList<>();
        if (solution == null) return out;
        for (String line : solution.split("[|\\n]+")) {
            List<String> moves = new ArrayList<>();
            for (String move : line.trim().split("\\s+")) if (!move.isEmpty()) moves.add(move.toLowerCase(Locale.ROOT));
            if (!moves.isEmpty()) out.add(moves);
        }
        return out;
    }

    private String newJoinCode() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 8; i++) code.append(alphabet.charAt(random.nextInt(alphabet.length())));
            boolean taken = false;
            for (Club club : clubs.values()) taken |= code.toString().equals(club.joinCode);
            if (!taken) return code.toString();
        }
    }

    private String displayName(String userId) {
        JsonObject u = s.users.get(userId);
        for (String key : new String[]{"displayName", "fullName", "name", "userName", "username"}) {
            String value = str(u, key);
            if (value != null && !value.trim().isEmpty()) return value;
        }
        return userId;
    }

    private String userName(String userId) {
        JsonObject u = s.users.get(userId);
        for (String key : new String[]{"userName", "username", "phoneNumber", "phone"}) {
            String value = str(u, key);
            if (value != null && !value.trim().isEmpty()) return value;
        }
        return userId;
    }

    private static String nz(String value) {
        return value == null ? "" : value;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static int integer(JsonObject o, String key, int fallback) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? fallback : o.get(key).getAsInt();
    }

    private static boolean bool(JsonObject o, String key, boolean fallback) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? fallback : o.get(key).getAsBoolean();
    }

    private static Instant instant(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        try {
            return Instant.parse(text.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
