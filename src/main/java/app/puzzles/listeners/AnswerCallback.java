/*
 * Handles the server's reply to a request for a puzzle's sample solution, using the puzzles
 * activity as shared state. A usable reply resets the activity's position to the puzzle's starting
 * FEN, locks the board and passes the answer to showAnswerStep from step 0. Any failure restores
 * the board from currentFen and legalMoves and shows a snackbar. Both paths call setLoading(false)
 * first, which clears the flag set when the request was sent.
 */
package app.puzzles.listeners;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.puzzles.PuzzlesActivity;
import ir.galvemex.app.widget.ChessBoardView;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AnswerCallback implements Callback {
    public final PuzzlesActivity activity;

    public AnswerCallback(PuzzlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        int unused = PuzzlesActivity.defaultValue;
        PuzzlesActivity puzzlesActivity = this.activity;
        puzzlesActivity.setLoading(false);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        // A reply with a null or empty step list also counts as a failure, because there would be
        // nothing to replay.
        if (!response.raw().isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null
                || ((ApiModels.PuzzleAnswer) envelope.data).steps == null
                || ((ApiModels.PuzzleAnswer) envelope.data).steps.isEmpty()) {
            puzzlesActivity.showBoard(puzzlesActivity.currentFen, puzzlesActivity.legalMoves);
            PuzzlesActivity.showSnackbar(puzzlesActivity, ApiModels.serverMessage(response, "جواب نمونه دریافت نشد."));
            return;
        }
        // The answer replays from the puzzle's initial position, so the moves the user played and
        // the position they reached are discarded. An empty legal-move list and a disabled board
        // stop the user from moving during playback.
        puzzlesActivity.playedMoves.clear();
        String str = puzzlesActivity.currentPuzzle.fen;
        puzzlesActivity.currentFen = str;
        List<String> list = Collections.EMPTY_LIST;
        puzzlesActivity.legalMoves = list;
        ((ChessBoardView) puzzlesActivity.binding.board).setFen(str);
        ((ChessBoardView) puzzlesActivity.binding.board).setLegalMoves(list);
        ((ChessBoardView) puzzlesActivity.binding.board).setEnabled(false);
        puzzlesActivity.binding.feedbackText.setVisibility(8);
        puzzlesActivity.showAnswerStep((ApiModels.PuzzleAnswer) envelope.data, 0);
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        int unused = PuzzlesActivity.defaultValue;
        PuzzlesActivity puzzlesActivity = this.activity;
        puzzlesActivity.setLoading(false);
        puzzlesActivity.showBoard(puzzlesActivity.currentFen, puzzlesActivity.legalMoves);
        PuzzlesActivity.showSnackbar(puzzlesActivity, puzzlesActivity.getString(R.string.network_error));
    }
}
