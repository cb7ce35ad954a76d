package app.util;

import android.util.TypedValue;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.widget.ChessBoardView;

/**
 * Shows a chess piece on a button: its Unicode glyph (the board's glyphs) at textSizeSp, with
 * label as the spoken description. minSizeDp above 0 also sets the button's minimum width.
 */
public final class PieceButtonStyler {
    private PieceButtonStyler() {
    }

    public static void style(MaterialButton button, char piece, String label, int textSizeSp, int minSizeDp) {
        button.setText(ChessBoardView.glyph(piece));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        button.setContentDescription(label);
        button.setIncludeFontPadding(false);
        button.setPadding(0, 0, 0, 0);
        button.setInsetTop(0);
        button.setInsetBottom(0);
        if (minSizeDp > 0) {
            int px = Math.round(minSizeDp * button.getResources().getDisplayMetrics().density);
            button.setMinWidth(px);
            button.setMinimumWidth(px);
        }
    }
}
