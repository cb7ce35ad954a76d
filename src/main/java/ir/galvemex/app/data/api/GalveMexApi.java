/*
 * Declares the mobile backend's HTTP endpoints as a Retrofit service interface, from which a
 * Retrofit instance generates an implementation that builds each request from the method's
 * annotations. Every method returns an unexecuted Call whose body is an ApiModels.ApiEnvelope
 * around that endpoint's payload type. Nothing is sent until the caller invokes execute or
 * enqueue, and a Call instance runs once, so it must be cloned to retry. Paths are relative and
 * have no leading slash, so they resolve under the base URL and keep its path prefix. Null query
 * values are dropped, while a null path or body argument makes Retrofit throw.
 */
package ir.galvemex.app.data.api;

import com.google.gson.JsonObject;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.payment.PaymentModels$Product;
import ir.galvemex.app.payment.PaymentModels$VerificationRequest;
import ir.galvemex.app.payment.PaymentModels$VerificationResult;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit parses each method's annotations when that method is first invoked and then caches the
 * result, unless eager validation is enabled. A malformed annotation therefore fails only on the
 * first call to that method, not when the service is created.
 */
public interface GalveMexApi {
    /**
     * The configured converter factory serializes request bodies such as this one, and this
     * interface fixes only their Java types.
     */
    @POST("api/mobile/v1/auth/email/register")
    Call<ApiModels.ApiEnvelope<ApiModels.EmailRegisterResult>> emailRegister(@Body ApiModels.EmailRegisterRequest request);
    /**
     * Returns the same TokenResponse envelope as passwordLogin, resetPassword, refresh, verifyOtp
     * and completePhoneRegistration, so one success path can handle every sign-in route.
     */
    @POST("api/mobile/v1/auth/email/verify")
    Call<ApiModels.ApiEnvelope<ApiModels.TokenResponse>> verifyEmail(@Body ApiModels.EmailVerifyRequest request);
    /**
     * The Object payload leaves the envelope's data untyped, so callers of this and the other
     * Object-typed endpoints should rely only on the envelope itself.
     */
    @POST("api/mobile/v1/auth/email/resend")
    Call<ApiModels.ApiEnvelope<Object>> resendEmail(@Body ApiModels.EmailRequest request);
    @POST("api/mobile/v1/auth/password")
    Call<ApiModels.ApiEnvelope<ApiModels.TokenResponse>> passwordLogin(@Body ApiModels.PasswordLoginRequest request);
    /**
     * Shares EmailRequest with resendEmail; the two differ only in path.
     */
    @POST("api/mobile/v1/auth/password/forgot")
    Call<ApiModels.ApiEnvelope<Object>> forgotPassword(@Body ApiModels.EmailRequest request);
    @POST("api/mobile/v1/auth/password/reset")
    Call<ApiModels.ApiEnvelope<ApiModels.TokenResponse>> resetPassword(@Body ApiModels.ResetPasswordRequest request);
    /**
     * A null userName drops the query parameter, sending the bare path with no query string.
     */
    @GET("api/mobile/v1/auth/username/availability")
    Call<ApiModels.ApiEnvelope<ApiModels.UserNameAvailability>> userNameAvailability(@Query("userName") String userName);

