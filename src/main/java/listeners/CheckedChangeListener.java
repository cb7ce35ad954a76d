/*
 * Each switch gets an instance with a kind code. onCheckedChanged writes the matching flag on the
 * editor's state and then calls updateValidation, so validation always sees the new value.
 */
package listeners;

import android.widget.CompoundButton;

import ir.galvemex.app.ui.position.PositionEditorActivity;

/**
 * The position editor's switches, by kind: 0 side to move, 1 white O-O, 2 white O-O-O, 3 black
 * O-O, 4 black O-O-O.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final PositionEditorActivity activity;
    public final int kind;

    public CheckedChangeListener(PositionEditorActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        PositionEditorActivity activity = this.activity;
        // Any kind other than 0 to 3 sets blackQueenside.
        switch (kind) {
            case 0:
                activity.state.whiteToMove = isChecked;
                // The turn switch also relabels itself, with one fixed text for white to move and
                // another for black.
                activity.binding.whiteTurn.setText(isChecked ? "نوبت سفید است" : "نوبت سیاه است");
                break;
            case 1:
                activity.state.whiteKingside = isChecked;
                break;
            case 2:
                activity.state.whiteQueenside = isChecked;
                break;
            case 3:
                activity.state.blackKingside = isChecked;
                break;
            default:
                activity.state.blackQueenside = isChecked;
                break;
        }
        // This runs for every kind, and only after the field is written, so validation reads the
        // updated state.
        activity.updateValidation();
    }
}
