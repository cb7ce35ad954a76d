/*
 * Keeps one online game's board, clocks, move list and panels in step with the server, using REST
 * calls for the full game, sync, moves and requests, and hub events for everything pushed while
 * the game runs. Every server state lands in the shared snapshot field, and refreshUi turns that
 * snapshot into visibility, labels and board interactivity. Live moves pass from handleBoardMove
 * to the server and come back through applyMovePlayed, which appends a ply, syncs on a gap or
 * skips a ply it already holds. Once the status is Finished or Aborted, ensureEngine and showPly
 * turn the board into a variation board. Variation moves go to the local engine as one whole line
 * from the start position.
 */
package ir.galvemex.app.ui.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.chess.ui.PersianFormat;
import app.chess.ui.TimeControls;
import app.game.matchmaking.GameChatHandler;
import app.game.matchmaking.GameHubClient;
import app.game.matchmaking.GameSnapshotHandler;
import app.game.matchmaking.HubResultConsumer;
import app.game.matchmaking.OnlineGameListener;
import app.ui.callbacks.ActionResultCallback;
import app.ui.callbacks.CancelRequestCallback;
import app.ui.callbacks.ChatMessageIdFunction;
import app.ui.callbacks.GameDialogClickListener;
import app.ui.callbacks.GameEngineListener;
import app.ui.callbacks.GameErrorHandler;
import app.ui.callbacks.GameLoadCallback;
import app.ui.callbacks.GameMessageSink;
import app.ui.callbacks.GameSnapshotCallback;
import app.ui.callbacks.GameStarter;
import app.ui.callbacks.GameSyncCallback;
import app.ui.callbacks.LiveDataObserver;
import app.ui.callbacks.MoveListAdapter;
import app.ui.callbacks.MovePlayedCallback;
import app.ui.callbacks.OnlineGameCallbacks;
import app.ui.callbacks.OnlineGameClickListener;
import app.ui.callbacks.OnlineGameDismissListener;
import app.ui.callbacks.OnlineGameFetchCallback;
import app.ui.callbacks.OnlineGameLayoutListener;
import app.ui.callbacks.PieceCancelListener;
import app.ui.callbacks.PieceChoiceListener;
import app.ui.callbacks.RematchCallback;
import app.ui.handlers.TimeControlAdapter;
import app.ui.listeners.CoachGameRunnable;
import app.util.PieceButtonStyler;

import databinding.ActivityInvitationBinding;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.databinding.ActivityOnlineGameBinding;
import ir.galvemex.app.databinding.GameControlBinding;
import ir.galvemex.app.engine.StockfishWebEngine;
import ir.galvemex.app.ui.analysis.AnalysisActivity;

/**
 * One online game: the board and clocks kept in step with the server through REST (game, sync,
 * move and the game actions) and the game hub (moves, clocks, presence, draw / takeback / rematch
 * requests, chat, finish). After the game ends the board becomes a variation board on the local
 * engine. Written from what its callbacks and listeners call.
 */
public final class OnlineGameActivity extends AppCompatActivity implements OnlineGameListener {
    /**
     * Marks viewedPly as unset, which the finished-game code reads as the last ply.
     */
    public static final int NO_VALUE = -1;
    /**
     * Intent extra key for the game id; when it is absent, onCreate falls back to the last path
     * segment of the intent's data URI.
     */
    public static final String EXTRA_GAME_ID = "gameId";
    /**
     * Standard chess starting position; fenAfter returns it for ply 0, and submitVariationMove
     * replays every variation line from it.
     */
    public static final String START_FEN = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";

    /**
     * Bound to the main looper, so the clock task and other posted work run on the UI thread and
     * can touch views.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Clock ticker; onResume queues it once and onPause and onDestroy remove it, so it only ticks
     * while the screen is in front.
     */
    public final CoachGameRunnable clockTask = new CoachGameRunnable(2, this);
    /**
     * Chat messages without duplicate ids, kept in id order by addChatMessage.
     */
    public final ArrayList<ApiModels.GameChatMessage> chatMessages = new ArrayList<>();
    /**
     * UCI strings of the variation played after viewedPly; cleared each time showPly starts a new
     * base.
     */
    public final ArrayList variationMoves = new ArrayList();

    /**
     * Inflated in onCreate; nearly every method reads it without a null check, so only
     * refreshClockDisplay is guarded against running before onCreate.
     */
    public ActivityOnlineGameBinding binding;
    public GalveMexApplication app;
    public GalveMexApi api;
    public GameHubClient hubClient;
    /**
     * Null when neither the extra nor the data URI supplied an id; loadGameFromServer then shows a
     * toast and makes no request.
     */
    public String gameId;
    /**
     * The last server state, patched in place by hub events; methods that reach into it first
     * check it for null.
     */
    public ApiModels.GameSnapshot snapshot;
    public MoveListAdapter moveListAdapter;
    /**
     * A single callbacks object used as move-list adapter callback, board move listener and
     * time-control adapter callback.
     */
    public OnlineGameCallbacks callbacks;

    /**
     * Created anew each time the new-game sheet is built; setSearchState toggles its enabled flag.
     */
    public TimeControlAdapter timeControlAdapter;
    public BottomSheetDialog newGameSheet;
    public GameControlBinding newGameSheetBinding;
    /**
     * Held so onDestroy can dismiss it and keep the window from outliving the activity.
     */
    public AlertDialog resultDialog;

    /**
     * Binding of the open chat sheet's content; null while the sheet is closed, which the chat
     * methods check before touching views.
     */
    public ActivityInvitationBinding chatBinding;
    /** The chat sheet while it is open. */
    public BottomSheetDialog finishedDialog;
    /**
     * Helper kept while the chat sheet is open; resizeChatSheet is what it would drive.
     */
    public OnlineGameLayoutListener boardHelper;
    /**
     * Read once in onCreate from the stored feature flag; when false the chat button stays hidden.
     */
    public boolean chatEnabled;
    /**
     * Guards loadChatMessages against asking for the history a second time while a request is
     * still running.
     */
    public boolean chatLoading;
    /** Set once the chat history has arrived. */
    public boolean chatLoaded;
    /**
     * Messages that arrived while the chat sheet was closed; updateChatBadge shows the count on
     * the chat button.
     */
    public int unreadChatCount;

    /**
     * True only while a new-game search started from the sheet is running; onGameCreated and
     * onInfo ignore events when it is false.
     */
    public boolean searching;
    /**
     * Set by handleBoardMove so a second drag cannot send another move before the first is
     * answered; updateInteractivity keeps the board locked while it is set.
     */
    public boolean moveInFlight;
    /**
     * True while an unfinished game is shown at an earlier ply; live moves then update the list
     * but not the board.
     */
    public boolean viewingHistory;
    /** Plies shown while browsing the history (0 is the starting position). */
    public int displayedPly;
    /** Plies of the game the variation board starts from; NO_VALUE until one is chosen. */
    public int viewedPly = NO_VALUE;
    /**
     * FEN the variation board starts from, set by showPly.
     */
    public String baseFen;
    /**
     * Required by updateVariationLegalMoves before the engine is asked for legal moves.
     */
    public boolean variationMode;
    /**
     * Locks the variation board after one move is sent until showPly clears it, so only one line
     * is on the engine at a time.
     */
    public boolean variationSubmitted;
    public StockfishWebEngine engine;

