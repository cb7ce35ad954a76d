/*
 * Long-pressing the board switches it to the next ChessTheme, announces the change for
 * accessibility and gives haptic feedback.
 */
package widgets;

import android.view.HapticFeedbackConstants;
import android.view.View;

import ir.galvemex.app.widget.ChessBoardView;

public final class BoardThemeLongClickListener implements View.OnLongClickListener {
    public final ChessBoardView board;

    public BoardThemeLongClickListener(ChessBoardView board) {
        this.board = board;
    }

    @Override
    public final boolean onLongClick(View view) {
        ChessBoardView board = this.board;
        ChessTheme[] values = ChessTheme.values();
        // Ordinal plus one, modulo the theme count, wraps the last theme back to the first: index
        // 2 of 3 goes to 0.
        board.setBoardTheme(values[(board.boardTheme.ordinal() + 1) % values.length]);
        board.announceForAccessibility("\u062a\u0645 \u062a\u062e\u062a\u0647 " + board.getBoardTheme().label);
        board.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // Consumes the long press.
        return true;
    }
}
