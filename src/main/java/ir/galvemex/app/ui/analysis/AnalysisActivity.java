/*
 * Runs the chess analysis screen: it builds the view binding, drives an engine hosted in a
 * WebView, and turns the engine's replies into board, move-list and evaluation updates. Control
 * flows from button and board listeners into showPly, analyzePosition, analyzeWholeGame and
 * analyzeAlternateMove, which send requests to the engine. Results come back asynchronously
 * through the EngineListener callbacks. The shown game and ply, a set of mode flags, and the score
 * and evaluation lists are state shared by those paths. Analysis and legal-move replies are
 * checked against the position currently expected, so stale replies are dropped. Engine requests
 * start only after onReady, and a whole-game pass chains one request per ply before it classifies
 * moves, computes accuracy and can save the result to a notebook.
 */
package ir.galvemex.app.ui.analysis;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import base.BaseActivity;

import board.MoveListenerAdapter;

import app.analysis.listeners.AnalysisClickListener;
import app.analysis.listeners.PositionExperimentCallback;
import app.analysis.listeners.SaveAnalysisCallback;

import clicks.MoveClickListener;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.ui.binding.ChessScreenBinding;

import app.chess.ui.PersianFormat;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.engine.EngineListener;
import ir.galvemex.app.engine.StockfishWebEngine;
import ir.galvemex.app.engine.StockfishWebEngine$AnalysisResult;
import ir.galvemex.app.engine.StockfishWebEngine$EngineLine;
import ir.galvemex.app.engine.StockfishWebEngine$FenValidation;
import ir.galvemex.app.engine.StockfishWebEngine$LegalMovesResult;
import ir.galvemex.app.engine.StockfishWebEngine$ParsedGame;
import ir.galvemex.app.engine.StockfishWebEngine$ParsedMove;
import ir.galvemex.app.widget.ChessBoardView;
import ir.galvemex.app.widget.EvaluationChartView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import com.google.android.material.snackbar.Snackbar;

import app.ui.spinner.SpinnerSelectionListener;

import app.util.FeatureGate;
import app.util.ViewFinder;
import app.util.WindowInsetsHelper;

/**
 * Android-native analysis surface. This coordinator only binds the
 * StockfishWebEngine model to the visual components.
 */
public final class AnalysisActivity extends BaseActivity implements EngineListener {
    /**
     * Set only after every required view is found; if the feature gate stops onCreate early, it
     * stays null.
     */
    public ChessScreenBinding binding;
    public GalveMexApi api;
    public StockfishWebEngine engine;
    public String notebookId;
    public String decisionSourceType;
    public String decisionSourceId;

    /**
     * Game being shown; it starts as a move-less game built from the intent FEN and is replaced
     * whenever onGame or onFenValidation delivers a new one.
     */
    public StockfishWebEngine$ParsedGame currentGame;
    /**
     * Number of moves applied to the initial position: 0 shows the initial FEN and moves.size()
     * shows the final one. showPly keeps it inside that range.
     */
    public int currentPly;
    /**
     * When true, every showPly schedules a delayed single-position analysis. onError turns it off,
     * and both analyze methods turn it back on.
     */
    public boolean liveEvaluation = true;
    /**
     * Puts onAnalysis into whole-game mode and keeps the board disabled through setBusy and
     * showPly until the pass ends or fails.
     */
    public boolean analyzingGame;
    public boolean engineReady;
    public boolean autoPlaying;
    /**
     * True from analyzeAlternateMove until onGame or onError, so setBusy keeps the board disabled
     * while the new line is built.
     */
    public boolean awaitingEngine;
    /**
     * Only used here to show a confirmation in onGame or onFenValidation, and it is cleared on
     * failure.
     */
    public boolean pendingNewGame;
    public boolean importingDecisions;
    /**
     * FEN waiting for validation; onFenValidation loads it only when the engine reports it valid.
     */
    public String pendingFen;
    /**
     * Ply whose resulting position the whole-game pass is analyzing, from 0 (initial position) to
     * moves.size().
     */
    public int analyzedCount;
    /**
     * White-view score per position: index k holds the position after ply k. Mates are stored as
     * plus or minus (100000 minus the mate distance).
     */
    public final ArrayList<Integer> scoreHistory = new ArrayList<>();
    /**
     * One entry per analyzed position, indexed like scoreHistory, so evaluations.get(k).ply == k.
     * It is sent with the saved analysis and read by importDecisionPositions.
     */
    public final ArrayList<ApiModels.GameAnalysisEvaluation> evaluations = new ArrayList<>();
    /**
     * Lines from the latest single-position analysis; showPly clears them whenever the shown
     * position changes.
     */
    public final ArrayList<StockfishWebEngine$EngineLine> engineLines = new ArrayList<>();
    /**
     * Bound to the main looper, so the delayed runnables below update views on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable autoPlayRunnable = () -> autoPlayStep();
    /**
     * The flags are checked again when the runnable runs, because onError or a whole-game pass may
     * change them during the delay.
     */
    public final Runnable liveEvalRunnable = () -> {
        if (liveEvaluation && engineReady) analyzePosition();
    };