    /**
     * White's remaining time as of clockSetAt; refreshClockDisplay subtracts the time since then
     * for the side to move.
     */
    public long whiteClockMs;
    public long blackClockMs;
    /**
     * SystemClock.elapsedRealtime when the clock values were last set, a monotonic time that
     * changes to the device's wall clock cannot move.
     */
    public long clockSetAt;
    /** Server time minus device time, in milliseconds. */
    public long serverOffsetMs;
    /**
     * Ensures the result dialog is shown at most once, even when several finish events or
     * snapshots arrive.
     */
    public boolean finishedShown;

    /**
     * Builds the intent that opens a game by id; navigateToGame uses it to move to a rematch or a
     * newly created game.
     */
    public static Intent createIntent(Context context, String gameId) {
        return new Intent(context, OnlineGameActivity.class).putExtra(EXTRA_GAME_ID, gameId);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A game id given as an extra wins; a data URI is the fallback, e.g. a URI ending in
        // /game/abc gives the id abc.
        gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        if (gameId == null && getIntent().getData() != null) {
            gameId = getIntent().getData().getLastPathSegment();
        }
        binding = ActivityOnlineGameBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        // The application object supplies the authenticated API, storage, the shared game list and
        // the hub factory.
        app = (GalveMexApplication) getApplication();
        api = app.apiFactory.authApi;
        chatEnabled = app.storageManager.isFeatureEnabled("online_game_chat");

        callbacks = new OnlineGameCallbacks(this);
        moveListAdapter = new MoveListAdapter(callbacks);
        binding.moveList.setAdapter(moveListAdapter);
        // Drags on the board go to the callbacks object, not straight to handleBoardMove.
        binding.board.setMoveListener(callbacks);
        // Locked until a snapshot tells whose turn it is.
        binding.board.setEnabled(false);

        // Each click listener carries an int kind, and the listener class picks the action from
        // it.
        binding.toolbar.setNavigationOnClickListener(new OnlineGameClickListener(this, 8));
        binding.chatButton.setOnClickListener(new OnlineGameClickListener(this, 0));
        binding.takebackButton.setOnClickListener(new OnlineGameClickListener(this, 1));
        binding.resignButton.setOnClickListener(new OnlineGameClickListener(this, 2));
        binding.abortButton.setOnClickListener(new OnlineGameClickListener(this, 3));
        binding.acceptButton.setOnClickListener(new OnlineGameClickListener(this, 4));
        binding.declineButton.setOnClickListener(new OnlineGameClickListener(this, 5));
        binding.claimWinButton.setOnClickListener(new OnlineGameClickListener(this, 6));
        binding.claimDrawButton.setOnClickListener(new OnlineGameClickListener(this, 7));
        binding.liveButton.setOnClickListener(new OnlineGameClickListener(this, 9));
        binding.shareButton.setOnClickListener(new OnlineGameClickListener(this, 11));
        binding.clearVariationButton.setOnClickListener(new OnlineGameClickListener(this, 13));
        binding.firstButton.setOnClickListener(new OnlineGameClickListener(this, 14));
        binding.prevButton.setOnClickListener(new OnlineGameClickListener(this, 15));
        binding.nextButton.setOnClickListener(new OnlineGameClickListener(this, 16));
        binding.analysisButton.setOnClickListener(new OnlineGameClickListener(this, 21));
        binding.rematchButton.setOnClickListener(new OnlineGameClickListener(this, 22));
        binding.newGameButton.setOnClickListener(new OnlineGameClickListener(this, 23));
        binding.tournamentButton.setOnClickListener(new OnlineGameClickListener(this, 24));
        binding.drawButton.setOnClickListener(new OnlineGameClickListener(this, 25));
        // First visibility pass; refreshUi later also requires the viewer to be a player.
        binding.chatButton.setVisibility(chatEnabled ? View.VISIBLE : View.GONE);

        // The card lists the viewer's other running games.
        app.remoteDataSource.games.observe(this, new LiveDataObserver(0, this));
        app.remoteDataSource.refresh();

        // Connects before the game load returns; onConnected only joins the game once a snapshot
        // is held.
        hubClient = new GameHubClient(app.apiFactory);
        hubClient.connect(this);
        loadGameFromServer();
    }

    @Override
    public final void onResume() {
        super.onResume();
        uiHandler.removeCallbacks(clockTask);
        uiHandler.post(clockTask);
    }

    @Override
    public final void onPause() {
        uiHandler.removeCallbacks(clockTask);
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        uiHandler.removeCallbacksAndMessages(null);
        if (hubClient != null) {
            hubClient.shutdown();
        }
        if (engine != null) {
            // Frees the engine's WebView; without this the page and its engine would keep running
            // after the screen closes.
            engine.destroy();
        }
        // Dialogs still open are dismissed so none outlives the activity's window.
        if (finishedDialog != null) {
            finishedDialog.dismiss();
        }
        if (newGameSheet != null) {
            newGameSheet.dismiss();
        }
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
        super.onDestroy();
    }

    // ---- loading and syncing ----

    public final void loadGameFromServer() {
        if (gameId == null) {
            showToast("بازی پیدا نشد.");
            return;
        }
        binding.loadingProgress.setVisibility(View.VISIBLE);
        api.game(gameId).enqueue(new GameLoadCallback(this));
    }

    /** Joins the game's live events on the hub; the answer is the current snapshot. */
    public final void joinGame() {
        if (gameId == null || !hubClient.isConnected()) {
            return;
        }
        GameMessageSink sink = new GameMessageSink(this);
        // The two handlers share one sink and differ only in their kind, 0 and 1.
        hubClient.hubConnection.invoke(ApiModels.GameSnapshot.class, "JoinGame", gameId)
                .subscribe(new GameSnapshotHandler(hubClient, sink, 0), new GameSnapshotHandler(hubClient, sink, 1));
    }

    /**
     * Asks the server for what changed since the moves held, e.g. with 12 moves held it calls
     * syncGame(gameId, 12); without any snapshot it falls back to a full load.
     */
    public final void syncGame() {
        if (snapshot == null) {
            loadGameFromServer();
            return;
        }
        api.syncGame(gameId, snapshot.moves.size()).enqueue(new GameSyncCallback(this));
    }

