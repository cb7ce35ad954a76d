/*
 * Flips the board's orientation on each click. Kind 0 and every other kind both call
 * toggleFlipped, and the other kinds first force ClubAssignmentActivity to load.
 */
package app.chess.ui;

import android.view.View;

import ir.galvemex.app.ui.clubs.ClubAssignmentActivity;
import ir.galvemex.app.widget.ChessBoardView;

public final class BoardClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final ChessBoardView board;

    public BoardClickListener(ChessBoardView board, int kind) {
        this.kind = kind;
        this.board = board;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // Each click toggles, so two clicks return the board to its first orientation.
                board.toggleFlipped();
                break;

            default:
                // reading a static field makes sure ClubAssignmentActivity is initialized
                int classInit = ClubAssignmentActivity.STATE_NONE;
                board.toggleFlipped();
                break;
        }
    }
}