    /**
     * Like every method here, it can be executed synchronously or enqueued. A synchronous execute
     * blocks its thread, and Android rejects network calls made on the main thread.
     */
    @POST("api/mobile/v1/auth/refresh")
    Call<ApiModels.ApiEnvelope<ApiModels.TokenResponse>> refresh(@Body ApiModels.RefreshRequest request);
    @GET("api/mobile/v1/dashboard")
    Call<ApiModels.ApiEnvelope<ApiModels.Dashboard>> dashboard();
    @GET("api/mobile/v1/profile")
    Call<ApiModels.ApiEnvelope<ApiModels.User>> profile();
    @Multipart
    @POST("api/mobile/v1/profile/avatar")
    Call<ApiModels.ApiEnvelope<ApiModels.User>> uploadProfileImage(@Part MultipartBody.Part image);
    @PATCH("api/mobile/v1/profile/move-feedback")
    Call<ApiModels.ApiEnvelope<ApiModels.User>> updateMoveFeedback(@Body ApiModels.MoveFeedbackPreferencesRequest request);
    /**
     * The map becomes the whole PATCH body, so only the keys the caller puts in it are sent. An
     * empty map still produces a request.
     */
    @PATCH("api/mobile/v1/profile")
    Call<ApiModels.ApiEnvelope<ApiModels.User>> updateProfile(@Body Map<String, String> request);
    /**
     * The primitive boolean is always sent, while a null query is dropped. For example,
     * players(null, false) requests api/mobile/v1/players?following=false.
     */
    @GET("api/mobile/v1/players")
    Call<ApiModels.ApiEnvelope<List<ApiModels.PlayerCard>>> players(@Query("q") String query, @Query("following") boolean followingOnly);
    /**
     * The id is percent-encoded into its segment, so a slash inside an id stays within one segment
     * instead of adding path levels.
     */
    @GET("api/mobile/v1/players/{id}")
    Call<ApiModels.ApiEnvelope<ApiModels.PlayerProfile>> playerProfile(@Path("id") String id);
    /**
     * The payload is a boxed Boolean, so code reading it must check for null before unboxing.
     */
    @POST("api/mobile/v1/players/{id}/follow")
    Call<ApiModels.ApiEnvelope<Boolean>> togglePlayerFollow(@Path("id") String id);
    /**
     * Both path values are required, and the order of the arguments maps to playerId and then
     * gameId, not to their order in the URL.
     */
    @GET("api/mobile/v1/players/{playerId}/notebook/{gameId}")
    Call<ApiModels.ApiEnvelope<ApiModels.NotebookDetails>> publicPlayerNotebook(@Path("playerId") String playerId, @Path("gameId") String gameId);
    @GET("api/mobile/v1/clubs")
    Call<ApiModels.ApiEnvelope<ApiModels.ClubDashboard>> clubDashboard();
    @GET("api/mobile/v1/clubs/public")
    Call<ApiModels.ApiEnvelope<List<ApiModels.ClubCard>>> publicClubs(@Query("q") String query);
    @GET("api/mobile/v1/clubs/{clubId}")
    Call<ApiModels.ApiEnvelope<ApiModels.ClubDetails>> clubDetails(@Path("clubId") String clubId);
    @GET("api/mobile/v1/clubs/{clubId}/performance")
    Call<ApiModels.ApiEnvelope<ApiModels.ClubPerformance>> clubPerformance(@Path("clubId") String clubId);
    /**
     * Here clubId is a query value rather than a path segment, so passing null is allowed and
     * simply omits it. The path-based club endpoints throw on a null clubId instead.
     */
    @GET("api/mobile/v1/clubs/performance/mine")
    Call<ApiModels.ApiEnvelope<ApiModels.StudentClubPerformance>> myClubPerformance(@Query("clubId") String clubId);
    /**
     * Combines a required path segment with an optional query: a null query drops the q parameter,
     * but a null clubId throws.
     */
    @GET("api/mobile/v1/clubs/{clubId}/users/search")
    Call<ApiModels.ApiEnvelope<List<ApiModels.ClubUserSearch>>> searchClubUsers(@Path("clubId") String clubId, @Query("q") String query);
    /**
     * Shares ClubUpsertRequest with updateClub. Creation posts to the collection path, and an
     * update puts to the club's own path.
     */
    @POST("api/mobile/v1/clubs")
    Call<ApiModels.ApiEnvelope<Object>> createClub(@Body ApiModels.ClubUpsertRequest request);
    @PUT("api/mobile/v1/clubs/{clubId}")
    Call<ApiModels.ApiEnvelope<Object>> updateClub(@Path("clubId") String clubId, @Body ApiModels.ClubUpsertRequest request);
    @POST("api/mobile/v1/clubs/{clubId}/join-request")
    Call<ApiModels.ApiEnvelope<Object>> requestClubMembership(@Path("clubId") String clubId);
    @POST("api/mobile/v1/clubs/{clubId}/members/invite")
    Call<ApiModels.ApiEnvelope<Object>> inviteClubMember(@Path("clubId") String clubId, @Body ApiModels.ClubInviteRequest request);
    /**
     * Differs from inviteClubMember only in the batch request type and the invite-batch path.
     */
    @POST("api/mobile/v1/clubs/{clubId}/members/invite-batch")
    Call<ApiModels.ApiEnvelope<Object>> inviteClubMembers(@Path("clubId") String clubId, @Body ApiModels.ClubBatchInviteRequest request);
    @POST("api/mobile/v1/clubs/join-code")
    Call<ApiModels.ApiEnvelope<Object>> joinClubByCode(@Body ApiModels.ClubJoinCodeRequest request);
    @POST("api/mobile/v1/clubs/{clubId}/join-code/reset")
    Call<ApiModels.ApiEnvelope<Object>> resetClubJoinCode(@Path("clubId") String clubId);
    /**
     * Shares ClubMemberActionRequest with respondClubInvitation. Both are keyed by a membership id
     * rather than a club id, so the club is not named in either URL.
     */
    @POST("api/mobile/v1/clubs/members/{membershipId}/action")
    Call<ApiModels.ApiEnvelope<Object>> clubMemberAction(@Path("membershipId") String membershipId, @Body ApiModels.ClubMemberActionRequest request);
    @POST("api/mobile/v1/clubs/invitations/{membershipId}/respond")
    Call<ApiModels.ApiEnvelope<Object>> respondClubInvitation(@Path("membershipId") String membershipId, @Body ApiModels.ClubMemberActionRequest request);
    @POST("api/mobile/v1/clubs/{clubId}/leave")
    Call<ApiModels.ApiEnvelope<Object>> leaveClub(@Path("clubId") String clubId);
    /**
     * Creating and updating both return ClubMutationResult. Update needs the clubId and the
     * assignmentId as separate path values.
     */
    @POST("api/mobile/v1/clubs/{clubId}/assignments")
    Call<ApiModels.ApiEnvelope<ApiModels.ClubMutationResult>> createClubAssignment(@Path("clubId") String clubId, @Body ApiModels.ClubAssignmentUpsertRequest request);
    @PUT("api/mobile/v1/clubs/{clubId}/assignments/{assignmentId}")
    Call<ApiModels.ApiEnvelope<ApiModels.ClubMutationResult>> updateClubAssignment(@Path("clubId") String clubId, @Path("assignmentId") String assignmentId, @Body ApiModels.ClubAssignmentUpsertRequest request);
    /**
     * Assignment-level endpoints from here on are keyed only by assignmentId under
     * clubs/assignments, with no clubId in the path.
     */
    @POST("api/mobile/v1/clubs/assignments/{assignmentId}/archive")
    Call<ApiModels.ApiEnvelope<Object>> archiveClubAssignment(@Path("assignmentId") String assignmentId);
    @GET("api/mobile/v1/clubs/assignments/{assignmentId}")
    Call<ApiModels.ApiEnvelope<ApiModels.ClubAssignmentDetails>> clubAssignment(@Path("assignmentId") String assignmentId);
    @POST("api/mobile/v1/clubs/assignments/{assignmentId}/publish")
    Call<ApiModels.ApiEnvelope<Object>> publishClubAssignment(@Path("assignmentId") String assignmentId);
    @POST("api/mobile/v1/clubs/assignments/{assignmentId}/start")
    Call<ApiModels.ApiEnvelope<Object>> startClubAssignment(@Path("assignmentId") String assignmentId);
    /**
     * Answers are PUT to a URL that names both the assignment and the question. Neither id may be
     * null.
     */
    @PUT("api/mobile/v1/clubs/assignments/{assignmentId}/questions/{questionId}/answer")
    Call<ApiModels.ApiEnvelope<Object>> saveClubAnswer(@Path("assignmentId") String assignmentId, @Path("questionId") String questionId, @Body ApiModels.ClubAnswerRequest request);
    /**
     * Unlike saveClubAnswer, this posts a board move and returns a ClubBoardMoveResult for that
     * one question.
     */
    @POST("api/mobile/v1/clubs/assignments/{assignmentId}/questions/{questionId}/board-move")
    Call<ApiModels.ApiEnvelope<ApiModels.ClubBoardMoveResult>> clubBoardMove(@Path("assignmentId") String assignmentId, @Path("questionId") String questionId, @Body ApiModels.ClubBoardMoveRequest request);
    @POST("api/mobile/v1/clubs/assignments/{assignmentId}/submit")
    Call<ApiModels.ApiEnvelope<Object>> submitClubAssignment(@Path("assignmentId") String assignmentId);
    @GET("api/mobile/v1/clubs/assignments/{assignmentId}/submissions")
    Call<ApiModels.ApiEnvelope<List<ApiModels.ClubSubmissionListItem>>> clubAssignmentSubmissions(@Path("assignmentId") String assignmentId);
    @GET("api/mobile/v1/clubs/submissions/{submissionId}")
    Call<ApiModels.ApiEnvelope<ApiModels.ClubSubmissionReview>> clubSubmissionReview(@Path("submissionId") String submissionId);
    @POST("api/mobile/v1/clubs/submissions/{submissionId}/grade")
    Call<ApiModels.ApiEnvelope<Object>> gradeClubSubmission(@Path("submissionId") String submissionId, @Body ApiModels.ClubGradeRequest request);
    /**
     * Posts a ClubDeadlineRequest to the assignment's deadline path; the payload type is Object.
     */
    @POST("api/mobile/v1/clubs/assignments/{assignmentId}/deadline")
    Call<ApiModels.ApiEnvelope<Object>> extendClubAssignment(@Path("assignmentId") String assignmentId, @Body ApiModels.ClubDeadlineRequest request);