    /**
     * Installs a snapshot from any source and redraws everything from it; static, taking the
     * activity as a.
     */
    public static void applySnapshot(OnlineGameActivity a, ApiModels.GameSnapshot s) {
        if (s == null) {
            return;
        }
        // Null lists are replaced with empty ones, so later code can call size() and isEmpty() on
        // moves and legalMoves without a null check.
        if (s.moves == null) {
            s.moves = new ArrayList<>();
        }
        if (s.legalMoves == null) {
            s.legalMoves = new ArrayList<>();
        }
        // Assigned before the calls below, since viewerIsBlack, isFinished and showPly all read
        // the snapshot field.
        a.snapshot = s;
        a.updateServerTime(s.serverTimeUtc);
        a.binding.board.setFlipped(a.viewerIsBlack());
        a.moveListAdapter.setMoves(s.moves);
        // Scrolls to the newest move, e.g. with 30 moves to row 29; an empty list is not scrolled.
        if (!s.moves.isEmpty()) {
            a.binding.moveList.scrollToPosition(s.moves.size() - 1);
        }
        a.setClockTimes(s.whiteMilliseconds, s.blackMilliseconds);
        // A finished game keeps a chosen viewedPly if it still fits, e.g. 5 of 40 moves stays at
        // 5, while NO_VALUE or a ply past the end shows the final position.
        if (a.isFinished()) {
            a.viewingHistory = false;
            a.ensureEngine();
            a.showPly(a.viewedPly < 0 || a.viewedPly > s.moves.size() ? s.moves.size() : a.viewedPly);
        } else if (a.viewingHistory) {
            a.showHistoryPly(Math.min(a.displayedPly, s.moves.size()));
        } else {
            a.binding.board.setFen(s.fen);
            a.binding.board.setLastMove(s.moves.isEmpty() ? null : s.moves.get(s.moves.size() - 1).uci);
        }
        a.refreshUi();
    }

    /**
     * Offset is server time minus device time, e.g. server ms 10000 and device ms 8000 give +2000;
     * unparseable or missing text keeps the previous offset.
     */
    public final void updateServerTime(String serverTimeUtc) {
        Long server = parseUtc(serverTimeUtc);
        if (server != null) {
            serverOffsetMs = server - System.currentTimeMillis();
        }
    }

    /**
     * Server clock values restart the local countdown from this moment.
     */
    public final void setClockTimes(long whiteMs, long blackMs) {
        whiteClockMs = whiteMs;
        blackClockMs = blackMs;
        clockSetAt = SystemClock.elapsedRealtime();
        refreshClockDisplay();
    }

    /** Runs every 40 ms (CoachGameRunnable kind 2); only the side to move loses time. */
    public final void refreshClockDisplay() {
        // The clock task can fire before onCreate has inflated the views.
        if (binding == null) {
            return;
        }
        long white = whiteClockMs;
        long black = blackClockMs;
        ApiModels.GameSnapshot s = snapshot;
        // Time only runs for a started clock in an Active game; status is compared ignoring case.
        if (s != null && s.clockStarted && "Active".equalsIgnoreCase(s.status)) {
            long elapsed = SystemClock.elapsedRealtime() - clockSetAt;
            if (s.whiteTurn) {
                white -= elapsed;
            } else {
                black -= elapsed;
            }
        }
        // The viewer's own clock is at the bottom, so for a black viewer white's time goes on top.
        boolean black0 = viewerIsBlack();
        long top = black0 ? white : black;
        long bottom = black0 ? black : white;
        binding.topClock.setText(PersianFormat.formatClock(top, true));
        binding.bottomClock.setText(PersianFormat.formatClock(bottom, true));
    }

    // ---- screen state ----

    public final void refreshUi() {
        ApiModels.GameSnapshot s = snapshot;
        if (s == null) {
            return;
        }
        boolean black = viewerIsBlack();
        // The top name is the opponent's, so for a black viewer it shows white's name and rating.
        binding.topName.setText(playerLabel(black ? s.whiteName : s.blackName, black ? s.whiteRating : s.blackRating));
        binding.bottomName.setText(playerLabel(black ? s.blackName : s.whiteName, black ? s.blackRating : s.whiteRating));
        boolean finished = isFinished();
        binding.statusText.setText(statusLabel());
        boolean player = !s.spectator;
        // Live actions are for players of an unfinished game; spectators never see them.
        binding.liveActions.setVisibility(player && !finished ? View.VISIBLE : View.GONE);
        // Abort is offered only before the clocks run.
        binding.abortButton.setVisibility(s.clockStarted ? View.GONE : View.VISIBLE);
        // Takeback stays disabled while the viewer's own request is pending or before any move.
        binding.takebackButton.setEnabled(!s.viewerRequestedTakeback && !s.moves.isEmpty());
        binding.finishedActions.setVisibility(finished ? View.VISIBLE : View.GONE);
        // Rematch and new game are for players outside tournaments; a tournament game offers only
        // the tournament button.
        binding.rematchButton.setVisibility(player && !isTournamentGame() ? View.VISIBLE : View.GONE);
        binding.rematchButton.setEnabled(!s.viewerRequestedRematch);
        binding.newGameButton.setVisibility(player && !isTournamentGame() ? View.VISIBLE : View.GONE);
        binding.tournamentButton.setVisibility(isTournamentGame() ? View.VISIBLE : View.GONE);
        // Overrides the visibility set in onCreate by also hiding chat from spectators.
        binding.chatButton.setVisibility(chatEnabled && player ? View.VISIBLE : View.GONE);
        // The panel and button updates run after the snapshot fields above are read, and the clock
        // redraw comes last.
        updateRequestPanel();
        updateDisconnectPanel();
        updateInteractivity();
        updateNavigationButtons();
        updateChatBadge();
        refreshClockDisplay();
    }

    /**
     * Shows at most one request at a time, by priority: a draw offer, then a takeback request
     * while the game runs, and a rematch request only after it ends.
     */
    public final void updateRequestPanel() {
        ApiModels.GameSnapshot s = snapshot;
        String text = null;
        if (s != null && !s.spectator) {
            if (!isFinished() && s.opponentOfferedDraw) {
                text = "حریف پیشنهاد مساوی داده است.";
            } else if (!isFinished() && s.opponentRequestedTakeback) {
                text = "حریف درخواست بازگشت آخرین حرکت را دارد.";
            } else if (isFinished() && s.opponentRequestedRematch) {
                text = "حریف درخواست بازی مجدد دارد.";
            }
        }
        // Spectators and games with no open request leave text null, and the panel is hidden.
        if (text == null) {
            hideRequestPanel();
            return;
        }
        binding.requestText.setText(text);
        binding.requestPanel.setVisibility(View.VISIBLE);
    }

    public final void hideRequestPanel() {
        binding.requestPanel.setVisibility(View.GONE);
    }

    /**
     * Shown only to a player of an unfinished game whose opponent has a disconnect time.
     */
    public final void updateDisconnectPanel() {
        ApiModels.GameSnapshot s = snapshot;
        if (s == null || s.spectator || isFinished() || s.opponentDisconnectedAtUtc == null) {
            binding.disconnectPanel.setVisibility(View.GONE);
            return;
        }
        // The claim opens when server-adjusted now reaches the claim time, e.g. device 1000 ms
        // plus offset 2000 ms is 3000 ms, so a claim time of 2500 is claimable; a missing or
        // unparseable time keeps the waiting text.
        Long claimAt = parseUtc(s.disconnectClaimAvailableAtUtc);
        boolean claimable = claimAt != null && System.currentTimeMillis() + serverOffsetMs >= claimAt;
        binding.disconnectText.setText(claimable
                ? "حریف از بازی خارج شده است؛ می‌توانی نتیجه را ثبت کنی."
                : "اتصال حریف قطع شده است؛ منتظر بازگشت او هستیم.");
        // Win and draw claims unlock together and only when claimable.
        binding.claimWinButton.setEnabled(claimable);
        binding.claimDrawButton.setEnabled(claimable);
        binding.disconnectPanel.setVisibility(View.VISIBLE);
    }

