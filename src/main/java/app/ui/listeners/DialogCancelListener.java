/*
 * Cancel handler shared by three chess screens that clears the board's pending move when a dialog
 * is cancelled.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import ir.galvemex.app.ui.analysis.AnalysisActivity;
import ir.galvemex.app.ui.coach.CoachGameActivity;
import ir.galvemex.app.ui.puzzles.PuzzlesActivity;
import ir.galvemex.app.widget.ChessBoardView;

/**
 * kind selects the target's type: 0 coach game, 1 puzzles, otherwise analysis. A mismatched
 * target fails the cast.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    /**
     * The target is kept as Object so one class can serve all three activities; its type is
     * checked only by the cast when the dialog is cancelled.
     */
    public DialogCancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (kind) {
            case 0:
                ((CoachGameActivity) target).binding.board.clearPendingMove();
                break;
            case 1:
                // Only the puzzles screen also re-enables its board here; the other two only clear
                // the pending move.
                PuzzlesActivity activity = (PuzzlesActivity) target;
                ((ChessBoardView) activity.binding.board).clearPendingMove();
                ((ChessBoardView) activity.binding.board).setEnabled(true);
                break;
            default:
                ((AnalysisActivity) target).binding.board.clearPendingMove();
                break;
        }
    }
}