    /**
     * Both filters are nullable strings, and each null one is left out. For example, courses(null,
     * "free") requests api/mobile/v1/learning/courses?price=free.
     */
    @GET("api/mobile/v1/learning/courses")
    Call<ApiModels.ApiEnvelope<List<ApiModels.CourseCard>>> courses(@Query("q") String q, @Query("price") String price);
    /**
     * The slug is percent-encoded like any path value, so it must be passed raw and not
     * pre-encoded, or it would be encoded twice.
     */
    @GET("api/mobile/v1/learning/courses/{slug}")
    Call<ApiModels.ApiEnvelope<ApiModels.CourseDetails>> courseDetails(@Path("slug") String slug);
    @GET("api/mobile/v1/learning/parts/{id}")
    Call<ApiModels.ApiEnvelope<ApiModels.CoursePartContent>> coursePart(@Path("id") String id);
    @GET("api/mobile/v1/learning/coaches")
    Call<ApiModels.ApiEnvelope<List<ApiModels.CoachCard>>> coaches(@Query("q") String q);
    @GET("api/mobile/v1/learning/coaches/{slug}")
    Call<ApiModels.ApiEnvelope<ApiModels.CoachDetails>> coachDetails(@Path("slug") String slug);
    @POST("api/mobile/v1/learning/checkout")
    Call<ApiModels.ApiEnvelope<ApiModels.LearningCheckoutResult>> learningCheckout(@Body ApiModels.LearningCheckoutRequest request);
    /**
     * The recovery catalog below returns the same list of PaymentModels$Product, so one adapter
     * can show either list.
     */
    @GET("api/mobile/v1/android-payments/catalog")
    Call<ApiModels.ApiEnvelope<List<PaymentModels$Product>>> androidPaymentCatalog();
    @GET("api/mobile/v1/android-payments/recovery-catalog")
    Call<ApiModels.ApiEnvelope<List<PaymentModels$Product>>> androidPaymentRecoveryCatalog();
    /**
     * Verify and restore take the same PaymentModels$VerificationRequest and return the same
     * PaymentModels$VerificationResult; only the path differs.
     */
    @POST("api/mobile/v1/android-payments/verify")
    Call<ApiModels.ApiEnvelope<PaymentModels$VerificationResult>> verifyAndroidPurchase(@Body PaymentModels$VerificationRequest request);
    @POST("api/mobile/v1/android-payments/restore")
    Call<ApiModels.ApiEnvelope<PaymentModels$VerificationResult>> restoreAndroidPurchase(@Body PaymentModels$VerificationRequest request);
    @GET("api/mobile/v1/app/config")
    Call<ApiModels.ApiEnvelope<ApiModels.AppConfiguration>> appConfiguration();