    /** The board takes moves only on the viewer's turn, at the live position, with none in flight. */
    public final void updateInteractivity() {
        ApiModels.GameSnapshot s = snapshot;
        if (s == null) {
            binding.board.setEnabled(false);
            return;
        }
        // After the game the variation board code owns the board's enabled state and legal moves,
        // so they are left as they are.
        if (isFinished()) {
            return;
        }
        boolean white = !viewerIsBlack();
        // The turn matches when whiteTurn equals the viewer being white, e.g. a black viewer moves
        // only when whiteTurn is false.
        boolean interactive = !s.spectator && "Active".equalsIgnoreCase(s.status) && s.whiteTurn == white
                && !viewingHistory && !moveInFlight;
        binding.board.setMovableColor(white);
        // Legal moves are handed to the board only when it is interactive; otherwise an empty
        // list.
        binding.board.setLegalMoves(interactive && s.legalMoves != null ? s.legalMoves : Collections.<String>emptyList());
        binding.board.setEnabled(interactive);
    }

    /**
     * Example: 10 moves with the live position shown and no variation enables first and previous
     * and disables next; live is disabled unless browsing.
     */
    public final void updateNavigationButtons() {
        int total = snapshot == null ? 0 : snapshot.moves.size();
        int shown;
        if (isFinished()) {
            // After the game the shown ply is viewedPly, or the last ply while it is NO_VALUE.
            shown = viewedPly < 0 ? total : viewedPly;
        } else {
            shown = viewingHistory ? displayedPly : total;
        }
        binding.firstButton.setEnabled(shown > 0);
        binding.prevButton.setEnabled(shown > 0);
        binding.nextButton.setEnabled(shown < total);
        // Live also acts as a way back from a variation, so it stays enabled while variation moves
        // exist.
        binding.liveButton.setEnabled(shown < total || viewingHistory || !variationMoves.isEmpty());
        binding.clearVariationButton.setEnabled(!variationMoves.isEmpty());
    }

    // ---- history ----

    /** Shows the position after ply moves; the live position ends the browsing. */
    public final void showHistoryPly(int ply) {
        if (snapshot == null) {
            return;
        }
        int total = snapshot.moves.size();
        if (isFinished()) {
            showPly(Math.max(0, Math.min(ply, total)));
            return;
        }
        // Stepping to or past the last ply ends browsing instead of marking the live position as
        // history.
        if (ply >= total) {
            showCurrentPosition();
            return;
        }
        // Negative plies show the starting position.
        ply = Math.max(0, ply);
        viewingHistory = true;
        displayedPly = ply;
        binding.board.setFen(fenAfter(ply));
        // The highlighted move for ply p is move p-1 of the list; ply 0 has none.
        binding.board.setLastMove(ply == 0 ? null : snapshot.moves.get(ply - 1).uci);
        selectMove(ply);
        // Browsing makes updateInteractivity lock the board.
        updateInteractivity();
        updateNavigationButtons();
    }

    /**
     * Returns an unfinished game to the live position and ends browsing; for a finished game it
     * restarts the variation board at the final ply.
     */
    public final void showCurrentPosition() {
        if (snapshot == null) {
            return;
        }
        if (isFinished()) {
            showPly(snapshot.moves.size());
            return;
        }
        viewingHistory = false;
        displayedPly = snapshot.moves.size();
        binding.board.setFen(snapshot.fen);
        binding.board.setLastMove(snapshot.moves.isEmpty() ? null : snapshot.moves.get(snapshot.moves.size() - 1).uci);
        selectMove(snapshot.moves.size());
        updateInteractivity();
        updateNavigationButtons();
    }

    /** Drops a move waiting on the board; after the game it clears the variation too. */
    public final void clearPendingMove() {
        // Restarting showPly at the same base drops the variation and its pending move; NO_VALUE
        // means the last ply.
        if (isFinished() && snapshot != null) {
            showPly(viewedPly < 0 ? snapshot.moves.size() : viewedPly);
            return;
        }
        binding.board.clearPendingMove();
    }

    /**
     * Both Finished and Aborted count as over, compared ignoring case; no snapshot means not
     * finished.
     */
    public final boolean isFinished() {
        return snapshot != null && ("Finished".equalsIgnoreCase(snapshot.status) || "Aborted".equalsIgnoreCase(snapshot.status));
    }

    public final boolean isTournamentGame() {
        // A slug made only of spaces counts as no tournament.
        return snapshot != null && snapshot.tournamentSlug != null && !snapshot.tournamentSlug.trim().isEmpty();
    }

    // ---- moves ----

    public final void handleBoardMove(String from, String to, String promotion) {
        // A second move while one is in flight is dropped.
        if (snapshot == null || moveInFlight) {
            return;
        }
        moveInFlight = true;
        binding.board.setEnabled(false);
        ApiModels.MoveRequest request = new ApiModels.MoveRequest();
        request.from = from;
        request.to = to;
        request.promotion = promotion;
        // The move request's callback reports the answer; the move is drawn only once a played
        // move arrives.
        api.move(gameId, request).enqueue(new MovePlayedCallback(this));
    }

    /**
     * Applies a played move, whether it comes back from the move request or over the hub. A ply
     * already held is skipped; a gap means moves were missed, so the game is synced instead.
     */
    public final void applyMovePlayed(ApiModels.MovePlayed played) {
        ApiModels.GameSnapshot s = snapshot;
        // An event naming a different game is ignored; one without a game id is accepted.
        if (s == null || played == null || played.gameId != null && !played.gameId.equalsIgnoreCase(gameId)) {
            return;
        }
        int held = s.moves.size();
        if (played.ply > held + 1) {
            syncGame();
            return;
        }
        if (played.ply == held + 1) {
            // Builds the UCI string from the squares, e.g. e7, e8 and promotion q give e7e8q.
            ApiModels.Move move = new ApiModels.Move();
            move.ply = played.ply;
            move.san = played.san;
            move.uci = played.from + played.to + (played.promotion == null ? "" : played.promotion);
            move.fen = played.fen;
            s.moves.add(move);
            // The snapshot takes the position, turn, legal moves and clock state from the event,
            // and any open draw or takeback request lapses with the new move.
            s.fen = played.fen;
            s.whiteTurn = played.whiteTurn;
            s.legalMoves = played.legalMoves;
            s.clockStarted = played.clockStarted;
            s.firstMoveDeadlineUtc = played.firstMoveDeadlineUtc;
            s.opponentOfferedDraw = false;
            s.opponentRequestedTakeback = false;
            s.viewerRequestedTakeback = false;
            updateServerTime(played.serverTimeUtc);
            setClockTimes(played.whiteMilliseconds, played.blackMilliseconds);
            moveListAdapter.setMoves(s.moves);
            binding.moveList.scrollToPosition(s.moves.size() - 1);
            // While browsing history only the list grows; the board stays on the ply being viewed.
            if (!viewingHistory) {
                binding.board.setFen(played.fen);
                binding.board.setLastMove(move.uci);
            }
        }
        // The finish is handled even when the ply was already held; the event is copied into a
        // GameFinished and refreshUi is left to onGameFinished.
        if (played.finished) {
            ApiModels.GameFinished finished = new ApiModels.GameFinished();
            finished.gameId = gameId;
            finished.result = played.result;
            finished.termination = played.termination;
            finished.whiteRating = played.whiteRating;
            finished.blackRating = played.blackRating;
            finished.whiteRatingDelta = played.whiteRatingDelta;
            finished.blackRatingDelta = played.blackRatingDelta;
            finished.status = "Finished";
            onGameFinished(finished);
            return;
        }
        refreshUi();
    }

