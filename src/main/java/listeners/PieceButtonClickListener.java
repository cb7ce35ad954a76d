package listeners;

import android.view.View;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.ui.position.PositionEditorActivity;

/** A palette button of the position editor: the piece (or hand, or eraser) that board taps use. */
public final class PieceButtonClickListener implements View.OnClickListener {
    public final PositionEditorActivity activity;
    public final char piece;
    public final MaterialButton button;

    public PieceButtonClickListener(PositionEditorActivity activity, char piece, MaterialButton button) {
        this.activity = activity;
        this.piece = piece;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        activity.selectedPiece = piece;
        activity.clearSelection();
        activity.updateSelectionHighlight(button, piece);
    }
}
