/*
 * Handles three player actions in an online game and forwards each one to OnlineGameActivity.
 * Picking a time control starts a search through the activity's hub client. A board from/to pair
 * becomes a live move or, after the game has finished, a variation move; when the move promotes a
 * pawn, a promotion dialog opens first. Picking an entry in the move list replays that ply.
 */
package app.ui.callbacks;

import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.chess.ui.ChessBoard;
import app.chess.ui.PersianFormat;
import app.ui.handlers.TimeControlListener;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import app.util.PieceButtonStyler;
import widgets.ResultListener;

// Time-control, board-move and move-list callbacks for OnlineGameActivity.
public final class OnlineGameCallbacks implements MoveSelectListener, TimeControlListener, ResultListener {
    public final OnlineGameActivity activity;
    public OnlineGameCallbacks(OnlineGameActivity activity) { this.activity = activity; }

    @Override
    public void onTimeControlSelected(ApiModels.TimeControl tc) {
        OnlineGameActivity a = this.activity;
        // The searching flag is set before the hub call, so further selections are ignored while
        // it stays true; a selection also returns early when the new-game sheet or its adapter is
        // gone.
        if (a.searching) return;
        if (a.newGameSheetBinding == null || a.timeControlAdapter == null) return;
        // The game is rated only when the toggle group's checked button is the rated button.
        boolean rated = ((com.google.android.material.button.MaterialButtonToggleGroup) a.newGameSheetBinding.timeControlGroup)
            .getCheckedButtonId() == ((com.google.android.material.button.MaterialButton) a.newGameSheetBinding.ratedButton).getId();
        a.searching = true;
        a.setSearchState("فرمت " + PersianFormat.formatTimeControl(tc.initialSeconds, tc.incrementSeconds) + " · در حال پیدا کردن حریف…", true);
        a.hubClient.selectTimeControl(tc.initialSeconds, tc.incrementSeconds, rated);
    }

    @Override
    public void onResult(String from, String to) {
        OnlineGameActivity a = this.activity;
        if (a.isFinished()) {
            // After the game ends, a move is accepted only in variation mode, before a variation
            // has been submitted, and only when a base position exists; otherwise the selection is
            // cleared.
            if (a.isFinished() && a.variationMode && !a.variationSubmitted && a.baseFen != null) {
                try {
                    char piece = ChessBoard.parse(a.baseFen).pieceAt(from);
                    // A white pawn reaching rank 8 or a black pawn reaching rank 1 needs a
                    // promotion piece, for example 'P' moving from e7 to e8; the piece's case
                    // tells the dialog which colour to use.
                    if (piece == 'P' && to.endsWith("8") || piece == 'p' && to.endsWith("1")) {
                        a.showPromotionDialog(from, to, Character.isUpperCase(piece));
                        return;
                    }
                } catch (IllegalArgumentException ex) {
                    a.binding.board.clearSelection();
                    return;
                }
                a.submitVariationMove(from, to, null);
            } else a.binding.board.clearSelection();
            return;
        }
        ApiModels.GameSnapshot s = a.snapshot;
        // Live moves require an active game viewed by a player rather than a spectator.
        if (s == null || s.spectator || !"Active".equalsIgnoreCase(s.status)) return;
        boolean bottomIsBlack = "black".equalsIgnoreCase(s.viewerColor);
        boolean promotion = false;
        try {
            char p = ChessBoard.parse(s.fen).pieceAt(from);
            // If the FEN cannot be parsed, promotion stays false and the move is sent without a
            // promotion piece.
            promotion = p == 'P' && to.endsWith("8") || p == 'p' && to.endsWith("1");
        } catch (IllegalArgumentException ex) {
        }
        if (!promotion) {
            a.handleBoardMove(from, to, null);
            return;
        }
        String[] pieceLabels = {"وزیر", "رخ", "فیل", "اسب"};
        String[] pieceValues = {"q", "r", "b", "n"};
        // Button glyphs follow the viewer's colour: lowercase when black is at the bottom,
        // uppercase otherwise. The pieceValues entry at index i is what the chosen button sends.
        char[] pieceGlyphs = bottomIsBlack ? new char[]{'q', 'r', 'b', 'n'} : new char[]{'Q', 'R', 'B', 'N'};
        android.widget.LinearLayout options = new android.widget.LinearLayout(a);
        options.setOrientation(0);
        options.setGravity(Gravity.CENTER);
        // Converts 8dp to pixels, for example 22 at density 2.75; the result is used as padding
        // and is halved for the gaps between buttons.
        int padding = Math.round(8.0F * a.getResources().getDisplayMetrics().density);
        options.setPadding(padding, padding, padding, padding);
        AlertDialog dialog = new MaterialAlertDialogBuilder(a).setView(options).setOnCancelListener(new PieceCancelListener(a, 1)).create();
        for (int i = 0; i < 4; ++i) {
            com.google.android.material.button.MaterialButton button = new com.google.android.material.button.MaterialButton(a, null);
            PieceButtonStyler.style(button, pieceGlyphs[i], pieceLabels[i], 44, 52);
            button.setMinHeight(Math.round(76.0F * a.getResources().getDisplayMetrics().density));
            button.setOnClickListener(new PieceChoiceListener(a, dialog, from, to, pieceValues, i, 1));
            // A width of zero with weight 1 splits the row equally among the four buttons; -2 is
            // WRAP_CONTENT for the height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0F);
            params.setMargins(padding / 2, 0, padding / 2, 0);
            options.addView(button, params);
        }
        dialog.show();
    }

    @Override
    public void onMoveSelected(ApiModels.Move move) {
        OnlineGameActivity a = this.activity;
        if (a.snapshot != null && move != null) a.showHistoryPly(move.ply);
    }
}