    /**
     * Offers the four promotion pieces in one row; labels, values and glyphs line up by index, so
     * button i returns values[i].
     */
    public final void showPromotionDialog(String from, String to, boolean white) {
        String[] labels = {"وزیر", "رخ", "فیل", "اسب"};
        String[] values = {"q", "r", "b", "n"};
        // Uppercase piece letters are white pieces and lowercase black, so the glyphs match the
        // mover's color.
        char[] glyphs = white ? new char[]{'Q', 'R', 'B', 'N'} : new char[]{'q', 'r', 'b', 'n'};
        LinearLayout options = new LinearLayout(this);
        options.setOrientation(LinearLayout.HORIZONTAL);
        options.setGravity(Gravity.CENTER);
        int padding = dp(8);
        options.setPadding(padding, padding, padding, padding);
        // Cancelling the dialog goes to PieceCancelListener, so a promotion that is dismissed does
        // not leave a half-made move.
        AlertDialog dialog = new MaterialAlertDialogBuilder(this).setView(options)
                .setOnCancelListener(new PieceCancelListener(this, 0)).create();
        for (int i = 0; i < 4; ++i) {
            MaterialButton button = new MaterialButton(this, null);
            PieceButtonStyler.style(button, glyphs[i], labels[i], 44, 52);
            button.setMinHeight(dp(76));
            button.setOnClickListener(new PieceChoiceListener(this, dialog, from, to, values, i, 0));
            // Width 0 with weight 1 splits the row into four equal buttons; half the padding on
            // each side gives a full padding between neighbours.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
            params.setMargins(padding / 2, 0, padding / 2, 0);
            options.addView(button, params);
        }
        dialog.show();
    }

    // ---- the finished game and its variation board ----

    public final void onGameFinished(ApiModels.GameFinished finished) {
        ApiModels.GameSnapshot s = snapshot;
        if (s == null || finished == null || finished.gameId != null && !finished.gameId.equalsIgnoreCase(gameId)) {
            return;
        }
        // A missing status is taken as Finished, so isFinished holds from here on.
        s.status = finished.status == null ? "Finished" : finished.status;
        s.result = finished.result;
        s.termination = finished.termination;
        // Ratings are replaced only when the event carries them.
        if (finished.whiteRating != null) {
            s.whiteRating = finished.whiteRating;
        }
        if (finished.blackRating != null) {
            s.blackRating = finished.blackRating;
        }
        // Clears move locks and browsing, since the board now serves the variation board.
        moveInFlight = false;
        viewingHistory = false;
        // The engine is made before showPly, which asks it for legal moves.
        ensureEngine();
        showPly(s.moves.size());
        refreshUi();
        // The shared list of running games is refreshed, since this game no longer runs.
        app.remoteDataSource.refresh();
        // finishedShown limits the dialog to one showing, and a closing activity gets none.
        if (finishedShown || isFinishing()) {
            return;
        }
        finishedShown = true;
        View view = getLayoutInflater().inflate(R.layout.dialog_game_finished, null, false);
        ((TextView) view.findViewById(R.id.resultTitle)).setText(resultLabel(s.result));
        // The rating change is the viewer's color's, e.g. +12 shows with a plus sign, while -8 or
        // 0 show as formatted.
        int delta = viewerIsBlack() ? finished.blackRatingDelta : finished.whiteRatingDelta;
        String detail = terminationLabel(s.termination);
        if (s.rated && !s.spectator) {
            detail = detail + " · ریتینگ " + (delta > 0 ? "+" : "") + PersianFormat.formatNumber(delta);
        }
        ((TextView) view.findViewById(R.id.resultDetail)).setText(detail);
        // Each dialog button gets the dialog itself, so the listener can dismiss it after acting.
        resultDialog = new MaterialAlertDialogBuilder(this).setView(view).create();
        boolean player = !s.spectator;
        View rematch = view.findViewById(R.id.rematch);
        View newGame = view.findViewById(R.id.newGame);
        View tournament = view.findViewById(R.id.tournament);
        rematch.setVisibility(player && !isTournamentGame() ? View.VISIBLE : View.GONE);
        newGame.setVisibility(player && !isTournamentGame() ? View.VISIBLE : View.GONE);
        tournament.setVisibility(isTournamentGame() ? View.VISIBLE : View.GONE);
        rematch.setOnClickListener(new GameDialogClickListener(this, resultDialog, 0));
        newGame.setOnClickListener(new GameDialogClickListener(this, resultDialog, 1));
        tournament.setOnClickListener(new GameDialogClickListener(this, resultDialog, 2));
        view.findViewById(R.id.analysis).setOnClickListener(new GameDialogClickListener(this, resultDialog, 3));
        resultDialog.show();
    }

    /** The variation board runs on the local engine, started once the game is over. */
    public final void ensureEngine() {
        // The engine and its WebView are built once and reused for every variation until onDestroy
        // destroys them.
        if (engine == null) {
            engine = new StockfishWebEngine(new WebView(this), new GameEngineListener(this));
        }
    }

    /** Starts the variation board from the position after ply moves of the game. */
    public final void showPly(int ply) {
        if (snapshot == null) {
            return;
        }
        ply = Math.max(0, Math.min(ply, snapshot.moves.size()));
        viewedPly = ply;
        displayedPly = ply;
        variationMoves.clear();
        variationSubmitted = false;
        baseFen = fenAfter(ply);
        selectMove(ply);
        showReviewPosition();
        updateVariationLegalMoves();
        updateNavigationButtons();
    }

    /**
     * Draws baseFen; the highlight is the last variation move, else the game move that led to
     * viewedPly, else none.
     */
    public final void showReviewPosition() {
        if (baseFen == null) {
            return;
        }
        binding.board.setFen(baseFen);
        String last;
        if (!variationMoves.isEmpty()) {
            last = (String) variationMoves.get(variationMoves.size() - 1);
        } else {
            last = viewedPly > 0 && snapshot != null ? snapshot.moves.get(viewedPly - 1).uci : null;
        }
        binding.board.setLastMove(last);
        updateNavigationButtons();
    }

    /** Asks the engine for the legal moves of baseFen; the board stays locked until they arrive. */
    public final void updateVariationLegalMoves() {
        // Locked first so no move can be made at baseFen before the engine's list arrives.
        binding.board.setLegalMoves(Collections.<String>emptyList());
        binding.board.setEnabled(false);
        // Needs variation mode, a built engine that has reported ready, and a base position; if
        // any is missing the board stays locked.
        if (variationMode && engine != null && engine.isReady() && baseFen != null) {
            engine.legalMoves(baseFen);
        }
    }

