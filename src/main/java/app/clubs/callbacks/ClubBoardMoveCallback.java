/*
 * Handles the server's reply to a move the student played on a board question. On success it
 * redraws the board from the returned FEN, highlights the move and copies the result into
 * question.answer. If the question is still open, it re-arms the board with the new legal moves.
 * On an error reply or a network failure it drops the pending move and restores the previous legal
 * moves. question.legalMoves links the two paths: success overwrites it, so a later failure
 * restores the most recent server-confirmed set.
 */
package app.clubs.callbacks;

import android.widget.TextView;

import ir.galvemex.app.R;
import retrofit2.Callback;
import retrofit2.Response;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubAssignmentActivity;
import com.google.android.material.snackbar.Snackbar;
import ir.galvemex.app.widget.ChessBoardView;

import retrofit2.Call;

public final class ClubBoardMoveCallback implements Callback {
    public final ClubAssignmentActivity activity;
    public final ChessBoardView board;
    public final ApiModels.ClubQuestion question;
    /**
     * The move the student sent. It is highlighted only when the server made no automatic reply.
     */
    public final String moveUci;
    public final TextView resultText, attemptsText;

    public ClubBoardMoveCallback(ClubAssignmentActivity activity, TextView resultText, ApiModels.ClubQuestion question,
                                 ChessBoardView board, TextView attemptsText, String moveUci) {
        this.activity = activity;
        this.resultText = resultText;
        this.question = question;
        this.board = board;
        this.attemptsText = attemptsText;
        this.moveUci = moveUci;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        ApiModels.ApiEnvelope env = (ApiModels.ApiEnvelope) response.body();
        // On failure the pending move is dropped and the last known legal moves are restored, so
        // the student can try again. After the deadline the board is left untouched.
        if (!response.isSuccessful() || env == null || !env.succeeded || env.data == null) {
            resultText.setText(ApiModels.serverMessage(response, "حرکت ثبت نشد."));
            if (!activity.deadlinePassed) {
                board.clearPendingMove();
                board.setLegalMoves(question.legalMoves);
                board.setMoveListener(new ClubAnswerResultListener(activity, question, board, resultText, attemptsText, 0));
            }
            return;
        }

        ApiModels.ClubBoardMoveResult r = (ApiModels.ClubBoardMoveResult) env.data;

        board.setFen(r.fen);
        // If the server answered with its own move, that reply is highlighted; otherwise the
        // student's move is. For example, a blank automaticReplyUci with moveUci "e2e4" highlights
        // e2e4.
        board.setLastMove(ClubAssignmentActivity.isBlank(r.automaticReplyUci) ? moveUci : r.automaticReplyUci);
        resultText.setText(r.message);
        attemptsText.setText("تلاش باقی‌مانده: " + r.attemptsRemaining);
        // Kept on the question so the rollback paths restore these moves rather than older ones.
        question.legalMoves = r.legalMoves;
        // A question not yet answered may have no answer object, so one is created before the
        // result fields are recorded.
        if (question.answer == null) question.answer = new ApiModels.ClubAnswer();
        question.answer.finalFen = r.fen;
        question.answer.attemptsRemaining = r.attemptsRemaining;
        question.answer.isCorrect = r.solved;
        // Progress is refreshed only for a correct move, so a wrong move that still uses an
        // attempt leaves the progress display unchanged.
        if (r.correctMove) activity.updateProgress();

        // The board is re-armed only while the question is unsolved, attempts remain and the
        // deadline has not passed. Otherwise no new listener is set.
        if (!r.solved && r.attemptsRemaining > 0 && !activity.deadlinePassed) {
            board.setLegalMoves(r.legalMoves);
            // Here the listener is built from this callback with mode 2, whereas the rollback
            // paths build it from the activity with mode 0.
            board.setMoveListener(new ClubAnswerResultListener(this, question, board, resultText, attemptsText, 2));
        } else if (r.solved) {
            resultText.setText("✓ تمرین حل شد.");
            Snackbar.make(activity.binding.root, "تمرین تخته‌ای حل شد.", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // Mirrors the error branch of onResponse: show a message and, before the deadline, roll
        // back the pending move.
        resultText.setText(activity.getString(R.string.network_error));
        if (!activity.deadlinePassed) {
            board.clearPendingMove();
            board.setLegalMoves(question.legalMoves);
            board.setMoveListener(new ClubAnswerResultListener(activity, question, board, resultText, attemptsText, 0));
        }
    }
}
