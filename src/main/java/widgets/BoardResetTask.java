/*
 * Runnable that performs one of two board resets, chosen by mode.
 */
package widgets;

import ir.galvemex.app.widget.ChessBoardView;

import java.util.Collections;

public final class BoardResetTask implements Runnable {
    public final int mode;
    public final ChessBoardView board;

    public BoardResetTask(ChessBoardView board, int mode) {
        this.mode = mode;
        this.board = board;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        ChessBoardView view = this.board;
        switch (mode) {
            case 0:
                // Mode 0 slides the board back to no horizontal offset over 45 ms.
                view.animate().translationX(0.0F).setDuration(45L).start();
                return;
            default:
                // Every other mode detaches the move listener and clears the legal moves.
                view.setMoveListener(null);
                view.setLegalMoves(Collections.emptyList());
                return;
        }
    }
}