    /**
     * Reads the side-to-move field of baseFen, e.g. a FEN whose second field is b lets black move;
     * a FEN with one field defaults to white.
     */
    public final void updateMovableColor() {
        if (baseFen == null) {
            return;
        }
        String[] fields = baseFen.trim().split("\\s+");
        binding.board.setMovableColor(fields.length < 2 || "w".equals(fields[1]));
    }

    /** Plays the game up to viewedPly, the variation so far and the new move on the engine. */
    public final void submitVariationMove(String from, String to, String promotion) {
        if (!isFinished() || engine == null || !engine.isReady() || variationSubmitted || snapshot == null) {
            binding.board.clearPendingMove();
            return;
        }
        variationSubmitted = true;
        binding.board.setEnabled(false);
        ArrayList line = new ArrayList();
        // A NO_VALUE viewedPly counts as 0, and the loop stops at the held moves.
        int start = Math.max(0, viewedPly);
        for (int i = 0; i < start && i < snapshot.moves.size(); i++) {
            line.add(snapshot.moves.get(i).uci);
        }
        line.addAll(variationMoves);
        // Example: viewedPly 3, variation g1f3 and the new move e7e5 send five UCI moves, all
        // replayed from START_FEN.
        line.add(from + to + (promotion == null ? "" : promotion));
        engine.playLine(START_FEN, line);
    }

    /**
     * Builds PGN move text from the SAN of each move and opens the analysis screen with it.
     */
    public final void openAnalysis() {
        if (snapshot == null) {
            return;
        }
        StringBuilder pgn = new StringBuilder();
        for (ApiModels.Move move : snapshot.moves) {
            // Odd plies start a move number, ply 1 gives 1 and ply 3 gives 2, so the text reads 1.
            // e4 e5 2. Nf3; the trailing space is trimmed.
            if (move.ply % 2 == 1) {
                pgn.append((move.ply + 1) / 2).append(". ");
            }
            pgn.append(move.san).append(' ');
        }
        startActivity(new Intent(this, AnalysisActivity.class).putExtra("pgn", pgn.toString().trim()));
    }

    // ---- requests ----

    public final void respondToRequest(boolean accept) {
        ApiModels.GameSnapshot s = snapshot;
        if (s == null) {
            return;
        }
        if (!isFinished() && s.opponentOfferedDraw) {
            s.opponentOfferedDraw = false;
            api.respondDraw(gameId, new ApiModels.BooleanRequest(accept))
                    .enqueue(new ActionResultCallback(this, accept ? "مساوی پذیرفته شد." : "پیشنهاد مساوی رد شد."));
        } else if (!isFinished() && s.opponentRequestedTakeback) {
            s.opponentRequestedTakeback = false;
            api.respondTakeback(gameId, new ApiModels.BooleanRequest(accept)).enqueue(new CancelRequestCallback(this, accept));
        } else if (isFinished() && s.opponentRequestedRematch) {
            s.opponentRequestedRematch = false;
            // Accepting a rematch request is the same as asking for one, which may jump straight
            // to an existing rematch game.
            if (accept) {
                requestRematch();
            } else {
                api.declineRematch(gameId).enqueue(new ActionResultCallback(this, "درخواست بازی مجدد رد شد."));
            }
        }
        hideRequestPanel();
    }

    /**
     * When the server already names a rematch game it is opened; otherwise the request is marked
     * pending and the button stays disabled until an answer.
     */
    public final void requestRematch() {
        if (snapshot == null) {
            return;
        }
        if (snapshot.rematchGameId != null && !snapshot.rematchGameId.isEmpty()) {
            navigateToGame(snapshot.rematchGameId);
            return;
        }
        snapshot.viewerRequestedRematch = true;
        binding.rematchButton.setEnabled(false);
        api.rematch(gameId).enqueue(new RematchCallback(this));
    }

    /**
     * Opens the other game in a new activity and closes this one; once finishing, further calls do
     * nothing, so two events naming the game open it only once.
     */
    public final void navigateToGame(String nextGameId) {
        if (nextGameId == null || nextGameId.isEmpty() || isFinishing()) {
            return;
        }
        startActivity(createIntent(this, nextGameId));
        finish();
    }

    // ---- a new game from the finished one ----

    public final void showNewGameSheet() {
        if (newGameSheet != null && newGameSheet.isShowing()) {
            return;
        }
        GameControlBinding sheet = GameControlBinding.inflate(getLayoutInflater());
        newGameSheetBinding = sheet;
        timeControlAdapter = new TimeControlAdapter(true, callbacks);
        sheet.timeControlList.setAdapter(timeControlAdapter);
        timeControlAdapter.submitList(TimeControls.createTimeControls());
        newGameSheet = new BottomSheetDialog(this);
        newGameSheet.setContentView(sheet.root);
        newGameSheet.setOnDismissListener(new OnlineGameDismissListener(this, 1));
        // A new sheet starts idle, with its status line and progress hidden.
        searching = false;
        setSearchState("", false);
        newGameSheet.show();
        api.timeControls().enqueue(new OnlineGameFetchCallback(this, sheet));
    }

    /**
     * Shows search text and progress in the new-game sheet and disables the time-control choices
     * while busy; with no sheet it does nothing.
     */
    public final void setSearchState(String text, boolean busy) {
        GameControlBinding sheet = newGameSheetBinding;
        if (sheet == null) {
            return;
        }
        // Text made only of spaces counts as none and hides the status line.
        boolean hasText = text != null && !text.trim().isEmpty();
        sheet.searchStatus.setText(text);
        sheet.searchStatus.setVisibility(hasText ? View.VISIBLE : View.GONE);
        sheet.searchProgress.setVisibility(busy ? View.VISIBLE : View.GONE);
        sheet.timeControlGroup.setEnabled(!busy);
        if (timeControlAdapter != null) {
            timeControlAdapter.enabled = !busy;
            timeControlAdapter.notifyDataSetChanged();
        }
    }

    // ---- chat ----

    public final void sendChatMessage() {
        ActivityInvitationBinding chat = chatBinding;
        if (chat == null || gameId == null) {
            return;
        }
        String text = chat.messageInput.getText() == null ? "" : chat.messageInput.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        if (!hubClient.isConnected()) {
            chat.chatStatusText.setText("ارتباط زنده برقرار نیست؛ کمی بعد دوباره بفرست.");
            return;
        }
        // The send button stays disabled until the hub handlers report back.
        chat.sendButton.setEnabled(false);
        chat.chatStatusText.setText("");
        GameErrorHandler target = new GameErrorHandler(this);
        hubClient.hubConnection.invoke(ApiModels.GameChatMessage.class, "SendChatMessage", gameId, text)
                .subscribe(new GameChatHandler(hubClient, target, 0), new GameChatHandler(hubClient, target, 1));
    }

