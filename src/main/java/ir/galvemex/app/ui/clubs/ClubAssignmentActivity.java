/*
 * Shows one club assignment, loaded from the API by the id in its launching intent, runs a
 * countdown to its deadline, and sends multiple-choice, essay and board-move answers. onCreate
 * reads the id, wires the toolbar and submit listeners and calls loadAssignment, which hands the
 * reply to AssignmentDetailsCallback. The countdown posts itself again each second on the
 * main-thread handler; onStart, onStop and onDestroy clear and restart those posts. Each
 * submission first checks isTimeUp, then reports the seconds since lastSubmitTime, so deadline,
 * lastSubmitTime, submitting and deadlinePassed are shared by the countdown and all submit paths.
 */
package ir.galvemex.app.ui.clubs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.chess.ui.ChessBoard;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import app.util.WindowInsetsHelper;
import app.util.FeatureGate;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.databinding.ActivityClubAssignmentBinding;
import ir.galvemex.app.widget.ChessBoardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.tournament.DialogClickListener;

import app.chess.ui.BoardCancelListener;

import app.clubs.callbacks.ClubAssignmentClickListener;
import app.clubs.callbacks.ClubAssignmentTask;
import app.clubs.callbacks.AssignmentDetailsCallback;
import app.clubs.callbacks.ClubBoardMoveCallback;
import app.clubs.callbacks.SaveEssayCallback;

import text.MessageBuilder;

public final class ClubAssignmentActivity extends AppCompatActivity {
    public static final int STATE_NONE = 0;

    public ActivityClubAssignmentBinding binding;
    public GalveMexApplication app;
    /**
     * Bound to the main looper so posted tasks may touch views; every pending post is removed in
     * onStop and onDestroy.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Run in list order by onTimeExpired each time it is called.
     */
    public final ArrayList<Runnable> expiryActions = new ArrayList<>();
    public String assignmentId;
    public ApiModels.ClubAssignmentDetails details;
    /**
     * Compared against SystemClock.elapsedRealtime, so it must use that time base, not wall-clock
     * time.
     */
    public long deadline;
    /**
     * Start point for elapsedSeconds; each board move or answer submission resets it to the
     * current time.
     */
    public long lastSubmitTime;
    public boolean deadlinePassed;
    /**
     * While true, isTimeUp reports false, and a countdown reaching zero clears it and posts task
     * code 1 after 350 ms instead of expiring.
     */
    public boolean submitting;

    /**
     * At zero or below it shows zeros and either defers to the pending submission or expires once;
     * otherwise it formats the remaining time and posts task code 0 one second later.
     */
    public static void updateCountdown(ClubAssignmentActivity activity) {
        Handler handler = activity.handler;
        long remaining = activity.deadline - SystemClock.elapsedRealtime();
        if (remaining <= 0L) {
            activity.binding.countdown.setText("۰۰:۰۰:۰۰");
            if (activity.submitting) {
                activity.submitting = false;
                handler.postDelayed(new ClubAssignmentTask(activity, 1), 350L);
                return;
            }
            activity.binding.countdownLabel.setText("مهلت پایان یافته");
            // The flag check keeps repeated ticks from running the expiry steps again.
            if (!activity.deadlinePassed) activity.onTimeExpired();
            return;
        }
        // Rounds up to whole seconds, so 1001 ms shows as 2 s and 1 ms as 1 s; the display reads
        // zero only when no time is left.
        long seconds = (remaining + 999L) / 1000L;
        // For example 90061 s gives 1 day, 1 hour, 1 minute and 1 second; with days present the
        // seconds are not shown.
        long days = seconds / 86400L;
        long hours = (seconds % 86400L) / 3600L;
        long minutes = (seconds % 3600L) / 60L;
        long secs = seconds % 60L;
        String text = days > 0L
                ? String.format(Locale.forLanguageTag("fa-IR"), "%d روز %02d:%02d", days, hours, minutes)
                : String.format(Locale.forLanguageTag("fa-IR"), "%02d:%02d:%02d", hours, minutes, secs);
        activity.binding.countdown.setText(text);
        handler.postDelayed(new ClubAssignmentTask(activity, 0), 1000L);
    }

