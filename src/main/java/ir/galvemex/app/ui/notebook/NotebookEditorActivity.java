/*
 * Records a new game line on a board, with a StockfishWebEngine hosted in the header WebView
 * checking the moves. onCreate takes startFen from the "fen" extra, wires board moves, reset, undo
 * and apply, and creates the engine. The engine then calls back through the EngineListener
 * methods: onReady starts the recorder, and onGame or onError report results. Board moves, reset
 * and undo each mark the screen busy, with the progress bar shown and apply disabled. onGame and
 * onError clear that state and re-enable the board. currentGame keeps the last parsed game; onGame
 * uses it to decide whether to animate, and onError uses it to restore the board.
 */
package ir.galvemex.app.ui.notebook;

import app.api.ApiClients;
import base.BaseActivity;
import app.chess.ui.PersianFormat;
import app.notebook.ui.NotebookEditorClickListener;
import app.ui.binding.BoardSetupBinding;
import app.util.FeatureGate;
import app.util.WindowInsetsHelper;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.engine.EngineListener;
import ir.galvemex.app.engine.StockfishWebEngine$AnalysisResult;
import ir.galvemex.app.engine.StockfishWebEngine$FenValidation;
import ir.galvemex.app.engine.StockfishWebEngine$ParsedGame;
import ir.galvemex.app.engine.StockfishWebEngine$ParsedMove;
import ir.galvemex.app.engine.StockfishWebEngine;

import java.util.ArrayList;
import java.util.List;

public final class NotebookEditorActivity extends BaseActivity implements EngineListener {

    public BoardSetupBinding binding;
    public StockfishWebEngine engine;
    public ApiClients repository;
    public String startFen;
    public StockfishWebEngine$ParsedGame currentGame;

    /**
     * Returns the trimmed text, or "" when getText() is null.
     */
    public static String textOf(EditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    @Override
    public final void onGame(StockfishWebEngine$ParsedGame game) {
        // Zero before the first result; comparing it with the new count tells whether a move was
        // added.
        int previousMoveCount = currentGame == null ? 0 : currentGame.moves.size();
        currentGame = game;
        // The shown position is the last move's fenAfter, or initialFen when no moves exist.
        String currentFen = game.moves.isEmpty() ? game.initialFen : game.moves.get(game.moves.size() - 1).fenAfter;
        // Only growth animates: going from 4 to 5 moves animates the fifth move using UCI
        // characters 0–2 as the from-square and 2–4 as the to-square (e2e4 gives e2 → e4). Undo or
        // reset just set the FEN.
        if (game.moves.size() > previousMoveCount) {
            StockfishWebEngine$ParsedMove move = game.moves.get(game.moves.size() - 1);
            binding.boardView.animateMove(move.uci.substring(0, 2), move.uci.substring(2, 4), currentFen);
            binding.boardView.setLastMove(move.uci);
        } else {
            binding.boardView.setFen(currentFen);
            binding.boardView.setLastMove(game.moves.isEmpty() ? null : game.moves.get(game.moves.size() - 1).uci);
        }
        binding.boardView.setLegalMoves(game.legalMoves);
        binding.boardView.setEnabled(true);
        setBusy(false);
        binding.labelOne.setText(PersianFormat.formatMoveCount(game.moves.size()));
        List<String> pairs = new ArrayList<>();
        // Groups moves two per entry, so e4, e5, Nf3 become "1. e4  e5" and "2. Nf3", joined with
        // three spaces.
        for (int index = 0; index < game.moves.size(); index += 2) {
            String line = (index / 2 + 1) + ". " + game.moves.get(index).san;
            if (index + 1 < game.moves.size()) line += "  " + game.moves.get(index + 1).san;
            pairs.add(line);
        }
        // An empty game shows a placeholder hint instead of a move list.
        binding.labelTwo.setText(pairs.isEmpty() ? "حرکت\u200cها اینجا نمایش داده می\u200cشوند." : TextUtils.join("   ", pairs));
    }

    public final void showMessage(String message) {
        Snackbar.make(binding.scrollView, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Progress visibility and the apply button are always toggled together, so apply cannot run
     * while the engine is working.
     */
    public final void setBusy(boolean busy) {
        binding.progressBar.setVisibility(busy ? android.view.View.VISIBLE : android.view.View.GONE);
        binding.applyButton.setEnabled(!busy);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!FeatureGate.isEnabled(this, "game_notebook")) return;
        WindowInsetsHelper.enableEdgeToEdge(this);
        binding = BoardSetupBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        WindowInsetsHelper.applyInsets(binding.infoLayout, binding.getRoot());
        repository = ((GalveMexApplication) getApplication()).syncService;
        startFen = getIntent().getStringExtra("fen");
        // A missing or empty extra falls back to the standard initial position.
        if (startFen == null || startFen.isEmpty()) startFen = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
        binding.boardView.setFen(startFen);
        // The board stays disabled until the engine delivers its first game.
        binding.boardView.setEnabled(false);
        binding.boardView.setMoveListener((from, to) -> {
            // Before any game, NO_VALUE (0) is sent as the count; from and to are concatenated
            // into a UCI string such as "e2e4".
            int previousMoveCount = currentGame == null ? NO_VALUE : currentGame.moves.size();
            binding.progressBar.setVisibility(android.view.View.VISIBLE);
            binding.applyButton.setEnabled(false);
            engine.playLine(startFen, previousMoveCount, from + to);
        });
        binding.backButton.setOnClickListener(view -> finish());
        // Reset shows startFen at once and restarts the recorder from it.
        binding.resetButton.setOnClickListener(view -> {
            binding.boardView.setFen(startFen);
            binding.boardView.setEnabled(false);
            binding.progressBar.setVisibility(android.view.View.VISIBLE);
            binding.applyButton.setEnabled(false);
            engine.startRecorder(startFen);
        });
        ((MaterialButton) binding.extraText).setOnClickListener(view -> {
            binding.boardView.setFen(startFen);
            binding.boardView.setEnabled(false);
            binding.progressBar.setVisibility(android.view.View.VISIBLE);
            binding.applyButton.setEnabled(false);
            engine.undo(startFen);
        });
        binding.applyButton.setOnClickListener(new NotebookEditorClickListener(this, 3));
        // The engine is created last, so it is still null if onCreate returned at the feature
        // gate; onDestroy checks for that.
        engine = new StockfishWebEngine((WebView) binding.headerView, this);
    }

    @Override
    public final void onDestroy() {
        if (engine != null) engine.destroy();
        super.onDestroy();
    }

    @Override
    public final void onReady() {
        binding.hintText.setText("قوانین بازی آماده؛ حرکت\u200cها در لحظه اعتبارسنجی می\u200cشوند.");
        engine.startRecorder(startFen);
    }

    @Override
    public final void onError(String message) {
        binding.boardView.setEnabled(true);
        setBusy(false);
        // Restores the last known position: the final move's fenAfter, or startFen when there is
        // no game or no moves.
        binding.boardView.setFen(currentGame == null || currentGame.moves.isEmpty() ? startFen : currentGame.moves.get(currentGame.moves.size() - 1).fenAfter);
        showMessage(message);
    }

    /**
     * Analysis and FEN-validation results are not used on this screen.
     */
    @Override
    public final void onAnalysis(StockfishWebEngine$AnalysisResult result) {
    }

    @Override
    public final void onFenValidation(StockfishWebEngine$FenValidation result) {
    }

    public static final int NO_VALUE;

    static {
        NO_VALUE = 0;
    }
}