    @GET("api/mobile/v1/articles")
    Call<ApiModels.ApiEnvelope<List<ApiModels.ArticleCard>>> articles(@Query("q") String q);
    @GET("api/mobile/v1/articles/{slug}")
    Call<ApiModels.ApiEnvelope<ApiModels.ArticleDetails>> articleDetails(@Path("slug") String slug);
    @POST("api/mobile/v1/notifications/{notificationId}/read")
    Call<ApiModels.ApiEnvelope<Object>> readNotification(@Path("notificationId") String notificationId);

    /**
     * Looks up an order under payments, while tournamentPaymentStatus uses its own
     * tournaments/payments path and result type.
     */
    @GET("api/mobile/v1/payments/{orderId}")
    Call<ApiModels.ApiEnvelope<ApiModels.PaymentStatus>> paymentStatus(@Path("orderId") String orderId);
    @GET("api/mobile/v1/games/time-controls")
    Call<ApiModels.ApiEnvelope<List<ApiModels.TimeControl>>> timeControls();
    @GET("api/mobile/v1/games/engine-options")
    Call<ApiModels.ApiEnvelope<ApiModels.EngineGameOptions>> engineGameOptions();
    /**
     * take is a primitive int, so it is always sent, including zero.
     */
    @GET("api/mobile/v1/games/live")
    Call<ApiModels.ApiEnvelope<List<ApiModels.LiveGame>>> liveGames(@Query("take") int take);
    @GET("api/mobile/v1/games/active")
    Call<ApiModels.ApiEnvelope<List<ApiModels.ActiveGame>>> activeGames();
    /**
     * Both paging values are always sent. For example, myGames(1, 20) requests
     * api/mobile/v1/games/mine?pageNumber=1&pageSize=20 and returns a PagedResult of GameCard.
     */
    @GET("api/mobile/v1/games/mine")
    Call<ApiModels.ApiEnvelope<ApiModels.PagedResult<ApiModels.GameCard>>> myGames(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);
    @GET("api/mobile/v1/match-desk/access")
    Call<ApiModels.ApiEnvelope<Boolean>> matchDeskAccess();
    @GET("api/mobile/v1/match-desk")
    Call<ApiModels.ApiEnvelope<ApiModels.MatchDeskQueue>> matchDeskQueue();
    @POST("api/mobile/v1/match-desk/{searchId}/claim")
    Call<ApiModels.ApiEnvelope<ApiModels.MatchDeskClaimResult>> claimMatchDeskRequest(@Path("searchId") String searchId);
    /**
     * Query parameters are appended in argument order, and null strings are skipped. For example,
     * notebook(null, "win", 2, 10) requests
     * api/mobile/v1/notebook?result=win&pageNumber=2&pageSize=10.
     */
    @GET("api/mobile/v1/notebook")
    Call<ApiModels.ApiEnvelope<ApiModels.NotebookPayload>> notebook(@Query("q") String query, @Query("result") String result, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);
    @GET("api/mobile/v1/notebook/{id}")
    Call<ApiModels.ApiEnvelope<ApiModels.NotebookDetails>> notebookDetails(@Path("id") String id);
    /**
     * Same path as notebookDetails plus favorite; its boxed Boolean payload needs a null check
     * before unboxing.
     */
    @POST("api/mobile/v1/notebook/{id}/favorite")
    Call<ApiModels.ApiEnvelope<Boolean>> toggleFavorite(@Path("id") String id);
    @PUT("api/mobile/v1/notebook/{id}/analysis")
    Call<ApiModels.ApiEnvelope<ApiModels.SaveGameAnalysisResult>> saveNotebookAnalysis(@Path("id") String id, @Body ApiModels.SaveGameAnalysisRequest request);
    /**
     * Posts to the same path as the notebook GET, told apart only by method. The body is a raw
     * Gson JsonObject, so the caller builds its fields by hand with no model class to check them,
     * and the payload comes back as a String.
     */
    @POST("api/mobile/v1/notebook")
    Call<ApiModels.ApiEnvelope<String>> createNotebook(@Body JsonObject request);
    @POST("api/mobile/v1/decision-lab/import")
    Call<ApiModels.ApiEnvelope<ApiModels.DecisionImportResult>> importDecisionPositions(@Body ApiModels.DecisionImportRequest request);
    /**
     * A null status is dropped, but take is always sent.
     */
    @GET("api/mobile/v1/decision-lab")
    Call<ApiModels.ApiEnvelope<ApiModels.DecisionSummary>> decisionLab(@Query("status") String status, @Query("take") int take);
    @GET("api/mobile/v1/decision-lab/sources")
    Call<ApiModels.ApiEnvelope<List<ApiModels.DecisionSource>>> decisionSources(@Query("take") int take);
    @POST("api/mobile/v1/decision-lab/{id}/reveal")
    Call<ApiModels.ApiEnvelope<ApiModels.DecisionRevealResult>> revealDecision(@Path("id") String id);
    @POST("api/mobile/v1/decision-lab/{id}/attempts")
    Call<ApiModels.ApiEnvelope<ApiModels.DecisionAttemptResult>> decisionAttempt(@Path("id") String id, @Body ApiModels.DecisionAttemptRequest request);
    @POST("api/mobile/v1/ai-coach/ask")
    Call<ApiModels.ApiEnvelope<ApiModels.CoachAskResult>> askCoach(@Body ApiModels.CoachAskRequest request);
    /**
     * Both the request and the payload are raw JsonObject trees, so callers read the result by key
     * rather than through a model class.
     */
    @POST("api/mobile/v1/ai-coach/review-game")
    Call<ApiModels.ApiEnvelope<JsonObject>> reviewGame(@Body JsonObject request);
    @GET("api/mobile/v1/ai-coach")
    Call<ApiModels.ApiEnvelope<ApiModels.CoachDashboard>> coachDashboard();
    /**
     * Shares PositionValidationRequest with contentChessPosition, but each returns a different
     * payload type.
     */
    @POST("api/mobile/v1/chess-tools/position/validate")
    Call<ApiModels.ApiEnvelope<ApiModels.PositionValidation>> validatePosition(@Body ApiModels.PositionValidationRequest request);
    @POST("api/mobile/v1/chess-tools/content/position")
    Call<ApiModels.ApiEnvelope<ApiModels.ContentChessState>> contentChessPosition(@Body ApiModels.PositionValidationRequest request);
    @POST("api/mobile/v1/chess-tools/content/move")
    Call<ApiModels.ApiEnvelope<ApiModels.ContentChessState>> contentChessMove(@Body ApiModels.ContentChessMoveRequest request);
    /**
     * Either filter may be null and is then omitted, so puzzles(null, null) requests the bare
     * puzzles path.
     */
    @GET("api/mobile/v1/puzzles")
    Call<ApiModels.ApiEnvelope<ApiModels.PuzzlePayload>> puzzles(@Query("category") String category, @Query("excludeId") String excludeId);
    @POST("api/mobile/v1/puzzles/{id}/moves")
    Call<ApiModels.ApiEnvelope<ApiModels.PuzzleMoveResult>> puzzleMove(@Path("id") String id, @Body ApiModels.PuzzleMoveRequest request);
    @GET("api/mobile/v1/puzzles/{id}/answer")
    Call<ApiModels.ApiEnvelope<ApiModels.PuzzleAnswer>> puzzleAnswer(@Path("id") String id);

