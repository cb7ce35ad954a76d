/*
 * Applies the server's verdict on one move the user played, given as moveUci, to the puzzles
 * activity. Both outcomes clear the loading flag first. An unusable reply or a network failure
 * resets the board to currentFen, the last position accepted from the server, and shows a
 * snackbar. A wrong move takes the returned fen and legal moves and shows a retry message. A
 * correct move animates the user's move and any automatic reply and adopts the server's
 * played-move list. It then either ends the puzzle or reopens the board for the next move.
 */
package app.puzzles.listeners;

import android.widget.TextView;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.puzzles.PuzzlesActivity;
import ir.galvemex.app.widget.ChessBoardView;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MoveResultCallback implements Callback {
    public final PuzzlesActivity activity;
    /**
     * The move is in UCI form, and its first four characters are read as the from and to squares,
     * so it must be at least four characters long. For example, "e7e8q" gives "e7" and "e8".
     */
    public final String moveUci;

    public MoveResultCallback(PuzzlesActivity activity, String str) {
        this.activity = activity;
        this.moveUci = str;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        int unused = PuzzlesActivity.defaultValue;
        PuzzlesActivity puzzlesActivity = this.activity;
        puzzlesActivity.setLoading(false);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        if (!response.raw().isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            ((ChessBoardView) puzzlesActivity.binding.board).setFen(puzzlesActivity.currentFen);
            puzzlesActivity.showBoard(puzzlesActivity.currentFen, puzzlesActivity.legalMoves);
            PuzzlesActivity.showSnackbar(puzzlesActivity, ApiModels.serverMessage(response, "حرکت بررسی نشد."));
            return;
        }
        ApiModels.PuzzleMoveResult data = (ApiModels.PuzzleMoveResult) envelope.data;
        ArrayList<String> arrayList = puzzlesActivity.playedMoves;
        // On a wrong move the position from the reply replaces the local one. The feedback line
        // stays visible until a later reset or load hides it.
        if (!data.correctMove) {
            puzzlesActivity.currentFen = data.fen;
            puzzlesActivity.legalMoves = PuzzlesActivity.copyList(data.legalMoves);
            ((ChessBoardView) puzzlesActivity.binding.board).setFen(data.fen);
            puzzlesActivity.showBoard(data.fen, data.legalMoves);
            puzzlesActivity.showMoveResult(data);
            ((TextView) puzzlesActivity.binding.statusText).setText(data.message);
            puzzlesActivity.binding.feedbackText.setText("\u062d\u0631\u06a9\u062a \u0628\u0631\u06af\u0634\u062a\u061b \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc \u0647\u0645\u06cc\u0646 \u067e\u0648\u0632\u06cc\u0633\u06cc\u0648\u0646 \u0631\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u06a9\u0646\u06cc.");
            puzzlesActivity.binding.feedbackText.setVisibility(0);
        } else {
            // The user's move is animated to the intermediate position only when the server
            // supplies that position. A blank value skips straight to the reply handling below.
            if (!PuzzlesActivity.isBlank(data.fenAfterUserMove)) {
                ((ChessBoardView) puzzlesActivity.binding.board)
                        .animateMove(
                                this.moveUci.substring(0, 2),
                                this.moveUci.substring(2, 4),
                                data.fenAfterUserMove);
            }
            // With an automatic reply, the board animates that reply into data.fen and highlights
            // it. Without one, the board jumps to data.fen and highlights the user's own move.
            if (!PuzzlesActivity.isBlank(data.automaticReplyUci)) {
                ((ChessBoardView) puzzlesActivity.binding.board)
                        .animateMove(
                                data.automaticReplyUci.substring(0, 2),
                                data.automaticReplyUci.substring(2, 4),
                                data.fen);
                ((ChessBoardView) puzzlesActivity.binding.board)
                        .setLastMove(data.automaticReplyUci);
            } else {
                ((ChessBoardView) puzzlesActivity.binding.board).setFen(data.fen);
                ((ChessBoardView) puzzlesActivity.binding.board).setLastMove(this.moveUci);
            }
            puzzlesActivity.currentFen = data.fen;
            // A solved puzzle keeps no legal moves, so the shared state matches the disabled
            // board.
            puzzlesActivity.legalMoves =
                    data.solved
                            ? Collections.EMPTY_LIST
                            : PuzzlesActivity.copyList(data.legalMoves);
            // The server's list replaces the local history rather than extending it, and a null
            // list leaves the history empty.
            arrayList.clear();
            if (data.playedMoves != null) {
                arrayList.addAll(data.playedMoves);
            }
            ((TextView) puzzlesActivity.binding.statusText).setText(data.message);
            puzzlesActivity.showMoveResult(data);
            if (data.solved) {
                ((ChessBoardView) puzzlesActivity.binding.board)
                        .setLegalMoves(Collections.EMPTY_LIST);
                ((ChessBoardView) puzzlesActivity.binding.board).setEnabled(false);
                puzzlesActivity.binding.feedbackText.setText("✓ معما حل شد");
                puzzlesActivity.binding.feedbackText.setVisibility(0);
            } else {
                puzzlesActivity.showBoard(data.fen, data.legalMoves);
            }
        }
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        int unused = PuzzlesActivity.defaultValue;
        PuzzlesActivity puzzlesActivity = this.activity;
        puzzlesActivity.setLoading(false);
        ((ChessBoardView) puzzlesActivity.binding.board).setFen(puzzlesActivity.currentFen);
        puzzlesActivity.showBoard(puzzlesActivity.currentFen, puzzlesActivity.legalMoves);
        PuzzlesActivity.showSnackbar(puzzlesActivity, puzzlesActivity.getString(R.string.network_error));
    }
}
