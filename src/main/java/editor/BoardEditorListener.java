package editor;

import app.chess.ui.ChessBoard;

import ir.galvemex.app.ui.position.PositionEditorActivity;
import ir.galvemex.app.widget.ChessBoardView;

/**
 * Square taps of the position editor's board (kind 1): with a piece chosen in the palette the tap
 * puts it there (a second tap with the same piece takes it off), with the eraser ('\0') it empties
 * the square, and with the hand the first tap picks a piece up and the second puts it down.
 */
public final class BoardEditorListener implements ChessBoardView.EditorListener {
    public final int kind;
    public final PositionEditorActivity activity;

    public BoardEditorListener(int kind, PositionEditorActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onSquareTapped(String square) {
        PositionEditorActivity activity = this.activity;
        ChessBoard state = activity.state;
        char piece = activity.selectedPiece;
        if (piece != '\0' && "KQRBNPkqrbnp".indexOf(piece) < 0) {
            if (activity.editorSelection == null) {
                if (state.pieceAt(square) != '\0') {
                    activity.editorSelection = square;
                    activity.binding.board.setEditorSelection(square);
                }
                return;
            }
            state.movePiece(activity.editorSelection, square);
            activity.clearSelection();
            activity.refreshFromState();
            return;
        }
        int index = ChessBoard.squareIndex(square);
        state.squares[index] = state.squares[index] == piece ? '\0' : piece;
        state.updateCastlingRights();
        activity.refreshFromState();
    }
}
