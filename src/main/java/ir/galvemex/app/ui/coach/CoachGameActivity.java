/*
 * Runs a timed chess game between the user and an engine hosted in a WebView, with an optional
 * coach that rates each user move. onCreate builds the screen and the fixed option tables and
 * creates the engine; after that, the engine's callbacks drive play. submitMove and
 * requestEngineMove ask the engine to apply or choose a move, onGame receives the updated game and
 * picks the next step from turnPhase, and onAnalysis handles results according to
 * interactionState. Before each move the clock is charged and snapshotted into pendingClock, which
 * onGame commits into clockHistory by move count and onError rolls back. Engine work runs only
 * while historyIndex is at the latest move and the activity is started.
 */
package ir.galvemex.app.ui.coach;

import app.api.ApiClients;
import app.audio.MultiActionCallback;
import app.audio.TaskRunnable;
import app.chess.ui.MoveFeedback;
import app.chess.ui.PersianFormat;
import app.chess.ui.SpinnerBinder;
import app.chess.ui.TimeControls;
import app.ui.binding.GameScreenBinding;
import app.ui.listeners.CoachEngineOptionsCallback;
import app.ui.listeners.CoachGameClickListener;
import app.ui.listeners.CoachGameDialogAction;
import app.ui.listeners.CoachGameDismissAction;
import app.ui.listeners.CoachGameRunnable;
import app.ui.listeners.TimeControlSpec;
import app.util.FeatureGate;
import app.util.ViewFinder;
import app.util.WindowInsetsHelper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import base.BaseActivity;

import app.chess.ui.ChessBoard;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.snackbar.Snackbar;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.engine.EngineListener;
import ir.galvemex.app.engine.StockfishWebEngine$AnalysisResult;
import ir.galvemex.app.engine.StockfishWebEngine$EngineLine;
import ir.galvemex.app.engine.StockfishWebEngine$EngineTimeContext;
import ir.galvemex.app.engine.StockfishWebEngine$FenValidation;
import ir.galvemex.app.engine.StockfishWebEngine$LegalMovesResult;
import ir.galvemex.app.engine.StockfishWebEngine$ParsedGame;
import ir.galvemex.app.engine.StockfishWebEngine$ParsedMove;
import ir.galvemex.app.engine.StockfishWebEngine;
import ir.galvemex.app.widget.ChessBoardView;

import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import layouts.GameControlBinding;

/**
 * Receives engine events through EngineListener; every callback reads and writes the shared phase,
 * clock and history fields below, so their values must be kept consistent across the callbacks and
 * the UI handlers.
 */
public final class CoachGameActivity extends BaseActivity implements EngineListener {
    /**
     * The standard initial position, used wherever the game or its FEN fields are missing or
     * blank.
     */
    private static final String START_FEN = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
    public static final int INITIAL_RESULT;
    public ApiClients preferences;
    public GalveMexApi api;
    public StockfishWebEngine engine;
    public GameScreenBinding binding;
    public BottomSheetDialog settingsSheet;
    public GameControlBinding settingsBinding;
    /**
     * The three option lists are filled once in onCreate. The settings sheet's spinners index into
     * them, so a spinner position maps directly to a list entry.
     */
    public final ArrayList<ApiModels.EngineLevel> engineLevels = new ArrayList<>();
    public final ArrayList<ApiModels.TimeControl> timeControls = new ArrayList<>();
    public final ArrayList<ApiModels.CoachGuidance> guidanceLevels = new ArrayList<>();
    /**
     * Centipawn loss of each coached user move, capped at 1000; averageAccuracy turns the list
     * into a percentage.
     */
    public final ArrayList<Integer> accuracyScores = new ArrayList<>();
    /**
     * Clock snapshots indexed by move count: entry n holds both times and the active side after n
     * moves, which lets onError and restoreClock rewind to a known state.
     */
    public final ArrayList<TimeControlSpec> clockHistory = new ArrayList<>();
    public final SecureRandom random = new SecureRandom();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Re-posted on the main handler while the activity is started; onStart and onStop add and
     * remove it.
     */
    public final CoachGameRunnable clockTicker = new CoachGameRunnable(0, this);
    /**
     * Latest game state reported by the engine. It is replaced wholesale in onGame, whose null
     * guards mean moves and legalMoves are non-null afterwards.
     */
    public StockfishWebEngine$ParsedGame game;
    public boolean engineReady;
    public boolean animatingMove;
    public boolean started;
    public boolean gameActive;
    public boolean playerIsWhite = true;
    public String sideChoice = "white";
    /**
     * Number of moves shown on the board. A value equal to moveCount() means the live position;
     * smaller values mean the user is browsing history and engine work is suspended.
     */
    public int historyIndex;
    /**
     * Holds an EngineLevel id (1 to 10), not a list index; indexOfEngineLevel converts it to an
     * index.
     */
    public int engineLevel = 5;
    public int engineDepth = 8;
    public String defaultLevelLabel = "باشگاهی ۲";
    public String guidanceKey = "medium";
    /**
     * Centipawn loss at or above which the coach opens its message; null means guidance is off
     * (see isCoachEnabled). The initial 110 matches the "medium" guidance entry.
     */
    public Integer blunderThreshold = 110;
    /**
     * Records what the last engine request was for, so onGame knows how to continue. 1 means idle,
     * 3 is set by submitMove for a user move, and 4 by onAnalysis for an engine reply; onGame
     * resets it to 1 before acting on the previous value.
     */
    public int turnPhase = 1;
    /**
     * Tracks which analysis is pending: 1 none, 2 a coach hint for the user's turn, 3 an engine
     * move search. onAnalysis ignores results that arrive while it is 1.
     */
    public int interactionState = 1;
    /**
     * The best engine line for the position before the user's move, together with that position's
     * FEN. onAnalysis compares it with the line after the move to measure the loss.
     */
    public StockfishWebEngine$EngineLine previousLine;
    public String previousFen;
    public boolean pendingFlag;
    /**
     * Set by endGame: 1 when White wins, 2 when Black wins, 3 for a draw, and 0 while undecided.
     */
    public int resultCode;
    /**
     * True while a move has been sent and no reply has come back. updateBoard keeps the board
     * locked while it is set.
     */
    public boolean waitingForEngine;
    public int timeSeconds = 180;
    public int incrementSeconds = 2;
    /**
     * Remaining time per side in milliseconds. They are only reduced in updateClock, by the time
     * elapsed since lastTickTime on the active side.
     */
    public long whiteTimeMs = 180000;
    public long blackTimeMs = 180000;
    public long incrementMs = 2000;
    public boolean clockRunning;
    public boolean whiteClockActive = true;
    /**
     * elapsedRealtime timestamp up to which the active clock has already been charged.
     */
    public long lastTickTime;
    /**
     * Clock state computed by beginTurnTimer before a move is sent to the engine. It is committed
     * into clockHistory by onGame once the move is applied, or discarded by restoreClock on
     * failure.
     */
    public TimeControlSpec pendingClock;
    public GalveMexApplication app;