    @POST("api/mobile/v1/online-tournaments")
    Call<ApiModels.ApiEnvelope<ApiModels.TournamentMutation>> createOnlineTournament(@Body ApiModels.CreateOnlineTournamentRequest request);

    @GET("api/mobile/v1/online-tournaments/creation-access")
    Call<ApiModels.ApiEnvelope<ApiModels.OnlineTournamentCreationAccess>> onlineTournamentCreationAccess();

    /**
     * history is a primitive boolean, so it is always sent, as history=true or history=false.
     */
    @GET("api/mobile/v1/online-tournaments")
    Call<ApiModels.ApiEnvelope<List<ApiModels.OnlineTournamentCard>>> onlineTournaments(@Query("history") boolean history);

    /**
     * Details are fetched by slug, while the join and withdraw calls below take an id, so callers
     * need both values from a tournament card.
     */
    @GET("api/mobile/v1/online-tournaments/{slug}")
    Call<ApiModels.ApiEnvelope<ApiModels.OnlineTournamentDetails>> onlineTournamentDetails(@Path("slug") String slug);

    @POST("api/mobile/v1/online-tournaments/{id}/join")
    Call<ApiModels.ApiEnvelope<ApiModels.TournamentMutation>> joinOnlineTournament(@Path("id") String id);