    @Override public final void onCreate(Bundle saved) {
        super.onCreate(saved);
        // When the gate is closed nothing below runs, so binding and engine stay null; onDestroy
        // checks engine for that reason.
        if (!FeatureGate.isEnabled(this, "analysis")) return;
        WindowInsetsHelper.enableEdgeToEdge(this);
        // Inflated without a parent; the root is attached later by setContentView once every
        // lookup has succeeded.
        View view = getLayoutInflater().inflate(R.layout.activity_analysis, null, false);
        // Every required view is looked up; a missing one aborts with its resource name.
        int missingId = R.id.analysisMoves;
        views: {
            LinearLayout analysisMoves = (LinearLayout) ViewFinder.find(view, missingId);
            if (analysisMoves == null) break views;
            missingId = R.id.analyzeGame;
            MaterialButton analyzeGame = (MaterialButton) ViewFinder.find(view, missingId);
            if (analyzeGame == null) break views;
            missingId = R.id.analyzePosition;
            MaterialButton analyzePosition = (MaterialButton) ViewFinder.find(view, missingId);
            if (analyzePosition == null) break views;
            missingId = R.id.autoplay;
            MaterialButton autoplay = (MaterialButton) ViewFinder.find(view, missingId);
            if (autoplay == null) break views;
            missingId = R.id.back;
            MaterialButton back = (MaterialButton) ViewFinder.find(view, missingId);
            if (back == null) break views;
            missingId = R.id.bestMove;
            TextView bestMove = (TextView) ViewFinder.find(view, missingId);
            if (bestMove == null) break views;
            missingId = R.id.board;
            ChessBoardView board = (ChessBoardView) ViewFinder.find(view, missingId);
            if (board == null) break views;
            missingId = R.id.bottomActions;
            HorizontalScrollView bottomActions = (HorizontalScrollView) ViewFinder.find(view, missingId);
            if (bottomActions == null) break views;
            missingId = R.id.coach;
            MaterialButton coach = (MaterialButton) ViewFinder.find(view, missingId);
            if (coach == null) break views;
            missingId = R.id.copyFen;
            MaterialButton copyFen = (MaterialButton) ViewFinder.find(view, missingId);
            if (copyFen == null) break views;
            missingId = R.id.depth;
            Spinner depth = (Spinner) ViewFinder.find(view, missingId);
            if (depth == null) break views;
            missingId = R.id.editor;
            MaterialButton editor = (MaterialButton) ViewFinder.find(view, missingId);
            if (editor == null) break views;
            missingId = R.id.enginePanel;
            if ((MaterialCardView) ViewFinder.find(view, missingId) == null) break views;
            missingId = R.id.engineState;
            TextView engineState = (TextView) ViewFinder.find(view, missingId);
            if (engineState == null) break views;
            missingId = R.id.engineWebView;
            WebView engineWebView = (WebView) ViewFinder.find(view, missingId);
            if (engineWebView == null) break views;
            missingId = R.id.evaluation;
            TextView evaluation = (TextView) ViewFinder.find(view, missingId);
            if (evaluation == null) break views;
            missingId = R.id.evaluationChart;
            EvaluationChartView evaluationChart = (EvaluationChartView) ViewFinder.find(view, missingId);
            if (evaluationChart == null) break views;
            missingId = R.id.first;
            MaterialButton first = (MaterialButton) ViewFinder.find(view, missingId);
            if (first == null) break views;
            missingId = R.id.flip;
            MaterialButton flip = (MaterialButton) ViewFinder.find(view, missingId);
            if (flip == null) break views;
            missingId = R.id.importGame;
            MaterialButton importGame = (MaterialButton) ViewFinder.find(view, missingId);
            if (importGame == null) break views;
            missingId = R.id.last;
            MaterialButton last = (MaterialButton) ViewFinder.find(view, missingId);
            if (last == null) break views;
            missingId = R.id.lines;
            TextView lines = (TextView) ViewFinder.find(view, missingId);
            if (lines == null) break views;
            missingId = R.id.moveCounter;
            TextView moveCounter = (TextView) ViewFinder.find(view, missingId);
            if (moveCounter == null) break views;
            missingId = R.id.navigationBar;
            if ((LinearLayout) ViewFinder.find(view, missingId) == null) break views;
            missingId = R.id.next;
            MaterialButton next = (MaterialButton) ViewFinder.find(view, missingId);
            if (next == null) break views;
            missingId = R.id.previous;
            MaterialButton previous = (MaterialButton) ViewFinder.find(view, missingId);
            if (previous == null) break views;
            missingId = R.id.progress;
            LinearProgressIndicator progress = (LinearProgressIndicator) ViewFinder.find(view, missingId);
            if (progress == null) break views;
            ConstraintLayout root = (ConstraintLayout) view;
            missingId = R.id.saveDecisionLab;
            MaterialButton saveDecisionLab = (MaterialButton) ViewFinder.find(view, missingId);
            if (saveDecisionLab == null) break views;
            missingId = R.id.saveNotebook;
            MaterialButton saveNotebook = (MaterialButton) ViewFinder.find(view, missingId);
            if (saveNotebook == null) break views;
            missingId = R.id.sharePgn;
            MaterialButton sharePgn = (MaterialButton) ViewFinder.find(view, missingId);
            if (sharePgn == null) break views;
            missingId = R.id.stop;
            MaterialButton stop = (MaterialButton) ViewFinder.find(view, missingId);
            if (stop == null) break views;
            missingId = R.id.summaryStrip;
            if ((LinearLayout) ViewFinder.find(view, missingId) == null) break views;
            missingId = R.id.topBar;
            LinearLayout topBar = (LinearLayout) ViewFinder.find(view, missingId);
            if (topBar == null) break views;

            // The root view is passed twice, once as the root and once as rootView, which
            // showToast uses as the Snackbar anchor.
            binding = new ChessScreenBinding(root, analysisMoves, analyzeGame, analyzePosition, autoplay, back,
                    bestMove, board, bottomActions, coach, copyFen, depth, editor, engineState, engineWebView,
                    evaluation, evaluationChart, first, flip, importGame, last, lines, moveCounter, next,
                    previous, progress, root, saveDecisionLab, saveNotebook, sharePgn, stop, topBar);
            setContentView(root);
            WindowInsetsHelper.applyInsets(binding.root, binding.topBar, binding.bottomActions);
            GalveMexApplication application = (GalveMexApplication) getApplication();
            api = (GalveMexApi) application.apiFactory.authApi;
            // A notebook id enables saving finished whole-game analyses; the decision source type
            // and id control the decision-lab button and import.
            notebookId = getIntent().getStringExtra("notebook_id");
            decisionSourceType = getIntent().getStringExtra("decision_source_type");
            decisionSourceId = getIntent().getStringExtra("decision_source_id");
            // The engine gets this activity as its listener, so every reply arrives through the
            // callbacks below.
            engine = new StockfishWebEngine(binding.engineWebView, this);
            // A blank or missing fen extra falls back to the standard starting position in
            // gameFromFen.
            currentGame = gameFromFen(getIntent().getStringExtra("fen"));

            // These controls stay disabled until onReady, because each of them needs the
            // engine.
            binding.board.setEnabled(false);
            binding.importGame.setEnabled(false);
            binding.analyzePosition.setEnabled(false);
            binding.analyzeGame.setEnabled(false);
            binding.board.setMoveListener(new MoveListenerAdapter(this));

            // Index 1 is "16", which matches the fallback value in selectedDepth.
            ArrayAdapter<String> depths = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new String[] { "12", "16", "20", "24" });
            depths.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            binding.depth.setAdapter(depths);
            binding.depth.setSelection(1, false);
            binding.depth.setOnItemSelectedListener(new SpinnerSelectionListener(4, this));

            // Every button shares one listener class and is told apart only by the integer code
            // passed with it.
            binding.back.setOnClickListener(new AnalysisClickListener(this, 16));
            binding.importGame.setOnClickListener(new AnalysisClickListener(this, 0));
            binding.first.setOnClickListener(new AnalysisClickListener(this, 1));
            binding.previous.setOnClickListener(new AnalysisClickListener(this, 2));
            binding.next.setOnClickListener(new AnalysisClickListener(this, 3));
            binding.last.setOnClickListener(new AnalysisClickListener(this, 4));
            binding.flip.setOnClickListener(new AnalysisClickListener(this, 5));
            binding.autoplay.setOnClickListener(new AnalysisClickListener(this, 6));
            binding.analyzePosition.setOnClickListener(new AnalysisClickListener(this, 7));
            binding.analyzeGame.setOnClickListener(new AnalysisClickListener(this, 8));
            binding.saveDecisionLab.setOnClickListener(new AnalysisClickListener(this, 9));
            binding.stop.setOnClickListener(new AnalysisClickListener(this, 10));
            binding.saveNotebook.setOnClickListener(new AnalysisClickListener(this, 11));
            binding.copyFen.setOnClickListener(new AnalysisClickListener(this, 12));
            binding.sharePgn.setOnClickListener(new AnalysisClickListener(this, 13));
            binding.coach.setOnClickListener(new AnalysisClickListener(this, 14));
            binding.editor.setOnClickListener(new AnalysisClickListener(this, 15));
            binding.coach.setVisibility(application.storageManager.isFeatureEnabled("ai_coach") ? View.VISIBLE : View.GONE);
            binding.editor.setVisibility(application.storageManager.isFeatureEnabled("position_editor") ? View.VISIBLE : View.GONE);
            binding.saveNotebook.setVisibility(application.storageManager.isFeatureEnabled("game_notebook") ? View.VISIBLE : View.GONE);
            // Shown only when the feature is on and the source is a notebook or online game with a
            // non-blank id.
            binding.saveDecisionLab.setVisibility(application.storageManager.isFeatureEnabled("decision_lab")
                    && decisionSourceId != null && !decisionSourceId.isBlank()
                    && ("notebook".equals(decisionSourceType) || "online".equals(decisionSourceType))
                    ? View.VISIBLE : View.GONE);
            // Stays disabled until a whole-game pass has produced evaluations for the import to
            // use.
            binding.saveDecisionLab.setEnabled(false);
            // engineReady is still false here, so showPly only draws the board and move list and
            // sends no engine request.
            showPly(0);
            return;
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Called once the engine can take requests; it unlocks the engine-dependent buttons and loads
     * the first game or position.
     */
    @Override public final void onReady() {
        engineReady = true;
        binding.importGame.setEnabled(true);
        binding.analyzePosition.setEnabled(true);
        binding.analyzeGame.setEnabled(true);
        binding.engineState.setText("Stockfish 18 آماده · اجرا در Web Worker");
        String incomingPgn = getIntent().getStringExtra("pgn");
        // An incoming PGN takes precedence over the FEN. In that case the board is enabled later
        // by showPly once onGame delivers the game.
        if (incomingPgn != null && !incomingPgn.trim().isEmpty()) engine.parsePgn(incomingPgn);
        else {
            binding.board.setEnabled(true);
            // The reply reaches onLegalMoves, which hands the moves to the board only if the
            // position still matches.
            engine.legalMoves(currentFen());
            scheduleLiveEval();
        }
    }

    /**
     * Receives a parsed or newly built game and jumps to its final position; for example, 40 moves
     * shows ply 40.
     */
    @Override public final void onGame(StockfishWebEngine$ParsedGame parsedGame) {
        awaitingEngine = false;
        currentGame = parsedGame;
        showPly(parsedGame.moves.size());
        if (pendingNewGame) {
            pendingNewGame = false;
            showToast("بازی بارگذاری شد.");
        }
    }

    /**
     * On failure the pending FEN is discarded and the current game is kept. On success a pending
     * FEN becomes a new game with no moves.
     */
    @Override public final void onFenValidation(StockfishWebEngine$FenValidation validation) {
        if (!validation.ok) {
            pendingFen = null;
            pendingNewGame = false;
            showToast(validation.error == null ? "FEN معتبر نیست." : validation.error);
            return;
        }
        // A null pendingFen means no load was waiting, so a valid result changes nothing.
        if (pendingFen != null) {
            currentGame = gameFromFen(pendingFen);
            pendingFen = null;
            showPly(0);
            pendingNewGame = false;
            showToast("پوزیسیون معتبر بارگذاری شد.");
        }
    }

    /**
     * Handles both whole-game passes, one reply per ply, and single-position analysis of the shown
     * ply.
     */
    @Override public final void onAnalysis(StockfishWebEngine$AnalysisResult analysis) {
        if (analyzingGame) {
            // Replies for any other position, such as a late live evaluation, are ignored so they
            // cannot be recorded under the wrong ply.
            if (analysis == null || !sameFenPosition(analysis.fen, fenAtPly(analyzedCount))) {
                return;
            }
            StockfishWebEngine$EngineLine best = analysis.lines == null || analysis.lines.isEmpty() ? null : analysis.lines.get(0);
            String fenAfterAnalyzedPly = fenAtPly(analyzedCount);
            // Engine scores are from the side to move's view, so a position with Black to move
            // needs its sign flipped to get White's view.
            boolean blackMoverView = fenAfterAnalyzedPly != null && fenAfterAnalyzedPly.contains(" b ");
            // Example: mate in 3 gives 100000 - 3 = 99997. The min(999) keeps every mate above
            // 99000, and a centipawn score passes through unchanged. With no line, a checkmated
            // side to move gives plus or minus 100000, already in White's view.
            int white = best == null ? (analysis.checkmate ? (blackMoverView ? 100000 : -100000) : 0)
                    : "mate".equals(best.scoreType) ? Integer.signum(best.score) * (100000 - Math.min(999, Math.abs(best.score)))
                    : best.score;
            // Only the engine-line scores are flipped, because the checkmate value above already
            // picked its sign from the side to move.
            if (best != null && blackMoverView) white = -white;
            scoreHistory.add(white);
            ApiModels.GameAnalysisEvaluation evaluation = new ApiModels.GameAnalysisEvaluation();
            evaluation.ply = analyzedCount;
            if (best != null) {
                evaluation.scoreType = best.scoreType != null ? best.scoreType : "cp";
                evaluation.scoreValue = best.score;
                // Left empty rather than firstToken's dash, so importDecisionPositions' length
                // check rejects it.
                evaluation.bestMoveUci = best.pv != null && !best.pv.isBlank() ? firstToken(best.pv) : "";
                evaluation.bestLineUci = best.pv != null ? best.pv : "";
                evaluation.bestLineSan = best.pvSan != null ? best.pvSan : "";
            } else if (analysis.checkmate) {
                evaluation.scoreType = "mate";
                evaluation.scoreValue = -1;
            }
            evaluations.add(evaluation);
            // Each reply triggers the next request, so a 30-move game takes 31 analyses: the start
            // position plus one after each move.
            if (analyzedCount < currentGame.moves.size()) {
                analyzedCount++;
                binding.engineState.setText("تحلیل کل بازی · " + PersianFormat.fullMoveNumber(analyzedCount) + " از " + PersianFormat.fullMoveNumber(currentGame.moves.size()) + " حرکت");
                engine.analyze(selectedDepth(), fenAtPly(analyzedCount), 1);
                return;
            }
            analyzingGame = false;
            setBusy("تحلیل کل بازی کامل شد", false);
            ArrayList<String> comments = new ArrayList<>();
            // Entry 0 is the starting position, with no move to judge, so it is simply labelled
            // best.
            if (!evaluations.isEmpty()) evaluations.get(0).classification = "best";
            int accuracyLossTotal = 0;
            int accuracySamples = 0;
            // scoreHistory[0] is the starting position and scoreHistory[k] is the position after
            // ply k. A pass over n moves stores n+1 scores, so ply k is judged by comparing
            // entries k−1 and k. The mover is the side to move in the position before ply k.
            for (int ply = 1; ply < scoreHistory.size() && ply <= currentGame.moves.size(); ply++) {
                String fenBeforePly = fenAtPly(ply - 1);
                boolean whiteMove = fenBeforePly == null || !fenBeforePly.contains(" b ");
                int before = scoreHistory.get(ply - 1);
                int after = scoreHistory.get(ply);
                // Both scores are turned into the mover's view, so a drop always means the mover
                // lost ground.
                int previousAdvantage = whiteMove ? before : -before;
                int currentAdvantage = whiteMove ? after : -after;
                // Example: White to move, before +120 and after -40, gives a loss of 160. A gain
                // is clamped to 0.
                int loss = Math.min(100000, Math.max(0, previousAdvantage - currentAdvantage));
                // Worked bands: loss 20 is best, 55 good, 110 inaccuracy, 260 mistake, and
                // anything above 260 a blunder.
                String classification = loss <= 20 ? "best" : loss <= 55 ? "good" : loss <= 110 ? "inaccuracy"
                        : loss <= 260 ? "mistake" : "blunder";
                // "Missed opportunity": the previous position offered a major
                // advantage and the resulting position clearly failed to convert it.
                boolean missedOpportunity =
                        loss > 110
                                && (whiteMove ? before >= 180 : before <= -180)
                                && (whiteMove ? after < 80 : after > -80);
                if (missedOpportunity) classification = "miss";
                ApiModels.GameAnalysisEvaluation plyEvaluation = evaluations.get(ply);
                plyEvaluation.lossCp = loss;
                plyEvaluation.classification = classification;
                // Each ply adds at most 1000 to the accuracy total, so a single mate swing cannot
                // dominate the average.
                accuracyLossTotal += Math.min(1000, loss);
                accuracySamples++;
                if ("mistake".equals(classification) || "blunder".equals(classification) || "miss".equals(classification)) {
                    String label = "blunder".equals(classification) ? "?? اشتباه جدی"
                            : "miss".equals(classification) ? "!؟ فرصت از دست‌رفته" : "? اشتباه";
                    // The move number comes from the ply: ply 3 (a White move) gives "2. ", ply 4
                    // gives "2... ". A loss of 150 is shown as 1.5 pawns.
                    comments.add(((ply + 1) / 2) + (whiteMove ? ". " : "... ") + currentGame.moves.get(ply - 1).san + " — " + label + " (" + loss / 100.0 + ")");
                }
            }
            binding.lines.setText(comments.isEmpty() ? "در عمق سریع، افت مهمی در این بازی پیدا نشد. برای نتیجه دقیق‌تر موقعیت‌های حساس را با عمق ۱۵ بررسی کن." : TextUtils.join("\n", comments));
            binding.evaluationChart.setScores(scoreHistory);
            binding.evaluationChart.setVisibility(View.VISIBLE);
            binding.evaluation.setText(comments.size() + " لحظه آموزشی");
            binding.bestMove.setText("برای دیدن بهترین ادامه، روی حرکت برو و «تحلیل موقعیت» را بزن.");
            showToast("تحلیل کامل شد؛ افت‌ها از دید بازیکنی که حرکت کرده محاسبه شدند.");
            // Example: a total loss of 400 over 10 plies averages 40, and 100 - 40/8 = 95. The
            // result is clamped to 0–100, and a game with no samples scores 100.
            int accuracy = accuracySamples == 0 ? 100
                    : Math.max(0, Math.min(100, Math.round(100f - ((float) accuracyLossTotal / accuracySamples) / 8f)));
            // Saved only when the screen was opened for a notebook. SaveAnalysisCallback receives
            // the accuracy for handling the reply.
            if (notebookId != null && !notebookId.trim().isEmpty() && !evaluations.isEmpty()) {
                ApiModels.SaveGameAnalysisRequest saveAnalysis = new ApiModels.SaveGameAnalysisRequest();
                saveAnalysis.depth = selectedDepth();
                saveAnalysis.accuracyPercent = accuracy;
                saveAnalysis.summary = "تحلیل کامل Android با عمق " + selectedDepth() + " برای " + PersianFormat.formatMoveCount(currentGame.moves.size());
                saveAnalysis.evaluations.addAll(evaluations);
                api.saveNotebookAnalysis(notebookId, saveAnalysis).enqueue(new SaveAnalysisCallback(this, accuracy));
            }
            binding.saveDecisionLab.setEnabled(decisionSourceId != null && !decisionSourceId.isBlank());
            // An import requested while the pass was running is carried out now, once the
            // evaluations are complete.
            if (importingDecisions) importDecisionPositions();
            return;
        }
        // Single-position mode drops replies for a position the user has already navigated away
        // from.
        if (analysis == null || !sameFenPosition(analysis.fen, currentFen())) return;
        setBusy("Stockfish آماده", false);
        if (analysis.lines == null || analysis.lines.isEmpty()) {
            binding.lines.setText("این موقعیت خط تحلیلی ندارد؛ ممکن است بازی تمام شده باشد.");
            return;
        }
        StockfishWebEngine$EngineLine pv1 = analysis.lines.get(0);
        engineLines.clear();
        engineLines.addAll(analysis.lines);
        String fen = currentFen();
        // formatScore converts the side-to-move score into White's view using the current FEN.
        binding.evaluation.setText("ارزیابی از دید سفید: " + formatScore(pv1, fen));
        // With a blank pv, firstToken returns a dash instead of failing.
        String bestUci = firstToken(pv1.pv);
        String bestSan = firstToken(pv1.pvSan);
        binding.bestMove.setText("بهترین حرکت: " + bestSan + " (" + bestUci + ") · عمق " + pv1.depth);
        ArrayList<String> lines = new ArrayList<>();
        for (StockfishWebEngine$EngineLine line : analysis.lines) {
            // Each row shows the line number, White-view score and SAN line, falling back to the
            // UCI line when SAN is missing or blank.
            lines.add(line.multiPv + ". " + formatScore(line, fen) + "  "
                    + (line.pvSan != null && !line.pvSan.isBlank() ? line.pvSan : line.pv));
        }
        binding.lines.setText(TextUtils.join("\n", lines));
    }

    /**
     * Drops replies for positions other than the shown one, so a fast navigation never gets the
     * wrong legal moves.
     */
    @Override public final void onLegalMoves(StockfishWebEngine$LegalMovesResult result) {
        if (result == null || result.fen == null || !sameFenPosition(result.fen, currentFen())) return;
        binding.board.setLegalMoves(result.moves);
        // The board lets the side to move in the current FEN move pieces.
        binding.board.setMovableColor(currentFen().contains(" w "));
    }

    /**
     * Clears every in-progress mode so that no whole-game pass, pending branch or live evaluation
     * continues after a failure.
     */
    @Override public final void onError(String message) {
        liveEvaluation = false;
        analyzingGame = false;
        awaitingEngine = false;
        pendingNewGame = false;
        binding.board.clearPendingMove();
        setBusy("خطای موتور", false);
        // Legal moves are requested again so the board stays playable; live evaluation stays off
        // until the user runs an analysis.
        if (engineReady) engine.legalMoves(currentFen());
        showToast(message);
    }

    /**
     * Analyzes the shown position at the chosen depth, passing 3 as the last argument where the
     * whole-game pass passes 1.
     */
    public final void analyzePosition() {
        if (!engine.ready) { showToast("موتور هنوز آماده نشده است."); return; }
        liveEvaluation = true;
        analyzingGame = false;
        setBusy("تحلیل موقعیت جاری…", true);
        engine.analyze(selectedDepth(), currentFen(), 3);
    }

    /**
     * Starts a whole-game pass; a game without moves falls back to single-position analysis.
     */
    public final void analyzeWholeGame() {
        if (!engine.ready) { showToast("موتور هنوز آماده نشده است."); return; }
        liveEvaluation = true;
        if (currentGame.moves.isEmpty()) { analyzePosition(); return; }
        // A live evaluation still pending would switch back to single-position mode mid-pass.
        handler.removeCallbacks(liveEvalRunnable);
        analyzingGame = true;
        analyzedCount = 0;
        scoreHistory.clear();
        evaluations.clear();
        binding.evaluationChart.setVisibility(View.GONE);
        setBusy("تحلیل کل بازی · ۰ از " + PersianFormat.fullMoveNumber(currentGame.moves.size()) + " حرکت", true);
        // The first request is for the starting position, which becomes index 0 of scoreHistory
        // and evaluations.
        engine.analyze(selectedDepth(), currentGame.initialFen, 1);
    }

    /**
     * Builds a line from the game's moves up to the shown ply plus the move just made, and asks
     * the engine to play it from the initial FEN.
     */
    public final void analyzeAlternateMove(String from, String to, String promotion) {
        handler.removeCallbacks(liveEvalRunnable);
        engine.stop();
        ArrayList<String> line = new ArrayList<>();
        // Only moves before currentPly are kept; for example, at ply 2 the line is the first two
        // moves plus the new one, such as "e7e8q" with a queen promotion.
        for (int index = 0; index < currentPly; index++) line.add(currentGame.moves.get(index).uci);
        line.add(from + to + (promotion == null ? "" : promotion));
        awaitingEngine = true;
        binding.board.setEnabled(false);
        binding.engineState.setText("در حال ساخت شاخه جدید…");
        // The board stays disabled until onGame or onError clears awaitingEngine.
        engine.playLine(currentGame.initialFen, line);
    }

    /**
     * Central redraw for one ply: it updates the board, counter, navigation buttons and move list,
     * and asks the engine for legal moves and a live evaluation.
     */
    public final void showPly(int ply) {
        // Clamped to 0..moves.size(); with 10 moves, 12 becomes 10 and -1 becomes 0.
        currentPly = Math.max(0, Math.min(currentGame.moves.size(), ply));
        String fen = currentFen();
        binding.board.setFen(fen);
        binding.board.setLastMove(currentPly > 0 ? currentGame.moves.get(currentPly - 1).uci : null);
        // The counter uses (ply + 1) / 2, so ply 3 reads as move 2.
        binding.moveCounter.setText(currentPly == 0 ? "موقعیت آغازین" : "حرکت " + ((currentPly + 1) / 2) + " · " + currentGame.moves.get(currentPly - 1).san);
        binding.evaluation.setText("ارزیابی —");
        binding.bestMove.setText("برای این موقعیت تحلیل تازه اجرا کن.");
        binding.lines.setText("—");
        engineLines.clear();
        binding.board.setMovableColor(fen.contains(" w "));
        // Legal moves are cleared until onLegalMoves replies for this position, so the board
        // cannot accept moves from the previous one.
        binding.board.setLegalMoves(Collections.emptyList());
        binding.first.setEnabled(currentPly > 0);
        binding.previous.setEnabled(currentPly > 0);
        binding.next.setEnabled(currentPly < currentGame.moves.size());
        binding.last.setEnabled(currentPly < currentGame.moves.size());
        // The move list is rebuilt on every call so the checked button always matches currentPly.
        binding.analysisMoves.removeAllViews();
        addMoveButton(0, "شروع");
        for (int index = 0; index < currentGame.moves.size(); index++) {
            StockfishWebEngine$ParsedMove move = currentGame.moves.get(index);
            int moveNumber = index + 1;
            // Odd move numbers are White's and get "n. "; even ones are Black's and get "n... ".
            // For example, 3 gives "2. " and 4 gives "2... ".
            String label = moveNumber % 2 == 1 ? ((moveNumber + 1) / 2) + ". " : ((moveNumber + 1) / 2) + "... ";
            addMoveButton(moveNumber, label + move.san);
        }
        if (engineReady) {
            // During a whole-game pass navigation works, but the board stays locked.
            binding.board.setEnabled(!analyzingGame);
            engine.legalMoves(fen);
            scheduleLiveEval();
        }
    }

    /**
     * Advances one ply every 850 ms until the last move, then stops and resets the autoplay button
     * text.
     */
    public final void autoPlayStep() {
        if (!autoPlaying) return;
        if (currentPly >= currentGame.moves.size()) { autoPlaying = false; binding.autoplay.setText("▶"); return; }
        showPly(currentPly + 1);
        handler.postDelayed(autoPlayRunnable, 850);
    }

    /**
     * Debounces live evaluation: each call cancels the pending run, so quick navigation starts
     * only one analysis, 280 ms after the last step.
     */
    public final void scheduleLiveEval() {
        handler.removeCallbacks(liveEvalRunnable);
        if (!liveEvaluation) return;
        handler.postDelayed(liveEvalRunnable, 280);
    }

    /**
     * Adds one checkable button per ply to the horizontal move list; tapping it leads to
     * MoveClickListener with that ply.
     */
    public final void addMoveButton(int targetPly, String label) {
        MaterialButton button = new MaterialButton(this, null, R.attr.materialButtonOutlinedStyle);
        button.setText(label);
        button.setTextDirection(View.TEXT_DIRECTION_LTR);
        button.setCheckable(true);
        button.setChecked(targetPly == currentPly);
        // Sizes are given in dp and multiplied by the screen density, so 44 dp is 88 px at density
        // 2.
        button.setMinHeight(Math.round(44 * getResources().getDisplayMetrics().density));
        button.setOnClickListener(new MoveClickListener(targetPly, this));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                Math.round(48 * getResources().getDisplayMetrics().density)
        );
        params.setMarginEnd(Math.round(6 * getResources().getDisplayMetrics().density));
        binding.analysisMoves.addView(button, params);
    }