    static {
        INITIAL_RESULT = 0;
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        // When the feature is disabled, the method returns with no content view, so later code
        // that uses binding must not run on this instance.
        if (!FeatureGate.isEnabled(this, "coach_game")) return;

        WindowInsetsHelper.enableEdgeToEdge(this);
        View view = getLayoutInflater().inflate(R.layout.activity_coach_game, null, false);
        int missingId;
        // Each required view is looked up in turn and missingId is updated before each lookup. The
        // first null breaks out of the block, and the code after it reports that ID in a
        // NullPointerException.
        lookup: {
            missingId = R.id.back;
            MaterialButton back = (MaterialButton) ViewFinder.findChildViewById(view, R.id.back);
            if (back == null) break lookup;
            missingId = R.id.betterMoveContainer;
            LinearLayout betterMoveContainer = (LinearLayout) ViewFinder.find(view, R.id.betterMoveContainer);
            if (betterMoveContainer == null) break lookup;
            missingId = R.id.board;
            ChessBoardView board = (ChessBoardView) ViewFinder.find(view, R.id.board);
            if (board == null) break lookup;
            missingId = R.id.content;
            LinearLayout content = (LinearLayout) ViewFinder.findChildViewById(view, R.id.content);
            if (content == null) break lookup;
            missingId = R.id.dismissInfo;
            MaterialButton dismissInfo = (MaterialButton) ViewFinder.find(view, R.id.dismissInfo);
            if (dismissInfo == null) break lookup;
            missingId = R.id.engineState;
            TextView engineState = (TextView) ViewFinder.find(view, R.id.engineState);
            if (engineState == null) break lookup;
            missingId = R.id.engineWebView;
            WebView engineWebView = (WebView) ViewFinder.find(view, R.id.engineWebView);
            if (engineWebView == null) break lookup;
            missingId = R.id.historyControls;
            if (ViewFinder.find(view, R.id.historyControls) == null) break lookup;
            missingId = R.id.infoCard;
            MaterialCardView infoCard = (MaterialCardView) ViewFinder.find(view, R.id.infoCard);
            if (infoCard == null) break lookup;
            missingId = R.id.messageBestMove;
            TextView messageBestMove = (TextView) ViewFinder.find(view, R.id.messageBestMove);
            if (messageBestMove == null) break lookup;
            missingId = R.id.messageContinuation;
            TextView messageContinuation = (TextView) ViewFinder.find(view, R.id.messageContinuation);
            if (messageContinuation == null) break lookup;
            missingId = R.id.messageContinuationRow;
            LinearLayout messageContinuationRow = (LinearLayout) ViewFinder.find(view, R.id.messageContinuationRow);
            if (messageContinuationRow == null) break lookup;
            missingId = R.id.messageIcon;
            TextView messageIcon = (TextView) ViewFinder.find(view, R.id.messageIcon);
            if (messageIcon == null) break lookup;
            missingId = R.id.messageOverlay;
            MaterialCardView messageOverlay = (MaterialCardView) ViewFinder.find(view, R.id.messageOverlay);
            if (messageOverlay == null) break lookup;
            missingId = R.id.messagePrimary;
            MaterialButton messagePrimary = (MaterialButton) ViewFinder.find(view, R.id.messagePrimary);
            if (messagePrimary == null) break lookup;
            missingId = R.id.messageSecondary;
            MaterialButton messageSecondary = (MaterialButton) ViewFinder.find(view, R.id.messageSecondary);
            if (messageSecondary == null) break lookup;
            missingId = R.id.messageText;
            TextView messageText = (TextView) ViewFinder.find(view, R.id.messageText);
            if (messageText == null) break lookup;
            missingId = R.id.messageTitle;
            TextView messageTitle = (TextView) ViewFinder.find(view, R.id.messageTitle);
            if (messageTitle == null) break lookup;
            missingId = R.id.moveFirst;
            MaterialButton moveFirst = (MaterialButton) ViewFinder.find(view, R.id.moveFirst);
            if (moveFirst == null) break lookup;
            missingId = R.id.moveLast;
            MaterialButton moveLast = (MaterialButton) ViewFinder.find(view, R.id.moveLast);
            if (moveLast == null) break lookup;
            missingId = R.id.moveLive;
            MaterialButton moveLive = (MaterialButton) ViewFinder.find(view, R.id.moveLive);
            if (moveLive == null) break lookup;
            missingId = R.id.moveNext;
            MaterialButton moveNext = (MaterialButton) ViewFinder.find(view, R.id.moveNext);
            if (moveNext == null) break lookup;
            missingId = R.id.movePrevious;
            MaterialButton movePrevious = (MaterialButton) ViewFinder.find(view, R.id.movePrevious);
            if (movePrevious == null) break lookup;
            missingId = R.id.newGame;
            MaterialButton newGame = (MaterialButton) ViewFinder.find(view, R.id.newGame);
            if (newGame == null) break lookup;
            missingId = R.id.opponentBar;
            if (ViewFinder.find(view, R.id.opponentBar) == null) break lookup;
            missingId = R.id.opponentClock;
            TextView opponentClock = (TextView) ViewFinder.find(view, R.id.opponentClock);
            if (opponentClock == null) break lookup;
            missingId = R.id.opponentLevel;
            TextView opponentLevel = (TextView) ViewFinder.find(view, R.id.opponentLevel);
            if (opponentLevel == null) break lookup;
            missingId = R.id.playerBar;
            if (ViewFinder.find(view, R.id.playerBar) == null) break lookup;
            missingId = R.id.playerClock;
            TextView playerClock = (TextView) ViewFinder.find(view, R.id.playerClock);
            if (playerClock == null) break lookup;
            missingId = R.id.playerName;
            TextView playerName = (TextView) ViewFinder.find(view, R.id.playerName);
            if (playerName == null) break lookup;
            missingId = R.id.progress;
            LinearProgressIndicator progress = (LinearProgressIndicator) ViewFinder.findChildViewById(view, R.id.progress);
            if (progress == null) break lookup;
            missingId = R.id.resign;
            MaterialButton resign = (MaterialButton) ViewFinder.find(view, R.id.resign);
            if (resign == null) break lookup;
            ConstraintLayout root = (ConstraintLayout) view;
            missingId = R.id.save;
            MaterialButton save = (MaterialButton) ViewFinder.find(view, R.id.save);
            if (save == null) break lookup;
            missingId = R.id.scroll;
            if (ViewFinder.find(view, R.id.scroll) == null) break lookup;
            missingId = R.id.sessionLog;
            TextView sessionLog = (TextView) ViewFinder.find(view, R.id.sessionLog);
            if (sessionLog == null) break lookup;
            missingId = R.id.settings;
            MaterialButton settings = (MaterialButton) ViewFinder.find(view, R.id.settings);
            if (settings == null) break lookup;
            missingId = R.id.status;
            TextView status = (TextView) ViewFinder.findChildViewById(view, R.id.status);
            if (status == null) break lookup;
            missingId = R.id.thinking;
            TextView thinking = (TextView) ViewFinder.find(view, R.id.thinking);
            if (thinking == null) break lookup;
            missingId = R.id.timeControlLabel;
            TextView timeControlLabel = (TextView) ViewFinder.find(view, R.id.timeControlLabel);
            if (timeControlLabel == null) break lookup;
            missingId = R.id.toolbar;
            LinearLayout toolbar = (LinearLayout) ViewFinder.find(view, R.id.toolbar);
            if (toolbar == null) break lookup;
            missingId = R.id.turn;
            TextView turn = (TextView) ViewFinder.find(view, R.id.turn);
            if (turn == null) break lookup;
            missingId = R.id.undo;
            MaterialButton undo = (MaterialButton) ViewFinder.find(view, R.id.undo);
            if (undo == null) break lookup;

            // The same root layout is passed twice, as the binding's root and as rootLayout, which
            // is why later code uses both names for one view.
            binding = new GameScreenBinding(root, back, betterMoveContainer, board, content, dismissInfo,
                    engineState, engineWebView, infoCard, messageBestMove, messageContinuation,
                    messageContinuationRow, messageIcon, messageOverlay, messagePrimary, messageSecondary,
                    messageText, messageTitle, moveFirst, moveLast, moveLive, moveNext, movePrevious, newGame,
                    opponentClock, opponentLevel, playerClock, playerName, progress, resign, root, save,
                    sessionLog, settings, status, thinking, timeControlLabel, toolbar, turn, undo);
            setContentView(root);
            // Applies window insets to the root, toolbar and content after edge-to-edge mode was
            // enabled above.
            WindowInsetsHelper.applyInsets(binding.rootLayout, binding.toolbar, binding.content);

            app = (GalveMexApplication) getApplication();
            preferences = app.syncService;
            api = (GalveMexApi) app.apiFactory.authApi;

            // The three parallel tables must keep the same length of 10, because the loop below
            // reads index i from each. For example, id 5 gets skill 8, rating 1600 and the fifth
            // label.
            int[] skills = {0, 2, 4, 6, 8, 10, 13, 16, 18, 20};
            int[] ratings = {800, 1000, 1200, 1400, 1600, 1800, 2000, 2200, 2400, 2600};
            String[] labels = {"مبتدی", "تازه\u200cکار", "آموزشی", "باشگاهی ۱", "باشگاهی ۲", "رقابتی", "قوی", "پیشرفته", "استادی", "بیشینه"};
            ArrayList<ApiModels.EngineLevel> levels = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                ApiModels.EngineLevel level = new ApiModels.EngineLevel();
                level.id = i + 1;
                level.label = labels[i];
                level.skillLevel = skills[i];
                level.approximateRating = ratings[i];
                levels.add(level);
            }
            engineLevels.addAll(levels);
            timeControls.addAll(TimeControls.createTimeControls());

            String[] keys = {"off", "low", "medium", "high"};
            String[] guidanceLabels = {"خاموش", "کم", "متوسط", "زیاد"};
            // A null threshold marks the "off" entry, and isCoachEnabled treats null as disabled.
            // Smaller thresholds make the coach react to smaller losses.
            Integer[] thresholds = {null, 260, 110, 55};
            ArrayList<ApiModels.CoachGuidance> guidance = new ArrayList<>();
            for (int i = 0; i < keys.length; i++) {
                ApiModels.CoachGuidance g = new ApiModels.CoachGuidance();
                g.key = keys[i];
                g.label = guidanceLabels[i];
                g.thresholdCentipawns = thresholds[i];
                guidance.add(g);
            }
            guidanceLevels.addAll(guidance);

            binding.playerName.setText(displayNameOf(app.themeStore.loadUser()));
            binding.board.setFen(START_FEN);
            // The board stays disabled until a game is active and it is the player's turn;
            // updateBoard enables it.
            binding.board.setEnabled(false);
            binding.board.setMoveListener(new MultiActionCallback(1, this));
            // Each listener carries an action code that it passes back into this activity; the
            // codes only have to be unique per action.
            binding.back.setOnClickListener(new CoachGameClickListener(this, 14));
            binding.settings.setOnClickListener(new CoachGameClickListener(this, 15));
            binding.newGame.setOnClickListener(new CoachGameClickListener(this, 1));
            binding.undo.setOnClickListener(new CoachGameClickListener(this, 2));
            binding.resign.setOnClickListener(new CoachGameClickListener(this, 3));
            binding.save.setOnClickListener(new CoachGameClickListener(this, 4));
            binding.dismissInfo.setOnClickListener(new CoachGameClickListener(this, 5));
            binding.moveFirst.setOnClickListener(new CoachGameClickListener(this, 6));
            binding.movePrevious.setOnClickListener(new CoachGameClickListener(this, 7));
            binding.moveNext.setOnClickListener(new CoachGameClickListener(this, 11));
            binding.moveLast.setOnClickListener(new CoachGameClickListener(this, 12));
            binding.moveLive.setOnClickListener(new CoachGameClickListener(this, 13));

            // The engine reports back through this activity's EngineListener methods, so onReady
            // and the other callbacks may run at any point after this line.
            engine = new StockfishWebEngine(binding.engineWebView, this);
            // Asks the server for engine options; the callback receives the reply asynchronously.
            api.engineGameOptions().enqueue(new CoachEngineOptionsCallback(this));
            updateClockViews();
            updateControls();
            binding.rootLayout.post(new TaskRunnable(3, this));
            return;
        }
        // Only reached when a required view was missing; getResourceName turns the ID into a
        // readable name for the exception message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the index of the user's most recent move, or -1 when there is none. White's moves
     * have even indices, so with five moves (0 to 4) and the player as White this returns 4.
     * updateControls uses it to enable undo.
     */
    public final int findUserMoveIndex() {
        if (game == null || game.moves == null) return -1;
        for (int i = game.moves.size() - 1; i >= 0; i--) {
            if (((i % 2) == 0) == playerIsWhite) return i;
        }
        return -1;
    }

