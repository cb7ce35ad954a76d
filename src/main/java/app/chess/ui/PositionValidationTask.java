/*
 * Sends a position to the server for validation when run, unless built with enabled false. The
 * answer goes to ChessPositionCallback with the same board, status view and shared holders, so the
 * reply updates them.
 */
package app.chess.ui;

import android.widget.TextView;

import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.widget.ChessBoardView;

import java.util.List;

public final class PositionValidationTask implements Runnable {
    public final GalveMexApi api;
    public final String fen;
    public final boolean enabled;
    public final ChessBoardView board;
    public final TextView statusView;
    public final String[] fenHolder;
    public final List[] legalMovesHolder;

    public PositionValidationTask(GalveMexApi api, String fen, ChessBoardView board, TextView statusView, String[] fenHolder, List[] legalMovesHolder, boolean enabled) {
        this.api = api;
        this.fen = fen;
        this.enabled = enabled;
        this.board = board;
        this.statusView = statusView;
        this.fenHolder = fenHolder;
        this.legalMovesHolder = legalMovesHolder;
    }

    @Override
    public final void run() {
        if (!enabled) return;
        ApiModels.PositionValidationRequest request = new ApiModels.PositionValidationRequest(fen);
        // It validates the fen given at construction, not fenHolder[0], which the callback
        // overwrites on success.
        api.contentChessPosition(request).enqueue(new ChessPositionCallback(board, statusView, fenHolder, legalMovesHolder));
    }
}
