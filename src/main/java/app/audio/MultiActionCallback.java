/*
 * Routes several UI callback interfaces to one target object, fixed with caseId at construction.
 * onRefresh and onResult switch on caseId and cast the target to the screen or view model for that
 * case, then reload its data or handle a board move. onTimeControlSelected, onMoveSelected and
 * onActivityResult ignore caseId and always cast the target to one fixed type. A caseId paired
 * with a target of a different type fails with ClassCastException at the cast. The activity-result
 * path reads a picked image into memory, checks its size, and enqueues a multipart upload.
 */
package app.audio;

import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.util.PieceButtonStyler;

import app.chess.ui.ChessBoard;
import app.chess.ui.PersianFormat;
import app.game.matchmaking.MatchSearchAttempt;
import app.listeners.AvatarUploadCallback;
import app.notebook.ui.NotebookViewModel;
import app.puzzles.listeners.PromotionChoiceListener;
import app.ui.callbacks.MoveSelectListener;
import app.ui.handlers.TimeControlListener;
import app.ui.listeners.DialogCancelListener;
import app.ui.listeners.DialogChoiceListener;
import widgets.ResultListener;
import ui.games.DashboardViewModel;

import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.coach.CoachGameActivity;
import ir.galvemex.app.ui.lab.AttemptResponseCallback;
import ir.galvemex.app.ui.lab.DecisionPracticeActivity;
import ir.galvemex.app.ui.lab.DecisionSourcesActivity;
import ir.galvemex.app.ui.lab.LabViewModel;
import ir.galvemex.app.ui.lab.SourcesResponseCallback;
import ir.galvemex.app.ui.learning.CoachesActivity;
import ir.galvemex.app.ui.learning.CourseDetailsActivity;
import ir.galvemex.app.ui.learning.CoursesActivity;
import ir.galvemex.app.ui.matchdesk.MatchDeskActivity;
import ir.galvemex.app.ui.notebook.NotebookDetailActivity;
import ir.galvemex.app.ui.notebook.NotebookEditorActivity;
import ir.galvemex.app.ui.play.PlayFragment;
import ir.galvemex.app.ui.players.PlayerProfileActivity;
import ir.galvemex.app.ui.players.PlayersActivity;
import ir.galvemex.app.ui.profile.ProfileFragment;
import ir.galvemex.app.ui.puzzles.PuzzlesActivity;
import ir.galvemex.app.widget.ChessBoardView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * An instance is usable only through the interface methods whose casts match its target; calling
 * any other one throws ClassCastException.
 */
