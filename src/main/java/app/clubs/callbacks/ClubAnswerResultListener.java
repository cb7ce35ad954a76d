/*
 * Forwards each board result (a position string and a move) to the assignment screen's
 * handleBoardMove, along with the question, board and two text views captured at construction. The
 * action code decides how the owning screen is reached. Codes 0 and 1 cast the stored object
 * directly to ClubAssignmentActivity. Any other code treats it as a ClubBoardMoveCallback and uses
 * that callback's activity field.
 */
package app.clubs.callbacks;

import android.widget.TextView;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubAssignmentActivity;
import ir.galvemex.app.widget.ChessBoardView;

import widgets.ResultListener;

public final class ClubAnswerResultListener implements ResultListener {

    public final int action;
    public final Object activity;
    public final ApiModels.ClubQuestion question;
    public final ChessBoardView board;
    public final TextView firstView;
    public final TextView secondView;

    public ClubAnswerResultListener(Object activity, ApiModels.ClubQuestion question, ChessBoardView board, TextView moveView, TextView statusView, int action) {
        this.action = action;
        this.activity = activity;
        this.question = question;
        this.board = board;
        this.firstView = moveView;
        this.secondView = statusView;
    }

    @Override
    public void onResult(String fen, String move) {
        int action = this.action;
        Object act = this.activity;

        switch (action) {
            case 0: {
                ClubAssignmentActivity act0 = (ClubAssignmentActivity) act;
                act0.handleBoardMove(question, board, firstView, secondView, fen, move);
                break;
            }
            case 1: {
                ClubAssignmentActivity act0 = (ClubAssignmentActivity) act;
                act0.handleBoardMove(question, board, firstView, secondView, fen, move);
                break;
            }
            default: {
                // For any code other than 0 or 1, the constructor's activity argument must be a
                // ClubBoardMoveCallback, or this cast throws ClassCastException.
                ClubAssignmentActivity owner = ((ClubBoardMoveCallback) act).activity;
                owner.handleBoardMove(question, board, firstView, secondView, fen, move);
            }
        }
    }
}
