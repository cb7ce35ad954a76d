package app.puzzles.listeners;

import android.content.DialogInterface;

import ir.galvemex.app.ui.puzzles.PuzzlesActivity;

/**
 * Completes a pawn promotion chosen in a dialog by sending the move to the activity in UCI form.
 */
public final class PromotionChoiceListener implements DialogInterface.OnClickListener {
    public final PuzzlesActivity activity;
    public final String fromSquare;
    public final String toSquare;

    public PromotionChoiceListener(PuzzlesActivity puzzlesActivity, String str, String str2) {
        this.activity = puzzlesActivity;
        this.fromSquare = str;
        this.toSquare = str2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int unused = PuzzlesActivity.defaultValue;
        PuzzlesActivity puzzlesActivity = this.activity;
        // The dialog index picks the piece letter in the order queen, rook, bishop, knight. For
        // example, from e7 to e8 with index 0 plays "e7e8q".
        puzzlesActivity
                .playMove(
                        this.fromSquare
                                + this.toSquare
                                + Character.valueOf(new char[]{'q', 'r', 'b', 'n'}[i]).toString());
    }
}
