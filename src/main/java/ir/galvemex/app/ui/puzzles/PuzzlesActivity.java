/*
 * Runs a chess puzzle screen. It loads a puzzle, sends each player move to the server, shows
 * rating changes and can replay a sample answer on the board. loadPuzzle and playMove both do
 * nothing while the loading flag is set, and both set it through setLoading. This keeps the
 * buttons, category spinner and board disabled until a callback, which receives this activity,
 * replies. showAnswerStep plays the answer one move at a time by posting delayed steps on
 * mainHandler, and onDestroy clears those posts. Everything depends on onCreate getting past the
 * "puzzles" feature gate.
 */
package ir.galvemex.app.ui.puzzles;

import app.audio.MultiActionCallback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.chess.ui.ChessBoard;

import androidx.appcompat.app.AppCompatActivity;

import app.util.WindowInsetsHelper;
import app.util.FeatureGate;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.widget.ChessBoardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.puzzles.listeners.PuzzleActionListener;
import app.puzzles.listeners.PuzzleLoadCallback;
import app.puzzles.listeners.MoveResultCallback;
import app.puzzles.listeners.CategorySelectionListener;

import com.google.android.material.snackbar.Snackbar;

import app.chess.ui.PersianFormat;

import tasks.StepRunnable;

import databinding.PuzzlesBinding;