    /** Loads the chat history once (again when forced); before the hub connects it waits. */
    public final void loadChatMessages(boolean force) {
        // While loading, without a game id, or already loaded and not forced, it only redraws the
        // messages held.
        if (chatLoading || gameId == null || chatLoaded && !force) {
            renderChat();
            return;
        }
        // Without a hub the sheet shows a waiting line; onConnected calls this again while the
        // sheet is open.
        if (!hubClient.isConnected()) {
            if (chatBinding != null) {
                chatBinding.chatStatusText.setText("در انتظار اتصال زنده…");
            }
            return;
        }
        // Set before the call so a second open does not ask again; the history's handlers are
        // where it is cleared.
        chatLoading = true;
        if (chatBinding != null) {
            chatBinding.chatStatusText.setText("در حال دریافت پیام‌ها…");
        }
        GameStarter target = new GameStarter(this);
        hubClient.hubConnection.invoke(ApiModels.GameChatMessage[].class, "GetChatMessages", gameId)
                .subscribe(new HubResultConsumer(hubClient, target, 0), new HubResultConsumer(hubClient, target, 1));
    }

    /** Adds a message not held yet, keeping the list in id order; false when nothing changed. */
    public final boolean addChatMessage(ApiModels.GameChatMessage message) {
        if (message == null || message.gameId != null && !message.gameId.equalsIgnoreCase(gameId)) {
            return false;
        }
        // Example: with ids 3 and 5 held, id 4 is added and sorted to 3, 4, 5, while another id 5
        // returns false.
        for (ApiModels.GameChatMessage held : chatMessages) {
            if (held.id == message.id) {
                return false;
            }
        }
        chatMessages.add(message);
        // Sorting after each add keeps the list in id order even when messages arrive out of
        // order.
        chatMessages.sort(Comparator.comparingLong(new ChatMessageIdFunction()));
        return true;
    }