    /**
     * The status text keeps the message after the snackbar, which has duration 0 (LENGTH_LONG), is
     * dismissed; its retry action uses listener code 1.
     */
    public static void showSnackbar(ClubAssignmentActivity activity, String message) {
        activity.binding.status.setVisibility(View.VISIBLE);
        activity.binding.status.setText(message);
        Snackbar snackbar = Snackbar.make(activity.binding.getRoot(), message, 0);
        snackbar.setAction("تلاش دوباره", new ClubAssignmentClickListener(activity, 1));
        snackbar.show();
    }

    /**
     * Whitespace-only text counts as blank, so an essay of spaces is not counted as answered.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * The extra key must match the one onCreate reads, or the activity finishes at once.
     */
    public static Intent newIntent(Context context, String id) {
        return new Intent(context, ClubAssignmentActivity.class)
                .putExtra("assignment_id", id);
    }

    // True once the deadline has passed, unless a submission is still pending.
    public final boolean isTimeUp() {
        // Checking the clock as well as the flag catches a deadline that passed between one-second
        // ticks or while ticks were stopped.
        return !submitting && (deadlinePassed || deadline <= SystemClock.elapsedRealtime());
    }

    public final void loadAssignment() {
        binding.status.setVisibility(View.VISIBLE);
        binding.status.setText("در حال دریافت تمرین...");
        ((GalveMexApi) app.apiFactory.authApi).clubAssignment(assignmentId).enqueue(new AssignmentDetailsCallback(this));
    }

    /**
     * The flag is set first so the countdown stops re-entering here; the guard against repeats
     * lives only in updateCountdown. The final reload refreshes the assignment from the server.
     */
    public final void onTimeExpired() {
        deadlinePassed = true;
        binding.countdownLabel.setText("مهلت پایان یافته");
        binding.countdown.setText("۰۰:۰۰:۰۰");
        binding.submit.setVisibility(View.GONE);
        for (Runnable action : expiryActions) action.run();
        Snackbar.make(binding.getRoot(), "مهلت حل تمرین به پایان رسید.", -2).show();
        loadAssignment();
    }

    /**
     * When time is up the board's pending move is cleared. Otherwise input is frozen by dropping
     * the listener and legal moves until ClubBoardMoveCallback receives the reply.
     */
    public final void submitBoardMove(ApiModels.ClubQuestion question, ChessBoardView board, TextView feedback, TextView result, String uci) {
        if (isTimeUp()) {
            board.clearPendingMove();
            onTimeExpired();
            return;
        }
        board.setMoveListener(null);
        board.setLegalMoves(Collections.emptyList());
        feedback.setText("در حال بررسی حرکت...");
        ApiModels.ClubBoardMoveRequest request = new ApiModels.ClubBoardMoveRequest();
        request.uci = uci;
        long now = SystemClock.elapsedRealtime();
        // Clamped to 0 to 3600: 125400 ms since the last submission gives 125, and a gap over an
        // hour gives 3600. If lastSubmitTime is still 0 the gap is time since boot, so it is
        // capped.
        request.elapsedSeconds = (int) Math.max(0, Math.min(3600, (now - lastSubmitTime) / 1000));
        lastSubmitTime = now;
        ((GalveMexApi) app.apiFactory.authApi).clubBoardMove(details.id, question.id, request)
                .enqueue(new ClubBoardMoveCallback(this, feedback, question, board, result, uci));
    }