public final class PuzzlesActivity extends AppCompatActivity {
    public PuzzlesBinding binding;
    public GalveMexApplication app;
    /**
     * Posts the timed answer-replay steps on the UI thread; onDestroy removes all of them at once.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ArrayList moveHistory = new ArrayList();
    /**
     * Moves played so far in the current puzzle; each move request is sent with a copy of this
     * list.
     */
    public final ArrayList playedMoves = new ArrayList();
    public ApiModels.Puzzle currentPuzzle;
    public String currentFen;
    /**
     * Sent as the category on every puzzle request; the empty string is used until a category is
     * chosen.
     */
    public String selectedCategory = "";
    public List legalMoves = Collections.emptyList();
    public int attemptCount;
    public boolean loading;
    public boolean answerShown;
    public static int defaultValue;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing below runs when the gate is closed, so binding, app and the listeners stay
        // unset.
        if (!FeatureGate.isEnabled(this, "puzzles")) {
            return;
        }
        WindowInsetsHelper.enableEdgeToEdge(this);
        binding = PuzzlesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        WindowInsetsHelper.applyInsets(this.binding.controlsLayout, this.binding.toolbar, this.binding.scrollView);
        app = (GalveMexApplication) getApplication();
        binding.toolbar.setNavigationOnClickListener(new PuzzleActionListener(this, 0));
        ((ChessBoardView) binding.board).setMoveListener(new MultiActionCallback(27, this));
        binding.resetButton.setOnClickListener(new PuzzleActionListener(this, 1));
        binding.secondaryButton.setOnClickListener(new PuzzleActionListener(this, 2));
        binding.primaryButton.setOnClickListener(new PuzzleActionListener(this, 3));
        binding.categorySpinner.setOnItemSelectedListener(new CategorySelectionListener(this));
        loadPuzzle(false);
    }

    @Override
    public final void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * A second call while a request is pending is ignored. With refresh true and a puzzle loaded,
     * that puzzle's id is passed as the second argument; otherwise null is passed.
     */
    public final void loadPuzzle(boolean refresh) {
        if (loading) {
            return;
        }
        setLoading(true);
        ((GalveMexApi) app.apiFactory.authApi).puzzles(selectedCategory, refresh && currentPuzzle != null ? currentPuzzle.id : null).enqueue(new PuzzleLoadCallback(this));
    }

    /**
     * The board is flipped when black is to move, and only the side to move can move pieces. A FEN
     * that fails to parse falls back to white instead of throwing, and null legal moves become an
     * empty list.
     */
    public final void showBoard(String fen, List legalMoves) {
        boolean whiteToMove;
        try {
            whiteToMove = ChessBoard.parse(fen).whiteToMove;
        } catch (IllegalArgumentException ex) {
            whiteToMove = true;
        }
        ((ChessBoardView) binding.board).setFen(fen);
        ((ChessBoardView) binding.board).setFlipped(!whiteToMove);
        ((ChessBoardView) binding.board).setMovableColor(whiteToMove);
        ((ChessBoardView) binding.board).setLegalMoves(legalMoves == null ? Collections.emptyList() : legalMoves);
        ((ChessBoardView) binding.board).setEnabled(!loading);
    }

    /**
     * Ignored while a request is pending or before any puzzle has loaded; the callback receives
     * the played uci as well as this activity.
     */
    public final void playMove(String uci) {
        if (loading || currentPuzzle == null) {
            return;
        }
        setLoading(true);
        ((ChessBoardView) binding.board).setEnabled(false);
        ((TextView) binding.statusText).setText("در حال بررسی حرکت…");
        ApiModels.PuzzleMoveRequest request = new ApiModels.PuzzleMoveRequest();
        request.playedMoves.addAll(playedMoves);
        request.uci = uci;
        ((GalveMexApi) app.apiFactory.authApi).puzzleMove(currentPuzzle.id, request).enqueue(new MoveResultCallback(this, uci));
    }

    public final void showMoveResult(ApiModels.PuzzleMoveResult result) {
        // Nothing changes without a rating. The attempt counter and rating delta update only on a
        // first attempt: a delta of 12 shows "+12", -8 shows "-8" and 0 shows "0".
        if (result.rating != null) {
            binding.viewerRatingText.setText("ریتینگ معما: " + Integer.toString(result.rating));
            if (!result.alreadyAttempted) {
                attemptCount++;
                binding.attemptsText.setText("تلاش\u200cهای ثبت\u200cشده: " + PersianFormat.formatNumber(attemptCount));
                String sign = result.delta > 0 ? "+" : "";
                binding.feedbackText.setText("تغییر ریتینگ: " + sign + Integer.toString(result.delta));
                binding.feedbackText.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void showAnswerStep(ApiModels.PuzzleAnswer answer, int index) {
        // This is the end case of the replay. It is reached past the last step, or when the
        // activity is finishing, and writes the closing status and feedback instead of another
        // move.
        if (isFinishing() || index >= answer.steps.size()) {
            ((TextView) binding.statusText).setText("جواب نمونه روی تخته نمایش داده شد.");
            binding.feedbackText.setText("برای تلاش دوباره «دوباره» را بزن.");
            binding.feedbackText.setVisibility(View.VISIBLE);
            return;
        }
        ApiModels.PuzzleAnswerStep step = answer.steps.get(index);
        // A step with a null uci or fewer than four characters ends the replay by calling itself
        // with the step count, which takes the end branch.
        if (step.uci == null || step.uci.length() < 4) {
            showAnswerStep(answer, answer.steps.size());
            return;
        }
        ((ChessBoardView) binding.board).animateMove(step.uci.substring(0, 2), step.uci.substring(2, 4), step.fen);
        ((ChessBoardView) binding.board).setLastMove(step.uci);
        currentFen = step.fen;
        legalMoves = Collections.emptyList();
        boolean nextWhite;
        try {
            // The parsed FEN is the position after this step, so negating its side to move gives
            // the side that just moved. A parse failure falls back to white.
            nextWhite = !ChessBoard.parse(currentFen).whiteToMove;
        } catch (IllegalArgumentException ex) {
            nextWhite = true;
        }
        ((TextView) binding.statusText).setText("نمایش جواب: حرکت " + PersianFormat.fullMoveNumber(index + 1) + " · " + (nextWhite ? "سفید" : "سیاه"));
        StepRunnable showNext = new StepRunnable(this, answer, index);
        // The next StepRunnable runs 360 ms later on the main thread unless onDestroy clears the
        // handler first.
        mainHandler.postDelayed(showNext, 360);
    }

    /**
     * binding is not checked for null here, so this must only run after onCreate has passed the
     * feature gate.
     */
    public final void setLoading(boolean value) {
        loading = value;
        binding.loadingBar.setVisibility(value ? View.VISIBLE : View.GONE);
        binding.resetButton.setEnabled(!value);
        binding.secondaryButton.setEnabled(!value);
        binding.primaryButton.setEnabled(!value);
        binding.categorySpinner.setEnabled(!value);
    }

    /**
     * The message also replaces the status text. Duration 0 is Snackbar.LENGTH_LONG, and the
     * action is wired to PuzzleActionListener with index 4.
     */
    public static void showSnackbar(PuzzlesActivity activity, String message) {
        ((TextView) activity.binding.statusText).setText(message);
        Snackbar snackbar = Snackbar.make(activity.binding.controlsLayout, message, 0);
        snackbar.setAction("تلاش دوباره", new PuzzleActionListener(activity, 4));
        snackbar.show();
    }

    /**
     * Null, "" and strings of only spaces such as "  " all count as blank.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Returns a new ArrayList, so later changes to the argument do not show in the result. Null or
     * empty input gives the shared immutable empty list.
     */
    public static List copyList(List list) {
        if (list == null || list.isEmpty()) {
            return Collections.emptyList();
        }
        return new ArrayList(list);
    }
}