    /**
     * Rebuilds every chat row from chatMessages each call, then scrolls to the newest.
     */
    public final void renderChat() {
        ActivityInvitationBinding chat = chatBinding;
        if (chat == null) {
            return;
        }
        chat.messagesLayout.removeAllViews();
        String myColor = snapshot == null ? null : snapshot.viewerColor;
        for (ApiModels.GameChatMessage message : chatMessages) {
            TextView line = new TextView(this);
            // A message is the viewer's when its sender color matches the viewer's color, ignoring
            // case; a spectator with no color sees none as their own.
            boolean mine = myColor != null && myColor.equalsIgnoreCase(message.senderColor);
            line.setText((message.senderName == null ? "" : message.senderName + ": ") + message.message);
            line.setGravity(mine ? Gravity.START : Gravity.END);
            line.setPadding(0, dp(4), 0, dp(4));
            chat.messagesLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        chat.emptyText.setVisibility(chatMessages.isEmpty() ? View.VISIBLE : View.GONE);
        // Posted so the scroll runs after the new rows are laid out; the sheet may have closed by
        // then, hence the check.
        chat.scrollView.post(() -> {
            if (chatBinding != null) {
                chatBinding.scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Example: three unread messages show the chat title followed by (3) in Persian digits; zero
     * shows the title alone.
     */
    public final void updateChatBadge() {
        String label = getString(R.string.play_chat_title);
        binding.chatButton.setText(unreadChatCount > 0 ? label + " (" + PersianFormat.formatNumber(unreadChatCount) + ")" : label);
    }

    /** Keeps the message list within the part of the window the keyboard leaves free. */
    public final void resizeChatSheet() {
        ActivityInvitationBinding chat = chatBinding;
        if (chat == null) {
            return;
        }
        Rect visible = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        // The list takes 40 percent of the visible height, at least 120 dp, e.g. 1000 px gives 400
        // px, and 250 px at density 2 gives 240 px.
        int height = Math.max(dp(120), (int) (visible.height() * 0.4F));
        ViewGroup.LayoutParams params = chat.scrollView.getLayoutParams();
        // Params are set only when the height changes, since setting them asks for a new layout
        // pass.
        if (params != null && params.height != height) {
            params.height = height;
            chat.scrollView.setLayoutParams(params);
        }
    }

    /** Shows the outcome of a chat send or load in the chat sheet's status line. */
    public static void applyChatSendResult(OnlineGameActivity activity, String message) {
        if (activity.chatBinding != null) {
            activity.chatBinding.chatStatusText.setText(message == null ? "" : message);
        }
    }

    // ---- dialogs and messages ----

    public final void showToast(String message) {
        if (message != null && !message.isEmpty()) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The action runs only on the confirm button; cancel just closes the dialog.
     */
    public final void showConfirmDialog(String title, String message, Runnable action) {
        new MaterialAlertDialogBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("انصراف", null)
                .setPositiveButton("تأیید", (dialog, which) -> action.run())
                .show();
    }

    // ---- game hub events ----

    @Override
    public final void onConnected() {
        binding.connectionStatus.setText("● زنده");
        if (snapshot != null) {
            joinGame();
            syncGame();
        }
        if (chatBinding != null) {
            loadChatMessages(false);
        }
    }

    @Override
    public final void onReconnecting() {
        binding.connectionStatus.setText("● در حال اتصال دوباره…");
    }

    @Override
    public final void onStatusMessage(String message) {
        showToast(message);
    }

    @Override
    public final void onMovePlayed(ApiModels.MovePlayed movePlayed) {
        applyMovePlayed(movePlayed);
    }

    /**
     * Takes the turn and both clocks from a clock event; events for another game are ignored.
     */
    @Override
    public final void onClockSync(ApiModels.ClockSync clockSync) {
        if (snapshot == null || clockSync == null || clockSync.gameId != null && !clockSync.gameId.equalsIgnoreCase(gameId)) {
            return;
        }
        updateServerTime(clockSync.serverTimeUtc);
        snapshot.whiteTurn = clockSync.whiteTurn;
        setClockTimes(clockSync.whiteMilliseconds, clockSync.blackMilliseconds);
    }

    /**
     * Stores both sides' presence and the opponent's disconnect time, chosen by the viewer's
     * color.
     */
    @Override
    public final void onPlayerPresence(ApiModels.PlayerPresence presence) {
        if (snapshot == null || presence == null || presence.gameId != null && !presence.gameId.equalsIgnoreCase(gameId)) {
            return;
        }
        snapshot.whiteConnected = presence.whiteConnected;
        snapshot.blackConnected = presence.blackConnected;
        // A viewer who is not black, including a spectator, reads black's disconnect time as the
        // opponent's.
        snapshot.opponentDisconnectedAtUtc = viewerIsBlack() ? presence.whiteDisconnectedAtUtc : presence.blackDisconnectedAtUtc;
        updateServerTime(presence.serverTimeUtc);
        updateDisconnectPanel();
        // The claim time comes with the game state.
        syncGame();
    }

    /**
     * Flags a draw offer for the request panel; ignored before a snapshot exists.
     */
    @Override
    public final void onDrawOffered() {
        if (snapshot != null) {
            snapshot.opponentOfferedDraw = true;
            updateRequestPanel();
        }
    }

    @Override
    public final void onDrawDeclined() {
        showToast("حریف پیشنهاد مساوی را نپذیرفت.");
    }

    /**
     * Records the opponent's takeback request with its ply and expiry for the request panel.
     */
    @Override
    public final void onTakebackResponse(ApiModels.TakebackResponse response) {
        if (snapshot == null || response == null) {
            return;
        }
        snapshot.opponentRequestedTakeback = true;
        snapshot.takebackRequestedPly = response.ply;
        snapshot.takebackExpiresAtUtc = response.takebackExpiresAtUtc;
        updateRequestPanel();
    }

    /**
     * Both sides' takeback flags clear on any outcome; an accepted and reverted takeback replaces
     * the move list and position.
     */
    @Override
    public final void onTakebackResolved(ApiModels.TakebackResponse response, boolean accepted) {
        if (snapshot == null) {
            return;
        }
        snapshot.opponentRequestedTakeback = false;
        snapshot.viewerRequestedTakeback = false;
        if (accepted && response != null && response.reverted) {
            snapshot.moves = response.moves == null ? new ArrayList<>() : response.moves;
            snapshot.fen = response.fen;
            snapshot.whiteTurn = response.whiteTurn;
            snapshot.clockStarted = response.clockStarted;
            snapshot.firstMoveDeadlineUtc = response.firstMoveDeadlineUtc;
            // Emptied so the board has no legal moves until the fresh snapshot below supplies
            // them.
            snapshot.legalMoves = new ArrayList<>();
            updateServerTime(response.serverTimeUtc);
            setClockTimes(response.whiteMilliseconds, response.blackMilliseconds);
            moveListAdapter.setMoves(snapshot.moves);
            // Browsing ends so showCurrentPosition shows the reverted position.
            viewingHistory = false;
            showCurrentPosition();
            // The new position's legal moves come with a fresh snapshot.
            api.game(gameId).enqueue(new GameSnapshotCallback(this));
        } else if (!accepted) {
            // A declined takeback gets a toast; an accepted one without a revert changes nothing
            // on the board.
            showToast("درخواست بازگشت حرکت پذیرفته نشد.");
        }
        refreshUi();
    }

    /**
     * A created game only matters during this screen's own search; it opens that game.
     */
    @Override
    public final void onGameCreated(ApiModels.GameCreated created) {
        if (created != null && searching) {
            searching = false;
            navigateToGame(created.gameId);
        }
    }

    /**
     * Reports progress of a running search; a cancelled or error state ends the search, while any
     * other state keeps the sheet busy.
     */
    @Override
    public final void onInfo(String state, String message) {
        if (!searching) {
            return;
        }
        if ("cancelled".equals(state) || "error".equals(state)) {
            searching = false;
            setSearchState(message, false);
        } else {
            setSearchState(message, true);
        }
    }

    /**
     * A new message is drawn at once when the chat sheet is open and counted as unread otherwise;
     * duplicates change nothing.
     */
    @Override
    public final void onChatMessage(ApiModels.GameChatMessage message) {
        if (!addChatMessage(message)) {
            return;
        }
        if (finishedDialog != null && finishedDialog.isShowing()) {
            renderChat();
        } else {
            unreadChatCount++;
            updateChatBadge();
        }
    }

    /**
     * Flags the opponent's rematch request for the request panel.
     */
    @Override
    public final void onRematchRequested() {
        if (snapshot != null) {
            snapshot.opponentRequestedRematch = true;
            updateRequestPanel();
        }
    }

    /**
     * Re-enables the rematch button so the viewer can ask again.
     */
    @Override
    public final void onRematchDeclined() {
        if (snapshot != null) {
            snapshot.viewerRequestedRematch = false;
            binding.rematchButton.setEnabled(true);
        }
        showToast("حریف بازی مجدد را نپذیرفت.");
    }

    @Override
    public final void onRematchStarted(String rematchGameId) {
        navigateToGame(rematchGameId);
    }

    /**
     * Another game started or ended, so the shared list of running games is refreshed.
     */
    @Override
    public final void onActiveGamesChanged() {
        app.remoteDataSource.refresh();
    }

    // ---- helpers ----

    public final boolean viewerIsBlack() {
        return snapshot != null && "black".equalsIgnoreCase(snapshot.viewerColor);
    }

    /** The position after ply moves of the game (the starting position for 0). */
    public final String fenAfter(int ply) {
        if (ply <= 0 || snapshot == null || snapshot.moves.isEmpty()) {
            return START_FEN;
        }
        String fen = snapshot.moves.get(Math.min(ply, snapshot.moves.size()) - 1).fen;
        return fen == null ? START_FEN : fen;
    }

    /**
     * Selection uses the row index ply-1, so ply 0 sets -1, below every row; only positive plies
     * scroll.
     */
    public final void selectMove(int ply) {
        moveListAdapter.selectedIndex = ply - 1;
        moveListAdapter.notifyDataSetChanged();
        if (ply > 0) {
            binding.moveList.scrollToPosition(ply - 1);
        }
    }

    /**
     * Called from refreshUi after its null check, so the snapshot is not null here.
     */
    public final String statusLabel() {
        ApiModels.GameSnapshot s = snapshot;
        if (isFinished()) {
            return resultLabel(s.result) + " · " + terminationLabel(s.termination);
        }
        if (!s.clockStarted) {
            return "در انتظار حرکت اول";
        }
        if (!s.spectator) {
            // It is the viewer's turn when whiteTurn differs from viewerIsBlack, e.g. a white
            // viewer with whiteTurn true.
            return s.whiteTurn != viewerIsBlack() ? "نوبت شما" : "نوبت حریف";
        }
        return s.whiteTurn ? "نوبت سفید" : "نوبت سیاه";
    }

    /**
     * Maps the PGN results 1-0, 0-1 and 1/2-1/2 to text; anything else, including null, gives the
     * generic game-over text.
     */
    public static String resultLabel(String result) {
        if ("1-0".equals(result)) {
            return "سفید برد";
        }
        if ("0-1".equals(result)) {
            return "سیاه برد";
        }
        if ("1/2-1/2".equals(result)) {
            return "مساوی";
        }
        return "بازی تمام شد";
    }

    public static String terminationLabel(String termination) {
        if (termination == null) {
            return "";
        }
        // Locale.ROOT keeps the lowercasing free of device-language case rules, so keys like
        // timeout match on every device; unknown terminations are shown as they came.
        switch (termination.toLowerCase(java.util.Locale.ROOT)) {
            case "checkmate":
                return "کیش و مات";
            case "resignation":
                return "تسلیم";
            case "timeout":
                return "اتمام زمان";
            case "stalemate":
                return "پات";
            case "agreement":
                return "توافق";
            case "aborted":
                return "لغو";
            case "abandonment":
                return "ترک بازی";
            default:
                return termination;
        }
    }

    /**
     * A blank name shows a generic player word, and a rating of 0 or below is left off.
     */
    public static String playerLabel(String name, int rating) {
        String shown = name == null || name.trim().isEmpty() ? "بازیکن" : name.trim();
        return rating > 0 ? shown + " (" + PersianFormat.formatNumber(rating) + ")" : shown;
    }

    /**
     * Parses the server's ISO-8601 instant to epoch milliseconds; blank or unparseable text
     * returns null, which callers read as no time given.
     */
    public static Long parseUtc(String utc) {
        if (utc == null || utc.trim().isEmpty()) {
            return null;
        }
        try {
            return Instant.parse(utc.trim()).toEpochMilli();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Converts dp to pixels with rounding, e.g. 8 dp at density 2.75 gives 22 px.
     */
    public final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