    /**
     * The FEN after the last applied move, or the initial FEN at ply 0.
     */
    public final String currentFen() {
        return currentPly == 0 ? currentGame.initialFen : currentGame.moves.get(currentPly - 1).fenAfter;
    }

    /**
     * Like currentFen but for any ply; values at or below 0 give the initial FEN, and callers pass
     * at most moves.size().
     */
    public final String fenAtPly(int ply) {
        return ply <= 0 ? currentGame.initialFen : currentGame.moves.get(ply - 1).fenAfter;
    }

    /**
     * Turns costly moves from the last whole-game pass into decision-lab positions and sends them
     * to the server.
     */
    public final void importDecisionPositions() {
        // Cleared first so a later pass does not repeat the import.
        importingDecisions = false;
        ApiModels.DecisionImportRequest request = new ApiModels.DecisionImportRequest();
        request.sourceType = decisionSourceType;
        request.sourceGameId = decisionSourceId;
        // Index ply pairs the position after the played move with entry ply - 1, whose best move
        // is the engine's choice before it.
        for (int ply = 1; ply < evaluations.size() && ply <= currentGame.moves.size(); ply++) {
            ApiModels.GameAnalysisEvaluation played = evaluations.get(ply);
            ApiModels.GameAnalysisEvaluation before = evaluations.get(ply - 1);
            // A position becomes a drill only if the played move lost at least 100 cp and the
            // engine's best move from the position before is known. Empty and short strings are
            // rejected by the length check, because a UCI move has at least 4 characters.
            if (played.lossCp < 100 || before.bestMoveUci == null || before.bestMoveUci.length() < 4) continue;
            StockfishWebEngine$ParsedMove move = currentGame.moves.get(ply - 1);
            ApiModels.DecisionImportPosition position = new ApiModels.DecisionImportPosition();
            position.sourcePly = ply;
            // Falls back to the FEN derived from the game when the parsed move carries no
            // fenBefore.
            position.fenBefore = move.fenBefore == null || move.fenBefore.isBlank() ? fenAtPly(ply - 1) : move.fenBefore;
            position.fenAfter = move.fenAfter;
            position.playedMoveUci = move.uci;
            position.bestMoveUci = before.bestMoveUci;
            // Stays empty when the best line has no SAN, and then no accepted SAN move is added.
            position.bestMoveSan = before.bestLineSan != null && !before.bestLineSan.isBlank() ? firstToken(before.bestLineSan) : "";
            position.acceptedMovesUci.add(before.bestMoveUci);
            if (position.bestMoveSan != null && !position.bestMoveSan.isBlank()) position.acceptedMovesSan.add(position.bestMoveSan);
            position.bestLineUci = before.bestLineUci;
            position.bestLineSan = before.bestLineSan;
            // Scores are White-view centipawns from scoreHistory, and mates keep their large
            // 100000-based values.
            position.scoreBeforeCp = scoreHistory.get(ply - 1);
            position.scoreAfterCp = scoreHistory.get(ply);
            position.lossCp = played.lossCp;
            position.classification = played.classification;
            request.positions.add(position);
        }
        // Nothing is sent when no played move reached the loss threshold.
        if (request.positions.isEmpty()) {
            showToast("در این عمق، اشتباه مهمی برای ساخت تمرین پیدا نشد.");
            return;
        }
        binding.saveDecisionLab.setEnabled(false);
        binding.saveDecisionLab.setText("در حال ثبت…");
        api.importDecisionPositions(request).enqueue(
                new PositionExperimentCallback(this));
    }