    /**
     * Clamps a requested index into 0..size-1 and rejects an empty list; for example
     * clampIndex(12, 10) returns 9 and clampIndex(-2, 10) returns 0.
     */
    public static int clampIndex(int level, int size) {
        if (size <= 0) throw new IllegalStateException("Engine game options are empty");
        return Math.max(0, Math.min(level, size - 1));
    }

    /**
     * Marks the engine ready, enables the start button if the sheet is open, and restarts play if
     * a game was already running with no move pending while the screen is visible.
     */
    @Override
    public final void onReady() {
        engineReady = true;
        binding.engineState.setText("Stockfish آماده است");
        refreshStartButton();
        if (gameActive && game != null && turnPhase == 1 && started)
            resumeEngineTurn();
    }

    /**
     * Handles each updated game from the engine. It normalises missing fields, commits any pending
     * clock snapshot, redraws the board (animating the move when one was added) and ends the game
     * on a terminal position. Otherwise it continues according to the turnPhase that was in effect
     * before this update.
     */
    @Override
    public final void onGame(StockfishWebEngine$ParsedGame parsed) {
        int prev = turnPhase;
        int prevLen = moveCount();
        turnPhase = 1;
        // Null guards ensure later code can call size() and get() on moves and legalMoves without
        // checks.
        if (parsed == null) parsed = new StockfishWebEngine$ParsedGame();
        if (parsed.moves == null) parsed.moves = new ArrayList<>();
        if (parsed.legalMoves == null) parsed.legalMoves = new ArrayList<>();
        if (isBlank(parsed.initialFen))
            parsed.initialFen = START_FEN;
        game = parsed;

        // Any game update jumps the view back to the live position.
        historyIndex = moveCount();
        // The pending clock is stored only when this update answers a move request (phase 3 or 4).
        // For example, with clockHistory size 3 and five moves, indices 3 to 5 are padded with the
        // snapshot and then index 5 is set; in every other case the snapshot is dropped.
        if (prev == 3 || prev == 4) {
            int newSize = moveCount();
            if (pendingClock != null) {
                while (clockHistory.size() <= newSize) clockHistory.add(pendingClock);
                clockHistory.set(newSize, pendingClock);
                pendingClock = null;
            }
        } else {
            pendingClock = null;
        }

        if (game != null) {
            String fen = currentFen();
            // A longer move list means a move was just played, so it is animated from the UCI
            // text's first four characters, for example "e2e4" animates from e2 to e4. Otherwise
            // the board is simply reset to the FEN.
            if (game.moves.size() > prevLen) {
                MoveFeedback.playMoveFeedback(binding.board, app.themeStore.loadUser());
                StockfishWebEngine$ParsedMove move = game.moves.get(game.moves.size() - 1);
                if (move.uci != null && move.uci.length() >= 4) {
                    binding.board.animateMove(move.uci.substring(0, 2), move.uci.substring(2, 4), fen);
                    binding.board.setLastMove(move.uci);
                } else binding.board.setFen(fen);
            } else {
                binding.board.setFen(fen);
                binding.board.setLastMove(game.moves.isEmpty() ? null : game.moves.get(game.moves.size() - 1).uci);
            }
            // The board is flipped when the player has Black, so the player's pieces are always
            // drawn at the bottom.
            binding.board.setFlipped(!playerIsWhite);
            binding.board.setLegalMoves(game.legalMoves);
            binding.turn.setText(gameActive ? (isPlayerTurn() ? "نوبت من" : "نوبت موتور") : "");
            updateMoveHistory();
            updateControls();
            // While a reply is awaited the board stays locked; updateBoard would otherwise
            // re-enable it.
            if (!waitingForEngine) updateBoard();
        }

        // On a terminal position, checkmate is decided before draws.
        if (game.terminal) {
            if (game.checkmate) {
                // In a checkmate the side to move is the mated side: " w " in the FEN means White
                // is mated, so the result is 2 (Black wins).
                boolean whiteToMove = currentFen().contains(" w ");
                endGame(whiteToMove ? 2 : 1, whiteToMove ? "سیاه کیش\u200cومات کرد." : "سفید کیش\u200cومات کرد.");
                return;
            }
            String term = game.termination != null ? game.termination : "";
            String msg = "بازی با نتیجه مساوی تمام شد.";
            switch (term) {
                case "insufficient": msg = "مهره کافی برای مات وجود ندارد؛ بازی مساوی شد."; break;
                case "threefold": msg = "تکرار سه\u200cباره؛ بازی مساوی شد."; break;
                case "fifty-move": msg = "قانون پنجاه حرکت؛ بازی مساوی شد."; break;
                case "stalemate": msg = "پات؛ بازی مساوی شد."; break;
            }
            firstNonBlank(game.termination, "draw");
            endGame(3, msg);
            return;
        }

        // Chooses the follow-up by the previous phase. After the user's move (3) the engine is
        // asked to reply. After the engine's move (4) the user gets a hint request. Phases 2 and 5
        // also start the clock before handing the turn to whoever moves first.
        if (gameActive) {
            if (prev == 2) {
                startClock();
                if (playerIsWhite) requestCoachHint(); else requestEngineMove();
            } else if (prev == 3) requestEngineMove();
            else if (prev == 4) {
                binding.thinking.setText("");
                requestCoachHint();
            } else if (prev == 5) {
                gameActive = true;
                waitingForEngine = false;
                resultCode = 0;
                binding.thinking.setText("");
                binding.engineState.setText("Stockfish آماده است");
                startClock();
                requestCoachHint();
            }
        }
    }

