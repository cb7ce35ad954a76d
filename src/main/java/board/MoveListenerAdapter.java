/*
 * Reads the moving piece from the activity's current FEN, sends ordinary moves straight to
 * analyzeAlternateMove with no promotion, and for a promoting pawn builds a four-button dialog
 * whose DialogChoiceListener carries both squares and the chosen code.
 */
package board;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.chess.ui.ChessBoard;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.ui.listeners.DialogCancelListener;
import app.ui.listeners.DialogChoiceListener;

import ir.galvemex.app.ui.analysis.AnalysisActivity;

import widgets.ResultListener;

/**
 * The analysis board's move listener: a move played on the board becomes a new branch from the
 * shown ply. A pawn reaching the last rank first asks for the promotion piece.
 */
public final class MoveListenerAdapter implements ResultListener {
    public final AnalysisActivity activity;

    public MoveListenerAdapter(AnalysisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String from, String to) {
        char piece;
        try {
            // The piece is read from the position before the move; a FEN that fails to parse gives
            // 0, which never matches a pawn, so that move is sent without promotion.
            piece = ChessBoard.parse(activity.currentFen()).pieceAt(from);
        } catch (IllegalArgumentException invalidFen) {
            piece = 0;
        }
        // Only a white pawn ending on rank 8 or a black pawn ending on rank 1 opens the dialog;
        // for example 'P' from e7 to e8 does, while 'p' moving to e8 does not.
        if (!(piece == 'P' && to.endsWith("8") || piece == 'p' && to.endsWith("1"))) {
            activity.analyzeAlternateMove(from, to, null);
            return;
        }
        // The codes and labels share indices, queen first; DialogChoiceListener sends the code.
        String[] promotionCodes = {"q", "r", "b", "n"};
        String[] promotionLabels = {"وزیر", "رخ", "فیل", "اسب"};
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Seven dp converted to pixels: at density 2.0 this is 14.
        int padding = Math.round(7 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        // The dialog is created before the buttons so that each DialogChoiceListener can be handed
        // it.
        AlertDialog dialog = new MaterialAlertDialogBuilder(activity)
                .setTitle("ترفیع پیاده")
                .setView(row)
                .setOnCancelListener(new DialogCancelListener(3, activity))
                .create();
        for (int index = 0; index < promotionCodes.length; index++) {
            MaterialButton button = new MaterialButton(activity);
            button.setText(promotionLabels[index]);
            button.setOnClickListener(new DialogChoiceListener(activity, dialog, from, to, promotionCodes, index, 1));
            // Zero width with weight 1 makes the four buttons share the row's width equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(padding / 2, 0, padding / 2, 0);
            row.addView(button, params);
        }
        dialog.show();
    }
}