    public final void handleBoardMove(ApiModels.ClubQuestion question, ChessBoardView board,
                                      TextView feedback, TextView result, String from, String to) {
        // Stays '\0' when the FEN cannot be parsed, which sends the move without a promotion
        // prompt.
        char piece = '\0';
        try {
            piece = ChessBoard.parse(board.getFen()).pieceAt(from);
        } catch (Exception exception) {
            // An unreadable position is treated as no piece on the square.
        }
        // && binds tighter than ||, so this matches a white pawn reaching rank 8 or a black pawn
        // reaching rank 1.
        if (piece == 'P' && to.endsWith("8") || piece == 'p' && to.endsWith("1")) {
            // Queen, rook, bishop, knight; setItems passes the picked index to
            // DialogClickListener, so this order matters.
            String[] promotions = {"وزیر", "رخ", "فیل", "اسب"};
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, 0)
                    .setTitle("ترفیع پیاده");
            builder.setItems(promotions,
                    new DialogClickListener(this, question, board, feedback, result, from, to));
            // Dismissing the dialog without a choice hands the board to BoardCancelListener with
            // code 1.
            builder.setOnDismissListener(new BoardCancelListener(board, 1));
            builder.show();
        } else {
            submitBoardMove(question, board, feedback, result, MessageBuilder.toUci(from, to));
        }
    }

    public final void submitAnswer(ApiModels.ClubQuestion question, ArrayList<String> selectedIds, String text, MaterialButton control) {
        if (isTimeUp()) {
            onTimeExpired();
            return;
        }
        // Disabled so the answer is not sent twice while SaveEssayCallback is pending.
        control.setEnabled(false);
        ApiModels.ClubAnswerRequest request = new ApiModels.ClubAnswerRequest();
        request.selectedOptionIds.addAll(selectedIds);
        request.essayText = text;
        long now = SystemClock.elapsedRealtime();
        request.elapsedSeconds = (int) Math.max(0, Math.min(3600, (now - lastSubmitTime) / 1000));
        lastSubmitTime = now;
        ((GalveMexApi) app.apiFactory.authApi).saveClubAnswer(details.id, question.id, request)
                .enqueue(new SaveEssayCallback(this, control, question, selectedIds, text));
    }

    /**
     * Returns early when there are no questions, which also avoids dividing by zero below.
     */
    public final void updateProgress() {
        if (details == null || details.questions.isEmpty()) return;
        int done = 0;
        // Question types: 1 = multiple choice, 2 = essay, 3 = board move.
        for (ApiModels.ClubQuestion question : details.questions) {
            if (question.answer == null) continue;
            // A board question counts once it is correct, has any attempt, or has fewer attempts
            // remaining than boardMaxTries.
            if ((question.type == 1
                    && question.answer.selectedOptionIds != null && !question.answer.selectedOptionIds.isEmpty())
                    || (question.type == 2 && !isBlank(question.answer.essayText))
                    || (question.type == 3
                    && (Boolean.TRUE.equals(question.answer.isCorrect) || question.answer.attemptCount > 0
                    || question.answer.attemptsRemaining < question.boardMaxTries))) done++;
        }
        // Rounded to a percent: 2 of 3 done gives 66.67, shown as 67.
        binding.progress.setProgress(Math.round(done * 100f / details.questions.size()), true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any layout is inflated or request is sent, so binding stays null.
        if (!FeatureGate.isEnabled(this, "clubs")) return;
        WindowInsetsHelper.enableEdgeToEdge(this);
        binding = ActivityClubAssignmentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        WindowInsetsHelper.applyInsets(binding.getRoot(), binding.toolbar, binding.scroll);
        app = (GalveMexApplication) getApplication();
        assignmentId = getIntent().getStringExtra("assignment_id");
        if (assignmentId == null) {
            finish();
            return;
        }
        // Listener code 0 is for toolbar navigation and code 2 for the submit button.
        binding.toolbar.setNavigationOnClickListener(new ClubAssignmentClickListener(this, 0));
        binding.submit.setOnClickListener(new ClubAssignmentClickListener(this, 2));
        loadAssignment();
    }

    @Override
    public final void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Override
    public final void onStart() {
        super.onStart();
        // Ticks restart only once details are loaded; clearing first keeps a single chain of
        // posts.
        if (details != null) {
            handler.removeCallbacksAndMessages(null);
            handler.post(new ClubAssignmentTask(this, 0));
        }
    }

    @Override
    public final void onStop() {
        // Ticks stop while hidden; isTimeUp still checks the clock directly, so the deadline is
        // enforced anyway.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }
}
