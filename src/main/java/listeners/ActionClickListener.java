/*
 * Each button gets its own instance carrying the editor activity and an action code. onClick
 * branches on that code and reads or changes the activity's state, binding and selection. Every
 * change to the position goes through state.loadFen, then clearSelection, then refreshFromState,
 * so the board is redrawn from the model. The two branches that read refreshFen stop when it
 * returns null.
 */
package listeners;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import app.chess.ui.ChessBoard;
import app.ui.handlers.ResultConsumer;

import ir.galvemex.app.R;
import ir.galvemex.app.ui.analysis.AnalysisActivity;
import ir.galvemex.app.ui.position.PositionEditorActivity;

/**
 * The position editor's buttons, by action: 0 back, 1 practice (NotebookEditor with the FEN), 2
 * flip, 3 starting position, 4 empty board, 5 import a FEN, 6 copy the FEN, 7 analyse (or, in
 * pick mode, hand the FEN back to the caller).
 */
public final class ActionClickListener implements View.OnClickListener {
    public final PositionEditorActivity activity;
    public final int action;

    public ActionClickListener(PositionEditorActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        PositionEditorActivity activity = this.activity;
        // Any code outside 0 to 6 falls to the default branch, so an unknown code behaves like
        // analyse.
        switch (action) {
            case 0:
                activity.finish();
                return;
            case 1: {
                // Only a position that passes validation is practised.
                String fen = activity.refreshFen();
                if (fen != null) new ResultConsumer(3, activity).accept(fen);
                return;
            }
            case 2:
                activity.binding.board.toggleFlipped();
                activity.refreshPalettes();
                return;
            case 3:
                activity.state.loadFen("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1");
                // The selection is cleared before the redraw so a square picked on the old
                // position is not kept.
                activity.clearSelection();
                activity.refreshFromState();
                return;
            case 4:
                activity.state.loadFen("8/8/8/8/8/8/8/8 w - - 0 1");
                activity.clearSelection();
                activity.refreshFromState();
                return;
            case 5: {
                EditText input = new EditText(activity);
                // Keeps the FEN reading left to right whatever the layout direction.
                input.setTextDirection(View.TEXT_DIRECTION_LTR);
                // The field starts with the current position's FEN, so the user can edit it rather
                // than type it from scratch.
                input.setText(activity.state.toFen());
                new MaterialAlertDialogBuilder(activity)
                        .setTitle(R.string.position_editor_import_title)
                        .setView(input)
                        .setNegativeButton(R.string.position_editor_cancel, null)
                        .setPositiveButton(R.string.position_editor_import_load, (dialog, which) -> {
                            try {
                                // The text is parsed and then written back with toFen, so state
                                // always loads a FEN in the form toFen produces.
                                activity.state.loadFen(ChessBoard.parse(input.getText().toString()).toFen());
                            } catch (IllegalArgumentException e) {
                                // A parse error shows its message and returns, leaving position
                                // and selection as they were. The dialog has already closed on the
                                // button press.
                                Snackbar.make(activity.binding.scrollView, e.getMessage(), Snackbar.LENGTH_LONG).show();
                                return;
                            }
                            activity.clearSelection();
                            activity.refreshFromState();
                        })
                        .show();
                return;
            }
            case 6: {
                String fen = activity.state.toFen();
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("FEN", fen));
                Snackbar.make(activity.binding.scrollView, R.string.position_editor_copied, Snackbar.LENGTH_SHORT).show();
                return;
            }
            default: {
                String fen = activity.refreshFen();
                if (fen == null) return;
                // In pick mode the FEN goes back to the caller under the extra "fen" and the
                // editor closes. Otherwise analysis opens on top of the editor.
                if (activity.pickMode) {
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("fen", fen));
                    activity.finish();
                    return;
                }
                activity.startActivity(new Intent(activity, AnalysisActivity.class).putExtra("fen", fen));
            }
        }
    }
}
