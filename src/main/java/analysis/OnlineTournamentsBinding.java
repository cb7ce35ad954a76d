package analysis;

import android.text.TextUtils;
import android.widget.TextView;

import ir.galvemex.app.engine.EngineListener;
import ir.galvemex.app.engine.StockfishWebEngine;
import ir.galvemex.app.engine.StockfishWebEngine$AnalysisResult;
import ir.galvemex.app.engine.StockfishWebEngine$FenValidation;
import ir.galvemex.app.engine.StockfishWebEngine$ParsedGame;
import ir.galvemex.app.widget.ChessBoardView;

import java.util.ArrayList;
import java.util.List;

/**
 * Despite its name, not a view binding: the engine listener of the club editor's visual answer
 * recorder (MultiClickListener kind 4). When the page is ready it starts the recorder on the
 * question's position; every recorded game is kept in games[0] and shown on the board, with its
 * moves and the number of lines saved so far.
 */
public final class OnlineTournamentsBinding implements EngineListener {
    public final StockfishWebEngine[] engines;
    public final String rootFen;
    public final StockfishWebEngine$ParsedGame[] games;
    public final ChessBoardView board;
    public final TextView movesText;
    public final TextView statusText;
    public final ArrayList lines;

    public OnlineTournamentsBinding(StockfishWebEngine[] engines, String rootFen, StockfishWebEngine$ParsedGame[] games,
                                    ChessBoardView board, TextView movesText, TextView statusText, ArrayList lines) {
        this.engines = engines;
        this.rootFen = rootFen;
        this.games = games;
        this.board = board;
        this.movesText = movesText;
        this.statusText = statusText;
        this.lines = lines;
    }

    @Override
    public void onReady() {
        engines[0].startRecorder(rootFen);
    }

    @Override
    public void onGame(StockfishWebEngine$ParsedGame game) {
        games[0] = game;
        board.clearPendingMove();
        board.setFen(currentFen(game));
        board.setLastMove(game.moves.isEmpty() ? null : game.moves.get(game.moves.size() - 1).uci);
        board.setLegalMoves(game.legalMoves);
        board.setEnabled(!game.terminal);
        List<String> pairs = new ArrayList<>();
        // Pairs half-moves by full move, e.g. "1. e4 e5  2. Nf3".
        for (int index = 0; index < game.moves.size(); index += 2) {
            String line = (index / 2 + 1) + ". " + game.moves.get(index).san;
            if (index + 1 < game.moves.size()) line += " " + game.moves.get(index + 1).san;
            pairs.add(line);
        }
        movesText.setText(pairs.isEmpty() ? "هنوز حرکتی ثبت نشده است." : TextUtils.join("  ", pairs));
        statusText.setText(lines.isEmpty()
                ? "پاسخ را روی تخته حرکت دهید و مسیر را ثبت کنید."
                : lines.size() + " مسیر ثبت شده است.");
    }

    @Override
    public void onError(String msg) {
        // The recorder keeps its last game: the board goes back to it and accepts moves again.
        board.clearPendingMove();
        if (games[0] != null) board.setFen(currentFen(games[0]));
        board.setEnabled(games[0] != null && !games[0].terminal);
        statusText.setText(msg);
    }

    @Override
    public void onAnalysis(StockfishWebEngine$AnalysisResult result) {
    }

    @Override
    public void onFenValidation(StockfishWebEngine$FenValidation result) {
    }

    private static String currentFen(StockfishWebEngine$ParsedGame game) {
        return game.moves.isEmpty() ? game.initialFen : game.moves.get(game.moves.size() - 1).fenAfter;
    }
}