    @POST("api/mobile/v1/online-tournaments/{id}/withdraw")
    Call<ApiModels.ApiEnvelope<ApiModels.TournamentMutation>> withdrawOnlineTournament(@Path("id") String id);

    /**
     * rating is a boxed Integer, so null drops the filter, while the paging ints are always sent.
     * For example, tournaments(null, 1500, 1, 20) requests
     * api/mobile/v1/tournaments?rating=1500&pageNumber=1&pageSize=20.
     */
    @GET("api/mobile/v1/tournaments")
    Call<ApiModels.ApiEnvelope<ApiModels.PagedResult<ApiModels.TournamentCard>>> tournaments(@Query("q") String q, @Query("rating") Integer rating, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);
    @GET("api/mobile/v1/tournaments/{slug}")
    Call<ApiModels.ApiEnvelope<ApiModels.TournamentDetails>> tournamentDetails(@Path("slug") String slug);
    /**
     * Registration combines the tournament id in the path with a TournamentRegistrationRequest
     * body.
     */
    @POST("api/mobile/v1/tournaments/{tournamentId}/registrations")
    Call<ApiModels.ApiEnvelope<ApiModels.TournamentRegistrationResult>> registerTournament(@Path("tournamentId") String tournamentId, @Body ApiModels.TournamentRegistrationRequest request);
    @GET("api/mobile/v1/tournaments/payments/{orderId}")
    Call<ApiModels.ApiEnvelope<ApiModels.TournamentPaymentStatus>> tournamentPaymentStatus(@Path("orderId") String orderId);
    @GET("api/mobile/v1/challenges/players")
    Call<ApiModels.ApiEnvelope<List<ApiModels.PlayerSearch>>> searchChallengePlayers(@Query("q") String q);
    /**
     * before is a boxed Long, so the first page passes null. For example,
     * searchLichessGames("abc", 50, null) requests
     * api/mobile/v1/game-imports/lichess?username=abc&pageSize=50.
     */
    @GET("api/mobile/v1/game-imports/lichess")
    Call<ApiModels.ApiEnvelope<ApiModels.ExternalGameSearch>> searchLichessGames(@Query("username") String username, @Query("pageSize") int pageSize, @Query("before") Long before);
    /**
     * Same path as the search above but sent as POST, with a LichessImportRequest body.
     */
    @POST("api/mobile/v1/game-imports/lichess")
    Call<ApiModels.ApiEnvelope<ApiModels.ExternalGameImportResult>> importLichessGames(@Body ApiModels.LichessImportRequest request);
    @GET("api/mobile/v1/challenges/pending")
    Call<ApiModels.ApiEnvelope<List<ApiModels.ChallengeNotification>>> pendingChallenges();
    /**
     * BooleanRequest is shared by respondChallenge, respondDraw and respondTakeback, so all three
     * send the same body shape.
     */
    @POST("api/mobile/v1/challenges/{id}/respond")
    Call<ApiModels.ApiEnvelope<ApiModels.ChallengeResponse>> respondChallenge(@Path("id") String id, @Body ApiModels.BooleanRequest request);
    @POST("api/mobile/v1/challenges")
    Call<ApiModels.ApiEnvelope<ApiModels.ChallengeCreated>> createChallenge(@Body ApiModels.ChallengeCreateRequest request);
    @GET("api/mobile/v1/wallet")
    Call<ApiModels.ApiEnvelope<ApiModels.Wallet>> wallet();
    @POST("api/mobile/v1/wallet/charge")
    Call<ApiModels.ApiEnvelope<ApiModels.WalletChargeResult>> chargeWallet(@Body ApiModels.WalletChargeRequest request);
    /**
     * Moves are posted under the game's id and return a MovePlayed payload.
     */
    @POST("api/mobile/v1/games/{id}/moves")
    Call<ApiModels.ApiEnvelope<ApiModels.MovePlayed>> move(@Path("id") String id, @Body ApiModels.MoveRequest request);
    @POST("api/mobile/v1/invitations")
    Call<ApiModels.ApiEnvelope<ApiModels.Invite>> createInvite(@Body ApiModels.InviteCreateRequest request);