    @Override
    public final void onLegalMoves(StockfishWebEngine$LegalMovesResult r) { }

    /**
     * Processes analysis results. interactionState is read and reset first, so each result is
     * consumed once; results arriving while no request was pending, while browsing history, or
     * after the game ended are dropped.
     */
    @Override
    public final void onAnalysis(StockfishWebEngine$AnalysisResult analysis) {
        int prev = interactionState;
        interactionState = 1;
        if (!gameActive || !isAtLatestMove() || prev == 1) return;
        if (analysis == null) {
            onError("پاسخ معتبری از موتور دریافت نشد.");
            return;
        }
        // The engine may report a terminal position in an analysis result; the same mate rule as
        // in onGame decides the winner.
        if (analysis.terminal) {
            if (analysis.checkmate) {
                boolean whiteToMove = currentFen().contains(" w ");
                endGame(whiteToMove ? 2 : 1, whiteToMove ? "سیاه کیش\u200cومات کرد." : "سفید کیش\u200cومات کرد.");
            } else endGame(3, "بازی با نتیجه مساوی تمام شد.");
            return;
        }
        // Hint result: it is kept only if it describes exactly the current position and the user
        // is to move, so a late answer for an older position cannot be used as the "before" score.
        if (prev == 2) {
            if (analysis.lines != null && !analysis.lines.isEmpty() &&
                    analysis.fen != null && currentFen() != null &&
                    analysis.fen.trim().equals(currentFen().trim()) && isPlayerTurn()) {
                previousLine = analysis.lines.get(0);
                previousFen = analysis.fen;
            }
            waitingForEngine = false;
            updateBoard();
            return;
        }
        // Engine-move result: first the user's last move is scored against the stored pre-move
        // line, then the engine's chosen move is played.
        if (prev == 3) {
            StockfishWebEngine$EngineLine line = analysis.lines != null && !analysis.lines.isEmpty() ? analysis.lines.get(0) : null;
            if (isCoachEnabled() && previousLine != null && line != null) {
                // Both scores are converted to White's point of view. The loss is how much the
                // player's side lost. For example, a White player at +50 before and -80 after
                // loses 130, which is capped at 1000 and rated "mistake".
                int score = signedScore(previousLine, previousFen);
                int reply = signedScore(line, analysis.fen);
                int loss = Math.max(0, playerIsWhite ? score - reply : reply - score);
                accuracyScores.add(Math.min(1000, loss));
                updateMoveHistory();
                // Quality bands in centipawns: up to 20 best, 55 good, 110 inaccuracy, 260
                // mistake, above that blunder.
                String quality = loss <= 20 ? "best" : loss <= 55 ? "good" : loss <= 110 ? "inaccuracy" : loss <= 260 ? "mistake" : "blunder";
                // The message is shown only when the loss reaches the chosen guidance threshold;
                // with "medium" (110), a loss of 130 triggers it and a loss of 100 does not.
                if (loss >= blunderThreshold) {
                    String best = firstWord(previousLine.pvSan);
                    if (best == null) best = firstWord(previousLine.pv);
                    String pv = firstNonBlank(previousLine.pvSan, previousLine.pv != null ? previousLine.pv : "");
                    String title = switch (quality) {
                        case "blunder" -> "اشتباه جدی";
                        case "mistake" -> "اشتباه مهم";
                        case "inaccuracy" -> "کم\u200cدقتی قابل اصلاح";
                        case "good" -> "حرکت خوب";
                        case "best" -> "بهترین حرکت";
                        default -> "لحظه آموزشی";
                    };
                    // Formats the loss in pawns with at most one decimal in the Persian locale;
                    // 130 centipawns becomes 1.3.
                    NumberFormat formatter = NumberFormat.getNumberInstance(Locale.forLanguageTag("fa-IR"));
                    formatter.setMaximumFractionDigits(1);
                    String message = "این حرکت حدود " + formatter.format(loss / 100d) + " پیاده افت ارزیابی دارد.";
                    String bestText = firstNonBlank(best, "—");
                    if (isCoachEnabled()) {
                        showMessage(title, message, "!");
                        binding.messageBestMove.setText(firstNonBlank(bestText, "—"));
                        binding.messageContinuation.setText(pv != null ? pv.trim() : "");
                        binding.messageContinuationRow.setVisibility(isBlank(pv) ? View.GONE : View.VISIBLE);
                        binding.messagePrimary.setText("نمایش حرکت بهتر");
                        binding.messagePrimary.setOnClickListener(new CoachGameClickListener(this, 8));
                        binding.messageSecondary.setText("بستن");
                        binding.messageSecondary.setVisibility(View.VISIBLE);
                        binding.messageSecondary.setOnClickListener(new CoachGameClickListener(this, 9));
                    }
                }
            }
            previousLine = null;
            previousFen = null;
            // Falls back to the first move of the principal variation when no best move was
            // reported. Anything shorter than four characters cannot be a from/to pair and ends
            // the game with an error.
            String move = firstNonBlank(analysis.bestMove, firstWord(line != null ? line.pv : null));
            if (move == null || move.length() < 4) {
                onError("موتور حرکت قانونی پیدا نکرد.");
                return;
            }
            // The engine's move is charged and incremented like the player's. If that charge flags
            // a clock, beginTurnTimer returns false and no move is sent.
            if (beginTurnTimer(!playerIsWhite)) {
                turnPhase = 4;
                updateControls();
                // UCI text is split into from, to and an optional promotion piece; for example
                // "e7e8q" gives e7, e8 and q.
                engine.playMove(move.substring(0, 2), move.substring(2, 4), move.length() > 4 ? move.substring(4, 5) : null);
            }
        }
    }

