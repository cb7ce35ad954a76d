/*
 * Handles the server's answer to a submitted move. A rejected or failed request clears the board's
 * pending move and shows a message. An accepted one stores the new position, animates the move and
 * installs the new legal moves. The position and the move list live in one-element arrays shared
 * with the caller, so later requests read what this callback writes.
 */
package app.chess.ui;

import android.widget.TextView;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.widget.ChessBoardView;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ChessMoveCallback implements Callback<ApiModels.ApiEnvelope<ApiModels.ContentChessState>> {
    public final ChessBoardView board;
    public final TextView statusView;
    public final String fromSquare;
    public final String toSquare;
    public final String[] fenHolder;
    public final List[] legalMovesHolder;

    public ChessMoveCallback(ChessBoardView board, TextView statusView, String[] fenHolder, String fromSquare, String toSquare, List[] legalMovesHolder) {
        this.board = board;
        this.statusView = statusView;
        this.fenHolder = fenHolder;
        this.fromSquare = fromSquare;
        this.toSquare = toSquare;
        this.legalMovesHolder = legalMovesHolder;
    }

    @Override
    public final void onResponse(Call<ApiModels.ApiEnvelope<ApiModels.ContentChessState>> call, Response<ApiModels.ApiEnvelope<ApiModels.ContentChessState>> response) {
        ApiModels.ApiEnvelope<ApiModels.ContentChessState> body = response.body();
        if (!response.isSuccessful() || body == null || !body.succeeded || body.data == null) {
            board.clearPendingMove();
            statusView.setText(ApiModels.serverMessage(response, "این حرکت مجاز نیست."));
            return;
        }
        // Stored before the animation so the next move request is built from the position the
        // server returned.
        fenHolder[0] = body.data.fen;
        board.animateMove(fromSquare, toSquare, body.data.fen);
        // A missing list becomes an empty one, so the board never receives null and simply allows
        // no moves.
        List<String> moves = body.data.legalMoves != null ? body.data.legalMoves : Collections.emptyList();
        legalMovesHolder[0] = moves;
        board.setLegalMoves(legalMovesHolder[0]);
        ChessArticleRenderer.showGameStatus(statusView, body.data);
    }

    @Override
    public final void onFailure(Call<ApiModels.ApiEnvelope<ApiModels.ContentChessState>> call, Throwable throwable) {
        board.clearPendingMove();
        statusView.setText("ارسال حرکت انجام نشد؛ اتصال اینترنت را بررسی کنید.");
    }
}
