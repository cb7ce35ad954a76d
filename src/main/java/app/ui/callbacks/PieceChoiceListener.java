package app.ui.callbacks;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import ir.galvemex.app.ui.game.OnlineGameActivity;

/**
 * One piece button of the game screen's promotion dialog: the dialog closes and the move goes out
 * with values[index] as its promotion piece. Kind 1 is a live move, kind 0 a move of the
 * post-game variation board.
 */
public final class PieceChoiceListener implements View.OnClickListener {
    public final OnlineGameActivity activity;
    public final AlertDialog dialog;
    public final String from;
    public final String to;
    public final String[] values;
    public final int index;
    public final int kind;

    public PieceChoiceListener(OnlineGameActivity activity, AlertDialog dialog, String from, String to, String[] values, int index, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.from = from;
        this.to = to;
        this.values = values;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (kind == 1) {
            activity.handleBoardMove(from, to, values[index]);
        } else {
            activity.submitVariationMove(from, to, values[index]);
        }
    }
}