    /**
     * Reads the depth spinner; a missing or non-numeric selection falls back to 16.
     */
    public final int selectedDepth() {
        Object selected = binding.depth.getSelectedItem();
        try { return Integer.parseInt(selected == null ? "16" : selected.toString()); }
        catch (NumberFormatException ignored) { return 16; }
    }

    /**
     * Toggles the progress bar, stop button and analyze buttons together; the board is enabled
     * only if the engine is ready and neither a pass nor a branch is pending.
     */
    public final void setBusy(String message, boolean busy) {
        binding.progress.setVisibility(busy ? View.VISIBLE : View.GONE);
        binding.stop.setVisibility(busy ? View.VISIBLE : View.GONE);
        binding.analyzePosition.setEnabled(!busy); binding.analyzeGame.setEnabled(!busy);
        binding.board.setEnabled(engineReady && !analyzingGame && !awaitingEngine);
        binding.engineState.setText(message);
    }

    /**
     * Duration 0 is Snackbar's long-duration constant.
     */
    public final void showToast(String message) { Snackbar.make(binding.rootView, message, 0).show(); }

    /**
     * Returns the first whitespace-separated token, such as "e2e4" from "e2e4 e7e5", or a dash for
     * null or blank input.
     */
    public static String firstToken(String value) {
        if (value == null || value.trim().isEmpty()) return "—";
        return value.trim().split("\\s+")[0];
    }

