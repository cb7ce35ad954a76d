package ir.galvemex.app.databinding;

import android.widget.TextView;

/**
 * View binding of item_move: the row is a single TextView, which is both the root and the text
 * that shows the move. kind is the value the adapter passes with it.
 */
public final class MoveItemBinding {
    public final TextView root;
    public final int kind;
    public final TextView sanText;

    public MoveItemBinding(TextView root, int kind, TextView sanText) {
        this.root = root;
        this.kind = kind;
        this.sanText = sanText;
    }
}
