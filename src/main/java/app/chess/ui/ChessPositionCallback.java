/*
 * Applies the server's verdict on a position. On success it stores and shows the returned
 * position, its legal moves and the game status, with no animation. On rejection or network
 * failure it gives the board an empty legal-move list, so no piece can move, and leaves the shared
 * position holder as it was.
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

public final class ChessPositionCallback implements Callback<ApiModels.ApiEnvelope<ApiModels.ContentChessState>> {
    public final ChessBoardView board;
    public final TextView statusView;
    public final String[] fenHolder;
    public final List[] legalMovesHolder;

    public ChessPositionCallback(ChessBoardView board, TextView statusView, String[] fenHolder, List[] legalMovesHolder) {
        this.board = board;
        this.statusView = statusView;
        this.fenHolder = fenHolder;
        this.legalMovesHolder = legalMovesHolder;
    }

    @Override
    public final void onResponse(Call<ApiModels.ApiEnvelope<ApiModels.ContentChessState>> call, Response<ApiModels.ApiEnvelope<ApiModels.ContentChessState>> response) {
        ApiModels.ApiEnvelope<ApiModels.ContentChessState> body = response.body();
        if (response.isSuccessful() && body != null && body.succeeded && body.data != null) {
            fenHolder[0] = body.data.fen;
            board.setFen(body.data.fen);
            // Null from the server is mapped to an empty list, matching the failure paths below.
            List<String> moves = body.data.legalMoves != null ? body.data.legalMoves : Collections.emptyList();
            legalMovesHolder[0] = moves;
            board.setLegalMoves(legalMovesHolder[0]);
            ChessArticleRenderer.showGameStatus(statusView, body.data);
            return;
        }
        // Reached when the HTTP status, the body, its succeeded flag or its data fails a check.
        // serverMessage gets the response plus a fallback text.
        board.setLegalMoves(Collections.emptyList());
        statusView.setText(ApiModels.serverMessage(response, "پوزیسیون تخته معتبر نیست."));
    }

    @Override
    public final void onFailure(Call<ApiModels.ApiEnvelope<ApiModels.ContentChessState>> call, Throwable throwable) {
        board.setLegalMoves(Collections.emptyList());
        statusView.setText("برای فعال‌کردن حرکات تخته، اتصال شبکه لازم است.");
    }
}