    /**
     * Resets both state machines and, if a move request failed, rewinds the clock to the snapshot
     * for the current move count. A failed hint on the user's turn only shows a notice and play
     * continues; any other failure stops the game and shows the error.
     */
    @Override
    public final void onError(String error) {
        int prevState = interactionState;
        int prevPhase = turnPhase;
        interactionState = 1;
        turnPhase = 1;
        if (pendingClock != null && (prevPhase == 3 || prevPhase == 4)) {
            restoreClock(moveCount());
        }
        previousLine = null;
        previousFen = null;
        binding.thinking.setText("");
        if (prevState == 2 && gameActive && isPlayerTurn()) {
            waitingForEngine = false;
            binding.engineState.setText("بازی فعال · راهنمای این حرکت در دسترس نیست");
            updateBoard();
            return;
        }
        waitingForEngine = false;
        if (gameActive) {
            gameActive = false;
            stopClock();
        }
        binding.engineState.setText("خطای موتور");
        binding.board.setEnabled(false);
        showMessage("ادامه بازی ممکن نشد", firstNonBlank(error, "خطایی در موتور شطرنج رخ داد."), "!");
    }

    @Override
    public final void onFenValidation(StockfishWebEngine$FenValidation result) { }

    public final void startClock() {
        // The active clock follows the side to move in the current FEN. If the FEN cannot be
        // parsed, the parity of historyIndex decides, with even meaning White.
        try { whiteClockActive = ChessBoard.parse(currentFen()).whiteToMove; }
        catch (IllegalArgumentException ignored) { whiteClockActive = (historyIndex % 2) == 0; }
        lastTickTime = SystemClock.elapsedRealtime();
        clockRunning = true;
        updateClockViews();
    }

    /**
     * Charges the mover's elapsed time, checking for flag falls. If the game is still active, it
     * adds the increment to the mover, hands the clock to the other side and snapshots the result
     * into pendingClock. Returns false when the charge ended the game.
     */
    public final boolean beginTurnTimer(boolean movingWhite) {
        long now = SystemClock.elapsedRealtime();
        updateClock(now, true);
        if (!gameActive) return false;
        if (movingWhite) whiteTimeMs += incrementMs;
        else blackTimeMs += incrementMs;
        whiteClockActive = !movingWhite;
        lastTickTime = now;
        pendingClock = new TimeControlSpec(whiteTimeMs, blackTimeMs, whiteClockActive);
        updateClockViews();
        return true;
    }

    /**
     * Loads the clock state stored for a move count and leaves the clock stopped. Beyond the
     * recorded history it falls back to full base time for both sides, with White active when the
     * index is even.
     */
    public final void restoreClock(int requestedIndex) {
        TimeControlSpec snapshot;
        if (requestedIndex >= 0 && requestedIndex < clockHistory.size()) {
            snapshot = clockHistory.get(requestedIndex);
        } else {
            long base = timeSeconds * 1000L;
            snapshot = new TimeControlSpec(base, base, requestedIndex % 2 == 0);
        }
        // Copies the snapshot's three fields back in the same order TimeControlSpec is built in
        // beginTurnTimer: White's time, Black's time, then whether White is active.
        whiteTimeMs = snapshot.baseMillis;
        blackTimeMs = snapshot.incrementMillis;
        whiteClockActive = snapshot.countsDown;
        lastTickTime = SystemClock.elapsedRealtime();
        clockRunning = false;
        pendingClock = null;
        updateClockViews();
    }

    /**
     * Charges the time elapsed so far before stopping, without checking for flag falls, so
     * stopping can never end the game by itself.
     */
    public final void stopClock() {
        if (clockRunning && gameActive) updateClock(SystemClock.elapsedRealtime(), false);
        clockRunning = false;
        updateClockViews();
    }

    /**
     * Charges the time since lastTickTime to the active side, floored at zero, and moves
     * lastTickTime forward so the same interval is never charged twice. With pollFlags, a side at
     * zero ends the game on time.
     */
    public final void updateClock(long now, boolean pollFlags) {
        if (!clockRunning || !gameActive) return;
        long elapsed = Math.max(0, now - lastTickTime);
        if (whiteClockActive) whiteTimeMs = Math.max(0, whiteTimeMs - elapsed);
        else blackTimeMs = Math.max(0, blackTimeMs - elapsed);
        lastTickTime = now;
        if (pollFlags && (whiteTimeMs <= 0 || blackTimeMs <= 0)) endOnTime(whiteTimeMs <= 0);
    }

    /**
     * Read-only version of updateClock for display: it returns {white, black} including the
     * uncharged interval but changes no fields.
     */
    public final long[] computeRemainingTimes(long now) {
        long white = whiteTimeMs;
        long black = blackTimeMs;
        if (clockRunning && gameActive) {
            long elapsed = Math.max(0, now - lastTickTime);
            if (whiteClockActive) white = Math.max(0, white - elapsed);
            else black = Math.max(0, black - elapsed);
        }
        return new long[] { white, black };
    }

    /**
     * Maps White/Black times to the player's and opponent's rows according to playerIsWhite, and
     * highlights the side whose clock is running.
     */
    public final void updateClockViews() {
        if (binding == null) return;

        long[] clocks = computeRemainingTimes(SystemClock.elapsedRealtime());
        long playerTime = playerIsWhite ? clocks[0] : clocks[1];
        long opponentTime = playerIsWhite ? clocks[1] : clocks[0];
        binding.playerClock.setText(PersianFormat.formatClock(playerTime, false));
        binding.opponentClock.setText(PersianFormat.formatClock(opponentTime, false));
        binding.playerClock.setActivated(gameActive && clockRunning && whiteClockActive == playerIsWhite);
        binding.opponentClock.setActivated(gameActive && clockRunning && whiteClockActive != playerIsWhite);
        int normal = MaterialColors.getColor(binding.playerClock, R.attr.colorOnSurface);
        int danger = getColor(R.color.danger);
        // Each clock turns to the danger colour at 10 seconds or less, only while a game is
        // active.
        binding.playerClock.setTextColor(gameActive && playerTime <= 10000 ? danger : normal);
        binding.opponentClock.setTextColor(gameActive && opponentTime <= 10000 ? danger : normal);
    }