    @DELETE("api/mobile/v1/invitations/{token}")
    Call<ApiModels.ApiEnvelope<Object>> cancelInvite(@Path("token") String token);

    /**
     * Shares InviteCreateRequest and the Invite result with createInvite, but posts to the
     * quick-play path.
     */
    @POST("api/mobile/v1/quick-play/invite")
    Call<ApiModels.ApiEnvelope<ApiModels.Invite>> createQuickInvite(@Body ApiModels.InviteCreateRequest request);

    @GET("api/mobile/v1/quick-play/{token}/status")
    Call<ApiModels.ApiEnvelope<ApiModels.InviteStatus>> quickInviteStatus(@Path("token") String token);

    @DELETE("api/mobile/v1/quick-play/{token}")
    Call<ApiModels.ApiEnvelope<Object>> cancelQuickInvite(@Path("token") String token);
    @POST("api/mobile/v1/invitations/accept")
    Call<ApiModels.ApiEnvelope<ApiModels.InviteAcceptResult>> acceptInvite(@Body ApiModels.InviteAcceptRequest request);
    /**
     * Registration is a PUT, while removal on the same path is a DELETE.
     */
    @PUT("api/mobile/v1/notifications/device")
    Call<ApiModels.ApiEnvelope<Object>> registerPushDevice(@Body ApiModels.PushDeviceRequest request);
    @HTTP(method = "DELETE", path = "api/mobile/v1/notifications/device", hasBody = true)
    Call<ApiModels.ApiEnvelope<Object>> removePushDevice(@Body ApiModels.PushDeviceRemoveRequest request);
    @POST("api/mobile/v1/notifications/receipt")
    Call<ApiModels.ApiEnvelope<Object>> recordPushReceipt(@Body ApiModels.PushReceiptRequest request);
    /**
     * knownPly is a primitive int, so it is always sent, including zero.
     */
    @GET("api/mobile/v1/games/{id}/sync")
    Call<ApiModels.ApiEnvelope<ApiModels.GameSync>> syncGame(@Path("id") String id, @Query("knownPly") int knownPly);
    @GET("api/mobile/v1/games/{id}")
    Call<ApiModels.ApiEnvelope<ApiModels.GameSnapshot>> game(@Path("id") String id);
    @POST("api/mobile/v1/games/{id}/abort")
    Call<ApiModels.ApiEnvelope<Object>> abort(@Path("id") String id);
    @POST("api/mobile/v1/games/{id}/draw")
    Call<ApiModels.ApiEnvelope<Object>> offerDraw(@Path("id") String id);

