package app.ui.callbacks;

import android.content.DialogInterface;

import ir.galvemex.app.ui.game.OnlineGameActivity;

/**
 * A promotion dialog of the game screen closed without a choice: the move is dropped and the board
 * goes back to its position (kind 1 live board, kind 0 variation board).
 */
public final class PieceCancelListener implements DialogInterface.OnCancelListener {
    public final OnlineGameActivity activity;
    public final int kind;

    public PieceCancelListener(OnlineGameActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.binding.board.clearPendingMove();
        if (kind == 1) {
            activity.binding.board.clearSelection();
        }
    }
}