public final class MultiActionCallback implements ResultListener, SwipeRefreshLayout.OnRefreshListener, MoveSelectListener,
        TimeControlListener, ActivityResultCallback {
    /**
     * Chooses the branch in onRefresh and onResult; an id not listed there falls to the default
     * branch (PlayersActivity for refresh, PuzzlesActivity for results).
     */
    public final int caseId;
    /**
     * Stored as Object and cast on every call, so the object's type is checked only when a
     * callback fires.
     */
    public final Object target;

    public MultiActionCallback(int caseId, Object target) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public void onRefresh() {
        // For example, caseId 8 calls CoursesActivity.loadCourses(), and any unlisted id such as 0
        // reaches default and casts the target to PlayersActivity.
        switch (caseId) {
            case 5:
                ((DashboardViewModel) target).loadDashboard();
                return;
            case 6:
                {
                    CoachesActivity coachesActivity = (CoachesActivity) target;
                    coachesActivity.loadCoaches();
                    return;
                }
            case 7:
                {
                    CourseDetailsActivity courseDetailsActivity = (CourseDetailsActivity) target;
                    courseDetailsActivity.loadCourse();
                    return;
                }
            case 8:
                {
                    CoursesActivity coursesActivity = (CoursesActivity) target;
                    coursesActivity.loadCourses();
                    return;
                }
            case 13:
                {
                    MatchDeskActivity matchDeskActivity = (MatchDeskActivity) target;
                    matchDeskActivity.loadQueue();
                    return;
                }
            case 16:
                ((NotebookViewModel) target).reload();
                return;
            case 20:
                {
                    DecisionSourcesActivity decisionSourcesActivity = (DecisionSourcesActivity) target;
                    // This case has no load method to call, so it shows the refresh spinner itself
                    // and then requests decision sources with the argument 100 through the
                    // authenticated API.
                    decisionSourcesActivity.binding.swipeRefresh.setRefreshing(true);
                    ((GalveMexApi) decisionSourcesActivity.app.apiFactory.authApi).decisionSources(100)
                            .enqueue(new SourcesResponseCallback(decisionSourcesActivity));
                    return;
                }
            case 21:
                ((LabViewModel) target).loadSummary();
                return;
            case 22:
                {
                    PlayerProfileActivity playerProfileActivity = (PlayerProfileActivity) target;
                    playerProfileActivity.loadProfile();
                    return;
                }
            default:
                {
                    PlayersActivity playersActivity = (PlayersActivity) target;
                    playersActivity.loadPlayers();
                    return;
                }
        }
    }

    @Override
    public void onTimeControlSelected(ApiModels.TimeControl option) {
        // caseId is not consulted here; the target must be a PlayFragment.
        PlayFragment playFragment = (PlayFragment) target;
        MatchSearchAttempt attempt = playFragment.matchmakingTracker.currentSearch;
        // A running search keeps its time control
        if (attempt != null && !attempt.finished) {
            return;
        }
        // The match is rated only when the checked button in modeGroup is the rated button; any
        // other button, or no checked button, gives an unrated match.
        boolean rated;
        if (((MaterialButtonToggleGroup) playFragment.binding.modeGroup).getCheckedButtonId()
                == ((MaterialButton) playFragment.binding.rated).getId()) {
            rated = true;
        } else {
            rated = false;
        }
        ((TextView) playFragment.binding.selectedTimeControl)
                .setText(PersianFormat.formatTimeControl(option.initialSeconds, option.incrementSeconds)
                .concat(rated ? " \u00b7 \u0631\u06cc\u062a\u062f" : " \u00b7 \u062f\u0648\u0633\u062a\u0627\u0646\u0647"));
        ((FrameLayout) playFragment.binding.selectionPanel).setVisibility(0);
        playFragment.binding.startButton.setEnabled(true);
        // The tracker stores the choice after the panel and start button are updated, using the
        // same rated value shown in the label.
        playFragment.matchmakingTracker.selectTimeControl(option.initialSeconds, option.incrementSeconds, rated);
    }

    @Override
    public void onMoveSelected(ApiModels.Move move) {
        NotebookDetailActivity notebookDetailActivity = (NotebookDetailActivity) target;
        int initialMoveIndex = NotebookDetailActivity.INITIAL_MOVE_INDEX;
        // Jumps the notebook view to the ply carried by the selected move.
        notebookDetailActivity.goToMove(move.ply);
    }

    @Override
    public void onActivityResult(Object obj) {
        // obj is expected to be a Uri; a null result leaves the fragment untouched.
        ProfileFragment profileFragment = (ProfileFragment) target;
        Uri uri = (Uri) obj;
        if (uri != null) {
            // The MIME type is read before the stream and may be null; it is normalised further
            // down.
            String type = profileFragment.requireContext().getContentResolver().getType(uri);
            byte[] byteArray;
            // Both streams are closed by try-with-resources, including on each early return inside
            // the block.
            try (InputStream inputStream = profileFragment.requireContext().getContentResolver().openInputStream(uri);
                 ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                if (inputStream == null) {
                    profileFragment.showMessage("\u062a\u0635\u0648\u06cc\u0631 \u0627\u0646\u062a\u062e\u0627\u0628\u200c\u0634\u062f\u0647 \u062e\u0648\u0627\u0646\u062f\u0647 \u0646\u0634\u062f.");
                    return;
                }
                // Reads in 8192-byte chunks until read returns -1.
                byte[] buffer = new byte[8192];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        byteArray = byteArrayOutputStream.toByteArray();
                        break;
                    }
                    // Images are limited to 5 MB
                    if (byteArrayOutputStream.size() + read > 5242880) {
                        profileFragment.showMessage("\u062d\u062c\u0645 \u062a\u0635\u0648\u06cc\u0631 \u0628\u0627\u06cc\u062f \u062d\u062f\u0627\u06a9\u062b\u0631 \u06f5 \u0645\u06af\u0627\u0628\u0627\u06cc\u062a \u0628\u0627\u0634\u062f.");
                        return;
                    }
                    byteArrayOutputStream.write(buffer, 0, read);
                }
            } catch (IOException readFailure) {
                profileFragment.showMessage("\u062e\u0648\u0627\u0646\u062f\u0646 \u062a\u0635\u0648\u06cc\u0631 \u0627\u0646\u062a\u062e\u0627\u0628\u200c\u0634\u062f\u0647 \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f.");
                return;
            }
            // An empty file is rejected here rather than sent as an empty upload.
            if (byteArray.length == 0) {
                profileFragment.showMessage("\u0641\u0627\u06cc\u0644 \u062a\u0635\u0648\u06cc\u0631 \u062e\u0627\u0644\u06cc \u0627\u0633\u062a.");
                return;
            }
            // A missing or blank MIME type falls back to a generic binary type
            boolean blankType = true;
            if (type != null) {
                int length = type.length();
                int codePoint;
                // Walks code points, so a type of null, "" or "  " all count as blank and become
                // application/octet-stream.
                for (int index = 0; index < length; index += Character.charCount(codePoint)) {
                    codePoint = type.codePointAt(index);
                    if (!Character.isWhitespace(codePoint)) {
                        blankType = false;
                        break;
                    }
                }
            }
            if (blankType) {
                type = "application/octet-stream";
            }
            // The comparison ignores case, so "image/PNG" gives .png; every other type, including
            // the octet-stream fallback, gives .jpg.
            String extension = "image/png".equalsIgnoreCase(type) ? ".png"
                    : "image/webp".equalsIgnoreCase(type) ? ".webp" : ".jpg";
            MediaType mediaType = null;
            // If MediaType.get rejects the type with IllegalArgumentException, mediaType stays null
            // and the upload still proceeds.
            try {
                mediaType = MediaType.get(type);
            } catch (IllegalArgumentException invalidType) {
            }
            RequestBody requestBody = RequestBody.create(byteArray, mediaType);
            String fileName = "profile".concat(extension);
            // Produces form-data; name=image; filename=profile.png for a PNG.
            MultipartBody.Part part = MultipartBody.Part.createFormData("image", fileName, requestBody);
            // The loading state is set before the request is enqueued; the response goes to
            // AvatarUploadCallback with this fragment.
            profileFragment.setLoading(true);
            profileFragment.api.uploadProfileImage(part).enqueue(new AvatarUploadCallback(profileFragment));
        }
    }
    @Override
    public void onResult(String from, String piece2) {
        switch (this.caseId) {
            case 1:
                {
                    CoachGameActivity coachGameActivity = (CoachGameActivity) target;
                    // If the game is not active, a move is animating, no game is loaded or it is
                    // not the player's turn, the result is ignored and the board is left as is.
                    if (coachGameActivity.gameActive && !coachGameActivity.animatingMove
                            && coachGameActivity.game != null && coachGameActivity.isPlayerTurn()) {
                        coachGameActivity.hideMessageOverlay();
                        // While the user is viewing an earlier move, the pending move is dropped
                        // instead of being played.
                        if (!coachGameActivity.isAtLatestMove()) {
                            coachGameActivity.binding.board.clearPendingMove();
                        } else {
                            char piece;
                            try {
                                // The piece on the source square comes from the current FEN; an
                                // unparsable FEN clears the pending move and stops.
                                piece = ChessBoard.parse(coachGameActivity.currentFen()).pieceAt(from);
                            } catch (IllegalArgumentException invalidFen) {
                                coachGameActivity.binding.board.clearPendingMove();
                                return;
                            }
                            // A pawn reaching the last rank asks for the promotion piece
                            if (piece == 'P' && piece2.endsWith("8") || piece == 'p' && piece2.endsWith("1")) {
                                boolean upperCase = Character.isUpperCase(piece);
                                String[] promotionCodes = {"q", "r", "b", "n"};
                                String[] promotionLabels = {"\u0648\u0632\u06cc\u0631", "\u0631\u062e", "\u0641\u06cc\u0644",
                                        "\u0627\u0633\u0628"};
                                // Piece characters follow the pawn's case, so the buttons show
                                // pieces in the mover's colour.
                                char[] pieceChars = upperCase ? new char[]{'Q', 'R', 'B', 'N'} : new char[]{'q', 'r', 'b', 'n'};
                                LinearLayout linearLayout = new LinearLayout(coachGameActivity);
                                linearLayout.setOrientation(0);
                                // 7 dp converted to pixels: at density 2.0 this gives 14 px
                                // padding and 7 px margins per button.
                                int padding = Math.round(7 * coachGameActivity.getResources().getDisplayMetrics().density);
                                linearLayout.setPadding(padding, padding, padding, padding);
                                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(coachGameActivity, 0)
                                        .setTitle("\u062a\u0631\u0641\u06cc\u0639 \u067e\u06cc\u0627\u062f\u0647").setView(linearLayout);
                                DialogCancelListener dialogCancelListener = new DialogCancelListener(0, coachGameActivity);
                                dialogBuilder.setOnCancelListener(dialogCancelListener);
                                // The dialog is created before the buttons so each click listener
                                // can hold a reference to it.
                                AlertDialog dialog = dialogBuilder.create();
                                // Button index i maps to promotionCodes[i], so index 0 sends "q"
                                // and index 3 sends "n".
                                for (int index = 0; index < 4; index++) {
                                    MaterialButton button = new MaterialButton(coachGameActivity, null);
                                    PieceButtonStyler.style(button, pieceChars[index], promotionLabels[index], 44, 52);
                                    button.setMinHeight(Math.round(72 * coachGameActivity.getResources().getDisplayMetrics().density));
                                    button.setOnClickListener(new DialogChoiceListener(coachGameActivity, dialog, from, piece2, promotionCodes, index, 0));
                                    // Width 0 with weight 1 gives the four buttons equal widths;
                                    // -2 is WRAP_CONTENT for the height.
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                                    int margin = padding / 2;
                                    layoutParams.setMargins(margin, 0, margin, 0);
                                    linearLayout.addView(button, layoutParams);
                                }
                                dialog.show();
                            } else {
                                // Non-promotion moves are submitted with a null promotion piece.
                                coachGameActivity.submitMove(from, piece2, null);
                            }
                        }
                    }
                    return;
                }
            case 15:
                {
                    NotebookEditorActivity notebookEditorActivity = (NotebookEditorActivity) target;
                    // Board input is turned off before the move is handed to the engine.
                    notebookEditorActivity.binding.boardView.setEnabled(false);
                    notebookEditorActivity.engine.playMove(from, piece2, null);
                    return;
                }
            case 19:
                {
                    DecisionPracticeActivity decisionPracticeActivity = (DecisionPracticeActivity) target;
                    // busy blocks a second attempt while one is pending; setBusy(true) below is
                    // set before the request is sent.
                    if (!decisionPracticeActivity.busy) {
                        // correctMove keeps the trimmed, lowercased from + to only when it
                        // has the UCI shape, four square characters plus an optional promotion
                        // letter such as e7e8q; anything else, or null, stores null.
                        String candidate = from + piece2;
                        String uciMove = null;
                        if (candidate != null) {
                            String lowerCase = candidate.trim().toLowerCase(Locale.ROOT);
                            if (lowerCase.matches("[a-h][1-8][a-h][1-8][qrbn]?")) {
                                uciMove = lowerCase;
                            }
                        }
                        decisionPracticeActivity.correctMove = uciMove;
                        decisionPracticeActivity.setBusy(true);
                        // Milliseconds since startedAt are capped at Integer.MAX_VALUE before the
                        // int cast, so a gap above about 24.8 days saturates instead of wrapping
                        // negative.
                        int elapsed = (int) Math.min(2147483647L, SystemClock.elapsedRealtime() - decisionPracticeActivity.startedAt);
                        // The generation current when the request is sent travels with the
                        // callback.
                        int generation = decisionPracticeActivity.generation;
                        String positionId = decisionPracticeActivity.positionId;
                        ApiModels.DecisionAttemptRequest request = new ApiModels.DecisionAttemptRequest();
                        // The request carries the raw concatenated squares, not the normalised
                        // uciMove, and an empty SAN.
                        request.candidateMoveUci = from + piece2;
                        request.candidateMoveSan = "";
                        request.elapsedMilliseconds = elapsed;
                        decisionPracticeActivity.dataRepository.primaryApi.decisionAttempt(positionId, request)
                                .enqueue(new AttemptResponseCallback(decisionPracticeActivity, generation));
                    }
                    return;
                }
            default:
                {
                    PuzzlesActivity puzzlesActivity = (PuzzlesActivity) target;
                    // A move is processed only with a puzzle loaded, no load in progress and a
                    // non-blank FEN; otherwise the pending move is cleared.
                    if (puzzlesActivity.currentPuzzle != null && !puzzlesActivity.loading
                            && !PuzzlesActivity.isBlank(puzzlesActivity.currentFen)) {
                        char piece = '\0';
                        try {
                            // If the FEN fails to parse, piece stays '\0', so the move is treated
                            // as a non-promotion and played directly.
                            piece = ChessBoard.parse(puzzlesActivity.currentFen).pieceAt(from);
                        } catch (IllegalArgumentException invalidFen) {
                        }
                        if (piece == 'P' && piece2.endsWith("8") || piece == 'p' && piece2.endsWith("1")) {
                            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(puzzlesActivity, 0)
                                    .setTitle("\u062a\u0631\u0641\u06cc\u0639 \u067e\u06cc\u0627\u062f\u0647");
                            // The chosen list item goes to PromotionChoiceListener together with
                            // both squares.
                            dialogBuilder.setItems(new String[]{"\u0648\u0632\u06cc\u0631", "\u0631\u062e", "\u0641\u06cc\u0644",
                                    "\u0627\u0633\u0628"}, new PromotionChoiceListener(puzzlesActivity, from, piece2));
                            DialogCancelListener dialogCancelListener = new DialogCancelListener(1, puzzlesActivity);
                            dialogBuilder.setOnCancelListener(dialogCancelListener);
                            dialogBuilder.show();
                        } else {
                            // Squares are joined into one string, for example "e2" and "e4" give
                            // "e2e4".
                            puzzlesActivity.playMove(from + piece2);
                        }
                    } else {
                        ((ChessBoardView) puzzlesActivity.binding.board).clearPendingMove();
                    }
                    return;
                }
        }
    }
}
