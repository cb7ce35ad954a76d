/*
 * Clears the board's pending move whenever a dialog is cancelled or dismissed, so a move waiting
 * on a dialog choice is dropped instead of left half made. Every kind value ends in the same call.
 */
package app.chess.ui;

import android.content.DialogInterface;

import ir.galvemex.app.ui.clubs.ClubAssignmentActivity;
import ir.galvemex.app.widget.ChessBoardView;

public final class BoardCancelListener implements android.content.DialogInterface.OnCancelListener,
        android.content.DialogInterface.OnDismissListener {
    public final int kind;
    public final ChessBoardView board;

    public BoardCancelListener(ChessBoardView board, int kind) {
        this.kind = kind;
        this.board = board;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Dismiss goes through onCancel so both events share one path. If this listener is
        // registered for both, clearPendingMove can run twice.
        onCancel(dialog);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (kind) {
            case 0:
                board.clearPendingMove();
                break;

            default:
                // reading a static field makes sure ClubAssignmentActivity is initialized
                int classInit = ClubAssignmentActivity.STATE_NONE;
                board.clearPendingMove();
                break;
        }
    }
}
