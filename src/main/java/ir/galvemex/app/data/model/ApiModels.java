/*
 * Defines the JSON data shapes the app sends to and receives from its server, plus one helper that
 * pulls a readable error text out of a failed Retrofit response. Each nested class is a plain
 * mutable holder with public fields that Gson fills from JSON or writes to JSON, and none of them
 * validates or derives anything. List fields start as empty ArrayLists, and primitive fields read
 * as 0 or false when a key is missing. Boxed fields such as Integer and Boolean stay null in that
 * case. Request classes carry preset values where a field should have a value even if the caller
 * sets nothing. ApiEnvelope and PagedResult are generic wrappers whose type argument is one of the
 * other shapes.
 */
package ir.galvemex.app.data.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

public final class ApiModels {

    /**
     * The private constructor stops the outer class from being created, so it only groups the
     * nested types and the static helper.
     */
    private ApiModels() {}

    /** فیلد message بدنهٔ خطای پاسخ را برمی‌گرداند؛ در غیر این صورت مقدار پیش‌فرض. */
    public static String serverMessage(Response<?> response, String fallback) {
        if (response == null) return fallback;
        ResponseBody body = response.errorBody();
        if (body == null) return fallback;
        try {
            // string() reads the whole error body into memory. An OkHttp response body can be read
            // only once, so after this call no other caller can read the same error body again.
            String json = body.string();
            // Malformed JSON makes parseString throw, which ends in the catch below and returns
            // fallback. A top-level array or primitive parses without error but fails the object
            // check.
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                // Both checks are needed, because has() is true for an explicit {"message": null}
                // and getAsString on JsonNull would throw. A message that is a JSON object still
                // makes getAsString throw, and that exception also ends in fallback.
                if (object.has("message") && !object.get("message").isJsonNull()) {
                    return object.get("message").getAsString();
                }
            }
        } catch (Exception ignored) {
        }
        return fallback;
    }

    /**
     * Generic wrapper around a result of type T. Gson can fill data with the right type only when
     * the caller supplies the full parameterized type, such as ApiEnvelope<User>; with a raw
     * ApiEnvelope, data comes back as Gson's generic map or list form. errors maps each key to an
     * array of messages and starts null, so it needs a null check before use.
     */
    public static final class ApiEnvelope<T> {
        public boolean succeeded;
        public String message;
        public T data;
        public Map<String, String[]> errors;
    }

    /**
     * One page of a server-side list. The counters are copied from the payload and never checked
     * against items, so an absent hasNextPage reads as false. Nothing here computes pageCount from
     * totalCount and pageSize; for example, 45 items at 20 per page would be 3 pages only if the
     * server sends 3.
     */
    public static final class PagedResult<T> {
        public List<T> items = new ArrayList<>();
        public int pageNumber;
        public int pageSize;
        public int totalCount;
        public int pageCount;
        public boolean hasNextPage;
    }

    /**
     * Body for requesting a one-time code. There is no no-arg constructor, so code builds it
     * through one of the two constructors below, and the choice sets deferProfileCompletion.
     */
    public static final class OtpRequest {
        public String phone;
        public String userName;
        public String displayName;
        public String smsRetrieverHash;
        public boolean deferProfileCompletion;

        /**
         * Phone-only form: sets deferProfileCompletion to true and leaves userName, displayName
         * and smsRetrieverHash null.
         */
        public OtpRequest(String phone) {
            this.phone = phone;
            this.deferProfileCompletion = true;
        }

        /**
         * Form with names: deferProfileCompletion keeps Java's default false, so this request
         * sends false. smsRetrieverHash stays null unless the caller assigns it afterwards.
         */
        public OtpRequest(String phone, String userName, String displayName) {
            this.phone = phone;
            this.userName = userName;
            this.displayName = displayName;
        }
    }

    /**
     * expiresInSeconds is a lifetime relative to receipt, not a timestamp. registrationRequired
     * reads false when the key is absent, and developmentCode is a nullable string passed through
     * as sent.
     */
    public static final class OtpRequestResult {
        public String phone;
        public int expiresInSeconds;
        public boolean registrationRequired;
        public String developmentCode;
    }

    /**
     * Pairs phone and code with deviceId and deviceName. The same device pair recurs in the
     * password, email, reset, phone-registration and invite-accept requests.
     */
    public static final class OtpVerifyRequest {
        public String phone;
        public String code;
        public String deviceId;
        public String deviceName;
    }

    public static final class UserNameAvailability {
        public String normalized;
        public boolean available;
        public String message;
    }

    public static final class PasswordLoginRequest {
        public String identity;
        public String password;
        public String deviceId;
        public String deviceName;
    }

    /**
     * Both password and confirmPassword are sent, and nothing here compares them, so any match
     * check happens before sending or on the receiving side.
     */
    public static final class EmailRegisterRequest {
        public String userName;
        public String displayName;
        public String email;
        public String password;
        public String confirmPassword;
        public String deviceId;
        public String deviceName;
    }

    /**
     * tokens is a nested TokenResponse that stays null when the payload omits it, so check it
     * together with verificationRequired before reading tokens.accessToken. expiresInSeconds is
     * relative, like the field in OtpRequestResult.
     */
    public static final class EmailRegisterResult {
        public String email;
        public boolean verificationRequired;
        public int expiresInSeconds;
        public TokenResponse tokens;
        public String developmentCode;
    }

    public static final class EmailVerifyRequest {
        public String email;
        public String code;
        public String deviceId;
        public String deviceName;
    }

    public static final class EmailRequest {
        public String email;
        public EmailRequest(String email) { this.email = email; }
    }

    /**
     * Combines the emailed code with the new password pair and the device fields. As in
     * EmailRegisterRequest, confirmPassword is sent for the receiver to compare.
     */
    public static final class ResetPasswordRequest {
        public String email;
        public String code;
        public String newPassword;
        public String confirmPassword;
        public String deviceId;
        public String deviceName;
    }

    /**
     * registrationToken is the same kind of value OtpFlowResult carries. It goes back to the
     * server together with the chosen user name and first and last names.
     */
    public static final class PhoneRegistrationRequest {
        public String registrationToken;
        public String userName;
        public String firstName;
        public String lastName;
        public String deviceId;
        public String deviceName;
    }

    /**
     * Holds two possible outcomes in one class: registration fields (registrationRequired,
     * registrationToken, registrationExpiresInSeconds) and tokens. Fields the payload leaves out
     * keep their defaults, so tokens or registrationToken can be null and the int reads 0.
     */
    public static final class OtpFlowResult {
        public boolean registrationRequired;
        public String registrationToken;
        public int registrationExpiresInSeconds;
        public TokenResponse tokens;
    }

    /**
     * Both expiry times arrive as UTC strings and are not parsed here. user is the account as a
     * nested User, and null if the payload omits it. RefreshRequest pairs refreshToken with a
     * deviceId.
     */
    public static final class TokenResponse {
        public String tokenType;
        public String accessToken;
        public String accessTokenExpiresAtUtc;
        public String refreshToken;
        public String refreshTokenExpiresAtUtc;
        public User user;
    }

    public static final class RefreshRequest {
        public String refreshToken;
        public String deviceId;
    }

    /**
     * Carries only the refresh token; unlike RefreshRequest it has no deviceId.
     */
    public static final class LogoutRequest {
        public String refreshToken;
    }

    /**
     * platform starts as android, so a caller that never sets it still sends that value. token and
     * appVersion start null.
     */
    public static final class PushDeviceRequest {
        public String deviceId;
        public String token;
        public String platform = "android";
        public String appVersion;
    }

    /**
     * campaignId and event are free-form strings, and this class defines no set of allowed event
     * values.
     */
    public static final class PushReceiptRequest {
        public String deviceId;
        public String campaignId;
        public String event;
    }

    public static final class PushDeviceRemoveRequest {
        public String deviceId;
        public String token;
    }

    /**
     * Ratings and walletBalanceRial are primitives, so a missing key reads as 0 and cannot be told
     * apart from a real 0. The two move-feedback flags are boxed Boolean and stay null when
     * absent, which a caller must handle before unboxing to boolean.
     */
    public static final class User {
        public String id;
        public String userName;
        public String displayName;
        public String email;
        public boolean emailConfirmed;
        public String phoneNumber;
        public String profileImageUrl;
        public String createdAtUtc;
        public int rapidRating;
        public int blitzRating;
        public int bulletRating;
        /**
         * Money is held as a long count of rial. The same unit and type recur in Wallet,
         * CourseDetails, TournamentDetails and CoachDashboard.
         */
        public long walletBalanceRial;
        public int puzzleRating;
        public Boolean moveSoundEnabled;
        public Boolean moveVibrationEnabled;
    }

    /**
     * Unlike the boxed flags in User, these are primitives, so both values always go out. The
     * constructor is the only way to set them together at creation.
     */
    public static final class MoveFeedbackPreferencesRequest {
        public boolean moveSoundEnabled;
        public boolean moveVibrationEnabled;
        public MoveFeedbackPreferencesRequest(boolean sound, boolean vibration) {
            moveSoundEnabled = sound;
            moveVibrationEnabled = vibration;
        }
    }

    /**
     * recentGames and liveGames start empty. user, stats and latestNotification stay null when
     * absent. aiCoachEnabled and aiCoachCanAccess are two separate flags, neither derived from the
     * other.
     */
    public static final class Dashboard {
        public User user;
        public DashboardStats stats;
        public List<GameCard> recentGames = new ArrayList<>();
        public List<LiveGame> liveGames = new ArrayList<>();
        public boolean aiCoachEnabled;
        public boolean aiCoachCanAccess;
        public int unreadNotificationCount;
        public UserNotification latestNotification;
    }

    /**
     * Plain counters from the payload. decisionPositions and newDecisionPositions are separate
     * numbers, and no relation between them is enforced here.
     */
    public static final class DashboardStats {
        public int activeGames;
        public int analyzedGames;
        public int decisionPositions;
        public int newDecisionPositions;
        public int unreadMessages;
        public int notebookGames;
    }

    public static final class ActiveGame {
        public String gameId;
        public String opponentName;
        public String opponentProfileImageUrl;
        public boolean viewerIsWhite;
        @SerializedName("isViewerTurn")
        public boolean viewerTurn;
        public int ply;
        /**
         * The time control is base seconds plus a per-move increment; for example, 180 and 2
         * describe a 3+2 game.
         */
        public int initialTimeSeconds;
        public int incrementSeconds;
        public String createdAtUtc;
    }

    /**
     * status, result and termination are raw strings passed through unchanged, so callers compare
     * text rather than enum values. endedAtUtc stays null when the payload has no end time.
     */
    public static final class GameCard {
        public String id;
        public String whiteName;
        public String blackName;
        public int whiteRating;
        public int blackRating;
        public int initialTimeSeconds;
        public int incrementSeconds;
        /**
         * Maps isRated onto rated. The other rated flags below use the same mapping, so their Java
         * names drop the is prefix.
         */
        @SerializedName("isRated")
        public boolean rated;
        public String status;
        public String result;
        public String termination;
        public boolean viewerIsWhite;
        public String createdAtUtc;
        public String endedAtUtc;
    }

    /**
     * A trimmed listing of a game in progress: it has ply and clockStarted but no status, result
     * or clock times.
     */
    public static final class LiveGame {
        public String gameId;
        public String whiteName;
        public String blackName;
        public int whiteRating;
        public int blackRating;
        public int initialTimeSeconds;
        public int incrementSeconds;
        public int ply;
        public boolean clockStarted;
        public String createdAtUtc;
    }

    /**
     * Three option lists for starting an engine game. Each starts empty, so a missing list
     * iterates as zero choices instead of throwing on null.
     */
    public static final class EngineGameOptions {
        public List<EngineLevel> engineLevels = new ArrayList<>();
        public List<TimeControl> timeControls = new ArrayList<>();
        public List<CoachGuidance> coachModes = new ArrayList<>();
    }

    /**
     * id, skillLevel and approximateRating are three separate numbers from the payload, with no
     * mapping between them here.
     */
    public static final class EngineLevel {
        public int id;
        public String label;
        public int skillLevel;
        public int approximateRating;
    }

    /**
     * category groups entries and label is display text. recommended is a plain flag, so nothing
     * stops several entries, or none, from having it.
     */
    public static final class TimeControl {
        public String category;
        public String label;
        public int initialSeconds;
        public int incrementSeconds;
        public boolean recommended;
    }

    /**
     * thresholdCentipawns is boxed, so a mode without a threshold reads as null rather than 0. At
     * 100 centipawns per pawn, 150 means one and a half pawns.
     */
    public static final class CoachGuidance {
        public String key;
        public String label;
        public Integer thresholdCentipawns;
    }

    /**
     * Full state of one game for the viewer: players, ratings, clocks, moves, legal moves,
     * connection status, and draw, takeback and rematch offers. GameSync repeats the changing
     * fields under the same names and types, but lacks the player identities, ratings, time
     * control, tournament links and headToHead.
     */
    public static final class GameSnapshot {
        public String gameId;
        public String whiteName;
        public String blackName;
        public String whiteProfileImageUrl;
        public String blackProfileImageUrl;
        public int whiteRating;
        public int blackRating;
        public boolean whiteIsGuest;
        public boolean blackIsGuest;
        public String viewerColor;
        /**
         * Maps isSpectator onto spectator. viewerColor is a separate raw string, so the two are
         * not reconciled here.
         */
        @SerializedName("isSpectator")
        public boolean spectator;
        public String fen;
        @SerializedName("isWhiteTurn")
        public boolean whiteTurn;
        public String status;
        public String result;
        public String termination;
        /**
         * Remaining clock in milliseconds, held as long; for example, 180000 is three minutes. It
         * is sent alongside serverTimeUtc, which marks the moment the payload describes.
         */
        public long whiteMilliseconds;
        public long blackMilliseconds;
        public boolean clockStarted;
        public String firstMoveDeadlineUtc;
        public int initialTimeSeconds;
        public int incrementSeconds;
        @SerializedName("isRated")
        public boolean rated;
        public String tournamentId;
        public String tournamentSlug;
        public List<Move> moves = new ArrayList<>();
        /**
         * Legal moves come from the server as strings, and nothing here generates or checks them.
         * A missing key leaves the list empty, which looks the same as a position with no legal
         * moves.
         */
        public List<String> legalMoves = new ArrayList<>();
        public boolean whiteConnected;
        public boolean blackConnected;
        public String disconnectClaimAvailableAtUtc;
        public String opponentDisconnectedAtUtc;
        public boolean opponentOfferedDraw;
        public boolean opponentRequestedTakeback;
        public boolean viewerRequestedTakeback;
        public boolean opponentRequestedRematch;
        public boolean viewerRequestedRematch;
        public String rematchGameId;
        public String takebackExpiresAtUtc;
        /**
         * Boxed, so it is null when no takeback ply is given. A real ply of 0 stays
         * distinguishable from that case.
         */
        public Integer takebackRequestedPly;
        public HeadToHead headToHead;
        public String serverTimeUtc;
    }

    /**
     * total is sent on its own and is not checked against whiteWins + blackWins + draws; for
     * example, counts of 3, 1 and 2 would need total 6 to agree.
     */
    public static final class HeadToHead {
        public int total;
        public int whiteWins;
        public int blackWins;
        public int draws;
    }

    /**
     * One half-move recorded in both notations: san for readable text and uci for the
     * square-to-square form, together with a FEN string.
     */
    public static final class Move {
        public int ply;
        public String san;
        public String uci;
        public String fen;
    }

    /**
     * A live-state update for an existing game. Unlike GameSnapshot, it carries ply directly, with
     * moves and legalMoves starting empty when absent.
     */
    public static final class GameSync {
        public String gameId;
        public String fen;
        @SerializedName("isWhiteTurn")
        public boolean whiteTurn;
        public String status;
        public String result;
        public String termination;
        public int ply;
        public long whiteMilliseconds;
        public long blackMilliseconds;
        public boolean clockStarted;
        public String firstMoveDeadlineUtc;
        public List<Move> moves = new ArrayList<>();
        public List<String> legalMoves = new ArrayList<>();
        public boolean whiteConnected;
        public boolean blackConnected;
        public String disconnectClaimAvailableAtUtc;
        public String opponentDisconnectedAtUtc;
        public boolean opponentOfferedDraw;
        public boolean opponentRequestedTakeback;
        public boolean viewerRequestedTakeback;
        public boolean opponentRequestedRematch;
        public boolean viewerRequestedRematch;
        public String rematchGameId;
        public String takebackExpiresAtUtc;
        public Integer takebackRequestedPly;
        public String serverTimeUtc;
    }

    /**
     * claimVictory is set by the only constructor; there is no no-arg form.
     */
    public static final class DisconnectClaimRequest {
        public boolean claimVictory;
        public DisconnectClaimRequest(boolean claimVictory) {
            this.claimVictory = claimVictory;
        }
    }

    /**
     * A single yes-or-no body whose JSON key is accept, for any request that needs only that.
     */
    public static final class BooleanRequest {
        public boolean accept;
        public BooleanRequest(boolean accept) { this.accept = accept; }
    }

    /**
     * A move can be given as san or as from and to with an optional promotion. Nothing here
     * requires one form or checks that the two forms agree.
     */
    public static final class MoveRequest {
        public String san;
        public String from;
        public String to;
        public String promotion;
    }

    /**
     * Describes one played move together with the position, turn, clocks and end-of-game data that
     * follow it.
     */
    public static final class MovePlayed {
        public String gameId;
        public String san;
        public String from;
        public String to;
        public String promotion;
        public String fen;
        public int ply;
        @SerializedName("isWhiteTurn")
        public boolean whiteTurn;
        /**
         * isCheck, isFinished and isWhiteTurn map onto check, finished and whiteTurn through these
         * annotations.
         */
        @SerializedName("isCheck")
        public boolean check;
        @SerializedName("isFinished")
        public boolean finished;
        public String result;
        public String termination;
        public long whiteMilliseconds;
        public long blackMilliseconds;
        public boolean clockStarted;
        public String firstMoveDeadlineUtc;
        /**
         * The new ratings are boxed and null when absent, while the deltas are ints that read 0
         * when absent. A delta of 0 alone therefore does not show whether a rating update was
         * sent.
         */
        public Integer whiteRating;
        public Integer blackRating;
        public int whiteRatingDelta;
        public int blackRatingDelta;
        public String serverTimeUtc;
        public List<String> legalMoves = new ArrayList<>();
    }

    /**
     * searchId is the same field name MatchSearchState and MatchDeskQueueItem carry. gameId and
     * the two names describe the game that was created.
     */
    public static final class GameCreated {
        public String searchId;
        public String gameId;
        public String whiteName;
        public String blackName;
    }

    /**
     * Time control and rated flag for an invite; for example, initialSeconds 600 with
     * incrementSeconds 5 is a 10+5 game.
     */
    public static final class InviteCreateRequest {
        public int initialSeconds;
        public int incrementSeconds;
        @SerializedName("isRated")
        public boolean rated;
    }

    /**
     * token identifies the invite. appUrl and webUrl are two separate links, and expiresAtUtc is
     * an unparsed UTC string.
     */
    public static final class Invite {
        public String token;
        public String appUrl;
        public String webUrl;
        public int initialSeconds;
        public int incrementSeconds;
        @SerializedName("isRated")
        public boolean rated;
        public String expiresAtUtc;
    }

    /**
     * The token is sent together with an optional guestDisplayName and the device fields. The
     * matching InviteAcceptResult has guestSessionCreated and tokens fields, and tokens is null
     * when absent.
     */
    public static final class InviteAcceptRequest {
        public String token;
        public String guestDisplayName;
        public String deviceId;
        public String deviceName;
    }

    public static final class InviteAcceptResult {
        public String gameId;
        public boolean guestSessionCreated;
        public TokenResponse tokens;
    }

    /**
     * status is a raw string, and gameId stays null until the payload includes one.
     */
    public static final class InviteStatus {
        public String status;
        public String gameId;
        public String expiresAtUtc;
    }

    public static final class SupportCreateRequest {
        public String subject;
        public String body;
    }

    public static final class SupportReplyRequest {
        public String body;
    }

    /**
     * thread is the header and messages the entries. messages starts empty, while thread is null
     * when absent.
     */
    public static final class SupportConversation {
        public SupportThread thread;
        public List<SupportMessage> messages = new ArrayList<>();
    }

    public static final class SupportThread {
        public String id;
        public String subject;
        public String status;
        public String sourcePlatform;
        public String createdAtUtc;
        public String updatedAtUtc;
        public int unreadCount;
    }

    /**
     * id is a long here but a string on SupportThread. isMine maps onto mine.
     */
    public static final class SupportMessage {
        public long id;
        public String body;
        @SerializedName("isMine")
        public boolean mine;
        public String senderName;
        public String sourcePlatform;
        public String createdAtUtc;
    }

    /**
     * following here is an int count, while PlayerCard.following is a boolean mapped from
     * isFollowing, so the shared name means different things.
     */
    public static final class PlayerProfile {
        public PlayerCard player;
        public int following;
        public int publicNotebookGameCount;
        public List<NotebookCard> notebookGames = new ArrayList<>();
        public List<PlayerRecentGame> recentGames = new ArrayList<>();
    }

    /**
     * white is mapped from isWhite and rated from isRated. result and status are raw strings.
     */
    public static final class PlayerRecentGame {
        public String gameId;
        @SerializedName("isWhite")
        public boolean white;
        @SerializedName("isRated")
        public boolean rated;
        public String result;
        public String opponentName;
        public String opponentUserName;
        public String status;
        public int initialSeconds;
        public int incrementSeconds;
        public String createdAtUtc;
    }

    public static final class PlayerCard {
        public String id;
        public String userName;
        public String displayName;
        public String profileImageUrl;
        /**
         * isOnline, isFollowing and isSelf lose their is prefix in Java through these annotations.
         * lastSeenAtUtc is an unparsed string.
         */
        @SerializedName("isOnline")
        public boolean online;
        public String lastSeenAtUtc;
        public int rapidRating;
        public int blitzRating;
        public int bulletRating;
        public int puzzleRating;
        public int followers;
        @SerializedName("isFollowing")
        public boolean following;
        @SerializedName("isSelf")
        public boolean self;
    }

    /**
     * id is a long, senderUserId a string and senderColor a raw string. createdAtUtc is not parsed
     * here.
     */
    public static final class GameChatMessage {
        public long id;
        public String gameId;
        public String senderName;
        public String senderUserId;
        public String senderColor;
        public String message;
        public String createdAtUtc;
    }

    /**
     * A clock-only update: the two remaining times in milliseconds, whose turn it is, and whether
     * the game is finished, stamped with serverTimeUtc.
     */
    public static final class ClockSync {
        public String gameId;
        public String serverTimeUtc;
        public long whiteMilliseconds;
        public long blackMilliseconds;
        @SerializedName("isWhiteTurn")
        public boolean whiteTurn;
        @SerializedName("isFinished")
        public boolean finished;
    }

    /**
     * A connection flag for each side plus the time each side dropped. The disconnect timestamps
     * stay null when absent.
     */
    public static final class PlayerPresence {
        public String gameId;
        public String serverTimeUtc;
        public boolean whiteConnected;
        public boolean blackConnected;
        public String whiteDisconnectedAtUtc;
        public String blackDisconnectedAtUtc;
        public String firstMoveDeadlineUtc;
    }

    /**
     * Uses the same rating pattern as MovePlayed, with boxed new ratings and int deltas that read
     * 0 when absent.
     */
    public static final class GameFinished {
        public String gameId;
        public String result;
        public String termination;
        public Integer whiteRating;
        public Integer blackRating;
        public int whiteRatingDelta;
        public int blackRatingDelta;
        public String status;
    }

    /**
     * waitingForOpponent and reverted are independent flags from the payload. The position, clock
     * and move fields describe the game state sent with them.
     */
    public static final class TakebackResponse {
        public boolean waitingForOpponent;
        public boolean reverted;
        public String fen;
        @SerializedName("isWhiteTurn")
        public boolean whiteTurn;
        public int ply;
        public long whiteMilliseconds;
        public long blackMilliseconds;
        public boolean clockStarted;
        public String firstMoveDeadlineUtc;
        public List<Move> moves = new ArrayList<>();
        public String takebackExpiresAtUtc;
        public String serverTimeUtc;
    }

    /**
     * status is a raw string. gameId stays null until a game exists in the payload, and
     * timeControlKey is passed through unchanged.
     */
    public static final class MatchSearchState {
        public String searchId;
        public String status;
        public String gameId;
        public String timeControlKey;
    }

    public static final class MatchDeskQueue {
        public String serverTimeUtc;
        public int activeResponderGames;
        public List<MatchDeskQueueItem> items = new ArrayList<>();
    }

    /**
     * waitSeconds is fixed at the moment the payload was built and does not grow on the client.
     * joinedAtUtc together with the queue's serverTimeUtc describes the same wait as two
     * timestamps.
     */
    public static final class MatchDeskQueueItem {
        public String searchId;
        public String userId;
        public String userName;
        public String displayName;
        public int rating;
        public int initialSeconds;
        public int incrementSeconds;
        @SerializedName("isRated")
        public boolean rated;
        public String joinedAtUtc;
        public int waitSeconds;
    }

    /**
     * succeeded, gameId and error are independent fields. error is a raw string, and gameId stays
     * null when absent.
     */
    public static final class MatchDeskClaimResult {
        public boolean succeeded;
        public String gameId;
        public String error;
    }

    /**
     * puzzle is null when the payload has none, while categories starts empty.
     */
    public static final class PuzzlePayload {
        public List<PuzzleCategory> categories = new ArrayList<>();
        public Puzzle puzzle;
        public int viewerRating;
        public int attemptedCount;
    }

    public static final class PuzzleCategory {
        public int id;
        public String slug;
        public String name;
    }

    public static final class Puzzle {
        public String id;
        public String fen;
        public List<String> legalMoves = new ArrayList<>();
        public String title;
        public String explanation;
        public int rating;
        public String categorySlug;
        public String categoryName;
    }

    /**
     * Sends the new move as uci plus the list of moves played so far. PuzzleMoveResult carries a
     * playedMoves list of the same shape.
     */
    public static final class PuzzleMoveRequest {
        public String uci;
        public List<String> playedMoves = new ArrayList<>();
    }

    /**
     * rating is boxed and null when absent, while delta is an int that reads 0. fenAfterUserMove
     * and fen are two separate positions in the payload, sent alongside automaticReplyUci.
     */
    public static final class PuzzleMoveResult {
        public boolean correctMove;
        public boolean solved;
        public String automaticReplyUci;
        public String message;
        public List<String> legalMoves = new ArrayList<>();
        public String fen;
        public boolean alreadyAttempted;
        public Integer rating;
        public int delta;
        public String fenAfterUserMove;
        public List<String> playedMoves = new ArrayList<>();
    }

    /**
     * steps pairs a FEN with a uci move at each step, in list order. explanation is free text.
     */
    public static final class PuzzleAnswer {
        public List<PuzzleAnswerStep> steps = new ArrayList<>();
        public String explanation;
    }

    public static final class PuzzleAnswerStep {
        public String fen;
        public String uci;
    }

    /**
     * opponentUserId names the challenged user. The time-control and rated fields match
     * InviteCreateRequest.
     */
    public static final class ChallengeCreateRequest {
        public String opponentUserId;
        public int initialSeconds;
        public int incrementSeconds;
        @SerializedName("isRated")
        public boolean rated;
    }

    public static final class ChallengeCreated {
        public String challengeId;
        public String opponentName;
        public String challengerName;
        @SerializedName("isRated")
        public boolean rated;
        public int initialSeconds;
        public int incrementSeconds;
        public String expiresAtUtc;
    }

    /**
     * Has the same time-control and rated fields as ChallengeCreated, plus the challenger's id and
     * rating.
     */
    public static final class ChallengeNotification {
        public String challengeId;
        public String challengerUserId;
        public String challengerName;
        public int challengerRating;
        @SerializedName("isRated")
        public boolean rated;
        public int initialSeconds;
        public int incrementSeconds;
        public String expiresAtUtc;
    }

    /**
     * The status string and the accepted flag are separate fields. gameId is null when absent.
     */
    public static final class ChallengeResponse {
        public String status;
        public boolean accepted;
        public String gameId;
    }

    /**
     * waitingForOpponent and created are separate flags returned alongside gameId.
     */
    public static final class RematchResult {
        public String gameId;
        public boolean waitingForOpponent;
        public boolean created;
    }

    /**
     * A search hit with three ratings. Unlike PlayerCard, it has no puzzle rating.
     */
    public static final class PlayerSearch {
        public String id;
        public String userName;
        public String displayName;
        public int rapidRating;
        public int blitzRating;
        public int bulletRating;
    }

    public static final class ContentChessState {
        public String fen;
        public List<String> legalMoves = new ArrayList<>();
        public boolean isCheck;
        public boolean isCheckmate;
        public boolean isStalemate;
        public boolean isInsufficientMaterial;
        public boolean isFiftyMoveDraw;
    }

    /**
     * The whole position is sent as fen along with the move, so the request carries its own state
     * rather than naming a game.
     */
    public static final class ContentChessMoveRequest {
        public String fen;
        public String from;
        public String to;
        public String promotion;
    }

    public static final class ArticleCard {
        public String id;
        public String slug;
        public String title;
        public String summary;
        public String coverImageUrl;
        public String authorName;
        public String publishedAtUtc;
        public int viewCount;
    }

    /**
     * Repeats the ArticleCard fields and adds contentHtml, an HTML string passed through
     * unchanged.
     */
    public static final class ArticleDetails {
        public String id;
        public String slug;
        public String title;
        public String summary;
        public String contentHtml;
        public String coverImageUrl;
        public String authorName;
        public String publishedAtUtc;
        public int viewCount;
    }

    /**
     * fideRating and nationalRating are boxed, so a missing rating reads as null rather than 0.
     * courseCount is an int.
     */
    public static final class CoachCard {
        public String userId;
        public String userName;
        public String slug;
        public String displayName;
        public String professionalTitle;
        public String biography;
        public Integer fideRating;
        public Integer nationalRating;
        public String avatarUrl;
        public boolean isAcceptingStudents;
        public int courseCount;
    }

    public static final class CoachDetails {
        public CoachCard coach;
        public List<CourseCard> courses = new ArrayList<>();
    }

    /**
     * pricingMode is an int code that is not interpreted here. isFree is a separate flag and is
     * not derived from fullPriceRial.
     */
    public static final class CourseCard {
        public String id;
        public String slug;
        public String title;
        public String summary;
        public String coverImageUrl;
        public int pricingMode;
        public long fullPriceRial;
        public boolean isFree;
        public boolean isFeatured;
        public int durationSeconds;
        public String coachName;
        public String coachSlug;
        public int studentCount;
        public int partCount;
    }

    /**
     * Adds walletBalanceRial and payment gateways to the course data, and chapters that each hold
     * their parts.
     */
    public static final class CourseDetails {
        public String id;
        public String slug;
        public String title;
        public String summary;
        public String descriptionHtml;
        public String coverImageUrl;
        public int pricingMode;
        public long fullPriceRial;
        public boolean isFree;
        public long walletBalanceRial;
        public String coachName;
        public String coachSlug;
        public List<PaymentGateway> gateways = new ArrayList<>();
        public List<CourseChapter> chapters = new ArrayList<>();
    }

    /**
     * A chapter's priceRial and each part's priceRial are separate prices, and nothing here adds
     * them up.
     */
    public static final class CourseChapter {
        public String id;
        public String title;
        public String summary;
        public long priceRial;
        public List<CoursePart> parts = new ArrayList<>();
    }

    /**
     * accessible and isFreePreview are independent flags taken from the payload.
     */
    public static final class CoursePart {
        public String id;
        public String title;
        public String summary;
        public int durationSeconds;
        public long priceRial;
        public boolean accessible;
        public boolean isFreePreview;
    }

    public static final class CoursePartContent {
        public String id;
        public String courseTitle;
        public String courseSlug;
        public String title;
        public String summary;
        public String contentHtml;
        public int durationSeconds;
        public List<CourseVideo> videos = new ArrayList<>();
    }

    /**
     * isHls and isProtected describe each stream. bitrateKbps is in kilobits per second, so 1500
     * means 1.5 megabits per second.
     */
    public static final class CourseVideo {
        public String id;
        public String label;
        public String url;
        public String contentType;
        public int bitrateKbps;
        public boolean isHls;
        public boolean isProtected;
    }

    /**
     * type is an int code. useWallet starts true, so the request sends true unless the caller sets
     * it false, and discountCode stays null unless set.
     */
    public static final class LearningCheckoutRequest {
        public int type;
        public String targetId;
        public String gatewayCode;

        public boolean useWallet = true;
        public String discountCode;
    }

    /**
     * completed and paymentUrl are separate fields, and which one is set depends on the payload.
     */
    public static final class LearningCheckoutResult {
        public String orderId;
        public boolean completed;
        public String paymentUrl;
    }

    /**
     * orderType and orderStatus are int codes. Both courseSlug and tournamentSlug live here, so
     * one status shape covers both kinds of order.
     */
    public static final class PaymentStatus {
        public String orderId;
        public int orderType;
        public int orderStatus;
        public String referenceId;
        public String paidAtUtc;
        public String courseSlug;
        public String title;
        public String tournamentSlug;
    }

    /**
     * features maps names to Boolean and is null when absent. Looking up a missing name returns
     * null, and unboxing that into a boolean throws NullPointerException.
     */
    public static final class AppConfiguration {
        public AndroidUpdate update;

        public AndroidPaymentConfiguration payment;

        public Map<String, Boolean> features;
    }

    public static final class AndroidPaymentConfiguration {
        public boolean enabled;
        public boolean paidCoursesEnabled;
        public boolean subscriptionsEnabled;
        public boolean walletTopUpEnabled;
        public boolean smartCoachCreditsEnabled;
        /**
         * provider keeps 99 and cacheMaxAgeSeconds keeps 900 (15 minutes) when the payload omits
         * them, because Gson runs the implicit no-arg constructor before filling fields.
         */
        public int provider = 99;
        public int distribution;
        public int distributionStatus;
        public String message;
        public String generatedAtUtc;
        public int cacheMaxAgeSeconds = 900;
    }

    /**
     * updateAvailable and updateRequired arrive from the server. Nothing here compares
     * latestVersionCode or minimumSupportedVersionCode with the installed version.
     */
    public static final class AndroidUpdate {
        public int latestVersionCode;
        public String latestVersionName;
        public int minimumSupportedVersionCode;
        public int updateMode;
        public String releaseNotes;
        public String downloadUrl;
        public boolean updateAvailable;
        public boolean updateRequired;
    }

    /**
     * aiUnitPriceRial is a per-unit price in rial. The three lists start empty when absent.
     */
    public static final class Wallet {
        public long balanceRial;
        public boolean aiCoachEnabled;
        public long aiUnitPriceRial;
        public List<WalletPackage> packages = new ArrayList<>();
        public List<WalletTransaction> transactions = new ArrayList<>();
        public List<PaymentGateway> gateways = new ArrayList<>();
    }

    /**
     * payAmountRial and creditAmountRial are separate amounts, and nothing here derives one from
     * the other.
     */
    public static final class WalletPackage {
        public String id;
        public String title;
        public long payAmountRial;
        public long creditAmountRial;
        public String badgeText;
    }

    /**
     * balanceAfterRial is the balance the server reports after amountRial was applied. type is an
     * int code.
     */
    public static final class WalletTransaction {
        public String id;
        public int type;
        public long amountRial;
        public long balanceAfterRial;
        public String description;
        public String createdAtUtc;
    }

    /**
     * customAmountRial is a primitive long that stays 0 when unset, so a request built only around
     * packageId still sends customAmountRial as 0.
     */
    public static final class WalletChargeRequest {
        public String packageId;
        public long customAmountRial;
        public String gatewayCode;
        public String discountCode;
    }

    public static final class WalletChargeResult {
        public String orderId;
        public String paymentUrl;
        public boolean completed;
    }

    /**
     * isRead keeps its is prefix in the Java name. type is an int code and link a raw string.
     */
    public static final class UserNotification {
        public String id;
        public int type;
        public String title;
        public String body;
        public String link;
        public boolean isRead;
        public String createdAtUtc;
    }

    /**
     * capacity, onlineFormat and myRegistrationStatus are boxed, so null marks a missing value.
     * playFormat, ratingType and deliveryMode are ints that fall back to 0.
     */
    public static final class TournamentCard {
        public String id;
        public String slug;
        public String title;
        public String summary;
        public String city;
        public String organizerName;
        public String startAtUtc;
        public String registrationDeadlineUtc;
        public Integer capacity;
        public int registeredCount;
        public boolean isFeatured;
        public boolean registrationOpen;
        public int playFormat;
        public Integer onlineFormat;
        public String customPlayFormat;
        public int ratingType;
        public String timeControl;
        public long entryFeeRial;
        public long onlinePaymentRial;
        public Integer myRegistrationStatus;
        public int deliveryMode;
    }

    /**
     * Holds the tournament, the viewer's myRegistration, payment gateways, the wallet balance and
     * registrationFields for the form. profileFullName and profilePhone are separate from any
     * saved registration.
     */
    public static final class TournamentDetails {
        public String id;
        public String slug;
        public String title;
        public String summary;
        public String descriptionHtml;
        public String city;
        public String venue;
        public String organizerName;
        public String startAtUtc;
        public String endAtUtc;
        public String registrationDeadlineUtc;
        public Integer capacity;
        public int registeredCount;
        public int playFormat;
        public Integer onlineFormat;
        public String customPlayFormat;
        public int ratingType;
        public String timeControl;
        public long entryFeeRial;
        public long onlinePaymentRial;
        public boolean registrationOpen;
        public String regulationsFileUrl;
        public String regulationsOriginalFileName;
        public String chessResultsUrl;
        public String onlineTournamentSlug;
        public TournamentRegistrationFields registrationFields;
        public long walletBalanceRial;
        public List<PaymentGateway> gateways = new ArrayList<>();
        public TournamentRegistration myRegistration;
        public boolean showRegistrationsPublicly;
        public int publicRegisteredCount;
        public String profileFullName;
        public String profilePhone;
        public int deliveryMode;
    }

    /**
     * One int for each fillable field of TournamentRegistrationRequest, with birthDate standing
     * for birthDatePersian. The values are passed through and not interpreted here.
     */
    public static final class TournamentRegistrationFields {
        public int fullName;
        public int englishFullName;
        public int nationalId;
        public int phone;
        public int birthDate;
        public int nationalChessMembershipId;
        public int fideId;
        public int sportsInsuranceNumber;
        public int notes;
    }

    /**
     * isDefault is a plain flag, so nothing here ensures that only one gateway has it.
     */
    public static final class PaymentGateway {
        public String code;
        public String displayName;
        public boolean isDefault;
    }

    /**
     * birthDatePersian is a string in whatever form the server sends, with no date parsing here.
     * status is an int code.
     */
    public static final class TournamentRegistration {
        public String id;
        public int status;
        public String fullName;
        public String englishFullName;
        public String nationalId;
        public String phone;
        public String birthDatePersian;
        public String nationalChessMembershipId;
        public String fideId;
        public String sportsInsuranceNumber;
        public String notes;
        public long amountPaidRial;
        public long onlinePaymentRial;
        public String paidAtUtc;
        public String createdAtUtc;
    }

    /**
     * useWallet starts true, as in LearningCheckoutRequest. gatewayCode and the optional identity
     * fields stay null unless set.
     */
    public static final class TournamentRegistrationRequest {
        public String fullName;
        public String englishFullName;
        public String nationalId;
        public String phone;
        public String birthDatePersian;
        public String nationalChessMembershipId;
        public String fideId;
        public String sportsInsuranceNumber;
        public String notes;
        public boolean useWallet = true;
        public String gatewayCode;
    }

    /**
     * requiresPayment, completed and paymentUrl are separate fields. status is an int code.
     */
    public static final class TournamentRegistrationResult {
        public String registrationId;
        public boolean requiresPayment;
        public String orderId;
        public String paymentUrl;
        public boolean completed;
        public int status;
    }

    public static final class TournamentPaymentStatus {
        public String orderId;
        public String tournamentId;
        public String tournamentSlug;
        public String tournamentTitle;
        public String registrationId;
        public int orderStatus;
        public int registrationStatus;
        public String paidAtUtc;
        public String referenceId;
    }

    public static final class OnlineTournamentClub {
        public String id;
        public String name;
    }

    /**
     * mode is an int code and allowed a separate flag. clubs starts empty.
     */
    public static final class OnlineTournamentCreationAccess {
        public int mode;
        public boolean allowed;
        public List<OnlineTournamentClub> clubs = new ArrayList<>();
    }

    /**
     * Left unchanged, this request sends a rated 3+2 game (180 initial seconds, 2 increment), 5
     * Swiss rounds, a 60-minute arena, 20 seconds between rounds and late joining allowed. scope
     * and format start at 1. The rating bounds, maxParticipants and the three UTC times stay null
     * unless set.
     */
    public static final class CreateOnlineTournamentRequest {
        public String clubId;
        public String title;
        public String summary;
        public int scope = 1;
        public int format = 1;
        public int initialTimeSeconds = 180;
        public int incrementSeconds = 2;
        @SerializedName("isRated")
        public boolean rated = true;
        public int swissRoundCount = 5;
        public int arenaDurationMinutes = 60;
        public int roundIntervalSeconds = 20;
        public boolean allowLateJoin = true;
        public Integer minRating;
        public Integer maxRating;
        public Integer maxParticipants;
        public String registrationOpensAtUtc;
        public String registrationClosesAtUtc;
        public String startsAtUtc;
    }

    /**
     * succeeded, message and error are separate fields. The ids and slug stay null when the
     * payload omits them.
     */
    public static final class TournamentMutation {
        public boolean succeeded;
        public String tournamentId;
        public String gameId;
        public String slug;
        public String message;
        public String error;
    }

    /**
     * round is boxed and null when absent, and reason is a raw string.
     */
    public static final class LiveSessionEvent {
        public String sessionId;
        public String tournamentId;
        public String slug;
        public String gameId;
        public Integer round;
        public int onlineCount;
        public String reason;
        public String serverUtc;
    }

    /**
     * scope, format and status are int codes. joined maps isJoined, and canJoin is a separate
     * flag.
     */
    public static final class OnlineTournamentCard {
        public String id;
        public String slug;
        public String title;
        public String summary;
        public String clubName;
        public int scope;
        public int format;
        public int initialTimeSeconds;
        public int incrementSeconds;
        @SerializedName("isRated")
        public boolean rated;
        public Integer minRating;
        public Integer maxRating;
        public int participantCount;
        public int status;
        public String startsAtUtc;
        public String endsAtUtc;
        public String registrationClosesAtUtc;
        @SerializedName("isJoined")
        public boolean joined;
        public boolean canJoin;
        public String sessionId;
    }

    /**
     * score, tieBreak and buchholz are doubles, so half points such as 2.5 are kept. rank and
     * performanceRating are ints from the payload.
     */
    public static final class OnlineTournamentStanding {
        public String userId;
        public String displayName;
        public String avatarUrl;
        public int rating;
        public double score;
        public int wins;
        public int draws;
        public int losses;
        public int byes;
        public int gamesPlayed;
        public double tieBreak;
        public double buchholz;
        public int performanceRating;
        public int rank;
        @SerializedName("isWithdrawn")
        public boolean withdrawn;
        public String activeGameId;
    }

    /**
     * roundNumber is boxed and null when absent. bye maps isBye, and whiteScore and blackScore are
     * doubles.
     */
    public static final class OnlineTournamentPairing {
        public String id;
        public Integer roundNumber;
        public int sequence;
        public String whiteUserId;
        public String whiteName;
        public String blackUserId;
        public String blackName;
        public String gameId;
        @SerializedName("isBye")
        public boolean bye;
        public int result;
        public int status;
        public double whiteScore;
        public double blackScore;
        public String createdAtUtc;
        public String completedAtUtc;
    }

    /**
     * currentRound and swissRoundCount are plain ints. maxParticipants is boxed, and the standings
     * and pairings lists start empty.
     */
    public static final class OnlineTournamentDetails {
        public OnlineTournamentCard tournament;
        public List<OnlineTournamentStanding> standings = new ArrayList<>();
        public List<OnlineTournamentPairing> pairings = new ArrayList<>();
        public int currentRound;
        public int swissRoundCount;
        public int arenaDurationMinutes;
        public boolean allowLateJoin;
        public Integer maxParticipants;
        public String ownerName;
        @SerializedName("isOwner")
        public boolean owner;
        public boolean canWithdraw;
        public boolean canCreate;
        public String nextRoundAtUtc;
        public String myActiveGameId;
        public String serverTimeUtc;
    }

    /**
     * publicClub maps isPublic, while isActive keeps its prefix. membershipStatus is boxed and
     * null when absent.
     */
    public static final class ClubCard {
        public String id;
        public String slug;
        public String name;
        public String summary;
        public String coachName;
        public String coachAvatarUrl;
        @SerializedName("isPublic")
        public boolean publicClub;
        public boolean isActive;
        public int activeStudentCount;
        public int pendingMemberCount;
        public int assignmentCount;
        public Integer membershipStatus;
        public String updatedAtUtc;
    }

    public static final class ClubInvitation {
        public String membershipId;
        public String clubId;
        public String clubName;
        public String coachName;
        public String coachNote;
        public String invitedAtUtc;
    }

    /**
     * submissionStatus and scorePercent are boxed and stay null when absent. totalPoints is a
     * double.
     */
    public static final class ClubAssignmentCard {
        public String id;
        public String clubId;
        public String clubName;
        public String sessionTitle;
        public String title;
        public int status;
        public Integer timeLimitMinutes;
        public double totalPoints;
        public int questionCount;
        public int recipientCount;
        public int submittedCount;
        public int pendingReviewCount;
        public String startsAtUtc;
        public String dueAtUtc;
        public Integer submissionStatus;
        public Double scorePercent;
        public boolean isAvailable;
        public boolean canManage;
        public boolean isExpired;
    }

    /**
     * Four lists start empty. canCreateClub and pendingReviews are read alongside them.
     */
    public static final class ClubDashboard {
        public List<ClubCard> managedClubs = new ArrayList<>();
        public List<ClubCard> joinedClubs = new ArrayList<>();
        public List<ClubInvitation> invitations = new ArrayList<>();
        public List<ClubAssignmentCard> dueAssignments = new ArrayList<>();
        public int pendingReviews;
        public boolean canCreateClub;
    }

    public static final class ClubMember {
        public String membershipId;
        public String userId;
        public String userName;
        public String displayName;
        public String profileImageUrl;
        public int status;
        public int joinSource;
        public String joinedAtUtc;
        public String createdAtUtc;
    }

    /**
     * joinCode is a plain string. members and assignments start empty, and membershipStatus is
     * boxed.
     */
    public static final class ClubDetails {
        public String id;
        public String slug;
        public String name;
        public String summary;
        public String description;
        public String coachUserId;
        public String coachName;
        public String coachAvatarUrl;
        @SerializedName("isPublic")
        public boolean publicClub;
        public boolean requireJoinApproval;
        public boolean isActive;
        public int maxStudents;
        public int activeStudentCount;
        public String joinCode;
        public Integer membershipStatus;
        public boolean canManage;
        public boolean canRequestMembership;
        public List<ClubMember> members = new ArrayList<>();
        public List<ClubAssignmentCard> assignments = new ArrayList<>();
    }

    /**
     * The ids and joinCode stay null when the payload omits them, and status is boxed.
     */
    public static final class ClubMutationResult {
        public String clubId;
        public String slug;
        public String assignmentId;
        public String joinCode;
        public Integer status;
    }

    /**
     * Left unchanged, this request sends a public club that requires join approval and has
     * maxStudents 100. rowVersion stays null unless set.
     */
    public static final class ClubUpsertRequest {
        public String name;
        public String slug;
        public String summary;
        public String description;
        @SerializedName("isPublic")
        public boolean publicClub = true;
        public boolean requireJoinApproval = true;
        public int maxStudents = 100;
        public String rowVersion;
    }

    public static final class ClubJoinCodeRequest {
        public String code;
    }

    /**
     * userIds starts empty, and a single note goes out with the whole list.
     */
    public static final class ClubBatchInviteRequest {
        public List<String> userIds = new ArrayList<>();
        public String note;
    }

    public static final class ClubInviteRequest {
        public String userId;
        public String note;
    }

    /**
     * action is a free-form string, and no allowed values are defined here.
     */
    public static final class ClubMemberActionRequest {
        public String action;
    }

    public static final class ClubDeadlineRequest {
        public String dueAtUtc;
    }

    /**
     * passPercent starts at 60.0 and showAnswersAfterDeadline at true, while publish stays false
     * unless set. timeLimitMinutes is boxed, so it can be sent as null.
     */
    public static final class ClubAssignmentUpsertRequest {
        public String sessionTitle;
        public String sessionHeldAtUtc;
        public String title;
        public String instructions;
        public Integer timeLimitMinutes;
        public double passPercent = 60.0;
        public boolean showAnswersAfterDeadline = true;
        public String startsAtUtc;
        public String dueAtUtc;
        public String rowVersion;
        public boolean publish;
        public List<ClubQuestionUpsertRequest> questions = new ArrayList<>();
    }

    /**
     * A new question sends skillArea 3, difficultyLevel 2, points 1.0 and boardMaxTries 3 unless
     * changed. type stays 0 until set.
     */
    public static final class ClubQuestionUpsertRequest {
        public int type;
        public int skillArea = 3;
        public int difficultyLevel = 2;
        public double points = 1.0;
        public String prompt;
        public String fen;
        public String solutionUci;
        public String answerExplanation;
        public int boardMaxTries = 3;
        public boolean allowsMultipleSelections;
        public List<ClubOptionUpsertRequest> options = new ArrayList<>();
    }

    public static final class ClubOptionUpsertRequest {
        public String text;
        public boolean isCorrect;
    }

    /**
     * selectedOptionIds starts empty. elapsedSeconds is an int count of seconds.
     */
    public static final class ClubAnswerRequest {
        public List<String> selectedOptionIds = new ArrayList<>();
        public String essayText;
        public int elapsedSeconds;
    }

    public static final class ClubBoardMoveRequest {
        public String uci;
        public int elapsedSeconds;
    }

    /**
     * autoScore is a double and attemptsRemaining an int. effectiveDeadlineUtc and error are raw
     * strings.
     */
    public static final class ClubBoardMoveResult {
        public boolean succeeded;
        public boolean correctMove;
        public boolean solved;
        public String automaticReplyUci;
        public String fen;
        public int attemptsRemaining;
        public double autoScore;
        public List<String> legalMoves = new ArrayList<>();
        public String message;
        public String effectiveDeadlineUtc;
        public String error;
    }

    public static final class ClubGradeRequest {
        public List<ClubEssayGradeRequest> grades = new ArrayList<>();
        public String overallFeedback;
    }

    public static final class ClubEssayGradeRequest {
        public String questionId;
        public double score;
        public String feedback;
    }

    /**
     * isCorrect is boxed here but a primitive in ClubOptionUpsertRequest, so it stays null when
     * the payload leaves it out.
     */
    public static final class ClubOption {
        public String id;
        public String text;
        public Boolean isCorrect;
    }

    /**
     * autoScore and manualScore are separate doubles, and nothing here adds them. isCorrect is
     * boxed.
     */
    public static final class ClubAnswer {
        public String id;
        public List<String> selectedOptionIds = new ArrayList<>();
        public String essayText;
        public double autoScore;
        public double manualScore;
        public String coachFeedback;
        public Boolean isCorrect;
        public List<String> playedMovesUci = new ArrayList<>();
        public String finalFen;
        public int attemptsRemaining;
        public int attemptCount;
    }

    public static final class ClubQuestion {
        public String id;
        public int type;
        public int skillArea;
        public double points;
        public String prompt;
        public String fen;
        public String solutionUci;
        public String answerExplanation;
        public int boardMaxTries;
        public boolean allowsMultipleSelections;
        public List<ClubOption> options = new ArrayList<>();
        public ClubAnswer answer;
        public List<String> legalMoves = new ArrayList<>();
        public int difficultyLevel;
    }

    /**
     * scorePercent is sent alongside finalScore and maximumScore and is not recomputed; for
     * example, 7.5 of 10 agrees with 75.0.
     */
    public static final class ClubSubmission {
        public String id;
        public int status;
        public String startedAtUtc;
        public String submittedAtUtc;
        public String gradedAtUtc;
        public double finalScore;
        public double maximumScore;
        public double scorePercent;
        public String coachFeedback;
        public boolean isOnTime;
    }

    /**
     * questionsVisible, canAnswer and answersVisible are separate server flags. rowVersion has the
     * same name as ClubAssignmentUpsertRequest.rowVersion.
     */
    public static final class ClubAssignmentDetails {
        public String id;
        public String clubId;
        public String clubName;
        public String sessionTitle;
        public String title;
        public String instructions;
        public double passPercent;
        public boolean showAnswersAfterDeadline;
        public int status;
        public Integer timeLimitMinutes;
        public String startsAtUtc;
        public String dueAtUtc;
        public String rowVersion;
        public String sessionHeldAtUtc;
        public boolean canManage;
        public boolean questionsVisible;

        public boolean canAnswer;
        public double totalPoints;
        public String serverTimeUtc;
        public String effectiveDeadlineUtc;
        public ClubSubmission submission;
        public List<ClubQuestion> questions = new ArrayList<>();
        public boolean answersVisible;
    }

    public static final class ClubUserSearch {
        public String userId;
        public String userName;
        public String displayName;
        public String profileImageUrl;
        public int rapidRating;
        public Integer membershipStatus;
    }

    /**
     * status is boxed here, while ClubSubmission.status is an int. isOnTime and isMissed are
     * separate flags.
     */
    public static final class ClubSubmissionListItem {
        public String submissionId;
        public String studentUserId;
        public String studentName;
        public String userName;
        public String profileImageUrl;
        public double finalScore;
        public double maximumScore;
        public double scorePercent;
        public Integer status;
        public String submittedAtUtc;
        public String gradedAtUtc;
        public boolean isOnTime;
        public boolean isMissed;
    }

    public static final class ClubSubmissionReview {
        public String submissionId;
        public String assignmentId;
        public String assignmentTitle;
        public String studentUserId;
        public String studentName;
        public String userName;
        public String profileImageUrl;
        public double finalScore;
        public double maximumScore;
        public String coachFeedback;
        public int status;
        public List<ClubQuestion> questions = new ArrayList<>();
    }

    /**
     * averageScorePercent and completionPercent are doubles from the payload, and students starts
     * empty.
     */
    public static final class ClubPerformance {
        public String clubId;
        public String clubName;
        public int activeStudents;
        public int publishedAssignments;
        public double averageScorePercent;
        public double completionPercent;
        public int pendingReviews;
        public List<ClubStudentPerformance> students = new ArrayList<>();
    }

    public static final class ClubStudentPerformance {
        public String userId;
        public String userName;
        public String displayName;
        public String profileImageUrl;
        public double averageScorePercent;
        public double onTimePercent;
        public int assignedCount;
        public int completedCount;
        public int missedCount;
        public int pendingReviews;
    }

    /**
     * Holds the percentages and counts for one student, plus skills and recentTrend lists that
     * start empty.
     */
    public static final class StudentClubPerformance {
        public double averageScorePercent;
        public double onTimePercent;
        public int assignedCount;
        public int completedCount;
        public int missedCount;
        public int pendingReviews;
        public List<StudentSkillPerformance> skills = new ArrayList<>();
        public List<StudentScoreTrend> recentTrend = new ArrayList<>();
    }

    public static final class StudentSkillPerformance {
        public int skillArea;
        public double scorePercent;
        public int answerCount;
    }

    public static final class StudentScoreTrend {
        public String assignmentId;
        public String title;
        public double scorePercent;
        public String atUtc;
    }

    public static final class PositionValidationRequest {
        public String fen;
        public PositionValidationRequest(String fen) { this.fen = fen; }
    }

    /**
     * The annotations map isValid, isCheck, isCheckmate and isStalemate onto shorter names. error
     * stays null when absent.
     */
    public static final class PositionValidation {
        @SerializedName("isValid")
        public boolean valid;
        @SerializedName("isCheck")
        public boolean check;
        @SerializedName("isCheckmate")
        public boolean checkmate;
        @SerializedName("isStalemate")
        public boolean stalemate;
        public String fen;
        public String error;
        public List<String> legalMoves = new ArrayList<>();
    }

    /**
     * remainingFreeUnits is sent, not derived; for example, dailyFreeUnits 5 with usedFreeUnits 2
     * agrees with 3. The prices are in rial.
     */
    public static final class CoachDashboard {
        @SerializedName("isEnabled")
        public boolean enabled;
        public boolean canAccess;
        public String availabilityMessage;
        public long walletBalanceRial;
        public long unitPriceRial;
        public int dailyFreeUnits;
        public int usedFreeUnits;
        public int remainingFreeUnits;
        public int maxQuestionLength;
        public int stockfishDepth;
        public List<CoachModel> models = new ArrayList<>();
        public List<CoachHistory> history = new ArrayList<>();
    }

    public static final class CoachModel {
        public int id;
        public boolean isDefault;
        public int unitCost;
    }

    /**
     * units and walletChargeRial record what one question cost, as the server reports it.
     */
    public static final class CoachHistory {
        public String id;
        public String question;
        public String fen;
        public String response;
        public int units;
        public long walletChargeRial;
        public String createdAtUtc;
    }

    /**
     * Left unchanged, this request sends skillLevel intermediate, learningMode position,
     * engineDepth 16 and candidateScoreType cp. The candidate and best-move strings start empty
     * rather than null. modelId is boxed and null unless set.
     */
    public static final class CoachAskRequest {
        public String fen;
        public String question;
        public Integer modelId;
        public String clientRequestId;

        public int candidateScoreValue;

        public String skillLevel = "intermediate";

        public String learningMode = "position";

        public int engineDepth = 16;

        public int decisionLossCp;

        public String candidateMoveUci = "";

        public String candidateMoveSan = "";

        public String candidateFen = "";

        public String candidateScoreType = "cp";

        public String bestMoveUci = "";

        public String bestMoveSan = "";

        public List<EngineLine> lines = new ArrayList<>();
    }

    /**
     * scoreType names the unit of scoreValue; with cp, 150 means one and a half pawns.
     */
    public static final class EngineLine {
        public int rank;
        public int depth;
        public int scoreValue;
        public String scoreType;
        public String pvUci;
        public String pvSan;
    }

    /**
     * scoreType starts as cp and the string fields as empty strings. lossCp is an int in
     * centipawns that stays 0 unless set.
     */
    public static final class GameAnalysisEvaluation {
        public int ply;
        public String scoreType = "cp";

        public int scoreValue;
        public String bestMoveUci = "";

        public String bestLineUci = "";

        public String bestLineSan = "";

        public int lossCp;

        public String classification = "";

    }

    /**
     * depth starts at 12. accuracyPercent is boxed and can be sent as null, and evaluations starts
     * empty.
     */
    public static final class SaveGameAnalysisRequest {
        public int depth = 12;

        public Integer accuracyPercent;

        public String summary;

        public List<GameAnalysisEvaluation> evaluations = new ArrayList<>();
    }

    public static final class SaveGameAnalysisResult {
        public String analyzedAtUtc;

    }

    public static final class DecisionSummary {
        public int total;
        public int mastered;
        public int practicing;
        public int newPositions;
        public List<DecisionPosition> positions = new ArrayList<>();
    }

    /**
     * attempts and successfulAttempts are separate counts. acceptedMovesUci starts empty.
     */
    public static final class DecisionAttemptResult {
        public boolean success;
        public boolean answerRevealed;
        public int attempts;
        public int successfulAttempts;
        public String status;
        public String bestMoveUci;
        public String bestMoveSan;
        public String bestLineSan;
        public String fenAfterCandidate;
        public List<String> acceptedMovesUci = new ArrayList<>();
    }

    /**
     * elapsedMilliseconds is an int, so it holds at most 2147483647 milliseconds, about 24.8 days.
     */
    public static final class DecisionAttemptRequest {
        public String candidateMoveUci;
        public String candidateMoveSan;
        public int lossCp;
        public int elapsedMilliseconds;
    }

    public static final class DecisionPosition {
        public String id;
        public String sourceType;
        public String sourceTitle;
        public String opponentName;
        public String fenBefore;
        public String fenAfter;
        public String playedMoveUci;
        public String playedMoveSan;
        public String bestMoveUci;
        public String bestMoveSan;
        public String bestLineSan;
        public String classification;
        public int lossCp;
        public int sourcePly;
        public String status;
        public int attempts;
        public int successfulAttempts;
        public int answerRevealCount;
        public String nextReviewAtUtc;
    }

    /**
     * pgn carries the game text, and playedAtUtc is an unparsed string.
     */
    public static final class DecisionSource {
        public String sourceType;
        public String sourceGameId;
        public String title;
        public String opponent;
        public String playedAtUtc;
        public String pgn;
    }

    public static final class DecisionImportRequest {
        public String sourceType;
        public String sourceGameId;
        public List<DecisionImportPosition> positions = new ArrayList<>();
    }

    /**
     * lossCp is sent alongside scoreBeforeCp and scoreAfterCp and is not derived from them here.
     * The accepted-move lists start empty.
     */
    public static final class DecisionImportPosition {
        public String fenBefore;
        public String fenAfter;
        public String playedMoveUci;
        public String bestMoveUci;
        public String bestMoveSan;
        public String bestLineUci;
        public String bestLineSan;
        public String classification;
        public int lossCp;
        public int scoreBeforeCp;
        public int scoreAfterCp;
        public int sourcePly;
        public List<String> acceptedMovesUci = new ArrayList<>();
        public List<String> acceptedMovesSan = new ArrayList<>();
    }

    /**
     * added, updated and skipped are three counts from the payload.
     */
    public static final class DecisionImportResult {
        public int added;
        public int updated;
        public int skipped;
    }

    public static final class DecisionRevealResult {
        public String bestMoveUci;
        public String bestMoveSan;
        public String bestLineSan;
        public int answerRevealCount;
        public String nextReviewAtUtc;
        public List<String> acceptedMovesUci = new ArrayList<>();
        public List<String> acceptedMovesSan = new ArrayList<>();
    }

    /**
     * errorCode and errorMessage sit beside succeeded. requiredWalletRial is an amount separate
     * from walletChargeRial.
     */
    public static final class CoachAskResult {
        public boolean succeeded;
        public String response;
        public String errorCode;
        public String errorMessage;
        public String usageId;
        public int units;
        public long walletChargeRial;
        public long requiredWalletRial;
    }

    /**
     * page is declared as PagedResult<NotebookCard>, so Gson reads the generic type from the field
     * and fills items with NotebookCard objects.
     */
    public static final class NotebookPayload {
        public PagedResult<NotebookCard> page;
        public NotebookStats stats;
    }

    public static final class NotebookStats {
        public int total;
        public int wins;
        public int losses;
        public int draws;
        public int analyzed;
        public int averageAccuracy;
    }

    public static final class NotebookCard {
        public String id;
        public String title;
        public String playedAtUtc;
        public String updatedAtUtc;
        public String timeControl;
        public String gameType;
        public String result;
        public String ownerSide;
        public String outcome;
        public String whitePlayerName;
        public String blackPlayerName;
        public Integer whiteRating;
        public Integer blackRating;
        public int moveCount;
        public Integer accuracyPercent;
        @SerializedName("isFavorite")
        public boolean favorite;
        @SerializedName("isFeatured")
        public boolean featured;
    }

    public static final class NotebookDetails {
        public NotebookCard game;
        public NotebookAnalysis analysis;
        public List<NotebookMove> moves = new ArrayList<>();
        public String learningNotes;
        public String description;
        public String criticalMomentsSummary;
        public String mistakesSummary;
        public String visibility;
        public String initialFen;
        public String finalFen;
        public String pgn;
    }

    public static final class NotebookAnalysis {
        public String engineName;
        public int depth;
        public Integer accuracyPercent;
        public String summary;
        public String analyzedAtUtc;
        public String aiCoachSummary;
    }

    /**
     * engineScoreValue is boxed and null for a move with no evaluation. critical maps isCritical.
     */
    public static final class NotebookMove {
        public int ply;
        public String san;
        public String uci;
        public String classification;
        public Integer engineScoreValue;
        public String engineScoreType;
        public String comment;
        @SerializedName("isCritical")
        public boolean critical;
        public String fenAfter;
    }

    /**
     * nextBeforeUnixMilliseconds is a boxed Long, null when absent, holding milliseconds since the
     * Unix epoch.
     */
    public static final class ExternalGameSearch {
        public int provider;
        public String normalizedUsername;
        public List<ExternalGamePreview> games = new ArrayList<>();
        public boolean hasMore;
        public Long nextBeforeUnixMilliseconds;
    }

    public static final class ExternalGamePreview {
        public int provider;
        public String externalGameId;
        public String white;
        public String black;
        public Integer whiteRating;
        public Integer blackRating;
        public String result;
        public String timeControl;
        public String opening;
        public String playedAtUtc;
        public String initialFen;
        public String pgn;
        public boolean alreadyImported;
        public List<ExternalGameMovePreview> moves = new ArrayList<>();
        /**
         * transient, so Gson skips it by default in both directions. It holds local selection
         * state and starts false on each new object.
         */
        public transient boolean selected;
    }

    public static final class ExternalGameMovePreview {
        public int ply;
        public String san;
        public String uci;
        public String fenAfter;
    }

    /**
     * externalGameIds uses the same value as ExternalGamePreview.externalGameId, and the list
     * starts empty.
     */
    public static final class LichessImportRequest {
        public String username;
        public List<String> externalGameIds = new ArrayList<>();
    }

    public static final class ExternalGameImportResult {
        public int importedCount;
        public int duplicateCount;
        public String message;
        public List<String> gameRecordIds = new ArrayList<>();
    }
}