    /**
     * Compares two FENs by their first four fields, so "... w KQkq - 0 1" and "... w KQkq - 5 10"
     * match.
     */
    public static boolean sameFenPosition(String first, String second) {
        if (first == null || second == null) return false;
        String[] firstParts = first.trim().split("\\s+");
        String[] secondParts = second.trim().split("\\s+");
        // Strings with fewer than four fields can only match exactly.
        if (firstParts.length < 4 || secondParts.length < 4) return first.equals(second);
        // The move counters may differ while board, side to move, castling
        // rights and en-passant square describe the same position.
        return firstParts[0].equals(secondParts[0]) && firstParts[1].equals(secondParts[1])
                && firstParts[2].equals(secondParts[2]) && firstParts[3].equals(secondParts[3]);
    }

    /**
     * Converts a side-to-move score to White's view: 35 cp with Black to move prints "-0.35", and
     * mate in 3 for White prints "M+3".
     */
    public static String formatScore(StockfishWebEngine$EngineLine line, String fen) {
        int sideRelative = fen != null && fen.contains(" b ") ? -line.score : line.score;
        if ("mate".equals(line.scoreType)) return "M" + (sideRelative > 0 ? "+" : "") + sideRelative;
        // Locale.US keeps the decimal point a dot regardless of the device language.
        return String.format(Locale.US, "%+.2f", sideRelative / 100.0);
    }

    /**
     * Builds a move-less game from a FEN; null or blank input gives the standard starting
     * position.
     */
    public static StockfishWebEngine$ParsedGame gameFromFen(String requestedFen) {
        StockfishWebEngine$ParsedGame game = new StockfishWebEngine$ParsedGame();
        game.initialFen = requestedFen == null || requestedFen.trim().isEmpty()
                ? "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1"
                : requestedFen.trim();
        game.pgn = "";
        return game;
    }

    /**
     * Removes all pending autoplay and live-evaluation runs before the engine is destroyed, so
     * neither runs afterward; engine is null when the gate stopped onCreate.
     */
    @Override public final void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (engine != null) engine.destroy();
        super.onDestroy();
    }
}