    @POST("api/mobile/v1/games/{id}/draw/respond")
    Call<ApiModels.ApiEnvelope<Object>> respondDraw(@Path("id") String id, @Body ApiModels.BooleanRequest request);

    @POST("api/mobile/v1/games/{id}/rematch")
    Call<ApiModels.ApiEnvelope<ApiModels.RematchResult>> rematch(@Path("id") String id);

    @POST("api/mobile/v1/games/{id}/rematch/decline")
    Call<ApiModels.ApiEnvelope<Object>> declineRematch(@Path("id") String id);

    /**
     * Unlike the other game actions, which return Object, this one posts a DisconnectClaimRequest
     * and returns a typed GameFinished payload.
     */
    @POST("api/mobile/v1/games/{id}/disconnect/claim")
    Call<ApiModels.ApiEnvelope<ApiModels.GameFinished>> claimDisconnectedOpponent(@Path("id") String id, @Body ApiModels.DisconnectClaimRequest request);
    @POST("api/mobile/v1/games/{id}/takeback")
    Call<ApiModels.ApiEnvelope<Object>> takeback(@Path("id") String id);

    @POST("api/mobile/v1/games/{id}/takeback/respond")
    Call<ApiModels.ApiEnvelope<Object>> respondTakeback(@Path("id") String id, @Body ApiModels.BooleanRequest request);

    @POST("api/mobile/v1/games/{id}/resign")
    Call<ApiModels.ApiEnvelope<Object>> resign(@Path("id") String id);
    @GET("api/mobile/v1/support")
    Call<ApiModels.ApiEnvelope<List<ApiModels.SupportThread>>> supportThreads();
    @POST("api/mobile/v1/support")
    Call<ApiModels.ApiEnvelope<ApiModels.SupportThread>> createSupportThread(@Body ApiModels.SupportCreateRequest request);
    @GET("api/mobile/v1/support/{id}")
    Call<ApiModels.ApiEnvelope<ApiModels.SupportConversation>> supportConversation(@Path("id") String id);
    @POST("api/mobile/v1/support/{id}/reply")
    Call<ApiModels.ApiEnvelope<Object>> replySupportThread(@Path("id") String id, @Body ApiModels.SupportReplyRequest request);
    /**
     * The OTP requests follow the order of this group: request a code, then verify it, and for a
     * new phone account complete registration.
     */
    @POST("api/mobile/v1/auth/otp/request")
    Call<ApiModels.ApiEnvelope<ApiModels.OtpRequestResult>> requestOtp(@Body ApiModels.OtpRequest request);
    @POST("api/mobile/v1/auth/otp/verify")
    Call<ApiModels.ApiEnvelope<ApiModels.TokenResponse>> verifyOtp(@Body ApiModels.OtpVerifyRequest request);
    /**
     * Takes the same OtpVerifyRequest as verifyOtp but returns an OtpFlowResult instead of a
     * TokenResponse.
     */
    @POST("api/mobile/v1/auth/otp/verify-flow")
    Call<ApiModels.ApiEnvelope<ApiModels.OtpFlowResult>> verifyOtpFlow(@Body ApiModels.OtpVerifyRequest request);
    @POST("api/mobile/v1/auth/otp/complete")
    Call<ApiModels.ApiEnvelope<ApiModels.TokenResponse>> completePhoneRegistration(@Body ApiModels.PhoneRegistrationRequest request);
    /**
     * Logout sends a LogoutRequest body rather than posting with no body.
     */
    @POST("api/mobile/v1/auth/logout")
    Call<ApiModels.ApiEnvelope<Object>> logout(@Body ApiModels.LogoutRequest request);
}