    /**
     * Builds a fresh settings sheet on each call, using the same missing-view check as onCreate. A
     * second call while the sheet is showing does nothing.
     */
    public final void showSettingsSheet() {
        if (isFinishing() || isDestroyed()) return;
        if (settingsSheet != null && settingsSheet.isShowing()) return;
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_coach_game_settings, null, false);
        int missingId;
        lookup: {
            missingId = R.id.black;
            if (ViewFinder.find(view, R.id.black) == null) break lookup;
            missingId = R.id.random;
            if (ViewFinder.find(view, R.id.random) == null) break lookup;
            missingId = R.id.sensitivity;
            Spinner sensitivity = (Spinner) ViewFinder.find(view, R.id.sensitivity);
            if (sensitivity == null) break lookup;
            missingId = R.id.sideGroup;
            MaterialButtonToggleGroup sideGroup = (MaterialButtonToggleGroup) ViewFinder.find(view, R.id.sideGroup);
            if (sideGroup == null) break lookup;
            missingId = R.id.start;
            MaterialButton start = (MaterialButton) ViewFinder.find(view, R.id.start);
            if (start == null) break lookup;
            missingId = R.id.strength;
            Spinner strength = (Spinner) ViewFinder.find(view, R.id.strength);
            if (strength == null) break lookup;
            missingId = R.id.timeControl;
            Spinner timeControl = (Spinner) ViewFinder.find(view, R.id.timeControl);
            if (timeControl == null) break lookup;
            missingId = R.id.white;
            if (ViewFinder.find(view, R.id.white) == null) break lookup;

            settingsBinding = new GameControlBinding((NestedScrollView) view, sensitivity, sideGroup, start,
                    strength, timeControl);
            settingsSheet = new BottomSheetDialog(this);
            settingsSheet.setContentView((NestedScrollView) settingsBinding.root);
            settingsSheet.setDismissWithAnimation(true);
            populateSettings();
            // Preselects the side button from sideChoice; any value other than "random" or "black"
            // selects White.
            if ("random".equals(sideChoice)) {
                ((MaterialButtonToggleGroup) settingsBinding.sideGroup).check(R.id.random);
            } else if ("black".equals(sideChoice)) {
                ((MaterialButtonToggleGroup) settingsBinding.sideGroup).check(R.id.black);
            } else {
                ((MaterialButtonToggleGroup) settingsBinding.sideGroup).check(R.id.white);
            }
            refreshStartButton();
            ((MaterialButton) settingsBinding.start).setOnClickListener(new CoachGameClickListener(this, 10));
            settingsSheet.setOnDismissListener(new CoachGameDismissAction(0, this));
            settingsSheet.show();
            return;
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Fills the three spinners from the option lists and selects the entries matching the current
     * level, time control and guidance. Does nothing when the sheet has not been built.
     */
    public final void populateSettings() {
        if (settingsBinding == null) return;
        ArrayList<String> levelLabels = new ArrayList<>();
        for (ApiModels.EngineLevel e : engineLevels)
            levelLabels.add("سطح " + e.id + " · " + e.label + " · حدود " + Integer.toString(e.approximateRating));
        // Each label shows the level id, name and approximate rating; the initial selection comes
        // from indexOfEngineLevel.
        SpinnerBinder.bind(this, (Spinner) settingsBinding.strength, levelLabels, indexOfEngineLevel(engineLevel));
        TimeControls.populateTimeControlSpinner(this, (Spinner) settingsBinding.timeControl, timeControls);
        ((Spinner) settingsBinding.timeControl).setSelection(indexOfTimeControl(), false);
        ArrayList<String> guidanceNames = new ArrayList<>();
        for (ApiModels.CoachGuidance g : guidanceLevels)
            guidanceNames.add("مربی " + g.label);
        SpinnerBinder.bind(this, (Spinner) settingsBinding.sensitivity, guidanceNames, indexOfGuidance(guidanceKey));
    }

    /**
     * The start button is enabled only once the engine is ready and all three option lists are
     * non-empty; otherwise it shows a waiting text.
     */
    public final void refreshStartButton() {
        if (settingsBinding == null) return;
        boolean ready = engineReady && !engineLevels.isEmpty() && !timeControls.isEmpty() && !guidanceLevels.isEmpty();
        ((MaterialButton) settingsBinding.start).setEnabled(ready);
        ((MaterialButton) settingsBinding.start).setText(ready ? "شروع بازی تازه" : "در حال آماده\u200cسازی موتور…");
    }

    /**
     * Falls back to index 4 (the fifth level) when no id matches, or to the last index if the list
     * is shorter.
     */
    private int indexOfEngineLevel(int level) {
        for (int i = 0; i < engineLevels.size(); i++)
            if (engineLevels.get(i).id == level) return i;
        return Math.min(4, Math.max(0, engineLevels.size() - 1));
    }

    /**
     * Matches both initial and increment seconds; without an exact match the recommended entry is
     * used.
     */
    private int indexOfTimeControl() {
        for (int i = 0; i < timeControls.size(); i++) {
            ApiModels.TimeControl c = timeControls.get(i);
            if (c.initialSeconds == timeSeconds && c.incrementSeconds == incrementSeconds) return i;
        }
        return TimeControls.findRecommendedIndex(timeControls);
    }

    /**
     * Case-insensitive key match; the fallback index 2 is the "medium" entry in the default table.
     */
    private int indexOfGuidance(String key) {
        for (int i = 0; i < guidanceLevels.size(); i++) {
            String k = guidanceLevels.get(i).key;
            if (k != null && k.equalsIgnoreCase(key)) return i;
        }
        return Math.min(2, Math.max(0, guidanceLevels.size() - 1));
    }

    /**
     * Unlocks the board for the user's move and, when coaching is on and the activity is started,
     * asks the engine to analyse the current position. That analysis becomes the "before" line for
     * scoring the move.
     */
    public final void requestCoachHint() {
        if (!gameActive || game == null || !isAtLatestMove()) return;
        waitingForEngine = false;
        binding.thinking.setText("");
        updateBoard();
        binding.status.setText(game.inCheck ? "کیش؛ نوبت توست." : "نوبت توست؛ حرکتت را روی تخته انجام بده.");
        previousLine = null;
        previousFen = null;
        // interactionState 2 makes onAnalysis treat the reply as a hint; with coaching off it
        // stays 1, so no later result is processed as one.
        if (isCoachEnabled() && started) {
            interactionState = 2;
            engine.analyze(11, currentFen(), 1);
        } else {
            interactionState = 1;
        }
    }

    /**
     * Asks the engine for its reply in the live position. It first charges the clock, which may
     * end the game, then locks the board and sends the position with timing hints.
     */
    public final void requestEngineMove() {
        if (!gameActive || game == null || !isAtLatestMove() || isPlayerTurn()) return;
        updateClock(SystemClock.elapsedRealtime(), true);
        if (!gameActive) return;
        waitingForEngine = true;
        binding.board.setEnabled(false);
        int legalCount = game.legalMoves == null ? 0 : game.legalMoves.size();
        int fullMoves = moveCount() / 2;
        int legalSize = game != null && game.legalMoves != null ? game.legalMoves.size() : 0;
        // Defaults of 32 pieces and zero forcing moves are used when the FEN fails to parse.
        int occupied = 32;
        int forcing = 0;
        try {
            ChessBoard parsed = ChessBoard.parse(currentFen());
            occupied = 0;
            for (char piece : parsed.squares) if (piece != 0) occupied++;
            List<String> legalMoves = game != null ? game.legalMoves : null;
            if (legalMoves != null) {
                for (String move : legalMoves) {
                    // A move counts as forcing when its target square is occupied (a capture) or
                    // it carries a promotion suffix.
                    if (move != null && move.length() >= 4 && (parsed.pieceAt(move.substring(2, 4)) != 0 || move.length() > 4))
                        forcing++;
                }
            }
        } catch (IllegalArgumentException ignored) { }
        boolean lastMoveWasCapture = game != null && game.moves != null && !game.moves.isEmpty()
                && game.moves.get(game.moves.size() - 1).san != null
                && game.moves.get(game.moves.size() - 1).san.contains("x");
        StockfishWebEngine$EngineTimeContext context = new StockfishWebEngine$EngineTimeContext(1000L * timeSeconds, moveCount(),
                Math.max(1, legalSize),
                forcing, game != null && game.inCheck,
                lastMoveWasCapture,
                occupied);
        // A position counts as obvious with at most 3 legal moves, when in check, or right after a
        // capture with at most 2 forcing replies; the texts shown differ for a single legal move,
        // obvious positions, and opening moves.
        boolean obvious = legalCount <= 3 || context.inCheck ||
                (context.lastMoveWasCapture && context.forcingMoveCount <= 2);
        binding.thinking.setText(legalCount == 1 ? "پاسخ اجباری" : (obvious ? "پاسخ روشن" : (fullMoves == 0 ? "حرکت آغازین" : "در حال فکر")));
        binding.status.setText(legalCount == 1 ? "موتور پاسخ اجباری را سریع بررسی می\u200cکند…"
                : (obvious ? "موتور برای این پاسخ روشن زمان کمی صرف می\u200cکند…"
                : (fullMoves < 4 ? "موتور از زمان\u200cبندی سریع آغاز بازی استفاده می\u200cکند…"
                : "موتور با توجه به زمان و پیچیدگی موقعیت در حال فکرکردن است…")));
        interactionState = 3;
        long[] remaining = computeRemainingTimes(SystemClock.elapsedRealtime());
        String fen = currentFen();
        // The call goes directly into the page's JavaScript. Depth is clamped to 0..20, each
        // remaining time is at least 1 ms, and the same increment is sent for both sides. If the
        // engine is not ready, no script runs.
        if (engine.isReady()) {
            String script = "window.GalveMexEngine.playTimed(" + engine.json.toJson(fen) + ","
                    + Math.max(0, Math.min(20, engineDepth)) + ","
                    + Math.max(1L, remaining[0]) + "," + Math.max(1L, remaining[1]) + ","
                    + Math.max(0L, incrementMs) + "," + Math.max(0L, incrementMs) + ","
                    + engine.json.toJson(context) + ")";
            engine.webView.evaluateJavascript(script, null);
        }
    }

    /**
     * Compares the side to move in the current FEN with the player's colour; an unparsable FEN
     * counts as not the player's turn.
     */
    public final boolean isPlayerTurn() {
        try { return ChessBoard.parse(currentFen()).whiteToMove == playerIsWhite; }
        catch (IllegalArgumentException e) { return false; }
    }

    /**
     * A flag fall by White gives result 2 (Black wins) and by Black result 1; the message names
     * "you" or the engine depending on which side flagged.
     */
    public final void endOnTime(boolean whiteFlagged) {
        endGame(whiteFlagged ? 2 : 1,
                "زمان " + ((whiteFlagged == playerIsWhite) ? "شما" : "موتور") +
                        " تمام شد؛ " + (whiteFlagged ? "سیاه" : "سفید") + " برنده است.");
    }

    /**
     * Ends the game at most once, guarded by gameActive. It records the result, stops the clock
     * and engine, shows the final position and, when the screen is visible, a dialog offering a
     * new game and, when the game has PGN, analysis.
     */
    public final void endGame(int result, String message) {
        if (!gameActive) return;
        long now = SystemClock.elapsedRealtime();
        // The clock is charged before gameActive is cleared, because updateClock does nothing once
        // the game is inactive.
        updateClock(now, false);
        gameActive = false;
        waitingForEngine = false;
        resultCode = result;
        stopClock();
        interactionState = 1;
        turnPhase = 1;
        engine.stop();
        binding.thinking.setText("");
        historyIndex = moveCount();
        if (game != null) {
            binding.board.setFen(currentFen());
            binding.board.setLastMove(moveCount() == 0 ? null : game.moves.get(moveCount() - 1).uci);
        }
        binding.board.setEnabled(false);
        binding.status.setText(message);
        binding.turn.setText("");
        updateControls();
        showMessage("بازی تمام شد", message, "♟");
        if (started && !isFinishing() && !isDestroyed()) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this).setTitle("پایان بازی");
            builder.setMessage(message);
            builder.setPositiveButton("بازی تازه", new CoachGameDialogAction(this, 1));
            builder.setNegativeButton("بستن", null);
            if (game != null && !isBlank(game.pgn)) {
                builder.setNeutralButton("آنالیز", new CoachGameDialogAction(this, 3));
            }
            builder.show();
        }
    }

    /**
     * Rebuilds the move list two half-moves per numbered row, for example "1. e4  e5", preferring
     * SAN over UCI. It prefixes an accuracy summary, or a coach-off note when guidance is
     * disabled.
     */
    public final void updateMoveHistory() {
        if (game == null || game.moves == null || game.moves.isEmpty()) {
            binding.sessionLog.setText("تاریخچه کامل حرکت\u200cها اینجا نمایش داده می\u200cشود.");
            return;
        }
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < game.moves.size(); i += 2) {
            String row = (i / 2 + 1) + ". " + firstNonBlank(game.moves.get(i).san, game.moves.get(i).uci);
            if (i + 1 < game.moves.size())
                row = new StringBuilder(row).append("  ").append(firstNonBlank(game.moves.get(i + 1).san, game.moves.get(i + 1).uci)).toString();
            rows.add(row);
        }
        String summary = isCoachEnabled() ? (accuracyScores.isEmpty() ? "دقت —" : "دقت " + averageAccuracy() + "٪") : "مربی خاموش";
        binding.sessionLog.setText(new StringBuilder(summary).append("\n").append(TextUtils.join("     ", rows)).toString());
    }

    /**
     * Each 8 centipawns of average loss costs one point, floored at 0. For example, losses of 130
     * and 20 average 75, giving 100 - 9.375, which rounds to 91; an empty list gives 100.
     */
    public final int averageAccuracy() {
        if (accuracyScores.isEmpty()) return 100;
        int total = 0;
        for (int score : accuracyScores) total += score;
        return Math.max(0, Math.round(100 - (total / (float) accuracyScores.size()) / 8));
    }

    /**
     * Coaching needs both a threshold and a guidance key other than "off".
     */
    public final boolean isCoachEnabled() {
        return blunderThreshold != null && !"off".equalsIgnoreCase(guidanceKey);
    }

    /**
     * Converts an engine score to White's point of view. Mate scores become ±100000 by sign, and
     * scores for positions with Black to move are negated; a mate score of 3 with Black to move
     * becomes -100000.
     */
    public static int signedScore(StockfishWebEngine$EngineLine line, String fen) {
        int score = "mate".equals(line.scoreType) ? Integer.signum(line.score) * 100000 : line.score;
        return fen != null && fen.contains(" b ") ? -score : score;
    }

    /**
     * Returns the trimmed value, or the fallback when the value is null or only whitespace.
     */
    public static String firstNonBlank(String value, String fallback) {
        if (value != null && !value.trim().isEmpty()) return value.trim();
        return fallback;
    }

    /**
     * First whitespace-separated token of the trimmed text, or null for empty input; "e2e4 e7e5"
     * gives "e2e4".
     */
    public static String firstWord(String line) {
        if (line == null || line.trim().isEmpty()) return null;
        return line.trim().split("\\s+")[0];
    }

    // Null or made only of whitespace code points.
    private static boolean isBlank(String value) {
        if (value != null) {
            int length = value.length();
            int codePoint;
            for (int i = 0; i < length; i += Character.charCount(codePoint)) {
                codePoint = value.codePointAt(i);
                if (!Character.isWhitespace(codePoint)) return false;
            }
        }
        return true;
    }

    /**
     * Resets the overlay to a single close button before showing it. Callers such as the coach
     * message in onAnalysis then replace the buttons, so they must call this first.
     */
    public final void showMessage(String title, String message, String icon) {
        binding.messageTitle.setText(title);
        binding.messageText.setText(message);
        binding.messageIcon.setText(icon);

        binding.betterMoveContainer.setVisibility(View.GONE);
        binding.messageContinuationRow.setVisibility(View.GONE);

        binding.messagePrimary.setVisibility(View.VISIBLE);
        binding.messagePrimary.setText("بستن");
        binding.messagePrimary.setOnClickListener(new CoachGameClickListener(this, 0));
        binding.messageSecondary.setVisibility(View.GONE);

        binding.messageOverlay.setVisibility(View.VISIBLE);
    }

    public final void hideMessageOverlay() {
        binding.messageOverlay.setVisibility(View.GONE);
        binding.betterMoveContainer.setVisibility(View.GONE);
    }

    /**
     * The board accepts input only during an active game at the live position, on the player's
     * turn, with no reply pending. Otherwise it gets an empty legal-move list as well as being
     * disabled.
     */
    public final void updateBoard() {
        boolean enabled = gameActive && game != null && isAtLatestMove() && isPlayerTurn() && !waitingForEngine;
        binding.board.setMovableColor(playerIsWhite);
        binding.board.setLegalMoves(enabled ? game.legalMoves : Collections.emptyList());
        binding.board.setEnabled(enabled);
        binding.turn.setText(gameActive ? (isPlayerTurn() ? "نوبت من" : "نوبت موتور") : "");
    }

    /**
     * History navigation and undo are enabled only while no move request is in flight (turnPhase
     * 1); undo additionally needs the live position and at least one user move.
     */
    public final void updateControls() {
        int length = moveCount();
        boolean live = historyIndex >= length;
        boolean idle = turnPhase == 1;
        binding.moveFirst.setEnabled(idle && historyIndex > 0);
        binding.movePrevious.setEnabled(idle && historyIndex > 0);
        binding.moveNext.setEnabled(idle && !live);
        binding.moveLast.setEnabled(idle && !live);
        binding.moveLive.setEnabled(idle && !live);
        binding.undo.setEnabled(idle && live && findUserMoveIndex() >= 0);
        if (live) {
            binding.moveLive.setText("زنده");
        } else {
            if (historyIndex == 0) {
                binding.moveLive.setText("بازگشت به زنده · شروع");
            } else {
                // Shows the full-move number of the browsed position; historyIndex 5 gives (5 + 1)
                // / 2 = 3.
                binding.moveLive.setText("بازگشت به زنده · حرکت " + PersianFormat.formatNumber((historyIndex + 1L) / 2L));
            }
        }
    }

    /**
     * Moves the view to a position in history, clamped to 0..moveCount(). Index 0 shows the
     * initial FEN, and index n shows the FEN after move n.
     */
    public final void goToMove(int requestedIndex) {
        if (game == null) return;
        int length = moveCount();
        int clamped = Math.max(0, Math.min(length, requestedIndex));
        boolean wasLive = isAtLatestMove();
        // Leaving the live position cancels any pending analysis, so no result is applied while
        // the user is browsing.
        if (clamped < length && wasLive) {
            interactionState = 1;
            previousLine = null;
            previousFen = null;
            waitingForEngine = false;
            binding.thinking.setText("");
            engine.stop();
        }
        historyIndex = clamped;
        // Returning to live redraws the current position and, if the user came from history during
        // an active game, restarts whichever side's turn is due.
        if (clamped == length) {
            binding.board.setFen(currentFen());
            binding.board.setLastMove(length == 0 ? null : game.moves.get(length - 1).uci);
            binding.board.setFlipped(!playerIsWhite);
            updateControls();
            updateMoveHistory();
            if (!wasLive && gameActive) {
                resumeEngineTurn();
                return;
            }
            updateBoard();
        } else {
            String fen = clamped == 0 ? firstNonBlank(game.initialFen, START_FEN) :
                    game.moves.get(clamped - 1).fenAfter;
            binding.board.setFen(fen);
            binding.board.setLastMove(clamped == 0 ? null : game.moves.get(clamped - 1).uci);
            binding.board.setLegalMoves(Collections.emptyList());
            binding.board.setEnabled(false);
            binding.status.setText(
                    "در حال مرور تاریخچه؛ برای ادامه بازی به موقعیت زنده برگردید.");
            updateControls();
        }
    }

    /**
     * Restarts play in the live position: the clock is charged first (which may end the game),
     * then a hint is requested on the player's turn or an engine move otherwise.
     */
    public final void resumeEngineTurn() {
        if (!gameActive || game == null || !isAtLatestMove() || !started || !engineReady) return;
        updateClock(SystemClock.elapsedRealtime(), true);
        if (!gameActive) return;
        if (isPlayerTurn()) requestCoachHint();
        else requestEngineMove();
    }

    /**
     * Sends the user's move to the engine. A pending hint analysis is cancelled first, and the
     * clock is charged with the increment; if that ends the game on time, the dragged move is
     * cleared instead. onGame resumes with turnPhase 3.
     */
    public final void submitMove(String from, String to, String promotion) {
        if (interactionState == 2) {
            interactionState = 1;
            engine.stop();
        }
        if (!beginTurnTimer(playerIsWhite)) {
            binding.board.clearPendingMove();
            return;
        }
        waitingForEngine = true;
        binding.board.setEnabled(false);
        binding.status.setText("حرکت ثبت می\u200cشود…");
        turnPhase = 3;
        updateControls();
        engine.playMove(from, to, promotion);
    }

    public final int moveCount() {
        return game != null && game.moves != null ? game.moves.size() : 0;
    }

    public final boolean isAtLatestMove() {
        return historyIndex >= moveCount();
    }

    /**
     * FEN of the live position: the FEN after the last move, the game's initial FEN when there are
     * no moves, or the standard start when either is blank or the game is null.
     */
    public final String currentFen() {
        if (game == null)
            return START_FEN;
        if (game.moves == null || game.moves.isEmpty())
            return firstNonBlank(game.initialFen, START_FEN);
        return firstNonBlank(game.moves.get(game.moves.size() - 1).fenAfter, START_FEN);
    }

    public final void showToast(String text) {
        Snackbar.make(binding.root, text, 0).show();
    }

    /**
     * Prefers the trimmed display name, then the user name, and otherwise returns a fixed fallback
     * label.
     */
    public static String displayNameOf(ApiModels.User user) {
        if (user == null)
            return "من";
        if (user.displayName != null && !user.displayName.trim().isEmpty())
            return user.displayName.trim();
        if (user.userName != null && !user.userName.trim().isEmpty())
            return user.userName.trim();
        return "من";
    }

    /**
     * Marks the screen visible, restarts the ticker, and resumes an active game's pending turn.
     */
    @Override
    public final void onStart() {
        super.onStart();
        started = true;
        // Removing before posting keeps at most one ticker queued even if onStart runs twice.
        mainHandler.removeCallbacks(clockTicker);
        mainHandler.post(clockTicker);
        if (gameActive && game != null)
            resumeEngineTurn();
    }

    /**
     * While hidden, the time so far is charged without flag checks, pending analysis is dropped
     * and the engine is stopped, so no move is played until onStart resumes the game.
     */
    @Override
    public final void onStop() {
        started = false;
        mainHandler.removeCallbacks(clockTicker);
        if (gameActive) {
            updateClock(SystemClock.elapsedRealtime(), false);
            interactionState = 1;
            previousLine = null;
            previousFen = null;
            waitingForEngine = false;
            engine.stop();
            binding.board.setEnabled(false);
        }
        super.onStop();
    }

    /**
     * Clears every queued callback, closes the settings sheet, and releases the engine before the
     * activity goes away.
     */
    @Override
    public final void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        if (settingsSheet != null)
            settingsSheet.dismiss();
        if (engine != null)
            engine.destroy();
        super.onDestroy();
    }
}
