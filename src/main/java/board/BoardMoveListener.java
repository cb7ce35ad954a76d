package board;

import ir.galvemex.app.engine.StockfishWebEngine;
import ir.galvemex.app.engine.StockfishWebEngine$ParsedGame;
import ir.galvemex.app.widget.ChessBoardView;

import widgets.ResultListener;

/**
 * The move listener of the club editor's answer recorder (MultiClickListener kind 4; kind 6 is the
 * only one used): a move made on the board is played into the recorder, which answers with onGame
 * (analysis.OnlineTournamentsBinding). The board stays locked until then. A pawn reaching the last
 * rank is promoted to a queen by the page. The board is enabled only once the recorder has sent a
 * game, so engines[0] is set by then.
 */
public final class BoardMoveListener implements ResultListener {
    public final ChessBoardView board;
    public final StockfishWebEngine$ParsedGame[] games;
    public final StockfishWebEngine[] engines;
    public final int kind;

    public BoardMoveListener(ChessBoardView board, StockfishWebEngine$ParsedGame[] games, StockfishWebEngine[] engines, int kind) {
        this.board = board;
        this.games = games;
        this.engines = engines;
        this.kind = kind;
    }

    @Override
    public void onResult(String from, String to) {
        board.setEnabled(false);
        engines[0].playMove(from, to, null);
    }
}
