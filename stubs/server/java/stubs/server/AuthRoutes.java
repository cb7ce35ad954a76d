/*
 * Stand-in sign-in endpoints (api/mobile/v1/auth/...): phone OTP with profile completion, user
 * name availability, password and email sign-in, email registration with verification and resend,
 * password reset, session refresh and logout. Accounts live in memory; nothing is sent anywhere.
 * A code "sent" by SMS or email is printed to stdout and kept in lastPhoneCodes / lastEmailCodes,
 * where a test reads it. Access tokens go to StubServer.accessTokens (token to user id) and users
 * to StubServer.users (the app's User shape, by id). A wrong or expired code, a wrong password or
 * an unknown refresh token is refused.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Instant;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public final class AuthRoutes {
    /** The last code sent to each phone (sign-in OTP). */
    public static final Map<String, String> lastPhoneCodes = new ConcurrentHashMap<>();
    /** The last code sent to each email (verification or password reset), by lowercased email. */
    public static final Map<String, String> lastEmailCodes = new ConcurrentHashMap<>();

    public static final int OTP_SECONDS = 120;
    public static final int EMAIL_CODE_SECONDS = 600;
    public static final int REGISTRATION_SECONDS = 600;
    public static final int ACCESS_SECONDS = 900;
    public static final long REFRESH_SECONDS = 30L * 24 * 3600;

    static final Pattern PHONE = Pattern.compile("^09\\d{9}$");
    static final Pattern USER_NAME = Pattern.compile("^[a-z0-9][a-z0-9._-]{1,22}[a-z0-9]$");
    static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<StubServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** Credentials and pending codes of one server; the public user records are in s.users. */
    static final class State {
        final Map<String, Account> accounts = new ConcurrentHashMap<>();
        final Map<String, Pending> phoneCodes = new ConcurrentHashMap<>();
        final Map<String, Pending> verifyCodes = new ConcurrentHashMap<>();
        final Map<String, Pending> resetCodes = new ConcurrentHashMap<>();
        final Map<String, Pending> registrations = new ConcurrentHashMap<>();
        final Map<String, Session> refreshTokens = new ConcurrentHashMap<>();
    }

    static final class Account {
        String id;
        String userName;
        String email;
        String phone;
        String password;
    }

    /** A code (or registration token) and what it is for, until it expires. */
    static final class Pending {
        final String value;
        final String subject;
        final long expiresAt;

        Pending(String value, String subject, int seconds) {
            this.value = value;
            this.subject = subject;
            this.expiresAt = System.currentTimeMillis() + seconds * 1000L;
        }

        boolean matches(String given) {
            return given != null && value.equals(given.trim()) && System.currentTimeMillis() < expiresAt;
        }
    }

    static final class Session {
        final String userId;
        final String deviceId;
        final String accessToken;
        final long expiresAt;

        Session(String userId, String deviceId, String accessToken, long expiresAt) {
            this.userId = userId;
            this.deviceId = deviceId;
            this.accessToken = accessToken;
            this.expiresAt = expiresAt;
        }
    }

    private AuthRoutes() {
    }

    static State state(StubServer s) {
        return STATES.computeIfAbsent(s, k -> new State());
    }

    public static void register(StubServer s) {
        State st = state(s);

        s.route("POST", "auth/otp/request", r -> {
            JsonObject b = r.body();
            String phone = digits(str(b, "phone"));
            if (!PHONE.matcher(phone).matches()) {
                throw StubServer.fail(400, "شماره موبایل معتبر را وارد کنید.");
            }
            String code = sixDigits();
            st.phoneCodes.put(phone, new Pending(code, phone, OTP_SECONDS));
            lastPhoneCodes.put(phone, code);
            System.out.println("[stub auth] SMS code for " + phone + ": " + code);
            JsonObject out = new JsonObject();
            out.addProperty("phone", phone);
            out.addProperty("expiresInSeconds", OTP_SECONDS);
            out.addProperty("registrationRequired", findByPhone(st, phone) == null);
            return out;
        });

        s.route("POST", "auth/otp/verify-flow", r -> {
            JsonObject b = r.body();
            String phone = digits(str(b, "phone"));
            Pending pending = st.phoneCodes.get(phone);
            if (pending == null || !pending.matches(digits(str(b, "code")))) {
                throw StubServer.fail(400, "کد ورود درست نیست یا منقضی شده است.");
            }
            st.phoneCodes.remove(phone);
            JsonObject out = new JsonObject();
            Account account = findByPhone(st, phone);
            if (account != null) {
                out.addProperty("registrationRequired", false);
                out.add("tokens", issueTokens(s, st, account.id, str(b, "deviceId")));
                return out;
            }
            String registrationToken = UUID.randomUUID().toString();
            st.registrations.put(registrationToken, new Pending(registrationToken, phone, REGISTRATION_SECONDS));
            out.addProperty("registrationRequired", true);
            out.addProperty("registrationToken", registrationToken);
            out.addProperty("registrationExpiresInSeconds", REGISTRATION_SECONDS);
            return out;
        });

        s.route("POST", "auth/otp/complete", r -> {
            JsonObject b = r.body();
            Pending registration = st.registrations.get(str(b, "registrationToken"));
            if (registration == null || !registration.matches(str(b, "registrationToken"))) {
                throw StubServer.fail(400, "مهلت تکمیل حساب تمام شده است؛ دوباره کد ورود دریافت کنید.");
            }
            String userName = checkUserName(st, str(b, "userName"));
            String firstName = str(b, "firstName").trim();
            String lastName = str(b, "lastName").trim();
            if (firstName.length() < 2 || lastName.length() < 2) {
                throw StubServer.fail(400, "نام و نام خانوادگی را کامل وارد کنید.");
            }
            st.registrations.remove(registration.value);
            Account account = createAccount(s, st, userName, firstName + " " + lastName, null, registration.subject, null);
            return issueTokens(s, st, account.id, str(b, "deviceId"));
        });

        s.route("GET", "auth/username/availability", r -> {
            String normalized = r.query("userName") == null ? "" : r.query("userName").trim().toLowerCase(Locale.ROOT);
            JsonObject out = new JsonObject();
            out.addProperty("normalized", normalized);
            if (!USER_NAME.matcher(normalized).matches()) {
                out.addProperty("available", false);
                out.addProperty("message", "نام کاربری باید ۳ تا ۲۴ کاراکتر و با حروف کوچک انگلیسی باشد.");
            } else if (findByUserName(st, normalized) != null) {
                out.addProperty("available", false);
                out.addProperty("message", "این نام کاربری قبلاً انتخاب شده است.");
            } else {
                out.addProperty("available", true);
            }
            return out;
        });

        s.route("POST", "auth/password", r -> {
            JsonObject b = r.body();
            String identity = str(b, "identity").trim().toLowerCase(Locale.ROOT);
            Account account = findByUserName(st, identity);
            if (account == null) {
                account = findByEmail(st, identity);
            }
            if (account == null) {
                account = findByPhone(st, digits(identity));
            }
            if (account == null || account.password == null || !account.password.equals(str(b, "password"))) {
                throw StubServer.fail(400, "نام کاربری یا رمز عبور درست نیست.");
            }
            if (identity.equals(account.email) && !user(s, account).get("emailConfirmed").getAsBoolean()) {
                throw StubServer.fail(400, "ایمیل هنوز تأیید نشده است.");
            }
            return issueTokens(s, st, account.id, str(b, "deviceId"));
        });

        s.route("POST", "auth/email/register", r -> {
            JsonObject b = r.body();
            String userName = checkUserName(st, str(b, "userName"));
            String email = str(b, "email").trim().toLowerCase(Locale.ROOT);
            String password = str(b, "password");
            if (!EMAIL.matcher(email).matches()) {
                throw StubServer.fail(400, "ایمیل معتبر را وارد کنید.");
            }
            if (findByEmail(st, email) != null) {
                throw StubServer.fail(409, "این ایمیل قبلاً ثبت شده است.");
            }
            checkPassword(password, str(b, "confirmPassword"));
            if (!password.chars().anyMatch(c -> c >= 'a' && c <= 'z') || !password.chars().anyMatch(Character::isDigit)) {
                throw StubServer.fail(400, "رمز عبور باید شامل عدد و حرف انگلیسی کوچک باشد.");
            }
            String displayName = str(b, "displayName").trim();
            createAccount(s, st, userName, displayName.isEmpty() ? userName : displayName, email, null, password);
            sendEmailCode(st.verifyCodes, email, "verification");
            JsonObject out = new JsonObject();
            out.addProperty("email", email);
            out.addProperty("verificationRequired", true);
            out.addProperty("expiresInSeconds", EMAIL_CODE_SECONDS);
            return new StubServer.Reply(200, StubServer.envelope(true, "کد تأیید ایمیل ارسال شد.", out));
        });

        s.route("POST", "auth/email/verify", r -> {
            JsonObject b = r.body();
            String email = str(b, "email").trim().toLowerCase(Locale.ROOT);
            Pending pending = st.verifyCodes.get(email);
            Account account = findByEmail(st, email);
            if (pending == null || account == null || !pending.matches(digits(str(b, "code")))) {
                throw StubServer.fail(400, "کد تأیید درست نیست یا منقضی شده است.");
            }
            st.verifyCodes.remove(email);
            user(s, account).addProperty("emailConfirmed", true);
            return issueTokens(s, st, account.id, str(b, "deviceId"));
        });

        s.route("POST", "auth/email/resend", r -> {
            String email = str(r.body(), "email").trim().toLowerCase(Locale.ROOT);
            Account account = findByEmail(st, email);
            if (account == null || user(s, account).get("emailConfirmed").getAsBoolean()) {
                throw StubServer.fail(400, "ایمیلی در انتظار تأیید نیست.");
            }
            sendEmailCode(st.verifyCodes, email, "verification");
            return null;
        });

        s.route("POST", "auth/password/forgot", r -> {
            String email = str(r.body(), "email").trim().toLowerCase(Locale.ROOT);
            // The answer is the same whether or not an account has this email.
            if (findByEmail(st, email) != null) {
                sendEmailCode(st.resetCodes, email, "password reset");
            }
            return null;
        });

        s.route("POST", "auth/password/reset", r -> {
            JsonObject b = r.body();
            String email = str(b, "email").trim().toLowerCase(Locale.ROOT);
            Pending pending = st.resetCodes.get(email);
            Account account = findByEmail(st, email);
            if (pending == null || account == null || !pending.matches(digits(str(b, "code")))) {
                throw StubServer.fail(400, "کد بازیابی درست نیست یا منقضی شده است.");
            }
            checkPassword(str(b, "newPassword"), str(b, "confirmPassword"));
            st.resetCodes.remove(email);
            account.password = str(b, "newPassword");
            // The code reached this mailbox, so the email is confirmed as well.
            user(s, account).addProperty("emailConfirmed", true);
            return issueTokens(s, st, account.id, str(b, "deviceId"));
        });

        s.route("POST", "auth/refresh", r -> {
            JsonObject b = r.body();
            Session session = st.refreshTokens.get(str(b, "refreshToken"));
            if (session == null || System.currentTimeMillis() >= session.expiresAt
                    || !session.deviceId.equals(str(b, "deviceId"))) {
                throw StubServer.fail(401, "نشست معتبر نیست؛ دوباره وارد شوید.");
            }
            // The refresh token is used up; the new pair replaces the old one.
            st.refreshTokens.remove(str(b, "refreshToken"));
            s.accessTokens.remove(session.accessToken);
            return issueTokens(s, st, session.userId, session.deviceId);
        });

        s.route("POST", "auth/logout", r -> {
            Session session = st.refreshTokens.remove(str(r.body(), "refreshToken"));
            if (session != null) {
                s.accessTokens.remove(session.accessToken);
            }
            return null;
        });
    }

    /** Ends a session's access token (as if it expired); its refresh token stays valid. */
    public static void expireAccessToken(StubServer s, String accessToken) {
        s.accessTokens.remove(accessToken);
    }

    private static JsonObject issueTokens(StubServer s, State st, String userId, String deviceId) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        Instant now = Instant.now();
        s.accessTokens.put(access, userId);
        st.refreshTokens.put(refresh, new Session(userId, deviceId == null ? "" : deviceId, access,
                now.plusSeconds(REFRESH_SECONDS).toEpochMilli()));
        JsonObject tokens = new JsonObject();
        tokens.addProperty("tokenType", "Bearer");
        tokens.addProperty("accessToken", access);
        tokens.addProperty("accessTokenExpiresAtUtc", now.plusSeconds(ACCESS_SECONDS).toString());
        tokens.addProperty("refreshToken", refresh);
        tokens.addProperty("refreshTokenExpiresAtUtc", now.plusSeconds(REFRESH_SECONDS).toString());
        tokens.add("user", s.users.get(userId).deepCopy());
        return tokens;
    }

    private static Account createAccount(StubServer s, State st, String userName, String displayName,
                                         String email, String phone, String password) {
        Account account = new Account();
        account.id = String.valueOf(s.nextId());
        account.userName = userName;
        account.email = email;
        account.phone = phone;
        account.password = password;
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("userName", userName);
        user.addProperty("displayName", displayName);
        user.addProperty("email", email);
        user.addProperty("emailConfirmed", false);
        user.addProperty("phoneNumber", phone);
        user.addProperty("createdAtUtc", Instant.now().toString());
        user.addProperty("rapidRating", 1200);
        user.addProperty("blitzRating", 1200);
        user.addProperty("bulletRating", 1200);
        user.addProperty("walletBalanceRial", 0L);
        user.addProperty("puzzleRating", 1200);
        user.addProperty("moveSoundEnabled", true);
        user.addProperty("moveVibrationEnabled", true);
        s.users.put(account.id, user);
        st.accounts.put(account.id, account);
        return account;
    }

    private static JsonObject user(StubServer s, Account account) {
        return s.users.get(account.id);
    }

    private static String checkUserName(State st, String given) {
        String userName = given == null ? "" : given.trim().toLowerCase(Locale.ROOT);
        if (!USER_NAME.matcher(userName).matches()) {
            throw StubServer.fail(400, "نام کاربری باید ۳ تا ۲۴ کاراکتر و با حروف کوچک انگلیسی باشد.");
        }
        if (findByUserName(st, userName) != null) {
            throw StubServer.fail(409, "این نام کاربری قبلاً انتخاب شده است.");
        }
        return userName;
    }

    private static void checkPassword(String password, String confirm) {
        if (password == null || password.length() < 8) {
            throw StubServer.fail(400, "رمز عبور باید حداقل ۸ کاراکتر باشد.");
        }
        if (!password.equals(confirm)) {
            throw StubServer.fail(400, "تکرار رمز عبور یکسان نیست.");
        }
    }

    private static void sendEmailCode(Map<String, Pending> codes, String email, String purpose) {
        String code = sixDigits();
        codes.put(email, new Pending(code, email, EMAIL_CODE_SECONDS));
        lastEmailCodes.put(email, code);
        System.out.println("[stub auth] email " + purpose + " code for " + email + ": " + code);
    }

    private static Account findByUserName(State st, String userName) {
        for (Account account : st.accounts.values()) {
            if (account.userName.equals(userName)) {
                return account;
            }
        }
        return null;
    }

    private static Account findByEmail(State st, String email) {
        for (Account account : st.accounts.values()) {
            if (email.equals(account.email)) {
                return account;
            }
        }
        return null;
    }

    private static Account findByPhone(State st, String phone) {
        for (Account account : st.accounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private static String sixDigits() {
        return String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
    }

    /** Persian and Arabic-Indic digits become Latin; everything else is kept. */
    private static String digits(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.trim().toCharArray()) {
            if (c >= '\u06f0' && c <= '\u06f9') {
                out.append((char) ('0' + c - '\u06f0'));
            } else if (c >= '\u0660' && c <= '\u0669') {
                out.append((char) ('0' + c - '\u0660'));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static String str(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
